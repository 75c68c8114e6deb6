/*
 * Lays out app cards for a chooser list and reports the chosen app through OnAppSelectedListener.
 * A logo of -1 marks the desktop card, which shows a text label instead of an image. Card sizes
 * depend on orientation, on the is_tablet flag and on whether the device is a Chromebook. In
 * landscape the desktop card copies the size last computed for a logo card, so the card sizes
 * depend on bind order.
 */
package co.obradex.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;
import co.obradex.model.Application;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.widgets.ObraDexTextView;

import java.util.ArrayList;

public class ChooseAppAdapter extends RecyclerView.Adapter<ChooseAppAdapter.ViewHolder> {

    private Context mContext;
    private OnAppSelectedListener onAppSelectedListener;
    private ArrayList<Application> mList;

    /**
     * These hold the landscape size of the most recently bound logo card. They stay 0 until a logo
     * card is bound in landscape, so a desktop card bound before any logo card gets zero size.
     */
    private int widthInLandscape;
    private int heightInLandscape;

    public ChooseAppAdapter(Context mContext, ArrayList<Application> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_buygames, parent, false));
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, int position) {
        Application app = mList.get(holder.getAdapterPosition());
        if (app.getLogo() == -1) {
            holder.mTvSkyComputerDesktop.setVisibility(View.VISIBLE);
            holder.mIvAppLogo.setVisibility(View.GONE);
            // Reuses the cached logo-card size in landscape so the desktop card matches its
            // neighbours.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                holder.itemView.getLayoutParams().height = heightInLandscape;
                holder.itemView.getLayoutParams().width = widthInLandscape;
            } else {
                if (mContext.getResources().getBoolean(R.bool.is_tablet)) {
                    holder.itemView.getLayoutParams().height = GeneralUtils.dpToPixels(mContext, 100);
                    // On tablets in portrait each card takes half the screen width, giving two per
                    // row. On phones only the height is set, so the width comes from the layout.
                    holder.itemView.getLayoutParams().width = GeneralUtils.getWidth((Activity) mContext) / 2;
                } else {
                    holder.itemView.getLayoutParams().height = GeneralUtils.dpToPixels(mContext, 65);
                }
            }
        } else {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int width = GeneralUtils.getWidth((Activity) mContext);
                // About 4.2 cards fit across the screen, so a 1920 px width gives (int)(1920 /
                // 4.2) = 457 px per card.
                holder.itemView.getLayoutParams().width = (int) (width / 4.2);
                widthInLandscape = holder.itemView.getLayoutParams().width;

                if (mContext.getResources().getBoolean(R.bool.is_tablet)) {
                    if (GeneralUtils.isChromebook(mContext)) {
                        holder.itemView.getLayoutParams().height = GeneralUtils.dpToPixels(mContext, 200);
                    } else {
                        holder.itemView.getLayoutParams().height = GeneralUtils.dpToPixels(mContext, 140);
                    }
                } else {
                    holder.itemView.getLayoutParams().height = GeneralUtils.dpToPixels(mContext, 150);
                }
                // Cached after the height is chosen so a later desktop card in landscape can copy
                // it.
                heightInLandscape = holder.itemView.getLayoutParams().height;
            } else {
                if (mContext.getResources().getBoolean(R.bool.is_tablet)) {
                    holder.itemView.getLayoutParams().height = GeneralUtils.dpToPixels(mContext, 180);
                    holder.itemView.getLayoutParams().width = GeneralUtils.getWidth((Activity) mContext) / 2;
                } else {
                    holder.itemView.getLayoutParams().height = GeneralUtils.dpToPixels(mContext, 125);
                }
            }
            holder.mTvSkyComputerDesktop.setVisibility(View.GONE);
            holder.mIvAppLogo.setVisibility(View.VISIBLE);
            holder.mIvAppLogo.setImageResource(app.getLogo());
        }
        // A fresh listener is attached on every bind because holders are recycled. The listener
        // check happens at click time, so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (onAppSelectedListener != null) {
                // A click on the last position reports the apps_desktop string rather than the
                // item's name. Every other position reports app.getName().
                if (holder.getAdapterPosition() == mList.size() - 1) {
                    onAppSelectedListener.onAppSelected(mContext.getString(R.string.apps_desktop));
                } else
                    onAppSelectedListener.onAppSelected(app.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list reports no items.
        return mList.size();
    }

    /**
     * Replaces any earlier listener, and passing null disables selection reports.
     */
    public void setOnAppSelectedListener(OnAppSelectedListener onAppSelectedListener) {
        this.onAppSelectedListener = onAppSelectedListener;
    }

    public interface OnAppSelectedListener {
        void onAppSelected(String app);
    }

    /**
     * Caches the logo image and the desktop text view, and each bind shows one of them and hides
     * the other.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView mIvAppLogo;
        ObraDexTextView mTvSkyComputerDesktop;

        ViewHolder(View v) {
            super(v);
            mIvAppLogo = (AppCompatImageView) v.findViewById(R.id.iv_app_logo);
            mTvSkyComputerDesktop = (ObraDexTextView) v.findViewById(R.id.tv_sky_computer_desktop);
        }
    }
}
