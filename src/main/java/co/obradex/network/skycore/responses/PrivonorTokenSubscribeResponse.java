/*
 * Same shape as the one-time token response: the "token" key fills privonorToken, which its getter
 * and setter read and replace.
 */
package co.obradex.network.skycore.responses;

import co.obradex.network.common.SuccessResponse;

import com.google.gson.annotations.SerializedName;

public class PrivonorTokenSubscribeResponse extends SuccessResponse {
    @SerializedName("token")
    private String privonorToken;

    public String getPrivonorToken() {
        return privonorToken;
    }

    public void setPrivonorToken(String privonorToken) {
        this.privonorToken = privonorToken;
    }
}
