/*
 * Models the sign-in reply as two nested objects: "auth", which holds tokens and identity, and
 * "data", which holds boarding and datacenter details. Both are reachable through getters and
 * setters, and getStatus returns the parent's value unchanged.
 */
package co.obradex.network.skyauth.responses;

import co.obradex.network.common.MainResponse;
import co.obradex.network.skyauth.responses.parts.Auth;
import co.obradex.network.skyauth.responses.parts.ObraDexData;

import com.google.gson.annotations.SerializedName;

public class SignInResponse extends MainResponse
{
    @SerializedName("auth")
    private Auth auth;

    @SerializedName("data")
    private ObraDexData data;

    /**
     * The no-arg constructor lets Gson create the object before filling its fields.
     */
    public SignInResponse()
    {

    }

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

    @Override
    public String getStatus()
    {
        return super.getStatus();
    }
}
