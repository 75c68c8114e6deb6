package co.obradex.repository.LiveData;

import android.arch.lifecycle.MutableLiveData;

import co.obradex.network.SkyStore.response.OneTimePurchase;

import java.util.ArrayList;

/**
 * The one-time (credit) packages, posted by SkyStoreRepository.updatePurchases.
 */
public class OneTimePurchasesLiveData extends MutableLiveData<ArrayList<OneTimePurchase>> {
}
