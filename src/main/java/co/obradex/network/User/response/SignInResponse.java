/*
 * Sign-in response that Gson fills with an auth object and a data object from the keys auth and
 * data; the getters and setters read or replace both as-is.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class SignInResponse extends BaseResponse {
    @SerializedName("auth")
    private Auth auth;

    @SerializedName("data")
    private ObraDexData data;

    public Auth getAuth() {
        return auth;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public ObraDexData getData() {
        return data;
    }

    public void setData(ObraDexData data) {
        this.data = data;
    }
}
