/*
 * Carries the access_token string from user_data, readable only through its getter.
 */
package co.obradex.gsonObjects.skycore;

import com.google.gson.annotations.SerializedName;

public class User_Data {

    @SerializedName("access_token")
    private String access_token;

    public String getAccess_token() {
        return this.access_token;
    }
}
