/*
 * Talks to the SkyStore service for two jobs: loading the account's one-time and subscription
 * purchases, and requesting a Privonor token for a chosen purchase. Each public request returns a
 * fresh status LiveData at once and fills it later from Retrofit's asynchronous callback. Purchase
 * loading is chained: the subscription call starts only after the one-time call succeeds, and
 * success is reported only once both lists have been posted. The two token requests share the
 * lastSkyCredits and lastPlanName fields; each new request clears them and only a successful
 * response sets them.
 */
package co.obradex.repository.SkyStore;

import co.obradex.network.NetworkError;
import co.obradex.network.SkyStore.SkyStoreNetwork;
import co.obradex.network.SkyStore.request.PrivonorTokenOneTimeRequest;
import co.obradex.network.SkyStore.request.PrivonorTokenSubscribeRequest;
import co.obradex.network.SkyStore.response.OneTimePurchase;
import co.obradex.network.SkyStore.response.OneTimePurchaseResponse;
import co.obradex.network.SkyStore.response.SubscriptionPurchase;
import co.obradex.network.SkyStore.response.SubscriptionPurchaseResponse;
import co.obradex.network.SkyStore.response.PrivonorTokenOneTimeResponse;
import co.obradex.network.SkyStore.response.PrivonorTokenSubscribeResponse;
import co.obradex.repository.LiveData.OneTimePurchasesLiveData;
import co.obradex.repository.LiveData.StatusLiveData;
import co.obradex.repository.LiveData.SubscriptionPurchasesLiveData;
import co.obradex.repository.LiveData.PrivoNorLiveData;
import co.obradex.utils.GeneralUtils;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Holds the purchase lists as LiveData, plus the credits and plan name from the last successful
 * Privonor token request. Callbacks update the lists with postValue, so observers get results on the
 * main thread.
 */
@Singleton
public class SkyStoreRepository {
    /**
     * Retrofit service from the module. Every request in this class goes through it.
     */
    private SkyStoreNetwork skyStoreNetwork = null;

    private OneTimePurchasesLiveData oneTimePurchases = new OneTimePurchasesLiveData();
    private SubscriptionPurchasesLiveData subscriptionPurchases = new SubscriptionPurchasesLiveData();

    /**
     * Reset at the start of each token request and written only on success, so a pending or failed
     * request leaves these at their reset values.
     */
    private long lastSkyCredits = 0L;
    private String lastPlanName = "";

    @Inject
    public SkyStoreRepository(SkyStoreNetwork skyStoreNetwork) {
        this.skyStoreNetwork = skyStoreNetwork;
    }
    public long getLastSkyCredits() {
        return lastSkyCredits;
    }
    public String getLastPlanName() {
        return lastPlanName;
    }

    public OneTimePurchasesLiveData getOneTimePurchases() {
        return oneTimePurchases;
    }
    public SubscriptionPurchasesLiveData getSubscriptionPurchases() {
        return subscriptionPurchases;
    }

