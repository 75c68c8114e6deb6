/*
 * Read-only holder of the "access_token" string, null when the key is absent.
 */
package co.obradex.network.skycore.responses.parts;

import com.google.gson.annotations.SerializedName;

public class User_Data {
    @SerializedName("access_token")
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
