/*
 * Lists monthly subscription plans and starts payment for the one picked. onActivityCreated sets
 * up the RecyclerView and PayPlansAdapter, then updateAdapter observes skyStoreViewModel's
 * subscription purchases and turns each emission into PayPlan rows. The adapter calls planSelected
 * with the picked plan, which requests a payment token and passes it to PrivonorSDK. List
 * direction and padding follow orientation and screen size, applied in onActivityCreated and again
 * on each configuration change.
 */
package co.obradex.view.fragment.store;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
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
import co.obradex.network.SkyStore.response.SubscriptionPurchase;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.adapters.PayPlansAdapter;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexTextView;

import com.privonor.android.sdk.PrivonorSDK;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Store page listing monthly subscription plans. Picking a plan requests a payment token and opens
 * the Privonor payment form with it.
 */
public class MonthlySkyStoreFragment extends BaseFragment implements PrivonorListner {

    public final static String GAMER_POWER = "https://help.example/hc/en-us/articles/115003040893-Gamer-Performance";
    public final static String VIP_GAMER_CLUB = "https://help.example/hc/en-us/articles/115003523514";
    private RecyclerView mRecyclerView;
    private ObraDexTextView tvWhatIsVipGamerClub;
    /**
     * Created once in onActivityCreated; resetRecyclerView reattaches this same instance after a
     * configuration change.
     */
    private PayPlansAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monthly_sky_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.monthlyRecyclerView);
        tvWhatIsVipGamerClub = view.findViewById(R.id.tv_what_is_vip_gamer_club);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvWhatIsVipGamerClub.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VIP_GAMER_CLUB))));
        LinearLayoutManager llm;
        // Portrait stacks plans vertically and landscape lays them in a row;
        // updateUiForOrientationChange applies the same rule again when orientation changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        } else {
            llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        }
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setHasFixedSize(true);
        // The adapter must exist before updateAdapter registers its observer, because that
        // observer writes into mAdapter; passing this routes picks to planSelected.
        mAdapter = new PayPlansAdapter(getBaseActivity(), this);
        updateAdapter();
        mRecyclerView.setAdapter(mAdapter);
        updateUiForOrientationChange();
    }



    /**
     * Rebuilds the whole row list on each emission, observed with the fragment as lifecycle owner.
     * A null emission gives an empty list, which clears the adapter rather than keeping old plans.
     */
    private void updateAdapter(){
        skyStoreViewModel.getSubscriptionPurchases().observe(this, subscriptionPurchases -> {
            ArrayList<PayPlan> payPlans = new ArrayList<>();
            if (subscriptionPurchases != null) {
                for (int i = 0; i < subscriptionPurchases.size(); i++) {
                    SubscriptionPurchase plan = subscriptionPurchases.get(i);
                    // Credits, hours and storage fill the format string in that order, formatted
                    // for the device locale.
                    String planName = String.format(Locale.getDefault(), getString(R.string.str_plan_info_monthly),
                            plan.getCredits(), plan.getHours(), plan.getStorage());
                    payPlans.add(new PayPlan(planName, plan));
                }
            }
            mAdapter.updateList(payPlans);
        });
    }


    @Override
    public void planSelected(OneTimePurchase oneTimePurchase) {
        // The cast holds because updateAdapter fills the adapter only from
        // getSubscriptionPurchases(). Each pick registers a new observer on the LiveData returned
        // for that request.
        skyStoreViewModel.subscribePrivonorRequest(userViewModel.getUser().access_token, (SubscriptionPurchase) oneTimePurchase).observe(this, privoNorData -> {
            // SUCCESS opens the payment form with the returned token; FAIL shows a network error
            // toast built from error and message; other states are ignored.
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
     * Detaching and reattaching the same adapter and layout manager makes RecyclerView drop its
     * current child views and lay them out again for the new configuration; notifyDataSetChanged
     * then rebinds every row.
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
     * Chooses list direction and padding from orientation and the is_tablet and is_tablet_large
     * flags; bottom padding is zero and left equals right. Example: a phone in landscape gets a
     * horizontal list with 16dp sides and 12dp on top.
     */
    public void updateUiForOrientationChange() {
        int sideSpacing;
        int topSpacing;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    sideSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 140);
                    topSpacing = GeneralUtils.dpToPixels(getBaseActivity(), 72);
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
                if (GeneralUtils.isChromebook(getBaseActivity())) {
                    // On a Chromebook in landscape the list shrinks to its content width and side
                    // padding is dropped, leaving only a 96dp top gap; this cast needs the list's
                    // parent to be a RelativeLayout.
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
