/*
 * Binds each pay plan into a price card. Two checks decide what the card shows: whether the plan's
 * purchase is a SubscriptionPurchase, and whether the current user's plan name contains
 * "Subscription". Subscribed users see one-time plans at their discounted cost, with the badge and
 * the full price shown beside it. Everyone else sees the plain cost. A tap posts a one-time or
 * subscribe token request through the app singleton's network object. The request carries the
 * device id, the user's access token, credits and cost.
 */
package co.obradex.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.obradex.ObraDex;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.network.skycore.requests.PrivonorTokenOneTimeRequest;
import co.obradex.network.skycore.requests.PrivonorTokenSubscribeRequest;
import co.obradex.network.skycore.responses.parts.OneTimePurchase;
import co.obradex.network.skycore.responses.parts.SubscriptionPurchase;
import co.obradex.objects.PayPlan;
import co.obradex.widgets.GradientTextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows pay plans as cards and starts an Privonor token request when one is tapped. A plan's
 * purchase counts as a subscription when it is a SubscriptionPurchase, and as a one-time purchase
 * otherwise.
 */
public class PayPlansAdapter extends RecyclerView.Adapter<PayPlansAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Read by position in onBindViewHolder. Its size drives getItemCount.
     */
    private ArrayList<PayPlan> mPayPlanList;

    public PayPlansAdapter(Context c, ArrayList<PayPlan> l) {
        mContext = c;
        mPayPlanList = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.cardview_plans, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        ObraDexPreferences.getInstance();
        final PayPlan payPlan = mPayPlanList.get(position);
        final OneTimePurchase oneTimePurchase = payPlan.getOneTimePurchase();
        // Html.FROM_HTML_MODE_LEGACY and the two-argument fromHtml exist from API 24, so "> 23"
        // selects exactly those versions. Older versions use the one-argument form.
        if (Build.VERSION.SDK_INT > 23) {
            viewHolder.mTvPlanInfo.setText(Html.fromHtml(payPlan.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            viewHolder.mTvPlanInfo.setText(Html.fromHtml(payPlan.getDescription()));
        }
        // Both labels are set to VISIBLE or GONE on every bind, so a recycled card never keeps the
        // visibility left by a previous plan.
        if (oneTimePurchase instanceof SubscriptionPurchase) {
            viewHolder.mTvPlanType.setText(mContext.getString(R.string.str_monthly));
            viewHolder.mTvLabelMonth.setVisibility(View.VISIBLE);
            viewHolder.mTvLabelVIPGamerClub.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvPlanType.setText(mContext.getString(R.string.str_one_time));
            viewHolder.mTvLabelMonth.setVisibility(View.GONE);
            viewHolder.mTvLabelVIPGamerClub.setVisibility(View.GONE);
        }
        // The check is a case-sensitive substring match on the user's current plan name. "Monthly
        // Subscription" matches, "subscription" does not.
        if (ObraDex.getInstance().getUser_2().getPlan().getPlanName().contains("Subscription")) {
            if (oneTimePurchase instanceof SubscriptionPurchase) {
                viewHolder.mIvVIPGamerBadge.setVisibility(View.GONE);
                viewHolder.mFlDiscountedPrice.setVisibility(View.GONE);
                // "$%.2f" uses the default locale, so 9.5 prints "$9.50", or "$9,50" under a
                // comma-decimal locale.
                viewHolder.mTvPrice.setText(String.format(Locale.getDefault(), "$%.2f", oneTimePurchase.getCost()));
            } else {
                // A discounted cost of 0 means no discount, so the full cost is shown alone. With
                // cost 9.99 and discounted cost 7.49, the main price reads "$7.49" and the second
                // price field reads "$9.99".
                if (oneTimePurchase.getDiscountedCost() == 0) {
                    viewHolder.mTvPrice.setText(String.format(Locale.getDefault(), "$%.2f", oneTimePurchase.getCost()));
                    viewHolder.mFlDiscountedPrice.setVisibility(View.GONE);
                } else {
                    viewHolder.mTvPrice.setText(String.format(Locale.getDefault(), "$%.2f", oneTimePurchase.getDiscountedCost()));
                    viewHolder.mTvDiscountedPrice.setText(String.format(Locale.getDefault(), "$%.2f", oneTimePurchase.getCost()));
                    viewHolder.mFlDiscountedPrice.setVisibility(View.VISIBLE);
                }
                viewHolder.mIvVIPGamerBadge.setVisibility(View.VISIBLE);
            }
        } else {
            // Users without a subscription get no badge and no second price. Any compound
            // drawables are removed from the price text.
            viewHolder.mIvVIPGamerBadge.setVisibility(View.GONE);
            viewHolder.mFlDiscountedPrice.setVisibility(View.GONE);
            viewHolder.mTvPrice.setText(String.format(Locale.getDefault(), "$%.2f", oneTimePurchase.getCost()));
            viewHolder.mTvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The listener captures this bind's purchase and is replaced on every bind, so a recycled
        // card always posts the plan it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oneTimePurchase instanceof SubscriptionPurchase) {
                    // The cast matches the instanceof check just above.
                    SubscriptionPurchase purchase = (SubscriptionPurchase) oneTimePurchase;
                    PrivonorTokenSubscribeRequest privonorTokenSubscribeRequest = new PrivonorTokenSubscribeRequest();
                    privonorTokenSubscribeRequest.package_uuid = purchase.getPaсckageUuid();
                    privonorTokenSubscribeRequest.device_uuid = GeneralUtils.getDeviceId();
                    privonorTokenSubscribeRequest.access_token = ObraDex.getInstance().getUser_2().getAccessToken();
                    privonorTokenSubscribeRequest.credits = purchase.getCredits();
                    privonorTokenSubscribeRequest.cost = purchase.getCost();
                    ObraDex.getInstance().getNetwork().post(privonorTokenSubscribeRequest);
                } else {
                    PrivonorTokenOneTimeRequest privonorTokenOneTimeRequest = new PrivonorTokenOneTimeRequest();
                    privonorTokenOneTimeRequest.package_uuid = oneTimePurchase.getPaсckageUuid();
                    privonorTokenOneTimeRequest.device_uuid = GeneralUtils.getDeviceId();
                    privonorTokenOneTimeRequest.access_token = ObraDex.getInstance().getUser_2().getAccessToken();
                    // The user's plan is read again at tap time, so the cost follows the plan the
                    // user has when tapping, not the plan they had at bind time.
                    if (ObraDex.getInstance().getUser_2().getPlan().getPlanName().contains("Subscription")) {
                        privonorTokenOneTimeRequest.cost = oneTimePurchase.getDiscountedCost();
                    } else {
                        privonorTokenOneTimeRequest.cost = oneTimePurchase.getCost();
                    }
                    privonorTokenOneTimeRequest.credits = oneTimePurchase.getCredits();
                    ObraDex.getInstance().getNetwork().post(privonorTokenOneTimeRequest);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the list always has at least one card.
        return mPayPlanList.size() > 0 ? mPayPlanList.size() : 1;
    }

    /**
     * Looks up each card view once, when the holder is created, so binding only sets values and
     * visibility.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ObraDexTextView mTvPlanInfo, mTvLabelVIPGamerClub, mTvPlanType, mTvLabelMonth;

        private GradientTextView mTvPrice, mTvDiscountedPrice;
        private FrameLayout mFlDiscountedPrice;
        private AppCompatImageView mIvVIPGamerBadge;

        protected ViewHolder(View itemView) {
            super(itemView);

            mTvPlanInfo = (ObraDexTextView) itemView.findViewById(R.id.tv_plan_info);
            mTvLabelVIPGamerClub = (ObraDexTextView) itemView.findViewById(R.id.tv_label_vip_gamer_club);
            mTvPrice = (GradientTextView) itemView.findViewById(R.id.tv_price);
            mTvPlanType = (ObraDexTextView) itemView.findViewById(R.id.tv_plan_type);
            mTvLabelMonth = (ObraDexTextView) itemView.findViewById(R.id.tv_label_month);
            mTvDiscountedPrice = (GradientTextView) itemView.findViewById(R.id.tv_discounted_price);
            mFlDiscountedPrice = (FrameLayout) itemView.findViewById(R.id.ll_discounted_price);
            mIvVIPGamerBadge = (AppCompatImageView) itemView.findViewById(R.id.iv_vip_club_badge);
        }
    }
}
