/*
 * Gson model of the JSON keys "url" and "custom_token"; each getter gives null when its key is
 * missing, and the class extends nothing, unlike the response models beside it.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialResponse {
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("custom_token")
    private String customToken;

    public String getUrl() {
        return url;
    }

    public String getCustomToken() {
        return customToken;
    }
}
