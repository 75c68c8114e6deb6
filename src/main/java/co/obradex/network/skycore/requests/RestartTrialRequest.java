/*
 * Mutable holder posted on the NetworkBus; nothing but setAccessToken fills the token, so it stays
 * null until that call.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

/**
 * Restarts the free trial; the access token is sent as a form field.
 */
public class RestartTrialRequest extends NetworkRequest {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
