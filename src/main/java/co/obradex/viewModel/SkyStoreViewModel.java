/*
 * Gives store screens access to purchase data by forwarding to one injected repository: the last
 * credit count and plan name, refreshing purchases, the subscription and one-time purchase lists
 * as LiveData, and payment requests for one-time items and subscriptions. It keeps no state beyond
 * the repository reference.
 */
package co.obradex.viewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import co.obradex.ObraDex;
import co.obradex.network.SkyStore.response.OneTimePurchase;
import co.obradex.network.SkyStore.response.SubscriptionPurchase;
import co.obradex.repository.LiveData.OneTimePurchasesLiveData;
import co.obradex.repository.LiveData.StatusLiveData;
import co.obradex.repository.LiveData.SubscriptionPurchasesLiveData;
import co.obradex.repository.LiveData.PrivoNorLiveData;
import co.obradex.repository.SkyStore.SkyStoreRepository;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class SkyStoreViewModel extends AndroidViewModel {

    /**
     * Assigned by injection; every method calls through it without a null check.
     */
    @Inject
    public SkyStoreRepository skyStoreRepository;

    @Inject
    public SkyStoreViewModel(@NonNull Application application) {
        super(application);
        ObraDex.getSkyStoreComponent().inject(this);
    }

    public long getLastSkyCredits() {
        return skyStoreRepository.getLastSkyCredits();
    }

    public String getLastPlanName() {
        return skyStoreRepository.getLastPlanName();
    }

    public StatusLiveData updatePurchases(String status){
        return skyStoreRepository.updatePurchases(status);
    }

    public SubscriptionPurchasesLiveData getSubscriptionPurchases() {
        return skyStoreRepository.getSubscriptionPurchases();
    }

    public OneTimePurchasesLiveData getOneTimePurchases() {
        return skyStoreRepository.getOneTimePurchases();
    }

    /**
     * paymentId, item and saveCard go to the repository unchanged, and the result is the
     * repository's own PrivoNorLiveData.
     */
    public PrivoNorLiveData oneTimePrivonorRequest(String paymentId, OneTimePurchase item, boolean saveCard){
        return skyStoreRepository.oneTimePrivonorRequest(paymentId, item, saveCard);
    }

    /**
     * Works like the one-time request but for a subscription, and takes no saveCard flag.
     */
    public PrivoNorLiveData subscribePrivonorRequest(String paymentId, SubscriptionPurchase subscriptionPurchase){
        return skyStoreRepository.subscribePrivonorRequest(paymentId, subscriptionPurchase);
    }

    public StatusLiveData getUpsellPlans(String status) {
        return skyStoreRepository.updatePurchases(status);
    }
}
