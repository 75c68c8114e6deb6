/*
 * Request that adds nothing but an access token to the NetworkRequest base.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

/**
 * Maximum credits limit request
 */
public class MaximumCreditsLimitRequest extends NetworkRequest {
    public String access_token;
}
