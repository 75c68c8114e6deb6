package co.obradex.repository.LiveData;

import android.arch.lifecycle.MutableLiveData;

import co.obradex.network.SkyStore.response.SubscriptionPurchase;

import java.util.ArrayList;

/**
 * The subscription packages, posted by SkyStoreRepository.updatePurchases.
 */
public class SubscriptionPurchasesLiveData extends MutableLiveData<ArrayList<SubscriptionPurchase>> {
}
