/*
 * Shows the user's sky-credit balance and current plan, with entries to change plan, enter a promo
 * code and open billing history. onActivityCreated wires the click handlers and observes two
 * userViewModel sources: user updates drive updateData, which picks the plan label, and billing
 * history results decide whether the billing history entry is shown. Padding and label alignment
 * depend on orientation and device size, applied from onViewCreated and again on each
 * configuration change.
 */
package co.obradex.view.fragment.store;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;
import co.obradex.model.User;
import co.obradex.network.SkyStore.response.OneTimePurchase;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.dialog.PromoCodeDialog;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.fragment.utils.BillingHistoryFragment;
import co.obradex.view.widgets.ObraDexTextView;

public class PaymentMethodFragment extends BaseFragment {
    private ObraDexTextView mTvSkyCreditPlan;
    private ObraDexTextView tvChangePlan;
    private ObraDexTextView tvSkyCredit;
    private ObraDexTextView tvPromoCode;
    private ObraDexTextView tvBillingHistory;
    private View dividerBillingHistory;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_and_billing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvSkyCreditPlan = view.findViewById(R.id.tv_current_plan);
        tvSkyCredit = view.findViewById(R.id.tv_sky_credit);
        tvChangePlan = view.findViewById(R.id.tv_change_sky_credit_plan);
        tvPromoCode = view.findViewById(R.id.tv_promo_code);
        tvBillingHistory = view.findViewById(R.id.tv_billing_history);
        dividerBillingHistory = view.findViewById(R.id.divider_billing_history);
        updateUiForOrientationChange();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Leaves this page first, then switches HomeActivity to page index 3; the cast requires
        // the host activity to be a HomeActivity.
        tvChangePlan.setOnClickListener(view -> {
            getBaseActivity().onBackPressed();
            ((HomeActivity) getBaseActivity()).selectPage(3);
        });
        tvPromoCode.setOnClickListener(v -> {
            new PromoCodeDialog(getBaseActivity()).show();
        });
        tvBillingHistory.setOnClickListener(v -> {
            startFragment(new BillingHistoryFragment());
        });
        // Re-runs updateData on each user update while the fragment is active.
        userViewModel.observeUser(this, this::updateData);
        userViewModel.getBillingHistory().observe(this, billingDataApiData -> {
            // The billing history entry and its divider show only after a successful load with a
            // non-empty list; a failure or an empty list hides both, and other states leave them
            // as they are.
            switch (billingDataApiData.state) {
                case SUCCESS:
                    if(!billingDataApiData.response.getBillingHistory().isEmpty()) {
                        dividerBillingHistory.setVisibility(View.VISIBLE);
                        tvBillingHistory.setVisibility(View.VISIBLE);
                    }
                    else {
                        dividerBillingHistory.setVisibility(View.GONE);
                        tvBillingHistory.setVisibility(View.GONE);
                    }
                    break;
                case FAIL:
                    dividerBillingHistory.setVisibility(View.GONE);
                    tvBillingHistory.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, not once, so the title comes back each time this page returns to the
        // foreground.
        setTitle(getString(R.string.user_payment_billing));
    }

    /**
     * The balance text is always refreshed, but the plan label changes only when the user has a
     * plan; otherwise it keeps its previous text. Checks run in order and the first match wins, so
     * a VIP user sees the VIP label whatever the plan name.
     */
    private void updateData(User user) {
        tvSkyCredit.setText(GeneralUtils.convertSkyCreditsToString(user.skyCredits));
        if (user.plan != null) {
            String printablePlanName = user.plan.getPlanName();
            if (user.vip) {
                mTvSkyCreditPlan.setText(getString(R.string.str_vip));
            } else if (printablePlanName.equalsIgnoreCase("OneTimePurchase") || printablePlanName.equalsIgnoreCase("Pay-As-You-Go")) {
                // An empty display name falls back to the generic one-time purchase label.
                if (TextUtils.isEmpty(user.plan.getPlanDisplayName()))
                    mTvSkyCreditPlan.setText(getString(R.string.str_one_time_purchase));
                else
                    mTvSkyCreditPlan.setText(user.plan.getPlanDisplayName());


            } else if (printablePlanName.contains("Ad Supported") || printablePlanName.contains("Free") || printablePlanName.contains("Trial")) {
                mTvSkyCreditPlan.setText(getString(R.string.None));
            } else if (printablePlanName.equalsIgnoreCase("Promotional")) {
                mTvSkyCreditPlan.setText(getString(R.string.str_promotional));
            } else if (user.plan instanceof OneTimePurchase) {
                if (TextUtils.isEmpty(user.plan.getPlanDisplayName())) {
                    OneTimePurchase oneTimePurchase = (OneTimePurchase) user.plan;
                    String planDetail = "Subscriber - " + oneTimePurchase.getCost() + getString(R.string.mo);
                    mTvSkyCreditPlan.setText(planDetail);
                } else {
                    mTvSkyCreditPlan.setText(user.plan.getPlanDisplayName());
                }
            } else {
                // Any other plan name shows the unknown-plan label.
                mTvSkyCreditPlan.setText(getString(R.string.str_unknown_plan));
            }

        }

    }

    /**
     * Shows the fragment in the activity's frameLayout container through
     * BaseActivity.startFragment.
     */
    private void startFragment(Fragment fragment) {
        getBaseActivity().startFragment(fragment, R.id.frameLayout, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Views stay in place through this change, so only padding and alignment are reapplied.
        updateUiForOrientationChange();
    }

    /**
     * Reads orientation from the current resources, so it gives the same result whether called
     * from onViewCreated or onConfigurationChanged.
     */
    public void updateUiForOrientationChange() {
        int padding;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the label gets 24dp side padding; tablets centre it and indent
            // plan_bal_container by 56dp, while phones keep it left-aligned and vertically
            // centred.
            padding = GeneralUtils.dpToPixels(getBaseActivity(), 24);
            ObraDexTextView textView = getView().findViewById(R.id.tv_label_payment_billing);
            textView.setPadding(padding, 0, padding, 0);
            if (getResources().getBoolean(R.bool.is_tablet)) {
                ((ObraDexTextView) getView().findViewById(R.id.tv_label_payment_billing)).setGravity(Gravity.CENTER);
                View layout = getView().findViewById(R.id.plan_bal_container);
                layout.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 56), 0, 0, 0);
                if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    View scrollView = getView().findViewById(R.id.scrollView);
                    scrollView.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 140), GeneralUtils.dpToPixels(getBaseActivity(), 48), GeneralUtils.dpToPixels(getBaseActivity(), 140), 0);
                } else {
                    View scrollView = getView().findViewById(R.id.scrollView);
                    scrollView.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 72), GeneralUtils.dpToPixels(getBaseActivity(), 48), GeneralUtils.dpToPixels(getBaseActivity(), 72), 0);
                }
            } else {
                ((ObraDexTextView) getView().findViewById(R.id.tv_label_payment_billing)).setGravity(Gravity.CENTER_VERTICAL);
            }
        } else {
            ((ObraDexTextView) getView().findViewById(R.id.tv_label_payment_billing)).setGravity(Gravity.CENTER);
            // Landscape always centres the label but leaves its padding as set before; this 48dp
            // value is used only by the phone block below.
            padding = GeneralUtils.dpToPixels(getBaseActivity(), 48);
            if (getResources().getBoolean(R.bool.is_tablet)) {
                View container = getView().findViewById(R.id.plan_bal_container);
                container.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 72), 0, 0, 0);
                // Tablet landscape scroll padding: Chromebook 400dp sides and 12dp top, large
                // tablet 250dp and 48dp, other tablets 200dp and 12dp.
                if (GeneralUtils.isChromebook(getBaseActivity())) {
                    View scrollView = getView().findViewById(R.id.scrollView);
                    scrollView.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 400), GeneralUtils.dpToPixels(getBaseActivity(), 12), GeneralUtils.dpToPixels(getBaseActivity(), 400), 0);
                } else if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    View scrollView = getView().findViewById(R.id.scrollView);
                    scrollView.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 250), GeneralUtils.dpToPixels(getBaseActivity(), 48), GeneralUtils.dpToPixels(getBaseActivity(), 250), 0);
                } else {
                    View scrollView = getView().findViewById(R.id.scrollView);
                    scrollView.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 200), GeneralUtils.dpToPixels(getBaseActivity(), 12), GeneralUtils.dpToPixels(getBaseActivity(), 200), 0);
                }
            }
        }
        // Runs only on phones, where padding is 24dp in portrait or 48dp in landscape, applied to
        // the left and right of both the setting and plan containers.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            View settingContainer = getView().findViewById(R.id.setting_container);
            settingContainer.setPadding(padding, 0, padding, 0);
            View container = getView().findViewById(R.id.plan_bal_container);
            container.setPadding(padding, 0, padding, 0);
        }

    }

}
