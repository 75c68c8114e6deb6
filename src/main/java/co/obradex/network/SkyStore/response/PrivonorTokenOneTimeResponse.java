package co.obradex.network.SkyStore.response;

import com.google.gson.annotations.SerializedName;

public class PrivonorTokenOneTimeResponse {

   @SerializedName("token")
    private String privonorToken;

    public String getPrivonorToken() {
        return privonorToken;
    }

    public void setPrivonorToken(String privonorToken) {
        this.privonorToken = privonorToken;
    }
}
