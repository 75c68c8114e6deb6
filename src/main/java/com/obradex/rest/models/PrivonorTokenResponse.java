/*
 * Gson model of an answer that carries one token string, read from the "token" key; getToken gives
 * null when the JSON has no such key.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of getPrivonorToken: the token the payment form opens with.
 */
public class PrivonorTokenResponse extends BaseResponse {
    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
