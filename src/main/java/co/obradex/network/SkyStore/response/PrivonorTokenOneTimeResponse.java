/*
 * Gson target for the one-time token reply, adding the string under the JSON key token to the
 * fields of SuccessResponse.
 */
package co.obradex.network.SkyStore.response;

import co.obradex.network.common.SuccessResponse;

import com.google.gson.annotations.SerializedName;

public class PrivonorTokenOneTimeResponse extends SuccessResponse {

   /**
    * Stays null if the reply carries no token key.
    */
   @SerializedName("token")
    private String privonorToken;

    public String getPrivonorToken() {
        return privonorToken;
    }

    public void setPrivonorToken(String privonorToken) {
        this.privonorToken = privonorToken;
    }
}
