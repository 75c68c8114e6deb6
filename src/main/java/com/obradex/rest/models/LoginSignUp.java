/*
 * The server's answer to a log-in or sign-up: a user id, an access token, an active flag and a
 * SkyStack token, none of which can be changed after parsing. active is false when the JSON leaves
 * it out.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginSignUp {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("access_token")
    private String accessToken;
    @Expose
    @SerializedName("active")
    private boolean active;
    @Expose
    @SerializedName("skystack_token")
    private String skyStackToken;

    public int getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isActive() {
        return active;
    }

    public String getSkyStackToken() {
        return skyStackToken;
    }
}
