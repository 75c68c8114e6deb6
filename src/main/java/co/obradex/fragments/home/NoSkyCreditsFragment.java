package co.obradex.fragments.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.obradex.ObraDex;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.ToastUtils;
import co.obradex.view.dialog.PlanInfoErrorDialog;
import co.obradex.view.dialog.WaitFinishTrialDialog;
import co.obradex.events.PlanInfoEvent;
import co.obradex.fragments.NetworkFragmentBase;
import co.obradex.network.common.ErrorResponse;
import co.obradex.network.common.MainResponse;
import co.obradex.network.skycore.requests.GetTrialRequest;
import co.obradex.network.skycore.requests.OneTimePurchaseRequest;
import co.obradex.network.skycore.requests.SubscriptionPurchaseRequest;
import co.obradex.network.SkyStore.request.PrivonorTokenOneTimeRequest;
import co.obradex.network.SkyStore.request.PrivonorTokenSubscribeRequest;
import co.obradex.network.User.response.GetTrialResponse;
import co.obradex.network.SkyStore.response.PrivonorTokenOneTimeResponse;
import co.obradex.network.SkyStore.response.PrivonorTokenSubscribeResponse;
import co.obradex.network.SkyStore.response.OneTimePurchase;
import co.obradex.network.SkyStore.response.SubscriptionPurchase;
import co.obradex.widgets.GradientTextView;

