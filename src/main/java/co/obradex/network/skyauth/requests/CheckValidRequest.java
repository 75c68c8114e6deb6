/*
 * Carries the email, username, device id and version hash for a validity check request.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class CheckValidRequest extends NetworkRequest
{
    public String email;
    public String username;
    public String device_uuid;
    public String version_hash;
}
