/*
 * Declares the Retrofit 1 endpoint contract for tasks, dashboard lists, purchase packages and
 * tokens, trials, promotions, tutorials and timeouts. Each method returns void and takes a
 * Callback as its last argument, so Retrofit runs the call asynchronously and hands the decoded
 * result or a RetrofitError to that callback. Paths are relative to the RestAdapter's base URL,
 * and bodies and responses go through the adapter's converter.
 */
package co.obradex.network.skycore;

import co.obradex.network.skyauth.responses.MaximumCreditsLimitResponse;
import co.obradex.network.User.request.RedeemPromoCodeRequest;
import co.obradex.network.User.request.SetTimeoutRequest;
import co.obradex.network.User.request.SkipTrialRequest;
import co.obradex.network.skycore.requests.SuccessRequest;
import co.obradex.network.User.request.WatchTutorialRequest;
import co.obradex.network.SkyStore.request.PrivonorTokenOneTimeRequest;
import co.obradex.network.SkyStore.request.PrivonorTokenSubscribeRequest;
import co.obradex.network.skycore.responses.FailedResponse;
import co.obradex.network.User.response.GetTrialResponse;
import co.obradex.network.SkyStore.response.OneTimePurchaseResponse;
import co.obradex.network.User.response.PromoCodeResponse;
import co.obradex.network.skycore.responses.RedeemPromotionResponse;
import co.obradex.network.skycore.responses.RestartTrialResponse;
import co.obradex.network.User.response.SetTimeoutResponse;
import co.obradex.network.skycore.responses.SkipTrialResponse;
import co.obradex.network.SkyStore.response.SubscriptionPurchaseResponse;
import co.obradex.network.skycore.responses.SuccessfulResponse;
import co.obradex.network.skycore.responses.WatchTutorialResponse;
import co.obradex.network.User.response.WatchedTutorialStatusResponse;
import co.obradex.network.SkyStore.response.PrivonorTokenOneTimeResponse;
import co.obradex.network.SkyStore.response.PrivonorTokenSubscribeResponse;
import co.obradex.network.User.response.SkyCore;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ObraDexCoreAPI {
    @GET("/maxed_out")
    void getMaximumCreditsLimit(@Query("access_token") String accessToken, Callback<MaximumCreditsLimitResponse> callback);

    /**
     * The reply is a top-level JSON array, decoded straight into a list; Retrofit reads the
     * element type from this generic Callback signature, so it cannot be reduced to a raw type.
     */
    @GET("/get_tasks")
    void getTasks(@Query("access_token") String accessToken, Callback<ArrayList<SkyCore>> callback);

    @GET("/get_skydash")
    void getSkyDash(@Query("access_token") String accessToken, Callback<ArrayList<SkyCore>> callback);

    @GET("/one_time_packages")
    void getOneTimePurchases(@Query("access_token") String accessToken, Callback<OneTimePurchaseResponse> callback);

    @GET("/subscription_packages")
    void getSubscriptionPurchases(@Query("access_token") String accessToken, Callback<SubscriptionPurchaseResponse> callback);

    @POST("/one_time_purchases.json")
    void getPrivonorTokenOneTime(@Body PrivonorTokenOneTimeRequest privonorTokenRequest, Callback<PrivonorTokenOneTimeResponse> callback);

    @POST("/subscribe.json")
    void getPrivonorTokenSubscribe(@Body PrivonorTokenSubscribeRequest privonorTokenRequest, Callback<PrivonorTokenSubscribeResponse> callback);

    @POST("/promotion_redemptions")
    void redeemPromoCode(@Body RedeemPromoCodeRequest promoCodeRequest, Callback<PromoCodeResponse> callback);

    @GET("/free_trial")
    void getFreeTrial(@Query("access_token") String accessToken, Callback<GetTrialResponse> callback);

    @POST("/skip_trial")
    void skipTrial(@Body SkipTrialRequest skipTrialRequest, Callback<SkipTrialResponse> callback);

    @FormUrlEncoded
    @POST("/restart_trial")
    void restartTrial(@Field("access_token") String accessToken, Callback<RestartTrialResponse> callback);

    /**
     * The task id goes in the query string and the SuccessBody in the request body, so both must
     * be supplied.
     */
    @POST("/successful_task")
    void successTask(@Query("uuid") String taskId, @Body SuccessRequest.SuccessBody successRequest, Callback<SuccessfulResponse> callback);

    /**
     * The String body is passed to the converter as given.
     */
    @POST("/failed_task")
    void failTask(@Query("uuid") String taskId, @Body String body, Callback<FailedResponse> callback);

    /**
     * A ready-made JsonObject is sent as built, with no typed request class in between.
     */
    @POST("/redeem_promotion.json")
    void redeemPromotion(@Body JsonObject redeemPromotionRequest, Callback<RedeemPromotionResponse> callback);

    /**
     * The lookup key is the email address, not an access token.
     */
    @GET("/user_event_status")
    void getWatchedTutorialStatus(@Query("email") String email, Callback<WatchedTutorialStatusResponse> callback);

    @POST("/watch_android_tutorial.json")
    void watchTutorial(@Body WatchTutorialRequest redeemPromoCode, Callback<WatchTutorialResponse> callback);

    @POST("/set_timeout.json")
    void setTimeout(@Body SetTimeoutRequest setTimeoutRequest, Callback<SetTimeoutResponse> callback);
}
