/*
 * Carries an access token and a datacenter code for a set-datacenter request.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class SetDatacenterRequest extends NetworkRequest
{
    public String access_token;
    public String code;
}