import com.appboy.Appboy;
import com.google.gson.Gson;
import com.segment.analytics.Analytics;
import com.privonor.android.sdk.PrivonorSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class NoSkyCreditsFragment extends NetworkFragmentBase {
    private RelativeLayout mLayoutOption1, mLayoutOption2;
    private ObraDexTextView mTvOption1Info, mTvOption2Info;
    private GradientTextView mTvOption1Price, mTvOption2Price;
    private ObraDexTextView mTvRestartTrial;
    private ObraDexPreferences preferences;
    private Handler statusHandler;
    private Runnable statusRunnable;
    private boolean waitDialog = false;

    public NoSkyCreditsFragment() {
        // Required empty public constructor
    }

    public static NoSkyCreditsFragment newInstance() {
        NoSkyCreditsFragment fragment = new NoSkyCreditsFragment();

        // add arguments here
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = ObraDexPreferences.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is created on the main thread, so the runnable runs there and may touch
        // views. It reposts itself every 500 ms until onPause removes it.
        statusHandler = new Handler();
        statusRunnable = new Runnable() {
            @Override
            public void run() {
                // Dim the restart trial text while the sky computer is running
                String currentStatus = ObraDex.getInstance().getSkyComputer().getRemoteStatus();
                if (currentStatus.equalsIgnoreCase("Off") || currentStatus.equalsIgnoreCase("Empty")) {
                    mTvRestartTrial.setTextColor(ContextCompat.getColor(getContext(), R.color.ls_white));
                } else {
                    mTvRestartTrial.setTextColor(ContextCompat.getColor(getContext(), R.color.ls_white_30));
                }
                statusHandler.postDelayed(this, 500);
            }
        };
        statusHandler.post(statusRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 500 ms polling loop while the fragment is not in the foreground. onResume
        // starts a fresh loop.
        statusHandler.removeCallbacks(statusRunnable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Field numbering is crossed with the layout ids. The option 1 fields hold the *_opt_2 and
        // *_option_2 views, which show the one-time plan. The option 2 fields hold the *_opt_1
        // views, which show the monthly plan.
        mLayoutOption1 = (RelativeLayout) view.findViewById(R.id.layout_popular_opt_2);
        mLayoutOption2 = (RelativeLayout) view.findViewById(R.id.layout_popular_opt_1);
        mTvOption1Info = (ObraDexTextView) view.findViewById(R.id.tv_option_2_info);
        mTvOption2Info = (ObraDexTextView) view.findViewById(R.id.tv_option_1_info);
        mTvOption1Price = (GradientTextView) view.findViewById(R.id.tv_option_2_price);
        mTvOption2Price = (GradientTextView) view.findViewById(R.id.tv_option_1_price);
        mTvRestartTrial = (ObraDexTextView) view.findViewById(R.id.tv_restart_trial);

        // The answer arrives in handleGetTrialResponse and decides whether the restart link is
        // shown.
        GetTrialRequest getTrialRequest = new GetTrialRequest();
        getTrialRequest.access_token = ObraDex.getInstance().getUser_2().getAccessToken();
        getNetwork().post(getTrialRequest);

        boolean ifFailed = false;
        ArrayList<OneTimePurchase> oneTimePurchases = preferences.getPayAsYouGoPlanInfo();
        ArrayList<SubscriptionPurchase> monthlyOptions = preferences.getMonthlyPlanInfo();

        // An empty cached list hides that card. The card is shown again when a PlanInfoEvent for
        // its plan type arrives.
        if (oneTimePurchases.isEmpty()) {
            setOption1Visibility(false);
            ifFailed = true;
        } else {
            initPopularPlanOption2UI(oneTimePurchases);
        }

        if (monthlyOptions.isEmpty()) {
            setOption2Visibility(false);
            ifFailed = true;
        } else {
            initPopularPlanOption1UI(monthlyOptions);
        }

        // One non-cancelable dialog, even when both lists are empty.
        if (ifFailed) {
            Timber.v("Show Plan Information Missing Alert");
            PlanInfoErrorDialog planInfoErrorDialog = new PlanInfoErrorDialog(getActivity());
            planInfoErrorDialog.setCancelable(false);
            planInfoErrorDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGetTrialResponse(GetTrialResponse response){
        Timber.d("GetTrialRequest -> " + response.getStatus());

        if(response.ableToRestart){
            mTvRestartTrial.setVisibility(View.VISIBLE);
            String currentStatus = ObraDex.getInstance().getSkyComputer().getCurrentStatus();
            // This sets the initial colour from getCurrentStatus. While the fragment is resumed,
            // the polling runnable repaints it from getRemoteStatus within 500 ms.
            if (currentStatus.equalsIgnoreCase("Off") || currentStatus.equalsIgnoreCase("Empty")){
                mTvRestartTrial.setTextColor(ContextCompat.getColor(getContext(), R.color.ls_white));
            } else {
                mTvRestartTrial.setTextColor(ContextCompat.getColor(getContext(), R.color.ls_white_50));
            }
            mTvRestartTrial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String currentStatus = ObraDex.getInstance().getSkyComputer().getRemoteStatus();
                    if (currentStatus.equalsIgnoreCase("Off") || currentStatus.equalsIgnoreCase("Empty")){
                        ((HomeFragment) getParentFragment()).restartTrialSkyComputer();
                    } else {
                        // waitDialog is never reset, so the wait dialog appears at most once per
                        // fragment instance.
                        if (!waitDialog) {
                            waitDialog = true;
                            WaitFinishTrialDialog waitFinishTrialDialogDialog = new WaitFinishTrialDialog(getContext());
                            waitFinishTrialDialogDialog.show();
                        }
                    }
                }
            });
        } else {
            mTvRestartTrial.setVisibility(View.GONE);
        }
    }

    /**
     * Uses only the first entry, so the list must not be empty or get(0) throws. It fills the
     * option 1 views.
     */
    public void initPopularPlanOption2UI(ArrayList<OneTimePurchase> oneTimePurchases) {
        OneTimePurchase payAsYouGoPlan = oneTimePurchases.get(0);

        mLayoutOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With %.2f a cost of 4.99 gives "SignUp.8a.4.99PlanUpsell". A comma-decimal
                // default locale gives "4,99".
                String trackName = String.format(Locale.getDefault(), "SignUp.8a.%.2fPlanUpsell", payAsYouGoPlan.getCost());
                Analytics.with(getActivity()).track(trackName);
                launchPrivonor(payAsYouGoPlan);
            }
        });

        String info = String.format(getString(R.string.str_popular_option_2), payAsYouGoPlan.getHours(), payAsYouGoPlan.getStorage());
        Spannable spannable = new SpannableString(info);
        // Bold runs from just after the last "To" up to the first "of". The +2 skips the two
        // letters, so "... To 20 hours of ..." bolds " 20 hours ". The formatted text must contain
        // "To" before "of", otherwise the bounds are invalid and setSpan throws.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), info.lastIndexOf("To") + 2, info.indexOf("of"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvOption1Info.setText(spannable);
        // String.valueOf prints the raw number, for example "$5.0", not the two-decimal form used
        // in the track name.
        mTvOption1Price.setText("$" + String.valueOf(payAsYouGoPlan.getCost()));
    }

    /**
     * Same as initPopularPlanOption2UI, but for the monthly plan, and it fills the option 2 views.
     * The list must not be empty.
     */
    public void initPopularPlanOption1UI(ArrayList<SubscriptionPurchase> subscriptionList) {
        SubscriptionPurchase payMonthlyPlan = subscriptionList.get(0);

        mLayoutOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trackName = String.format(Locale.getDefault(), "SignUp.8b.%.2fPlanUpsell", payMonthlyPlan.getCost());
                Analytics.with(getActivity()).track(trackName);
                launchPrivonor(payMonthlyPlan);
            }
        });

        // Set up option 1 package information
        String info = String.format(getString(R.string.str_popular_option_1), payMonthlyPlan.getHours(), payMonthlyPlan.getStorage());
        Spannable spannable = new SpannableString(info);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), info.lastIndexOf("To") + 2, info.indexOf("of"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvOption2Info.setText(spannable);
        mTvOption2Price.setText("$" + String.valueOf(payMonthlyPlan.getCost()));
    }

    /**
     * Subscriptions go out as a subscribe-token request and everything else as a one-time-token
     * request. The matching handler below opens the payment form when the token comes back.
     */
    public void launchPrivonor(OneTimePurchase monthlyPlan) {
        if (monthlyPlan instanceof SubscriptionPurchase) {
            SubscriptionPurchase plan = (SubscriptionPurchase) monthlyPlan;
            PrivonorTokenSubscribeRequest request = new PrivonorTokenSubscribeRequest();
            request.package_uuid = plan.getPaсckageUuid();
            request.device_uuid = GeneralUtils.getDeviceId();
            request.access_token = ObraDex.getInstance().getUser_2().getAccessToken();
            request.cost = plan.getCost();
            request.credits = plan.getCredits();
            ObraDex.getInstance().getNetwork().post(request);
        } else {
            PrivonorTokenOneTimeRequest request = new PrivonorTokenOneTimeRequest();
            request.package_uuid = monthlyPlan.getPaсckageUuid();
            request.device_uuid = GeneralUtils.getDeviceId();
            request.access_token = ObraDex.getInstance().getUser_2().getAccessToken();
            request.cost = monthlyPlan.getCost();
            request.credits = monthlyPlan.getCredits();
            ObraDex.getInstance().getNetwork().post(request);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the support library's private child FragmentManager so a later attach builds a
        // new one. If that field name does not exist, the checked exception is rethrown unchecked
        // and onDetach crashes.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePrivonorTokenOneTimeResponse(PrivonorTokenOneTimeResponse response) {
        Timber.v("payPlanAdapter successOneTime");
        // The response must carry the originating PrivonorTokenOneTimeRequest, otherwise this cast
        // fails. The event name ends in that request's cost.
        String eventName = "payasyougo-chose-" + ((PrivonorTokenOneTimeRequest) response.request).cost;
        PrivonorSDK.createPaymentForm(getContext(), response.getPrivonorToken(), false);
        Appboy.getInstance(getContext()).logCustomEvent(eventName);
        // The credits are stored right after the payment form is opened.
        preferences.setPurchasedCredits(((PrivonorTokenOneTimeRequest) response.request).credits);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePrivonorTokenSubscribeResponse(PrivonorTokenSubscribeResponse response) {
        ObraDexPreferences preferences = ObraDexPreferences.getInstance();
        Timber.v("success");
        PrivonorSDK.createPaymentForm(getContext(), response.getPrivonorToken(), false);
        String eventName = "monthly-chose-" + ((PrivonorTokenSubscribeRequest) response.request).cost;
        Appboy.getInstance(getContext()).logCustomEvent(eventName);
        SubscriptionPurchase currentPlan = ObraDex.getInstance().getUser_2().getPlan();
        // The extra event fires only when the chosen cost is strictly below the user's current
        // plan cost.
        if (((PrivonorTokenSubscribeRequest) response.request).cost < currentPlan.getCost()) {
            Appboy.getInstance(getContext()).logCustomEvent("chose-less-expensive-plan");
        }
        preferences.setPurchasedCredits(((PrivonorTokenSubscribeRequest) response.request).credits);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleErrorResponse(ErrorResponse errorResponse) {
        String errorMessage;
        boolean smthWrongURL = false;
        boolean smthWrongMonthlyPlan = false;
        // Only purchase-request failures are handled here. Errors from any other request posted on
        // this bus are ignored.
        if (errorResponse.request instanceof OneTimePurchaseRequest) {
            Timber.v("oneTimePurchases:" + errorResponse.error.toString() + " smthWrongURL: " + errorResponse.error.getUrl());
            smthWrongURL = true;
        }
        if (errorResponse.request instanceof SubscriptionPurchaseRequest) {
            Timber.v("monthly error:" + errorResponse.error.toString());
            smthWrongMonthlyPlan = true;
        }

        // The error body is read as JSON into MainResponse, and its message is shown as a long
        // toast.
        if (smthWrongURL || smthWrongMonthlyPlan) {
            String errorJson = null;
            try {
                errorJson = GeneralUtils.convertInputStreamToString(errorResponse.error.getResponse().getBody().in());
                Timber.v("monthly error:" + errorJson);
                Gson errorGson = new Gson();
                errorMessage = errorJson;
                Timber.v("errorMessage:" + errorMessage);
                MainResponse response = errorGson.fromJson(errorJson, MainResponse.class);
                ToastUtils.showToastLong(getContext(), response.getMessage());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedPlanInfo(PlanInfoEvent event) {
        if (!event.isReceived()) {
            Timber.v("Show Plan Information Missing Alert");
            PlanInfoErrorDialog planInfoErrorDialog = new PlanInfoErrorDialog(getActivity());
            planInfoErrorDialog.setCancelable(false);
            planInfoErrorDialog.show();

        } else {
            // Type 2 refreshes the one-time card (the option 1 views) and type 1 refreshes the
            // monthly card (the option 2 views). Both re-read the cached lists from preferences.
            if (event.getPlanType() == 2) { // One Time Purchase
                setOption1Visibility(true);
                ArrayList<OneTimePurchase> oneTimePurchases = preferences.getPayAsYouGoPlanInfo();
                initPopularPlanOption2UI(oneTimePurchases);
            }
            if (event.getPlanType() == 1) { // Monthly Subscriptions
                setOption2Visibility(true);
                ArrayList<SubscriptionPurchase> monthlyOptions = preferences.getMonthlyPlanInfo();
                initPopularPlanOption1UI(monthlyOptions);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the card's space in the layout.
     */
    public void setOption1Visibility(boolean enabled) {
        mLayoutOption1.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOption2Visibility(boolean enabled) {
        mLayoutOption2.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
}
