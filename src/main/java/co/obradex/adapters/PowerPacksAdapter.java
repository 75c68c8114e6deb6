/*
 * Shows packages as selectable cards and tracks the package the user tapped. A tap clears the
 * selected flag on every package and sets it on the tapped one. It then stores that package for
 * getPackSelected and redraws all rows so each background shows the new state. Each card's height
 * is a third of the height that GeneralUtils.getHeight returns, and that call needs the context to
 * be an Activity. An empty list still reports one row, which gets its fonts but no data.
 */
package co.obradex.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.obradex.Models.FontManager;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.objects.Package;

import java.util.ArrayList;

public class PowerPacksAdapter extends RecyclerView.Adapter<PowerPacksAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Package> mList;
    /**
     * Null until the first tap. Afterwards it is the package most recently tapped.
     */
    private Package mPackSelected;

    public PowerPacksAdapter(Context c, ArrayList<Package> l) {
        mContext = c;
        mList = l;
    }

    /**
     * Returns null if no card has been tapped yet.
     */
    public Package getPackSelected() {
        return mPackSelected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.cardview_packages, viewGroup, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Fonts are applied before the empty check, so the single row shown for an empty list
        // still uses them.
        viewHolder.name.setTypeface(FontManager.obtainTypeface(mContext, 3));
        viewHolder.runs.setTypeface(FontManager.obtainTypeface(mContext, 3));
        viewHolder.hardware.setTypeface(FontManager.obtainTypeface(mContext, 3));
        viewHolder.bolder.setTypeface(FontManager.obtainTypeface(mContext, 3));
        // With no packages, the placeholder row keeps its layout's default content, and
        // get(position) is never reached.
        if (mList.isEmpty()) {
            return;
        }
        final Package mPack = mList.get(position);

        // The context must be an Activity. With a height of 1920 px, each card is 640 px tall.
        int height = GeneralUtils.getHeight((Activity)mContext);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height/3);
        // The side margins come from the margin_header dimension, converted to whole pixels. The
        // top margin of 5 is raw pixels, not dp.
        params.setMargins((int) mContext.getResources().getDimension(R.dimen.margin_header), 5, (int) mContext.getResources().getDimension(R.dimen.margin_header), 0);
        viewHolder.mCard.setLayoutParams(params);

        viewHolder.runs.setTextColor(ContextCompat.getColor(mContext, R.color.liquidAccent));

        viewHolder.name.setText(mPack.getName());
        viewHolder.cpu.setText(mPack.getCpu());
        viewHolder.gpu.setText(mPack.getGpu());
        viewHolder.fps.setText(mPack.getFps());
        viewHolder.runs.setText(mPack.getRuns());
        viewHolder.bolder.setText(mPack.getPerHour() + " " +mContext.getString(R.string.skycredits_hour));
        // The selected state is copied from the package, so after notifyDataSetChanged only the
        // chosen package's background is selected.
        viewHolder.background.setSelected(mPack.isSelected());

        viewHolder.mCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting one keeps at most one package selected.
                // notifyDataSetChanged rebinds every row, so the previously selected card's
                // background updates too.
                for (Package item : mList) {
                    item.setSelected(false);
                }

                mPack.setSelected(true);
                mPackSelected = mPack;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list so a card still appears. onBindViewHolder stops early
        // in that case.
        return mList.size() > 0 ? mList.size():1;
    }

    /**
     * Looks up each card view once. onBindViewHolder then only sets fonts, text, size and
     * selection.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected FrameLayout mCard;
        protected ObraDexTextView name;
        protected ObraDexTextView cpu;
        protected ObraDexTextView gpu;
        protected ObraDexTextView fps;
        protected ObraDexTextView runs;
        protected ObraDexTextView bolder;
        protected ObraDexTextView ram;
        protected ObraDexTextView see_plans;
        protected ObraDexTextView get_plan;
        protected ObraDexTextView hardware;
        protected LinearLayout cpuLayout;
        protected LinearLayout morePower;
        protected RelativeLayout background;

        protected ViewHolder(View itemView) {
            super(itemView);

            mCard = (FrameLayout) itemView.findViewById(R.id.cardviewPackages);

            name = (ObraDexTextView) itemView.findViewById(R.id.package_name);
            cpu = (ObraDexTextView) itemView.findViewById(R.id.cpu);
            gpu = (ObraDexTextView) itemView.findViewById(R.id.gpu);
            fps = (ObraDexTextView) itemView.findViewById(R.id.fps);
            runs = (ObraDexTextView) itemView.findViewById(R.id.runs);
            bolder = (ObraDexTextView) itemView.findViewById(R.id.bolder);
            background = (RelativeLayout) itemView.findViewById(R.id.packageLayout);
            cpuLayout = (LinearLayout) itemView.findViewById(R.id.cpulayout);
            hardware = (ObraDexTextView) itemView.findViewById(R.id.hardware);
        }

    }
}
