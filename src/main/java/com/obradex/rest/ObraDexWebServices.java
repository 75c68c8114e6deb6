/*
 * Retrofit interface for the account, tip, token, payment-token and checkout calls; each method
 * maps to one HTTP path, and its @Field or @Query arguments become form fields or query
 * parameters. Methods ending in a Callback run asynchronously and return void, while checkToken
 * and checkActiveUser return their parsed reply directly and block the calling thread.
 */
package com.obradex.rest;

import com.obradex.rest.models.CheckoutResponse;
import com.obradex.rest.models.LoginSignUpResponse;
import com.obradex.rest.models.SocialAppSignUpResponse;
import com.obradex.rest.models.TipResponse;
import com.obradex.rest.models.TokenCheckResponse;
import com.obradex.rest.models.PrivonorTokenResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * This is an interface of Web Services of ObraDex Server
 */
public interface ObraDexWebServices {

    @FormUrlEncoded
    @POST("/sign_up.json")
    public void signUp(@Field("user[email]") String email, @Field("user[password]") String password, Callback<LoginSignUpResponse> loginResponseCallback);

    @FormUrlEncoded
    @POST("/sign_in.json")
    public void signIn(@Field("user[email]") String email, @Field("user[password]") String password, @Field("gpu") String gpu, Callback<LoginSignUpResponse> loginResponseCallback);

    /**
     * Takes no token or body, and Callback<Response> hands back the raw HTTP response instead of a
     * parsed model.
     */
    @DELETE("/sign_out.json")
    public void logout(Callback<Response> response);

    @GET("/set_language.json")
    public void setLanguage(@Query("token") String token, @Query("language") String language, Callback<Response> response);

    @GET("/get_all_tips")
    public void getTip(Callback<TipResponse> response);

    @GET("/login_method.json")
    public void doSocialLogin(@Query("method") String loginType, @Query("device_id") String deviceId, Callback<SocialAppSignUpResponse> socialresponse);

    /**
     * Synchronous: Retrofit runs the request on the caller's thread and throws on network or HTTP
     * failure instead of calling back, so on Android it must run off the main thread.
     */
    @GET("/check_token.json")
    public TokenCheckResponse checkToken(@Query("token") String token, @Query("method") String method, @Query("device_id") String deviceId);

    @GET("/user_active.json")
    public TokenCheckResponse checkActiveUser(@Query("token") String token);

    //Privonor API
    @FormUrlEncoded
    @POST("/privonor_token.json")
    public void getPrivonorToken(@Field("id") String userid, @Field("type") String type, @Field("info") String info, @Field("access_token") String accessToken, @Field("admin_token") int adminToken, Callback<PrivonorTokenResponse> response);

    /**
     * amount and adminToken go out as integers, while the nonce and access token strings are sent
     * as passed in.
     */
    @FormUrlEncoded
    @POST("/android_checkout.json")
    public void checkout(@Field("email") String email, @Field("amount") int amount, @Field("payment_method_nonce") String payment_method_nonce, @Field("access_token") String access_token, @Field("admin_token") int adminToken, Callback<CheckoutResponse> response);

    @FormUrlEncoded
    @POST("/android_subscription_checkout.json")
    void upgradePlan(@Field("email") String email, @Field("plan_name") String plan_name, @Field("payment_method_nonce") String payment_method_nonce, @Field("access_token") String accessToken, @Field("admin_token") int adminToken, Callback<CheckoutResponse> response);
}
