/*
 * Carries a datacenter value and an access token for a datacenter-init request.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class InitDatacenterRequest extends NetworkRequest
{
    public String datacenter;
    public String access_token;
}
