/*
 * Binds a response's "data" and "auth" keys to the ObraDexData and Auth types imported from the
 * network response package, on top of Main.
 */
package co.obradex.gsonObjects;

import co.obradex.network.User.response.Auth;
import co.obradex.network.User.response.ObraDexData;

import com.google.gson.annotations.SerializedName;

public class SignIn extends Main {

    @SerializedName("data")
    private ObraDexData data;

    @SerializedName("auth")
    private Auth auth;

    public SignIn() {
    }


    public ObraDexData getData() {
        return data;
    }

    public void setData(ObraDexData data) {
        this.data = data;
    }

    public Auth getAuth() {
        return auth;
    }


    /**
     * Only delegates to Main's version, so it returns exactly what Main's getStatus returns.
     */
    @Override
    public String getStatus() {
        return super.getStatus();
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }
}
