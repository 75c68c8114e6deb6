/*
 * Request carrying access token, device uuid, package uuid, float cost and long credits; version
 * is preset to "mobile" unless a caller reassigns it.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

/**
 * Privonor one time purchase token request
 */
public class PrivonorTokenOneTimeRequest extends NetworkRequest {
    public String access_token;
    public String device_uuid;
    public float cost;
    public long credits;
    public String version = "mobile";
    public String package_uuid;
}
