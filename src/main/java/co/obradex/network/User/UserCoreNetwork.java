/*
 * Retrofit interface for the account calls made after sign-in: trial, billing, tasks, referrals,
 * promo codes and upsell plans. Most calls pass the access token as an access_token query
 * parameter. Several post it inside a request object instead, and restartTrial sends it as a form
 * field. Each method only builds a Call; nothing is sent until the caller executes or enqueues it.
 */
package co.obradex.network.User;

import co.obradex.network.Base.BaseResponse;
import co.obradex.network.SkyStore.response.OneTimePurchase;
import co.obradex.network.User.request.RedeemPromoCodeRequest;
import co.obradex.network.User.request.ReferralNoticeEventRequest;
import co.obradex.network.User.request.SetTimeoutRequest;
import co.obradex.network.User.request.SkipTrialRequest;
import co.obradex.network.User.request.StartGamingRequest;
import co.obradex.network.User.request.SuccessBody;
import co.obradex.network.User.request.WatchTutorialRequest;
import co.obradex.network.User.response.BillingHistoryResponse;
import co.obradex.network.User.response.GetTrialResponse;
import co.obradex.network.User.response.PeakTimeInfoResponse;
import co.obradex.network.User.response.PromoCodeResponse;
import co.obradex.network.User.response.PromoCodeValidationResponse;
import co.obradex.network.User.response.ReferralBonusesResponse;
import co.obradex.network.User.response.ReferralCodeResponse;
import co.obradex.network.User.response.ReferredUserResponse;
import co.obradex.network.User.response.SetTimeoutResponse;
import co.obradex.network.User.response.SkyCore;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserCoreNetwork {

    @GET("peak_time")
    Call<PeakTimeInfoResponse> getPeakTimeInfo(@Query("access_token") String token);

    @GET("billing")
    Call<BillingHistoryResponse> getBillingHistory(@Query("access_token") String token);

    /**
     * Both list calls add version_hash next to the token and decode the reply straight into a list
     * of SkyCore, with no BaseResponse wrapper.
     */
    @GET("get_skydash")
    Call<ArrayList<SkyCore>> getSkyDash(@Query("access_token") String token, @Query("version_hash") String version);

    @GET("get_tasks")
    Call<ArrayList<SkyCore>> getTasks(@Query("access_token") String token, @Query("version_hash") String version);

    @GET("successful_payment")
    Call<BaseResponse> notifySuccessfulPayment(@Query("access_token") String token);

    /**
     * Identified by uuid in the query, not by token; the SuccessBody body carries status 1 unless
     * the caller changes it.
     */
    @POST("successful_task")
    Call<BaseResponse> successTask(@Query("uuid") String uuid, @Body SuccessBody requestBody);

    @GET("free_trial")
    Call<GetTrialResponse> checkTrial(@Query("access_token") String token);

    /**
     * Form-encoded, so the token goes in the request body as a field rather than in the URL.
     */
    @FormUrlEncoded
    @POST("restart_trial")
    Call<BaseResponse> restartTrial(@Field("access_token") String token);

    /**
     * Takes a raw String body rather than a request object.
     */
    @POST("failed_task")
    Call<BaseResponse> failedTask(@Query("uuid") String uuid, @Body String body);

    @POST("watch_android_tutorial.json")
    Call<BaseResponse> watchTutorial(@Body WatchTutorialRequest request);

    @POST("set_timeout.json")
    Call<SetTimeoutResponse> setTimeout(@Body SetTimeoutRequest request);

    @GET("referred_user")
    Call<ReferredUserResponse> isReferredUser(@Query("access_token") String token);

    @POST("referral_notice_event")
    Call<BaseResponse> sendReferralNoticeEvent(@Body ReferralNoticeEventRequest request);

    @GET("referral_code")
    Call<ReferralCodeResponse> getReferralCode(@Query("access_token") String token);

    /**
     * Takes no token or other parameter.
     */
    @GET("referral_bonuses")
    Call<ReferralBonusesResponse> getReferralBonuses();

    @POST("skip_trial")
    Call<BaseResponse> skipTrial(@Body SkipTrialRequest request);

    @POST("start_gaming_cta")
    Call<BaseResponse> startGaming(@Body StartGamingRequest request);

    @GET("upsell_packages")
    Call<ArrayList<OneTimePurchase>> getUpsellPlans(@Query("access_token") String token);

    /**
     * RedeemPromoCodeRequest extends SuccessBody, so this body also carries status next to the
     * token and code.
     */
    @POST("promotion_redemptions")
    Call<PromoCodeResponse> redeemPromoCode(@Body RedeemPromoCodeRequest request);

    /**
     * Checks a code by itself, with no token.
     */
    @GET("valid_promotion_code")
    Call<PromoCodeValidationResponse> validatePromoCode(@Query("code") String code);

}
