/*
 * Declares the Retrofit calls made to the core server: tutorial and event status, task results,
 * session timeout, ad impressions, promotions, purchase tokens, the dashboard list, the credit
 * limit and the package catalogues. Void methods with a Callback run asynchronously.
 * Form-annotated methods send url-encoded fields, @Body arguments are serialised by the Gson
 * converter RestClient installs, and @Query values are appended to the URL.
 * RestClient.getSkyCoreService caches one instance of this interface.
 */
package co.obradex.rest;

import co.obradex.gsonObjects.AdShow;
import co.obradex.gsonObjects.BaseResponse;
import co.obradex.gsonObjects.Main;
import co.obradex.gsonObjects.RedeemPromotion;
import co.obradex.gsonObjects.SubscriptionPurchaseObject;
import co.obradex.gsonObjects.WatchedTutorial;
import co.obradex.gsonObjects.PrivonorTokenResponse;
import co.obradex.network.User.response.SkyCore;
import co.obradex.gsonObjects.youtube.OneTimePurchaseObject;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ObraDexCoreService {

    @FormUrlEncoded
    @POST("/watch_android_tutorial.json")
    void watchTutorial(@Field("access_token") String key,
                       Callback<Main> callback);

    @GET("/user_event_status")
    void getUserEventStatus(@Query("email") String emailAddress,
                            Callback<WatchedTutorial> callback);

    /**
     * The package name is the whole request body, so Gson writes it as a quoted JSON string rather
     * than a form field, while the uuid travels in the query string.
     */
    @POST("/successful_task")
    void successTask(@Query("uuid") String uuid,
                     @Body String packageName,
                     Callback<Main> callback);

    /**
     * Has the same shape as successTask; only the path tells the server that the task failed.
     */
    @POST("/failed_task")
    void failTask(@Query("uuid") String uuid,
                     @Body String packageName,
                     Callback<Main> callback);

    @FormUrlEncoded
    @POST("/set_timeout.json")
    void setTimeout(@Field("access_token") String key,
                    @Field("timeout") int timeout,
                    Callback<BaseResponse> callback);

    /**
     * The float lifetimeEarnings argument is sent under the ad_impression_value key, and the
     * completion time goes out as a string the caller has already formatted.
     */
    @FormUrlEncoded
    @POST("/ad_show")
    void adShow(@Field("completed_at") String completedAt,
                @Field("provider") String provider,
                @Field("device_uuid") String deviceUUID,
                @Field("access_token") String accessToken,
                @Field("ad_impression_value") float lifetimeEarnings,
                @Field("ad_uuid") String uuid,
                Callback<AdShow> callback);

    /**
     * The promotion JsonObject is posted unchanged as the JSON body, so its keys must already
     * match what the server reads.
     */
    @POST("/redeem_promotion.json")
    void redeemPromotion(@Body JsonObject promoObj,
                         Callback<RedeemPromotion> callback);

    /**
     * The platform value goes under the "version" key. This method shares its fields with
     * getPrivonorTokenOneTime and differs only in path.
     */
    @FormUrlEncoded
    @POST("/subscribe.json")
    void getPrivonorTokenSubcribe(@Field("package_uuid") String packageUUID,
                                @Field("version") String platform,
                                @Field("device_uuid") String deviceUUID,
                                @Field("access_token") String accessToken,
                                Callback<PrivonorTokenResponse> callback);

    @FormUrlEncoded
    @POST("/one_time_purchases.json")
    void getPrivonorTokenOneTime(@Field("package_uuid") String packageUUID,
                               @Field("version") String platform,
                               @Field("device_uuid") String deviceUUID,
                               @Field("access_token") String accessToken,
                               Callback<PrivonorTokenResponse> callback);

    /**
     * The response body is parsed as a JSON array into a list of SkyCore objects.
     */
    @GET("/get_skydash")
    void getSkyDash(@Query("access_token") String accessToken,
                            Callback<ArrayList<SkyCore>> callback);

    @GET("/maxed_out")
    void getMaximumCreditsLimit(@Query("access_token") String accessToken,
                            Callback<Main> callback);

    @GET("/one_time_packages")
    void getOneTimePurchases(@Query("access_token") String accessToken,
                            Callback<OneTimePurchaseObject> callback);

    @GET("/subscription_packages")
    void getSubscriptionPurchases(@Query("access_token") String accessToken,
                             Callback<SubscriptionPurchaseObject> callback);
}
