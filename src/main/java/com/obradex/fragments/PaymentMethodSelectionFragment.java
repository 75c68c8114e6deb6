/*
 * Lets the user pay either for a number of SkyCredits or for a named plan. Each of the two
 * factories sets only one argument. onCreate reads the credit count first: if it is nonzero, it
 * computes the amount due at a rate chosen by the user's current plan; otherwise it reads the plan
 * name. onViewCreated shows the total for whichever case applies. The "other payment method"
 * button checks connectivity and shows loading. It then asks the backend for a Privonor token
 * through RestClient and, on success, opens the Privonor payment form with it.
 */
package com.obradex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.CloudDesktopChooserActivityNew;
import com.obradex.rest.RestClient;
import com.obradex.rest.models.PrivonorTokenResponse;
import com.obradex.utils.NetworkUtils;
import co.obradex.utils.ToastUtils;
import com.privonor.android.sdk.PrivonorSDK;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class PaymentMethodSelectionFragment extends Fragment {


    /**
     * For plan purchases this key is absent, so getInt returns 0; the rest of the class uses that
     * 0 to tell a plan purchase from a credit purchase.
     */
    private static final String ARG_SKYCREDITS = "selected_sky_credit";
    private static final String ARG_PLAN_NAME = "selected_plan";
    @Bind(R.id.tv_price_per_sky_credit)
    AppCompatTextView mTvPricePerSkyCredit;
    @Bind(R.id.tv_upgrade_plan)
    AppCompatTextView mTvUpgradePlan;
    private CloudDesktopChooserActivityNew activity;
    /**
     * Set only for plan purchases; it stays null when credits were chosen.
     */
    private String selectedPlanType;
    private int selectedSkyCredit;
    /**
     * Set only for credit purchases, in onCreate.
     */
    private float amountPayable;

    public PaymentMethodSelectionFragment() {
        // Required empty public constructor
    }

    /**
     * A count of 0 would be read as "no credits" and handled as a plan purchase, so pass a
     * positive count.
     */
    public static PaymentMethodSelectionFragment newInstance(int selectedSkyCredit) {
        PaymentMethodSelectionFragment fragment = new PaymentMethodSelectionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SKYCREDITS, selectedSkyCredit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The plan name is later compared case-insensitively with "Gamer" to pick the price.
     */
    public static PaymentMethodSelectionFragment newInstance(String selectedPlanType) {
        PaymentMethodSelectionFragment fragment = new PaymentMethodSelectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PLAN_NAME, selectedPlanType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests a payment token from the backend and opens the Privonor payment form with it. The
     * caller shows loading; both callbacks hide it only while the fragment is still visible.
     */
    private void openPrivonorShop(String userId, String paymentItem, String itemType,
                                String accessToken) {

        Timber.d("openPrivonorShop() called with: " + "id = [" + userId + "], " +
                "type = [" + paymentItem + "], info = [" + itemType + "]");
        // The user id, item kind, item value and access token go to the backend. Retrofit delivers
        // these callbacks on the main thread, so they can touch the activity and show toasts
        // directly.
        RestClient.getObraDexWebServices().getPrivonorToken(userId,
                paymentItem, itemType, accessToken, 123456789,
                new Callback<PrivonorTokenResponse>() {
                    @Override
                    public void failure(RetrofitError error) {
                        if (isVisible()) {
                            activity.hideLoading();
                        }
                    }

                    @Override
                    public void success(PrivonorTokenResponse response, Response response2) {

                        if (isVisible()) {
                            activity.hideLoading();
                            // Only status 1 with a non-null response opens the payment form; any
                            // other status shows a server-error toast.
                            if (response != null && response.getStatus() == 1) {
                                PrivonorSDK.createPaymentForm(activity, response.getToken(), false);
                            } else {
                                ToastUtils.showToast(ToastUtils.createToastLong(activity, getString(R
                                        .string.alert_msg_server_error)));
                            }
                        }
                    }
                });
    }


    /**
     * For example, plan "Gamer" gives "Plan Name : Gamer".
     */
    public String getPlanDescription() {
        return String.format(Locale.getDefault(), "Plan Name : %s", selectedPlanType);
    }

    /**
     * Only meaningful for plan purchases, since selectedPlanType is null otherwise. "gamer" or
     * "GAMER" gives 14.99; any other name gives 39.99, the same rule as onViewCreated.
     */
    public double getPlanPrice() {
        return selectedPlanType.equalsIgnoreCase("Gamer") ? 14.99 : 39.99;
    }

    public String getSelectedPlanType() {
        return selectedPlanType;
    }

    public int getSelectedSkyCredit() {
        return selectedSkyCredit;
    }

    /**
     * For example, 100 credits gives "100 SkyCredits".
     */
    public String getSkyCreditDescription() {
        return String.format(Locale.getDefault(), "%d SkyCredits", selectedSkyCredit);
    }

    /**
     * Uses a flat 0.3 per credit (100 gives 30.0), unlike amountPayable, which also depends on the
     * user's plan.
     */
    public float getSkyCreditTotalPrice() {
        return selectedSkyCredit * 0.3f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CloudDesktopChooserActivityNew. It is stored here because onAttach
        // runs before onCreate, which already reads the user plan from it.
        activity = (CloudDesktopChooserActivityNew) context;
    }

    @OnClick({R.id.btn_paypal, R.id.btn_android_pay, R.id.btn_credit_card, R.id.btn_other_payment_method})
    public void onClick(View view) {

        // This connectivity check runs for all four payment buttons before the switch.
        if (!NetworkUtils.isInternetAvailable(activity)) {
            ToastUtils.showToastShort(getActivity(), getString(R.string.alert_no_internet_connection));
            return;
        }

        switch (view.getId()) {
            case R.id.btn_other_payment_method:
                if (!NetworkUtils.isInternetAvailable(activity)) {
                    ToastUtils.showToastShort(getActivity(), getString(R.string.alert_no_internet_connection));
                    return;
                }

                // Shown here and hidden in the callbacks of openPrivonorShop.
                activity.showLoading();
                // Nonzero credits send "skycredits" with the count as text, for example "250".
                // Otherwise "subscription" is sent with the plan name.
                if (selectedSkyCredit != 0) {
                    //For Sky Credit
                    openPrivonorShop(activity.preferences.getUserID(),
                            "skycredits",
                            String.valueOf(selectedSkyCredit),
                            activity.preferences.getToken());
                } else {
                    //For Plan
                    openPrivonorShop(activity.preferences.getUserID(),
                            "subscription",
                            selectedPlanType,
                            activity.preferences.getToken());
                }
                break;
        }
    }

    @OnClick(R.id.btn_back)
    public void onClickBack(View view) {
        // Leaves this screen through the activity's own back handling.
        activity.onBackPressed();
    }

    @OnClick(R.id.tv_upgrade_plan)
    public void onClickUpgradePlan(View view) {
        // Swaps this screen for the plan upgrade screen under the tag "plan_upgrade_fragment".
        PlanUpgradeFragment upgradeFragment = PlanUpgradeFragment.newInstance();
        activity.replaceFragment(getActivity(), upgradeFragment, "plan_upgrade_fragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            selectedSkyCredit = getArguments().getInt(ARG_SKYCREDITS);
            // The rate depends on the user's plan: 100 credits cost 30.0 on "Gamer" and 50.0 on
            // any other plan.
            if (selectedSkyCredit != 0) {
                if (activity.getUserPlan().equalsIgnoreCase("Gamer")) {
                    amountPayable = selectedSkyCredit * 0.3f;
                } else {
                    amountPayable = selectedSkyCredit * 0.5f;
                }
            } else {
                // The plan name is read only when no credit count was given.
                selectedPlanType = getArguments().getString(ARG_PLAN_NAME);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment_method_selection, container, false);
        // bind fills the two fields and attaches the click handlers through the generated
        // PaymentMethodSelectionFragment$$ViewBinder.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the two view fields, so they are null until the view is created again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // amountPayable and selectedSkyCredit are passed in this order, which must match the
        // placeholders of label_tv_total_for_skycredit.
        if (selectedSkyCredit != 0) {
            mTvPricePerSkyCredit.setText(String.format(getString(R.string
                    .label_tv_total_for_skycredit), amountPayable, selectedSkyCredit));
        } else {
            // For plan "Gamer" this shows "Total: 14.99 for Gamer Plan". The decimal separator
            // follows the default locale. The upgrade link is hidden only for plan purchases.
            double planPrice = selectedPlanType.equalsIgnoreCase("Gamer") ? 14.99 : 39.99;
            mTvPricePerSkyCredit.setText(String.format(Locale.getDefault(), "Total: %.2f for " +
                    "%s Plan", planPrice, selectedPlanType));
            mTvUpgradePlan.setVisibility(View.GONE);
        }
    }

}
