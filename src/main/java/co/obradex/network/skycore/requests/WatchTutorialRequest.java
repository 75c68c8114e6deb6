/*
 * Request that sends nothing beyond an access token on the NetworkRequest base.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

/**
 * Watch tutorial request
 */
public class WatchTutorialRequest extends NetworkRequest {
    public String access_token;
}