    /**
     * Starts the chained load and returns its status immediately. The caller observes that object
     * for success or for the first failure, and both calls use the same access token.
     */
    public StatusLiveData updatePurchases(String access_token) {
        StatusLiveData status = new StatusLiveData();

        skyStoreNetwork
                .getOneTimePurchases(access_token)
                .enqueue(new Callback<OneTimePurchaseResponse>() {
                    @Override
                    public void onResponse(Call<OneTimePurchaseResponse> call, Response<OneTimePurchaseResponse> response) {
                        if (response.isSuccessful()) {
                            oneTimePurchases.postValue(response.body().getOneTimeList());
                            // The subscription call runs only after the one-time list was posted,
                            // and it shares this status. A single success or failure therefore
                            // ends the whole update.
                            updateSubscriptionPurchases(access_token, status);

                        } else {
                            // If this step fails, the subscription list keeps its previous value
                            // and no second request is sent.
                            status.fail(NetworkError.BASE_ERROR, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<OneTimePurchaseResponse> call, Throwable e) {
                        // Transport problems such as no network or a timeout arrive as IOException
                        // and map to CONNECTION_ERROR. Any other throwable maps to
                        // UNEXPECTED_ERROR.
                        status.fail(e instanceof IOException ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR, e.getMessage());
                    }
                });

        return status;
    }

    /**
     * Second half of updatePurchases. It finishes the status passed in rather than creating its
     * own.
     */
    private void updateSubscriptionPurchases(String access_token, StatusLiveData status) {
        skyStoreNetwork
                .getSubscriptionPurchases(access_token)
                .enqueue(new Callback<SubscriptionPurchaseResponse>() {
                    @Override
                    public void onResponse(Call<SubscriptionPurchaseResponse> call, Response<SubscriptionPurchaseResponse> response) {
                        if (response.isSuccessful()) {
                            subscriptionPurchases.postValue(response.body().getSubscriptionList());
                            status.success();
                        } else {
                            // By this point the one-time list has already been posted, so
                            // observers can hold a fresh one-time list alongside an older
                            // subscription list.
                            status.fail(NetworkError.BASE_ERROR, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<SubscriptionPurchaseResponse> call, Throwable e) {
                        status.fail(e instanceof IOException ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR, e.getMessage());
                    }
                });
    }

    /**
     * Asks the server for a Privonor token for a subscription purchase. The request sends the
     * purchase's package, credits and cost together with this device's id.
     */
    public PrivoNorLiveData subscribePrivonorRequest(String access_token, SubscriptionPurchase purchase) {
        // The fields are cleared before anything else, so even the null-purchase early return
        // leaves no credits or plan name from an earlier request.
        lastSkyCredits = 0;
        lastPlanName = "";
        PrivoNorLiveData status = new PrivoNorLiveData();

        // A null purchase fails without any network call; the status is failed before it is
        // returned.
        if(purchase == null) {
            status.fail(NetworkError.BASE_ERROR, "SubscribePrivonorRequest: Incorrect purchase");
            return status;
        }

        PrivonorTokenSubscribeRequest request = new PrivonorTokenSubscribeRequest();
        request.access_token = access_token;
        request.mode = "";
        request.package_uuid = purchase.getPackageUuid();
        request.credits = purchase.getCredits();
        request.cost = purchase.getCost();
        request.device_uuid = GeneralUtils.getDeviceId();

        skyStoreNetwork.getPrivonorTokenSubscribe(request).enqueue(new Callback<PrivonorTokenSubscribeResponse>() {
            @Override
            public void onResponse(Call<PrivonorTokenSubscribeResponse> call, Response<PrivonorTokenSubscribeResponse> response) {
                if(response.isSuccessful()) {
                    Timber.v("subscribePrivonorRequest success");
                    // These values come from the purchase object captured by the callback, not
                    // from the server response.
                    lastSkyCredits = purchase.getCredits();
                    lastPlanName = purchase.getPlanName();
                    // The reported cost and credits are the ones that were sent in the request.
                    status.success(request.cost, request.credits, response.body().getPrivonorToken());
                } else {
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<PrivonorTokenSubscribeResponse> call, Throwable e) {
                status.fail(e instanceof IOException ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR, e.getMessage());
            }
        });

        return status;
    }

    /**
     * Same flow as subscribePrivonorRequest. When discounted is true, the discounted cost is used
     * both in the request and in the reported success.
     */
    public PrivoNorLiveData oneTimePrivonorRequest(String access_token, OneTimePurchase purchase, boolean discounted) {
        // Both token methods share these fields. A second request started before the first one
        // answers clears them, and whichever request succeeds last decides their values.
        lastSkyCredits = 0;
        lastPlanName = "";
        PrivoNorLiveData status = new PrivoNorLiveData();

        if(purchase == null) {
            status.fail(NetworkError.BASE_ERROR, "OneTimePrivonorRequest: Incorrect purchase");
            return status;
        }

        PrivonorTokenOneTimeRequest request = new PrivonorTokenOneTimeRequest();
        request.access_token = access_token;
        request.mode = "";
        request.package_uuid = purchase.getPackageUuid();
        request.credits = purchase.getCredits();
        // For a purchase with cost 10 and discounted cost 8, passing true sends and later reports
        // 8, while passing false sends 10.
        if(discounted) {
            request.cost = purchase.getDiscountedCost();
        } else {
            request.cost = purchase.getCost();
        }
        request.device_uuid = GeneralUtils.getDeviceId();

        skyStoreNetwork.getPrivonorTokenOneTime(request).enqueue(new Callback<PrivonorTokenOneTimeResponse>() {
            @Override
            public void onResponse(Call<PrivonorTokenOneTimeResponse> call, Response<PrivonorTokenOneTimeResponse> response) {
                if(response.isSuccessful()) {
                    Timber.v("oneTimePrivonorRequest success");
                    lastSkyCredits = purchase.getCredits();
                    lastPlanName = purchase.getPlanName();
                    status.success(request.cost, request.credits, response.body().getPrivonorToken());
                } else {
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<PrivonorTokenOneTimeResponse> call, Throwable e) {
                // Uses the same mapping as the other requests: IOException becomes
                // CONNECTION_ERROR and anything else becomes UNEXPECTED_ERROR.
                status.fail(e instanceof IOException ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR, e.getMessage());
            }
        });

        return status;
    }
}
