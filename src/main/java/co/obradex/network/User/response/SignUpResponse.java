/*
 * status and message come from BaseResponse on the same body; check getAuth for null before
 * reading it.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-up body: the new account's auth, as in SignInResponse. auth stays null if its key is
 * missing.
 */
public class SignUpResponse extends BaseResponse {
    @SerializedName("auth")
    private Auth auth;

    public Auth getAuth() {
        return auth;
    }
}
