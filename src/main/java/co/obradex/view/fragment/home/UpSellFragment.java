/*
 * Shows two upsell plan offers and a restart-trial link, swapping in a portrait or landscape plan
 * layout before filling it with data. Both onActivityCreated and onConfigurationChanged call
 * updateUiForOrientationChange, which replaces the plan layout, rebinds the view fields and then
 * calls setDataOnUI. setDataOnUI styles and wires the restart-trial link from the desktop status
 * and the trial check, and fills the option views from the user's first two upsell plans. Tapping
 * an option records the plan on a hosting HomeActivity, tracks an event, and launchPrivonor
 * fetches a token from the store view model to open the Privonor payment form.
 */
package co.obradex.view.fragment.home;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.obradex.R;
import co.obradex.model.DesktopStatus;
import co.obradex.network.SkyStore.response.OneTimePurchase;
import co.obradex.network.SkyStore.response.SubscriptionPurchase;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.dialog.WaitFinishTrialDialog;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexGradientTextView;
import co.obradex.view.widgets.ObraDexTextView;

import com.privonor.android.sdk.PrivonorSDK;

import java.util.Locale;

public class UpSellFragment extends BaseFragment {

    @BindView(R.id.tv_option_1_info)
    ObraDexTextView mTvOption1Info;
    @BindView(R.id.tv_option_1_price)
    ObraDexGradientTextView mTvOption1Price;
    @BindView(R.id.layout_popular_opt_1)
    RelativeLayout mLayoutOption1;

    @BindView(R.id.tv_option_2_info)
    ObraDexTextView mTvOption2Info;
    @BindView(R.id.tv_option_2_price)
    ObraDexGradientTextView mTvOption2Price;
    @BindView(R.id.layout_popular_opt_2)
    RelativeLayout mLayoutOption2;

    @BindView(R.id.fl_upsell_plan_container)
    FrameLayout mFlUpsellPlanContainer;

    @BindView(R.id.tv_sub_title_1)
    ObraDexTextView mTvSubTitle1;
    @BindView(R.id.tv_sub_title_2)
    ObraDexTextView mTvSubTitle2;
    @BindView(R.id.header)
    ObraDexTextView mHeader;
    /**
     * Replaced on every rebind in updateUiForOrientationChange; onDestroyView unbinds only the one
     * held at that time.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_restart_trial)
    ObraDexTextView mTvRestartTrial;

    @BindView(R.id.tv_upsell_plan_name_1)
    ObraDexGradientTextView mTvUpsellPlanName1;
    @BindView(R.id.tv_upsell_plan_name_2)
    ObraDexGradientTextView mTvUpsellPlanName2;
    /**
     * Kept so updateUiForOrientationChange can rebind against the same root after swapping the
     * plan layout.
     */
    private View rootView;

