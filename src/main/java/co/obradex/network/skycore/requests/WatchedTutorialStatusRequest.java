/*
 * Request identified by an email address instead of an access token.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

public class WatchedTutorialStatusRequest extends NetworkRequest {
    public String email;
}
