/*
 * Retrofit 1 builds an implementation of this interface against the auth service's base URL. Every
 * method is asynchronous: it sends the @Body object through the adapter's converter and hands the
 * decoded answer, or a RetrofitError, to the callback. Paths are joined to the base exactly as
 * written, so the mix of /api/v1 and root paths must be kept.
 */
package co.obradex.network.skyauth;

import co.obradex.network.User.request.ChangeEmailRequest;
import co.obradex.network.User.request.ChangePasswordRequest;
import co.obradex.network.User.request.ConfirmEmailRequest;
import co.obradex.network.User.request.ForgotPasswordRequest;
import co.obradex.network.User.request.ResendConfirmEmailRequest;
import co.obradex.network.User.request.SignInRequest;
import co.obradex.network.User.request.SignUpRequest;
import co.obradex.network.User.response.DataCenter;
import co.obradex.network.User.response.SignInResponse;
import co.obradex.network.User.response.SignUpResponse;
import co.obradex.network.skyauth.requests.BetaUserRequest;
import co.obradex.network.skyauth.requests.CheckValidRequest;
import co.obradex.network.skyauth.requests.InitDatacenterRequest;
import co.obradex.network.skyauth.requests.SetDatacenterRequest;
import co.obradex.network.skyauth.requests.ValidSpeedTestRequest;
import co.obradex.network.skyauth.responses.ChangeEmailResponse;
import co.obradex.network.skyauth.responses.ChangePasswordResponse;
import co.obradex.network.skyauth.responses.CheckValidResponse;
import co.obradex.network.skyauth.responses.ConfirmEmailResponse;
import co.obradex.network.skyauth.responses.ForgotPasswordResponse;
import co.obradex.network.skyauth.responses.InitDatacenterResponse;
import co.obradex.network.skyauth.responses.MigrateResponse;
import co.obradex.network.skyauth.responses.ResendConfirmEmailResponse;
import co.obradex.network.skyauth.responses.SetDatacenterResponse;
import co.obradex.network.skyauth.responses.ValidSpeedTestResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * The auth service's endpoints, at the paths of the program's UserNetwork and DataCenterNetwork
 * (get_beta_user.json: the older REST client's).
 */
public interface ObraDexAuthAPI {
    /**
     * A non-2xx reply reaches the callback's failure, not success, as with every method here.
     */
    @POST("/api/v1/sign_in.json")
    void signIn(@Body SignInRequest request, Callback<SignInResponse> callback);

    /**
     * A POST even though it only asks whether the email is confirmed.
     */
    @POST("/api/v1/user_confirmed.json")
    void getConfirmEmail(@Body ConfirmEmailRequest request, Callback<ConfirmEmailResponse> callback);

    /**
     * A root path, not under /api/v1.
     */
    @POST("/users/confirmation.json")
    void resendConfirmEmail(@Body ResendConfirmEmailRequest request, Callback<ResendConfirmEmailResponse> callback);

    /**
     * Also at the root, without /api/v1.
     */
    @POST("/change_password.json")
    void changePassword(@Body ChangePasswordRequest request, Callback<ChangePasswordResponse> callback);

    @POST("/api/v1/update_email.json")
    void changeEmail(@Body ChangeEmailRequest request, Callback<ChangeEmailResponse> callback);

    /**
     * The answer is decoded as MigrateResponse.
     */
    @POST("/get_beta_user.json")
    void getBetaUser(@Body BetaUserRequest request, Callback<MigrateResponse> callback);

    /**
     * The new account's auth comes back inside SignUpResponse.
     */
    @POST("/api/v1/sign_up.json")
    void signUp(@Body SignUpRequest request, Callback<SignUpResponse> callback);

    /**
     * Field rejections come back as a 400, so they arrive through failure with the error body.
     */
    @POST("/api/v1/check_valid.json")
    void checkValid(@Body CheckValidRequest request, Callback<CheckValidResponse> callback);

    /**
     * A root path; sends ForgotPasswordRequest.
     */
    @POST("/resend_password_reset.json")
    void forgotPassword(@Body ForgotPasswordRequest request, Callback<ForgotPasswordResponse> callback);

    /**
     * The only GET: it sends no body, and the answer is a bare JSON array rather than an object
     * with status.
     */
    @GET("/api/v1/datacenters.json")
    void getDatacenters(Callback<ArrayList<DataCenter>> callback);

    /**
     * Sets the user's first data center.
     */
    @POST("/api/v1/set_initial_datacenter.json")
    void setInitDatacenter(@Body InitDatacenterRequest request, Callback<InitDatacenterResponse> callback);

    /**
     * The path says reset, although the method is named setDatacenter.
     */
    @POST("/api/v1/reset_datacenter_info.json")
    void setDatacenter(@Body SetDatacenterRequest request, Callback<SetDatacenterResponse> callback);

    /**
     * The only path without .json.
     */
    @POST("/api/v1/speed_tests/valid")
    void checkSpeedtest(@Body ValidSpeedTestRequest request, Callback<ValidSpeedTestResponse> callback);
}
