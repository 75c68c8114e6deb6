/*
 * Shows the one-time (pay-as-you-go) plans it is given as a vertical list, and handles the result
 * of a one-time payment-token request. newInstance stores the OneTimePurchase list in the
 * arguments bundle, and onCreate restores it into planList. onViewCreated fetches the preferences
 * instance and fills PayPlansAdapter with one PayPlan per plan. EventBus then delivers either a
 * PrivonorTokenOneTimeResponse, which opens the payment form, logs an event and saves credits, or
 * an ErrorResponse, which toasts the server message.
 */
package co.obradex.fragments.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.adapters.PayPlansAdapter;
import co.obradex.fragments.NetworkFragmentBase;
import co.obradex.network.common.ErrorResponse;
import co.obradex.network.common.MainResponse;
import co.obradex.network.skycore.requests.PrivonorTokenOneTimeRequest;
import co.obradex.network.skycore.responses.PrivonorTokenOneTimeResponse;
import co.obradex.network.skycore.responses.parts.OneTimePurchase;
import co.obradex.objects.PayPlan;

import com.appboy.Appboy;
import com.google.gson.Gson;
import com.privonor.android.sdk.PrivonorSDK;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PayAsGoSkyStoreFragment extends NetworkFragmentBase {
    /**
     * Key differs from the monthly fragment's, and newInstance and onCreate must use the same key
     * to find the list.
     */
    private static final String ARG_PLAN_LIST = "one_time_plans";
    private ObraDexPreferences mPrefs;
    private PayPlansAdapter mAdapter;
    private ArrayList<PayPlan> mList;

    private ArrayList<OneTimePurchase> planList;


    public PayAsGoSkyStoreFragment() {
    }

    /**
     * Storing the plans in the arguments bundle lets them survive fragment recreation by the
     * framework.
     */
    public static PayAsGoSkyStoreFragment newInstance(ArrayList<OneTimePurchase> plans) {
        PayAsGoSkyStoreFragment fragment = new PayAsGoSkyStoreFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PLAN_LIST, plans);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            // Null if the key is absent; only the log line below is guarded against that.
            planList = getArguments().getParcelableArrayList(ARG_PLAN_LIST);
            if (planList != null && !planList.isEmpty()){
                Timber.v("One Time Plan List:"+planList.get(0).getStorage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pay_as_go_sky_store, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mPrefs is assigned here, and handlePrivonorTokenOneTimeResponse reads it.
        mPrefs = ObraDexPreferences.getInstance();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_one_time_plan);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()
                , LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        mList = payAsGoList();
        mAdapter = new PayPlansAdapter(getContext(), mList);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Converts each one-time plan, in list order, into a PayPlan whose text comes from
     * str_plan_info_one_time, filled with credits, hours and storage as the first, second and
     * third arguments.
     */
    private ArrayList<PayPlan> payAsGoList() {
        ArrayList<PayPlan> planInfo = new ArrayList<>();
        for (int i = 0; i < planList.size(); i++) {
            OneTimePurchase newPlan = planList.get(i);
            String info = String.format(Locale.getDefault(), getString(R.string.str_plan_info_one_time),
                    newPlan.getCredits(), newPlan.getHours(), newPlan.getStorage());
            PayPlan payPlan = new PayPlan(info, newPlan);
            planInfo.add(payPlan);
        }

        return planInfo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePrivonorTokenOneTimeResponse(PrivonorTokenOneTimeResponse response){
        Timber.v("payPlanAdapter successOneTime: received payment token");
        // A request cost of 20 yields the event name "payasyougo-chose-20".
        String eventName = "payasyougo-chose-" + ((PrivonorTokenOneTimeRequest)response.request).cost;
        // The SDK builds the payment form from the token returned by the server.
        PrivonorSDK.createPaymentForm(getContext(), response.getPrivonorToken(),false);
        Appboy.getInstance(getContext()).logCustomEvent(eventName);

        mPrefs.setPurchasedCredits(((PrivonorTokenOneTimeRequest)response.request).credits);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleErrorResponse(ErrorResponse response){
        String errorMessage = response.error.toString();
        Timber.v("PayAsGoSkyStoreFragment failure:" + errorMessage);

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
