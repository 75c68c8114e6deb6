/*
 * Request object holding just the access token on the NetworkRequest base.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

/**
 * Trial skip request
 */
public class SkipTrialRequest extends NetworkRequest {
    public String access_token;
}
