/*
 * Gson model of a token check: an integer status, an active flag and a second token string. Absent
 * keys keep the Java defaults, so a missing "token_status" reads as 0 and a missing "active" reads
 * as false.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenCheck {
    @Expose
    @SerializedName("token_status")
    private int tokenStatus;
    @Expose
    @SerializedName("active")
    private boolean active;
    @Expose
    @SerializedName("skystack_token")
    private String skyStackToken;

    public int getTokenStatus() {
        return tokenStatus;
    }

    public boolean isActive() {
        return active;
    }

    public String getSkyStackToken() {
        return skyStackToken;
    }
}
