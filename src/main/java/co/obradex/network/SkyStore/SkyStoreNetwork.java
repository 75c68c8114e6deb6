/*
 * Retrofit interface for the store calls: two GETs that list one-time and subscription packages,
 * passing the access token as a query parameter, and two POSTs that send a request object and
 * receive a token response. Each method returns an unexecuted Call that the caller must execute or
 * enqueue, and the paths resolve against the configured Retrofit base URL.
 */
package co.obradex.network.SkyStore;

import co.obradex.network.SkyStore.request.PrivonorTokenOneTimeRequest;
import co.obradex.network.SkyStore.request.PrivonorTokenSubscribeRequest;
import co.obradex.network.SkyStore.response.OneTimePurchaseResponse;
import co.obradex.network.SkyStore.response.SubscriptionPurchaseResponse;
import co.obradex.network.SkyStore.response.PrivonorTokenOneTimeResponse;
import co.obradex.network.SkyStore.response.PrivonorTokenSubscribeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SkyStoreNetwork {
    @GET("one_time_packages")
    Call<OneTimePurchaseResponse> getOneTimePurchases(@Query("access_token") String access_token);

    /**
     * Sends the whole request object as the body through the configured converter, so the access
     * token goes in the body here instead of the query string.
     */
    @POST("one_time_purchases.json")
    Call<PrivonorTokenOneTimeResponse> getPrivonorTokenOneTime(@Body PrivonorTokenOneTimeRequest privonorTokenOneTimeRequest);

    @GET("subscription_packages")
    Call<SubscriptionPurchaseResponse> getSubscriptionPurchases(@Query("access_token") String access_token);

    @POST("subscribe.json")
    Call<PrivonorTokenSubscribeResponse> getPrivonorTokenSubscribe(@Body PrivonorTokenSubscribeRequest privonorTokenSubscribeRequest);
}
