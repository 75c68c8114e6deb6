/*
 * Retrofit interface for sign-in, sign-up and account upkeep, each call posting one request object
 * as its body. Paths mix an api/v1 prefix with bare ones, and each is resolved against the
 * client's base URL. Moving a call therefore means checking which form it uses.
 */
package co.obradex.network.User;

import co.obradex.network.Base.BaseResponse;
import co.obradex.network.User.request.ChangeEmailRequest;
import co.obradex.network.User.request.ChangePasswordRequest;
import co.obradex.network.User.request.CheckUserDataRequest;
import co.obradex.network.User.request.ConfirmEmailRequest;
import co.obradex.network.User.request.DeviceVerificationRequest;
import co.obradex.network.User.request.ForgotPasswordRequest;
import co.obradex.network.User.request.ResendConfirmEmailRequest;
import co.obradex.network.User.request.SignInRequest;
import co.obradex.network.User.request.SignUpRequest;
import co.obradex.network.User.request.UserTermRequest;
import co.obradex.network.User.response.SignInResponse;
import co.obradex.network.User.response.SignUpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserNetwork {

    /**
     * Sign-in and sign-up return their own response types; the other calls return a plain
     * BaseResponse.
     */
    @POST("api/v1/sign_in.json")
    Call<SignInResponse> signIn(@Body SignInRequest signInRequest);

    @POST("api/v1/sign_up.json")
    Call<SignUpResponse> signUp(@Body SignUpRequest signUpRequest);

    @POST("api/v1/user_confirmed.json")
    Call<BaseResponse> checkConfirmEmail(@Body ConfirmEmailRequest confirmEmailRequest);

    /**
     * Keyed by email only, like forgotPassword.
     */
    @POST("users/confirmation.json")
    Call<BaseResponse> resendConfirmEmail(@Body ResendConfirmEmailRequest resendConfirmEmailRequest);

    @POST("resend_password_reset.json")
    Call<BaseResponse> forgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

    @POST("change_password.json")
    Call<BaseResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);

    /**
     * Carries device, email, username and version_hash but no access token.
     */
    @POST("api/v1/check_valid.json")
    Call<BaseResponse> checkUserData(@Body CheckUserDataRequest checkUserDataRequest);

    @POST("api/v1/update_email.json")
    Call<BaseResponse> changeEmail(@Body ChangeEmailRequest changeEmailRequest);

    @POST("api/v1/resend_device_confirmation")
    Call<BaseResponse> resendDeviceConfirmation(@Body DeviceVerificationRequest deviceVerificationRequest);

    /**
     * Authenticated by an api_key and token pair in the body instead of an access_token field.
     */
    @POST("api/v1/sky_admin/set_user_terms")
    Call<BaseResponse> setUserTerms(@Body UserTermRequest request);
}
