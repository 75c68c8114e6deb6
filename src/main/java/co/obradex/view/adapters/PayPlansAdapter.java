/*
 * Shows purchasable plans as cards and adjusts each card's name, labels, prices and clickability
 * against the user's current plan. The list starts null, giving a count of zero, until updateList
 * supplies plans and refreshes the view. Each bind reads the current plan from the activity's user
 * view model and builds the card in this order: name and HTML description, the prestige+ monthly
 * breakdown, subscription or one-time labels, pricing, then current-plan dimming and click wiring.
 * A tap on an allowed card reports its purchase to PrivonorListner.planSelected. The last step
 * sets the card width from the orientation and tablet flags.
 */
package co.obradex.view.adapters;

import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.obradex.R;
import co.obradex.interfaces.PrivonorListner;
import co.obradex.model.PayPlan;
import co.obradex.network.SkyStore.response.CurrentPlan;
import co.obradex.network.SkyStore.response.OneTimePurchase;
import co.obradex.network.SkyStore.response.SubscriptionPurchase;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.widgets.ObraDexGradientTextView;
import co.obradex.view.widgets.ObraDexTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PayPlansAdapter extends RecyclerView.Adapter<PayPlansAdapter.ViewHolder> {

    private BaseActivity activity;
    private PrivonorListner privonorListner;
    /**
     * Stays null until updateList is called; getItemCount treats null as an empty list, so no bind
     * happens before then.
     */
    private ArrayList<PayPlan> payPlanList = null;

    /**
     * A constructor method to initialize object of PayPlansAdapter
     *
     * @param activity BaseActivity object
     */
    public PayPlansAdapter(BaseActivity activity, PrivonorListner privonorListner) {
        this.activity = activity;
        this.privonorListner = privonorListner;
    }

    /**
     * updateList is used to update One Time Purchase plans
     *
     * @param payPlanList One Time Purchase plans
     */
    public void updateList(ArrayList<PayPlan> payPlanList) {
        // Replaces the list reference and rebinds every visible card, so any changed current plan
        // is also re-read on the next bind.
        this.payPlanList = payPlanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PayPlansAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cardview_plans, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final PayPlan payPlans = payPlanList.get(position);
        final OneTimePurchase mOneTimePurchase = payPlans.getOneTimePurchase();
        // Read fresh on each bind and may be null when the user has no plan, so every later use
        // checks it for null first.
        final CurrentPlan mCurrentPlan = activity.getUserViewModel().getUser().plan;

        String name = mOneTimePurchase.getPlanDisplayName();
        // For subscribers the word "Beginner" is swapped in the shown name only. For example,
        // "Beginner Pack" becomes "Add-On Pack". The later name checks still use the unchanged
        // display name from mOneTimePurchase.
        name = mCurrentPlan != null && mCurrentPlan.getPlanName().contains("Subscription") ? name.replace("Beginner", "Add-On") : name;
        viewHolder.mPlanName.setText(name);

        // Html.fromHtml with a mode flag exists from API 24, which is the first level above M.
        // Older devices use the single-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            viewHolder.mTvPlanInfo.setText(Html.fromHtml(payPlans.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        else
            viewHolder.mTvPlanInfo.setText(Html.fromHtml(payPlans.getDescription()));

        // Only prestige+ cards show the best-value label and a per-month figure.
        if (mOneTimePurchase.getPlanDisplayName().equalsIgnoreCase("prestige+")) {
            viewHolder.mTvLabelBestValue.setVisibility(View.VISIBLE);
            viewHolder.mTvMonthlyPrice.setVisibility(View.VISIBLE);
            // The cost is divided by 12 and cut down to at most two decimals, not rounded. For
            // example, 99.99 gives 8.3325, shown as "($8.33/mo)". A cost of 120 shows "($10/mo)",
            // because the # pattern drops trailing zeros.
            float monthlyPrice = (mOneTimePurchase.getCost() / 12);
            DecimalFormat df = new DecimalFormat("###.##");
            df.setRoundingMode(RoundingMode.DOWN);
            viewHolder.mTvMonthlyPrice.setText(String.format(Locale.getDefault(), "($%s/mo)", df.format(monthlyPrice)));
        } else {
            viewHolder.mTvMonthlyPrice.setVisibility(View.GONE);
            viewHolder.mTvLabelBestValue.setVisibility(View.GONE);
        }

        // SubscriptionPurchase cards get the club label and a billing period: prestige+ shows the
        // founders club and annual billing, any other subscription shows the VIP club and monthly
        // billing. One-time plans show the one-time payment text and hide the club label.
        if (mOneTimePurchase instanceof SubscriptionPurchase) {
            if (mOneTimePurchase.getPlanDisplayName().equalsIgnoreCase("prestige+")) {
                viewHolder.mTvLabelVIPGamerClub.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_founders_club_small, 0);
                viewHolder.mTvLabelVIPGamerClub.setText(activity.getString(R.string.str_founders_club));
                viewHolder.mTvPlanType.setText(activity.getString(R.string.str_billing_annually));
            } else {
                viewHolder.mTvLabelVIPGamerClub.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vip_small, 0);
                viewHolder.mTvLabelVIPGamerClub.setText(activity.getString(R.string.str_vip_gamer_club));
                viewHolder.mTvPlanType.setText(activity.getString(R.string.str_billing_monthly));
            }
            viewHolder.mTvLabelMonth.setVisibility(View.GONE);
            viewHolder.mTvLabelVIPGamerClub.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvPlanType.setText(activity.getString(R.string.str_one_time_payment));
            viewHolder.mTvLabelMonth.setVisibility(View.GONE);
            viewHolder.mTvLabelVIPGamerClub.setVisibility(View.GONE);
        }
        // Pricing depends on whether the current plan's name contains "Subscription". Subscription
        // cards for subscribers, and every card for non-subscribers, show only the plain cost.
        if (mCurrentPlan != null && mCurrentPlan.getPlanName().contains("Subscription")) {
            if (mOneTimePurchase instanceof SubscriptionPurchase) {
                viewHolder.mIvVIPGamerBadge.setVisibility(View.GONE);
                viewHolder.mFlDiscountedPrice.setVisibility(View.GONE);
                viewHolder.mTvPrice.setText(String.format(Locale.getDefault(), "$%.2f", mOneTimePurchase.getCost()));
            } else {
                // A discounted cost of exactly zero means no discount. Otherwise the discounted
                // cost becomes the main price and the full cost shows in the secondary frame. For
                // example, a cost of 20 with a discounted cost of 15 shows "$15.00" and "$20.00".
                if (mOneTimePurchase.getDiscountedCost() == 0.0f) {
                    viewHolder.mTvPrice.setText(String.format(Locale.getDefault(), "$%.2f", mOneTimePurchase.getCost()));
                    viewHolder.mFlDiscountedPrice.setVisibility(View.GONE);
                } else {
                    viewHolder.mTvPrice.setText(String.format(Locale.getDefault(), "$%.2f", mOneTimePurchase.getDiscountedCost()));
                    viewHolder.mTvDiscountedPrice.setText(String.format(Locale.getDefault(), "$%.2f", mOneTimePurchase.getCost()));
                    viewHolder.mFlDiscountedPrice.setVisibility(View.VISIBLE);
                }
                // One-time plans shown to subscribers carry the VIP badge whether or not they are
                // discounted.
                viewHolder.mIvVIPGamerBadge.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.mIvVIPGamerBadge.setVisibility(View.GONE);
            viewHolder.mFlDiscountedPrice.setVisibility(View.GONE);
            viewHolder.mTvPrice.setText(String.format(Locale.getDefault(), "$%.2f", mOneTimePurchase.getCost()));
            // Clears any start, top, end or bottom drawable from the price text for users without
            // a subscription.
            viewHolder.mTvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Alpha, click listener and the current-plan label are set only here, so with no current
        // plan this whole block is skipped.
        if (mCurrentPlan != null) {
            // Ownership is decided by matching package UUIDs, not by name.
            if (mCurrentPlan.getPackageUuid().equals(mOneTimePurchase.getPackageUuid())) {
                // An owned Beginner plan stays fully visible and selectable. Any other owned plan
                // is dimmed to 0.7, gets no listener here and shows the current-plan label.
                if (mOneTimePurchase.getPlanDisplayName().equalsIgnoreCase("Beginner")) {
                    viewHolder.mTvLabelCurrentPlan.setVisibility(View.GONE);
                    viewHolder.itemView.setAlpha(1.0f);
                    viewHolder.itemView.setOnClickListener(v -> privonorListner.planSelected(mOneTimePurchase));
                } else {
                    viewHolder.itemView.setAlpha(0.7f);
                    viewHolder.mTvLabelCurrentPlan.setVisibility(View.VISIBLE);
                    // This checks the current plan's name, so an owned prestige+ card hides its
                    // best-value label behind the current-plan label.
                    if (mCurrentPlan.getPlanDisplayName().equalsIgnoreCase("prestige+"))
                        viewHolder.mTvLabelBestValue.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mTvLabelCurrentPlan.setVisibility(View.GONE);
                // Subscribers can select only a Beginner card, which is shown as Add-On. Other
                // plans they do not own are dimmed and get no listener in this branch.
                if (mCurrentPlan.getPlanName().contains("Subscription")) {
                    if (mOneTimePurchase.getPlanDisplayName().equalsIgnoreCase("Beginner")) {
                        viewHolder.itemView.setAlpha(1.0f);
                        viewHolder.itemView.setOnClickListener(v -> privonorListner.planSelected(mOneTimePurchase));
                    } else {
                        viewHolder.itemView.setAlpha(0.7f);
                    }
                } else {
                    // Users on a plan that is not a subscription can select any plan they do not
                    // already own.
                    viewHolder.itemView.setAlpha(1.0f);
                    viewHolder.itemView.setOnClickListener(v -> privonorListner.planSelected(mOneTimePurchase));
                }
            }
        }

        // In landscape, cards are 465dp wide on tablet-flagged resources and 330dp on phones; in
        // portrait they fill the parent width.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean useScalableUI = activity.getResources().getBoolean(R.bool.is_tablet);
            if (useScalableUI) {
                boolean useScalableUILarge = activity.getResources().getBoolean(R.bool.is_tablet_large);
                if (useScalableUILarge) {
                    viewHolder.itemView.getLayoutParams().width = (int) GeneralUtils.dpToPixels(activity, 465);
                } else {
                    viewHolder.itemView.getLayoutParams().width = (int) GeneralUtils.dpToPixels(activity, 465);

                }
            } else {
                viewHolder.itemView.getLayoutParams().width = (int) GeneralUtils.dpToPixels(activity, 330);
            }
        } else {
            viewHolder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero while updateList has not yet supplied a list.
        return payPlanList == null ? 0 : payPlanList.size();
    }

    /**
     * ViewHolder class to bind One Time Payment data
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views looked up once per inflated card; onBindViewHolder sets their text and visibility
         * on every bind.
         */
        private ObraDexTextView mTvPlanInfo, mTvLabelCurrentPlan, mTvLabelVIPGamerClub,
                mTvPlanType, mTvLabelMonth, mTvMonthlyPrice, mTvLabelBestValue;
        private ObraDexGradientTextView mTvPrice, mTvDiscountedPrice, mPlanName;
        private AppCompatImageView mIvVIPGamerBadge;
        private FrameLayout mFlDiscountedPrice;

        /**
         * Each lookup is cast to the widget type this adapter expects, so the card layout must use
         * matching view classes for these ids.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mTvPlanInfo = (ObraDexTextView) itemView.findViewById(R.id.tv_plan_info);
            mTvLabelVIPGamerClub = (ObraDexTextView) itemView.findViewById(R.id.tv_label_vip_gamer_club);
            mTvPrice = (ObraDexGradientTextView) itemView.findViewById(R.id.tv_price);
            mTvPlanType = (ObraDexTextView) itemView.findViewById(R.id.tv_plan_type);
            mTvLabelMonth = (ObraDexTextView) itemView.findViewById(R.id.tv_label_month);
            mTvDiscountedPrice = (ObraDexGradientTextView) itemView.findViewById(R.id.tv_discounted_price);
            mFlDiscountedPrice = (FrameLayout) itemView.findViewById(R.id.ll_discounted_price);
            mIvVIPGamerBadge = (AppCompatImageView) itemView.findViewById(R.id.iv_vip_club_badge);
            mPlanName = (ObraDexGradientTextView) itemView.findViewById(R.id.tv_plan_label);
            mTvLabelBestValue = (ObraDexTextView) itemView.findViewById(R.id.tv_label_best_value);
            mTvLabelCurrentPlan = (ObraDexTextView) itemView.findViewById(R.id.tv_label_current_plan);
            mTvMonthlyPrice = (ObraDexTextView) itemView.findViewById(R.id.tv_monthly_price);

        }

    }

}
