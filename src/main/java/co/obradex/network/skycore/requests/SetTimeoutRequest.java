/*
 * Request pairing an access token with an int timeout value, which starts at 0.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

/**
 * Timeout set request
 */
public class SetTimeoutRequest extends NetworkRequest {
    public String access_token;
    public int timeout;
}
