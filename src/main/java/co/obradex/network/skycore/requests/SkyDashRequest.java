/*
 * Token-only request extending NetworkRequest, with one public access token field.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

public class SkyDashRequest extends NetworkRequest {
    public String access_token;
}
