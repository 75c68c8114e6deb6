/*
 * Lists apps as cards in a RecyclerView. One special row, marked by a logo of -1, is shown as the
 * sky computer desktop tile instead of a card. Tapping either a card or the tile stores the chosen
 * app name in the shared preferences, asks for the start video to be shown, logs a launched-with
 * event and notifies the optional listener. Card taps also record the name that getSelectedApp
 * returns.
 */
package co.obradex.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.objects.Application;

import com.appboy.Appboy;

import java.util.ArrayList;

public class ChooseAppAdapter extends RecyclerView.Adapter<ChooseAppAdapter.ViewHolder> {

    private ArrayList<Application> mList;
    private Context mContext;
    private OnAppSelectedListener onAppSelectedListener;
    /**
     * Holds the name of the last tapped card. It is null until a card is tapped, and taps on the
     * desktop tile leave it unchanged.
     */
    private String mApp;

    public ChooseAppAdapter(Context contex, ArrayList<Application> list) {
        mContext = contex;
        mList = list;
    }

    public String getSelectedApp() {
        return mApp;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_buygames, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ObraDexPreferences mPrefs = ObraDexPreferences.getInstance();

        // This local variable shadows the field of the same name, which is why the card click
        // writes through ChooseAppAdapter.this.
        final Application mApp = mList.get(holder.getAdapterPosition());

        // A logo of -1 marks the sky computer desktop entry
        if (mApp.getLogo() == -1) {
            // Each row holds both the tile and the card and toggles which one shows, so a recycled
            // holder never displays a stale card or tile.
            holder.mSkyComputer.setVisibility(View.VISIBLE);
            holder.mCard.setVisibility(View.GONE);
        } else {
            holder.mSkyComputer.setVisibility(View.GONE);
            holder.mCard.setVisibility(View.VISIBLE);
            holder.mIvAppLogo.setImageResource(mApp.getLogo());
        }

        holder.mCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event name joins the prefix with the app name, so an app named Alpha gives
                // launched-with-Alpha.
                String message = "launched-with-" +
                        mApp.getName();
                Appboy.getInstance(mContext).logCustomEvent(message);
                mPrefs.setApp(mApp.getName());
                mPrefs.setAppShowVideoOnStart(true);
                ChooseAppAdapter.this.mApp = mApp.getName();
                // The listener is optional. With no listener set, the tap still saves the choice.
                if (onAppSelectedListener != null)
                    onAppSelectedListener.onAppSelected();
            }
        });

        holder.mSkyComputer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The desktop tile saves the apps_desktop string as the app name, not the name of
                // an Application.
                mPrefs.setApp(mContext.getString(R.string.apps_desktop));
                mPrefs.setAppShowVideoOnStart(true);
                String message = "launched-with-" + mContext.getString(R.string.apps_desktop);
                Appboy.getInstance(mContext).logCustomEvent(message);
                if (onAppSelectedListener != null)
                    onAppSelectedListener.onAppSelected();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports exactly the number of items in the list.
        return mList.size();
    }

    public void setOnAppSelectedListener(OnAppSelectedListener onAppSelectedListener) {
        this.onAppSelectedListener = onAppSelectedListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout mSkyComputer;
        FrameLayout mCard;
        AppCompatImageView mIvAppLogo;

        ViewHolder(View itemView) {
            super(itemView);

            mCard = itemView.findViewById(R.id.cardviewBuyGames);
            mIvAppLogo = itemView.findViewById(R.id.iv_app_logo);
            mSkyComputer = itemView.findViewById(R.id.skycomputer_desktop);

        }
    }

    public interface OnAppSelectedListener {
        void onAppSelected();
    }
}
