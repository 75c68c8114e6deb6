/*
 * Declares the Retrofit calls for sign-in, sign-up, password reset, confirmation email, validity
 * check, password change and beta-user lookup, which RestClient.getAuthService turns into a
 * client. Every method posts a form-encoded body and returns void, so Retrofit runs it
 * asynchronously and hands the parsed JSON to the trailing Callback.
 */
package co.obradex.rest;

import co.obradex.gsonObjects.Main;
import co.obradex.gsonObjects.MigrateResult;
import co.obradex.gsonObjects.SignIn;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ObraDexAuthService {

    /**
     * Sign-in and sign-up both answer with a SignIn object, so one callback type serves both
     * flows.
     */
    @FormUrlEncoded
    @POST("/sign_in.json")
    void signIn(@Field("email") String email, @Field("password") String password, @Field("version_hash") String versionHash,
                @Field("device_uuid") String deviceUUID, @Field("speed_test") String speedTest, @Field("benchmark") String benchMark,
                Callback<SignIn> signInCallback);

    /**
     * The boolean opt-in flag is written into the form as the text true or false; the argument
     * order differs from signIn, so positional callers must follow this list.
     */
    @FormUrlEncoded
    @POST("/sign_up.json")
    void signUp(@Field("password") String password,
                @Field("device_uuid") String deviceUUID,
                @Field("speed_test") String speedTest,
                @Field("benchmark") String benchMark,
                @Field("last_name") String lastName,
                @Field("first_name") String firstName,
                @Field("date_of_birth") String dob,
                @Field("version_hash") String versionHash,
                @Field("username") String username,
                @Field("email") String email,
                @Field("gender") String gender,
                @Field("email_opt_in") boolean isopt,
                Callback<SignIn> signInCallback);

    @FormUrlEncoded
    @POST("/resend_password_reset.json")
    void forgotPassword(@Field("email") String email,
                        Callback<Main> callback);

    @FormUrlEncoded
    @POST("/users/confirmation.json")
    void resendConfirmEmail(@Field("email") String email,
                            Callback<Main> callback);

    @FormUrlEncoded
    @POST("/check_valid.json")
    void checkValid(@Field("device_uuid") String deviceUUID,
                    @Field("version_hash") String versionHash,
                    @Field("username") String username,
                    @Field("email") String email,
                    Callback<Main> callback);

    /**
     * The new password and its confirmation go out as separate fields, and nothing here compares
     * them.
     */
    @FormUrlEncoded
    @POST("/change_password.json")
    void changePassword(@Field("access_token") String token,
                        @Field("old_password") String oldPW,
                        @Field("new_password") String newPW,
                        @Field("password_confirmation") String newConfirmPW,
                        Callback<Main> callback);

    @FormUrlEncoded
    @POST("/get_beta_user.json")
    void getBetaUser(@Field("email") String email,
                     Callback<MigrateResult> cb);
}
