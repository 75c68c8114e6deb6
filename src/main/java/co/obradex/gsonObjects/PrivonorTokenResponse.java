/*
 * Holds the string found under a response's "token" key. Only the constructor sets it, and there
 * is no setter.
 */
package co.obradex.gsonObjects;

import com.google.gson.annotations.SerializedName;

public class PrivonorTokenResponse {

    @SerializedName("token")
    private String privonorToken;

    public String getPrivonorToken() {
        return privonorToken;
    }

    public PrivonorTokenResponse(String privonorToken) {
        this.privonorToken = privonorToken;
    }
}