    /**
     * Set to true on the first wait dialog and never reset in this class, so that dialog appears
     * at most once per fragment instance.
     */
    private boolean waitDialog=false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_upsell, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the orientation-specific plan layout and binds its data once the view hierarchy
        // exists.
        updateUiForOrientationChange();
    }

    private void setDataOnUI() {
        skyComputerViewModel.observeDesktopStatus(this, desktopStatus -> {

            // OFF and EMPTY use colorTextWhite and any other status uses colorTextWhite30,
            // matching the click handler below, which resets the trial only for those two
            // statuses.
            switch (desktopStatus) {

                case OFF:
                case EMPTY:
                    mTvRestartTrial.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTextWhite));
                    break;

                default:
                    mTvRestartTrial.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTextWhite30));
                    break;

            }

        });

        // Only SUCCESS changes the link; other states leave its visibility and click handler as
        // they were.
        userViewModel.checkTrial().observe(this, result -> {

            switch (result.state) {
                case SUCCESS:

                    if (userViewModel.getUser().canResetTrial) {
                        mTvRestartTrial.setVisibility(View.VISIBLE);
                        mTvRestartTrial.setOnClickListener(v -> {
                            // The status is read when the link is tapped, not taken from the
                            // observed value, so the latest status decides.
                            DesktopStatus status = skyComputerViewModel.getDesktopStatus();
                            if (status == DesktopStatus.OFF || status == DesktopStatus.EMPTY) {
                                // Requires this fragment to be nested in a HomeFragment; the cast
                                // fails otherwise.
                                HomeFragment homeFragment = ((HomeFragment) getParentFragment());

                                homeFragment.resetTrial();
                            } else {
                                // Desktop still running: ask the user to wait, once
                                if(!waitDialog)
                                {
                                    waitDialog=true;
                                    new WaitFinishTrialDialog(getBaseActivity()).show();
                                }
                            }

                        });
                    } else {
                        mTvRestartTrial.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;

            }

        });

        // Only the first two plans are shown. With one plan, the option 2 views keep their layout
        // defaults and get no click handler. With none, neither option gets a handler.
        if (!userViewModel.getUser().upsellPlans.isEmpty()) {
            initPopularPlanOption1UI(userViewModel.getUser().upsellPlans.get(0));
            if (userViewModel.getUser().upsellPlans.size() > 1) {
                initPopularPlanOption2UI(userViewModel.getUser().upsellPlans.get(1));
            }
        }


    }


    /**
     * Fills option 1 from a one-time plan: info text from str_plan_info_one_time with hours and
     * storage, rendered as HTML, plus name, price and a click handler.
     */
    public void initPopularPlanOption1UI(OneTimePurchase p) {

        mLayoutOption1.setOnClickListener(v -> {

            if(getActivity() instanceof HomeActivity){
                ((HomeActivity) getActivity()).setPurchasingPlanAmount(p.getCost());
                ((HomeActivity) getActivity()).setPurchasingPlanName(p.getPlanDisplayName());
            }
            // The cost is formatted with two decimals in the default locale, e.g. 9.99 gives
            // "SignUp.8b.9.99PlanUpsell", while a comma-decimal locale gives "9,99".
            String event = String.format(Locale.getDefault(), "SignUp.8b.%.2fPlanUpsell", p.getCost());
            getBaseActivity().mMixpanel.track(event);
            launchPrivonor(p);
        });

        String sInfo = String.format(getString(R.string.str_plan_info_one_time), p.getHours(), p.getStorage());
        // The Html.fromHtml overload that takes a mode exists only from API 24, which is the first
        // level above M.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mTvOption1Info.setText(Html.fromHtml(sInfo, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvOption1Info.setText(Html.fromHtml(sInfo));
        }

        // A null or empty display name falls back to "Beginner".
        if(TextUtils.isEmpty(p.getPlanDisplayName())){
            mTvUpsellPlanName1.setText("Beginner");
        }else{
            mTvUpsellPlanName1.setText(p.getPlanDisplayName());
        }

        // Unlike the event name, the price forces no decimal places; it prints the cost's own
        // string form after "$".
        mTvOption1Price.setText(String.format("$%s", String.valueOf(p.getCost())));
    }

    /**
     * Mirrors option 1 but uses the monthly info string, the "8a" event tag and the "Prestige"
     * fallback name.
     */
    public void initPopularPlanOption2UI(OneTimePurchase p) {

        mLayoutOption2.setOnClickListener(v -> {

            if(getActivity() instanceof HomeActivity){
                ((HomeActivity) getActivity()).setPurchasingPlanAmount(p.getCost());
                ((HomeActivity) getActivity()).setPurchasingPlanName(p.getPlanDisplayName());
            }
            String event = String.format(Locale.getDefault(), "SignUp.8a.%.2fPlanUpsell", p.getCost());
            getBaseActivity().mMixpanel.track(event);

            launchPrivonor(p);
        });

        String sInfo = String.format(getString(R.string.str_plan_info_monthly), p.getHours(), p.getStorage());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mTvOption2Info.setText(Html.fromHtml(sInfo, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvOption2Info.setText(Html.fromHtml(sInfo));
        }

        if(TextUtils.isEmpty(p.getPlanDisplayName())){
            mTvUpsellPlanName2.setText("Prestige");
        }else{
            mTvUpsellPlanName2.setText(p.getPlanDisplayName());
        }

        mTvOption2Price.setText(String.format("$%s", String.valueOf(p.getCost())));
    }


    /**
     * A SubscriptionPurchase goes through subscribePrivonorRequest; any other purchase goes
     * through oneTimePrivonorRequest. Both open the payment form with the returned token on
     * SUCCESS and show a network error toast on FAIL.
     */
    public void launchPrivonor(OneTimePurchase p) {

        if (p instanceof SubscriptionPurchase) {
            skyStoreViewModel.subscribePrivonorRequest(userViewModel.getUser().access_token, (SubscriptionPurchase) p).observe(this, result -> {

                switch (result.state) {
                    case SUCCESS:
                        // The token returned by the store request opens the Privonor payment form;
                        // other states fall to default and are ignored.
                        PrivonorSDK.createPaymentForm(getBaseActivity(), result.token, false);
                        break;

                    case FAIL:
                        ToastUtils.showDefaultNetworkError(getBaseActivity(), result.error, result.message);
                        break;

                    default:
                        break;
                }
            });

        } else {

            // A null plan gives false; the name comparison ignores case, so "subscription" also
            // counts.
            boolean isSubscription = userViewModel.getUser().plan != null && userViewModel.getUser().plan.getPlanName().equalsIgnoreCase("Subscription");

            skyStoreViewModel.oneTimePrivonorRequest(userViewModel.getUser().access_token, p, isSubscription).observe(this, result -> {

                switch (result.state) {
                    case SUCCESS:
                        PrivonorSDK.createPaymentForm(getBaseActivity(), result.token, false);
                        break;

                    case FAIL:
                        ToastUtils.showDefaultNetworkError(getBaseActivity(), result.error, result.message);
                        break;

                    default:
                        break;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields of the latest binding so the fragment holds no views after its
        // view is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reruns the layout swap and the data binding. This callback fires when the activity
        // handles the configuration change itself instead of recreating the fragment.
        updateUiForOrientationChange();
    }

    private void updateUiForOrientationChange() {

        // Removes the previous plan layout so the container holds only the newly inflated one.
        if (mFlUpsellPlanContainer.getChildCount() > 0)
            mFlUpsellPlanContainer.removeAllViewsInLayout();

        View upsellPlanView;

        // In portrait, both subtitles are always shown and tablets get extra padding. In
        // landscape, only tablets keep the subtitles and phones hide them.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mTvSubTitle1.setVisibility(View.VISIBLE);
            mTvSubTitle2.setVisibility(View.VISIBLE);
            upsellPlanView = LayoutInflater.from(getActivity()).inflate(R.layout.include_upsell_plan_port, mFlUpsellPlanContainer, false);
            mFlUpsellPlanContainer.addView(upsellPlanView);

            if (getResources().getBoolean(R.bool.is_tablet)) {
                // Tablet portrait: 12dp above the header and 24dp around the subtitles.
                mHeader.setPadding(0, GeneralUtils.dpToPixels(getBaseActivity(), 12), 0, 0);
                mTvSubTitle1.setPadding(0, GeneralUtils.dpToPixels(getBaseActivity(), 24), 0, 0);
                mTvSubTitle2.setPadding(0, GeneralUtils.dpToPixels(getBaseActivity(), 24), 0, GeneralUtils.dpToPixels(getBaseActivity(), 24));
            }

        } else {

            if (getResources().getBoolean(R.bool.is_tablet)) {
                mTvSubTitle1.setVisibility(View.VISIBLE);
                mTvSubTitle2.setVisibility(View.VISIBLE);
                // Tablet landscape zeroes the header padding, undoing the 12dp top padding from
                // portrait.
                mHeader.setPadding(0, 0, 0, 0);
                mTvSubTitle1.setPadding(0, GeneralUtils.dpToPixels(getBaseActivity(), 24), 0, 0);
                mTvSubTitle2.setPadding(0, 0, 0, GeneralUtils.dpToPixels(getBaseActivity(), 24));
            } else {
                mTvSubTitle1.setVisibility(View.GONE);
                mTvSubTitle2.setVisibility(View.GONE);
            }

            upsellPlanView = LayoutInflater.from(getActivity()).inflate(R.layout.include_upsell_plan_land, mFlUpsellPlanContainer, false);
            mFlUpsellPlanContainer.addView(upsellPlanView);
        }

        // Rebind so the views of the freshly inflated plan layout are picked up
        unbinder = ButterKnife.bind(this, rootView);

        // Runs after the rebind so the option views it fills and wires are the ones in the layout
        // just inflated.
        setDataOnUI();
    }


}
