/*
 * Shows the monthly subscription plans it is given as a vertical list, and handles the result of a
 * subscription payment-token request. newInstance puts the SubscriptionPurchase list into the
 * arguments bundle, onCreate reads it back into planList, and onViewCreated turns each entry into
 * a PayPlan for PayPlansAdapter. When EventBus delivers a PrivonorTokenSubscribeResponse, the
 * fragment opens the SDK payment form, logs analytics events and stores the requested credits in
 * preferences. An ErrorResponse instead shows the server's message in a toast. payAsGoList reads
 * planList, so onCreate must run before onViewCreated, and the fragment lifecycle guarantees that
 * order.
 */
package co.obradex.fragments.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.adapters.PayPlansAdapter;
import co.obradex.fragments.NetworkFragmentBase;
import co.obradex.network.common.ErrorResponse;
import co.obradex.network.common.MainResponse;
import co.obradex.network.skycore.requests.PrivonorTokenSubscribeRequest;
import co.obradex.network.skycore.responses.PrivonorTokenSubscribeResponse;
import co.obradex.network.skycore.responses.parts.SubscriptionPurchase;
import co.obradex.objects.ActivityManager;
import co.obradex.objects.PayPlan;

import com.appboy.Appboy;
import com.google.gson.Gson;
import com.privonor.android.sdk.PrivonorSDK;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MonthlySkyStoreFragment extends NetworkFragmentBase {
    private static final String ARG_PLAN_LIST = "subscription_plan";
    /**
     * Help article opened through an ACTION_VIEW intent when the explanatory text view is tapped.
     */
    public static final String VIP_GAMER_CLUB = "https://support.example/hc/en-us/articles/" +
            "115003523514";

    private PayPlansAdapter mAdapter;
    private ArrayList<PayPlan> mList;
    /**
     * Set in onCreate only when arguments exist; payAsGoList iterates it.
     */
    private ArrayList<SubscriptionPurchase> planList;

    public MonthlySkyStoreFragment() {
    }

    /**
     * Passing the list through setArguments lets the framework hand it back when it recreates the
     * fragment, which a constructor parameter would not.
     */
    public static MonthlySkyStoreFragment newInstance(ArrayList<SubscriptionPurchase>
                                                              subscriptionPurchases) {
        MonthlySkyStoreFragment fragment = new MonthlySkyStoreFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PLAN_LIST, subscriptionPurchases);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!=null){
            // getParcelableArrayList yields null for a missing key; the check below guards only
            // the log line, which reads the first plan's storage.
            planList = getArguments().getParcelableArrayList(ARG_PLAN_LIST);
            if (planList != null && !planList.isEmpty()){
                Timber.v("Subscription Plan List:"+planList.get(0).getStorage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_monthly_sky_store, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.monthlyRecyclerView);
        view.findViewById(R.id.tv_what_is_vip_gamer_club).setOnClickListener
                (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(VIP_GAMER_CLUB));
                ActivityManager.startNewActivity(openBrowserIntent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()
                , LinearLayoutManager.VERTICAL, false));
        // The list size does not depend on adapter content changes, so RecyclerView can skip
        // relayout of itself on item updates.
        recyclerView.setHasFixedSize(true);
        mList = payAsGoList();
        mAdapter = new PayPlansAdapter(getContext(), mList);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds one PayPlan per subscription in list order, pairing the formatted description with
     * the plan object so the adapter can show the text and still reach the plan. For example,
     * credits 100, hours 10 and storage 5 fill the three format arguments of str_plan_info_monthly
     * in that order.
     */
    private ArrayList<PayPlan> payAsGoList(){
        ArrayList<PayPlan> planInfo = new ArrayList<>();
        for (int i = 0; i < planList.size(); i++) {
            SubscriptionPurchase newPlan = planList.get(i);
            // Formatting with the default locale makes numbers follow the device's locale
            // conventions.
            String info = String.format(Locale.getDefault(), getString(R.string.str_plan_info_monthly),
                    newPlan.getCredits(), newPlan.getHours(), newPlan.getStorage());
            PayPlan payPlan = new PayPlan(info, newPlan);
            planInfo.add(payPlan);
        }

        return planInfo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePrivonorTokenSubscribeResponse(PrivonorTokenSubscribeResponse response){
        ObraDexPreferences mPrefs = ObraDexPreferences.getInstance();
        Timber.v("success: received payment token");
        PrivonorSDK.createPaymentForm(getContext(), response.getPrivonorToken(),false);
        // The cost is embedded in the event name, so a cost of 10 produces "monthly-chose-10".
        String eventName = "monthly-chose-" + ((PrivonorTokenSubscribeRequest)response.request).cost;
        Appboy.getInstance(getContext()).logCustomEvent(eventName);
        SubscriptionPurchase userPlan = ObraDex.getInstance().getUser_2().getPlan();
        // Logs an extra event only when the chosen cost is strictly below the user's current plan
        // cost, e.g. choosing 5 while on a plan costing 10; equal costs log nothing extra.
        if (((PrivonorTokenSubscribeRequest) response.request).cost < userPlan.getCost()){
            Appboy.getInstance(getContext()).logCustomEvent("chose-less-expensive-plan");
        }
        // Stores the requested plan's credit count in preferences right after the payment form is
        // opened.
        mPrefs.setPurchasedCredits(((PrivonorTokenSubscribeRequest)response.request).credits);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleErrorResponse(ErrorResponse response){
        String errorMessage = response.error.toString();
        Timber.v("MonthlySkyStoreFragment failure:" + errorMessage);
        try {
            String messageFromServer =
                    GeneralUtils.convertInputStreamToString(response.error.getResponse().getBody().in());
            Gson gson = new Gson();
            Timber.v("skyStoreFragment errorMessage:" + messageFromServer);
            MainResponse mainResponse = gson.fromJson(messageFromServer, MainResponse.class);
            ToastUtils.showToastLong(getContext(), mainResponse.getMessage());
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
