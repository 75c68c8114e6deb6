/*
 * Lists one-time (pay-as-you-go) plans and starts payment for the one picked. onActivityCreated
 * sets up the RecyclerView and PayPlansAdapter, and updateAdapter observes skyStoreViewModel's
 * one-time purchases, turning each emission into PayPlan rows. The adapter calls planSelected,
 * which requests a payment token, passing whether the user currently has a subscription plan, and
 * hands the token to PrivonorSDK. List direction and padding follow orientation and screen size.
 */
package co.obradex.view.fragment.store;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.interfaces.PrivonorListner;
import co.obradex.model.PayPlan;
import co.obradex.network.SkyStore.response.OneTimePurchase;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.adapters.PayPlansAdapter;
import co.obradex.view.fragment.BaseFragment;

import com.privonor.android.sdk.PrivonorSDK;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Store page listing one-time (pay-as-you-go) plans. Picking a plan requests a payment token and
 * opens the Privonor payment form with it.
 */
public class PayAsGoSkyStoreFragment extends BaseFragment implements PrivonorListner {
    private RecyclerView mRecyclerView;
    /**
     * Built once in onActivityCreated and reattached, not replaced, by resetRecyclerView.
     */
    private PayPlansAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_as_go_sky_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.rv_one_time_plan);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager llm;
        // Initial direction is vertical in portrait and horizontal in landscape;
        // updateUiForOrientationChange switches it when orientation changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        } else {
            llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setHasFixedSize(true);
        // Created before updateAdapter because the observer it registers writes into mAdapter;
        // this fragment receives picks through planSelected.
        mAdapter = new PayPlansAdapter(getBaseActivity(), this);
        updateAdapter();
        mRecyclerView.setAdapter(mAdapter);
        updateUiForOrientationChange();
    }

    /**
     * Each emission replaces the whole row list; a null emission yields an empty list, so the
     * adapter is cleared rather than showing stale plans. Updates arrive only while the fragment's
     * lifecycle is active.
     */
    private void updateAdapter() {
        skyStoreViewModel.getOneTimePurchases().observe(this, oneTimePurchases -> {
            ArrayList<PayPlan> payPlans = new ArrayList<>();
            if (oneTimePurchases != null) {
                for (int i = 0; i < oneTimePurchases.size(); i++) {
                    OneTimePurchase plan = oneTimePurchases.get(i);
                    // Format arguments are credits, hours and storage, in that order, formatted
                    // for the device locale.
                    String planName = String.format(Locale.getDefault(), getString(R.string.str_plan_info_one_time),
                            plan.getCredits(), plan.getHours(), plan.getStorage());
                    payPlans.add(new PayPlan(planName, plan));
                }
            }
            mAdapter.updateList(payPlans);
        });
    }

    @Override
    public void planSelected(OneTimePurchase oneTimePurchase) {
        // True only when the user has a plan whose name equals "Subscription" ignoring case:
        // "subscription" gives true, while "Pay-As-You-Go" or a null plan gives false.
        boolean isSubscriber = userViewModel.getUser().plan != null && userViewModel.getUser().plan.getPlanName().equalsIgnoreCase("Subscription");
        skyStoreViewModel.oneTimePrivonorRequest(userViewModel.getUser().access_token, oneTimePurchase, isSubscriber).observe(this, privoNorData -> {
            // SUCCESS opens the payment form with the token; FAIL shows a network error toast from
            // error and message; any other state does nothing.
            switch (privoNorData.state) {
                case SUCCESS:
                    PrivonorSDK.createPaymentForm(getBaseActivity(), privoNorData.token, false);
                    break;
                case FAIL:
                    ToastUtils.showDefaultNetworkError(getBaseActivity(),privoNorData.error,privoNorData.message);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetRecyclerView();
        updateUiForOrientationChange();
    }

    /**
     * Removing and restoring the same adapter and layout manager forces RecyclerView to discard
     * its laid-out rows and rebuild them for the new configuration; notifyDataSetChanged rebinds
     * every row.
     */
    public void resetRecyclerView() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        mRecyclerView.setAdapter(null);
        mRecyclerView.setLayoutManager(null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(manager);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Padding depends on orientation and the is_tablet and is_tablet_large flags, with zero bottom
     * padding and equal sides. Example: a large tablet in portrait gets a vertical list with 140dp
     * sides and 48dp on top.
     */
    public void updateUiForOrientationChange() {
        int sideSpacing;
        int topSpacing;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    sideSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 140);
                    topSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 48);
                } else {
                    sideSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 72);
                    topSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 48);
                }
            } else {
                sideSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 16);
                topSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 16);
            }
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setOrientation(LinearLayoutManager.VERTICAL);
        } else {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                // On a Chromebook in landscape the list wraps its content width with no side
                // padding and a 96dp top gap; the cast needs the list's parent to be a
                // RelativeLayout.
                if (GeneralUtils.isChromebook(getBaseActivity())) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    sideSpacing = 0;
                    topSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 96);
                } else if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    sideSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 48);
                    topSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 72);
                } else {
                    sideSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 16);
                    topSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 24);
                }
            } else {
                sideSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 16);
                topSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 12);
            }
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setOrientation(LinearLayoutManager.HORIZONTAL);

        }
        mRecyclerView.setPadding(sideSpacing, topSpacing, sideSpacing, 0);
    }

}
