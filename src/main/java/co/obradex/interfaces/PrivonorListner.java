/*
 * Callback that reports the OneTimePurchase plan that was selected.
 */
package co.obradex.interfaces;

import co.obradex.network.SkyStore.response.OneTimePurchase;

public interface PrivonorListner {

    void planSelected(OneTimePurchase oneTimePurchase);
}
