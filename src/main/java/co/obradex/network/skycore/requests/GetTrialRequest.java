/*
 * Request object whose only own field is the caller's access token.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

/**
 * Request trial computer
 */
public class GetTrialRequest extends NetworkRequest {
    public String access_token;
}
