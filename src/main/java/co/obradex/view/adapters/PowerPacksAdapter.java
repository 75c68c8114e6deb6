/*
 * Lists PowerPack options as selectable cards and keeps track of a single selection. Binding fills
 * in the pack's name, CPU, GPU and a runs text chosen by pack name, sets padding by orientation
 * and shows a per-minute SkyCredit rate. A tap clears the selected flag on every pack in the
 * shared list, marks the tapped pack, stores it, tells the optional listener and rebinds all
 * cards. Because the selection is stored on the PowerPack objects themselves, the selected
 * background comes back whenever a card is rebound.
 */
package co.obradex.view.adapters;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.network.SkyComputer.response.PowerPack;
import co.obradex.network.SkyStore.response.CurrentPlan;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.widgets.ObraDexGradientTextView;
import co.obradex.view.widgets.ObraDexTextView;

import java.util.List;

/**
 * PowerPacksAdapter is the adapter class used for populating the list of powerPacks.
 */

public class PowerPacksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;
    private List<PowerPack> list;
    /**
     * Set only by the card click handler, so it stays null until the user taps a card, even if a
     * pack already carries its selected flag.
     */
    private PowerPack packSelected;
    private OnPowerPackSelectListener onPowerPackSelectListener;

    public PowerPacksAdapter(BaseActivity activity, List<PowerPack> parsedList) {
        this.activity = activity;
        this.list = parsedList;
    }

    /*Method to return PowerPack selected by user from RecyclerView*/
    public PowerPack getPackSelected() {
        return packSelected;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cardview_packages, parent, false);
        RecyclerView.ViewHolder vh = new ItemViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the item at the holder's adapter position, which matches the position argument
        // when no adapter changes are pending.
        final PowerPack parsedPacks = list.get(holder.getAdapterPosition());
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.name.setText(parsedPacks.getName());
        itemHolder.cpu.setText(parsedPacks.getCpu());
        itemHolder.gpu.setText(parsedPacks.getGpu());

        // Only the pack named "gamer", compared without regard to case, gets the "most games"
        // text; every other pack gets "all games".
        if (parsedPacks.getName().equalsIgnoreCase("gamer")) {
            itemHolder.runs.setText(R.string.str_runs_most_games);
        } else {
            itemHolder.runs.setText(R.string.str_runs_all_games);
        }

        // Padding is 64dp sideways and 24dp vertically in portrait and on landscape phones;
        // landscape tablets narrow the sides to 48dp.
        int horizontalPadding, verticalPadding;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            horizontalPadding = (int) GeneralUtils.dpToPixels(activity, 64);
            verticalPadding = (int) GeneralUtils.dpToPixels(activity, 24);
        } else {
            boolean useScalableUI = activity.getResources().getBoolean(R.bool.is_tablet);
            if (useScalableUI) {
                horizontalPadding = (int) GeneralUtils.dpToPixels(activity, 48);
                verticalPadding = (int) GeneralUtils.dpToPixels(activity, 24);
            } else {
                horizontalPadding = (int) GeneralUtils.dpToPixels(activity, 64);
                verticalPadding = (int) GeneralUtils.dpToPixels(activity, 24);
            }
        }
        itemHolder.background.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        //the second pack shows its rate with the gradient and off-peak label for subscribers with a discount
        CurrentPlan plan = activity.getUserViewModel().getUser().plan;
        // All four conditions are needed: the second position, a non-null plan, a plan name
        // containing "Subscription" and the user's discount flag. Otherwise the plain rate text is
        // shown and the off-peak label and dash are hidden.
        if (holder.getAdapterPosition() == 1 && plan != null && plan.getPlanName().contains("Subscription") && activity.getUserViewModel().getUser().isDiscountAvailable) {
            itemHolder.bolderGradient.setVisibility(View.VISIBLE);
            itemHolder.bolder.setVisibility(View.GONE);
            itemHolder.mTvLabelOffPeak.setVisibility(View.VISIBLE);
            itemHolder.mTvDash.setVisibility(View.VISIBLE);
            itemHolder.bolderGradient.setText(getFormattedSkyCreditText(getSkyCreditPerMin(parsedPacks)));
        } else {
            itemHolder.bolderGradient.setVisibility(View.GONE);
            itemHolder.bolder.setVisibility(View.VISIBLE);
            itemHolder.mTvLabelOffPeak.setVisibility(View.GONE);
            itemHolder.mTvDash.setVisibility(View.GONE);
            itemHolder.bolder.setText(getFormattedSkyCreditText(getSkyCreditPerMin(parsedPacks)));
        }

        //Marking the selected package
        itemHolder.background.setSelected(parsedPacks.isSelected());

        // The lambda captures this bind's pack. Clearing every flag before setting one keeps at
        // most one pack selected across the list.
        itemHolder.mCard.setOnClickListener(view -> {
            for (PowerPack pack : list) {
                pack.setSelected(false);
            }

            parsedPacks.setSelected(true);
            packSelected = parsedPacks;

            // The listener is optional; with none set, the selection is only stored in
            // packSelected.
            if (onPowerPackSelectListener != null)
                onPowerPackSelectListener.onPowerPackSelected(packSelected);

            // A full rebind is needed so the previously selected card also refreshes its
            // background state.
            notifyDataSetChanged();
        });
    }

    /**
     * Fills the string resource with the rate. For values below 2, including 0 and 1, any
     * "SkyCredits" in the result becomes "SkyCredit". For example, a rate of 1 gives the singular
     * word.
     */
    private String getFormattedSkyCreditText(int skyCredit) {
        String skyCredits = activity.getString(R.string.skycredits_in_min);
        String format = String.format(skyCredits, skyCredit);
        if (skyCredit < 2)
            format = format.replace("SkyCredits", "SkyCredit");
        return format;
    }

    /**
     * The "gamer" pack costs the user's rate multiplier alone; every other pack multiplies its
     * power by it. For example, power 3 with a multiplier of 2 gives 6 per minute.
     */
    public int getSkyCreditPerMin(PowerPack parsedPacks) {
        return parsedPacks.getName().equalsIgnoreCase("gamer") ? activity.getUserViewModel().getUser().rateMultiplier :
                parsedPacks.getPower() * activity.getUserViewModel().getUser().rateMultiplier;
    }

    /**
     * Replaces any earlier listener; pass null to stop the selection callbacks.
     */
    public void setOnPowerPackSelectListener(OnPowerPackSelectListener onPowerPackSelectListener) {
        this.onPowerPackSelectListener = onPowerPackSelectListener;
    }

    /**
     * Called after the tapped pack is marked selected and before the list is rebound.
     */
    public interface OnPowerPackSelectListener {
        void onPowerPackSelected(PowerPack packSelected);
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, so that list must not be null.
        return list.size();
    }

    /**
     * Holds the card's views. The hardware, CPU layout and footer views are looked up here but not
     * set by this adapter's binding.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        protected FrameLayout mCard;
        protected ObraDexTextView name;
        protected ObraDexTextView cpu;
        protected ObraDexTextView gpu;
        protected ObraDexGradientTextView runs;
        protected ObraDexTextView bolder;
        private ObraDexGradientTextView bolderGradient;
        protected RelativeLayout background;
        protected LinearLayout cpuLayout;
        protected ObraDexTextView hardware;
        private ObraDexTextView mFooterText;
        private ObraDexTextView mTvLabelOffPeak;
        private View mTvDash;

        /**
         * Each findViewById result is cast to the widget class declared for its field, so the
         * package card layout must use those classes.
         */
        protected ItemViewHolder(View itemView) {
            super(itemView);
            mCard = (FrameLayout) itemView.findViewById(R.id.cardviewPackages);
            name = (ObraDexTextView) itemView.findViewById(R.id.package_name);
            cpu = (ObraDexTextView) itemView.findViewById(R.id.cpu);
            gpu = (ObraDexTextView) itemView.findViewById(R.id.gpu);
            runs = (ObraDexGradientTextView) itemView.findViewById(R.id.runs);
            bolder = (ObraDexTextView) itemView.findViewById(R.id.bolder);
            bolderGradient = (ObraDexGradientTextView) itemView.findViewById(R.id.bolder_gradient);
            background = (RelativeLayout) itemView.findViewById(R.id.packageLayout);
            cpuLayout = (LinearLayout) itemView.findViewById(R.id.cpulayout);
            hardware = (ObraDexTextView) itemView.findViewById(R.id.hardware);
            mTvDash = itemView.findViewById(R.id.view_dash);
            mTvLabelOffPeak = (ObraDexTextView) itemView.findViewById(R.id.tv_label_off_peak);
            mFooterText = (ObraDexTextView) itemView.findViewById(R.id.package_explain);
        }
    }
}
