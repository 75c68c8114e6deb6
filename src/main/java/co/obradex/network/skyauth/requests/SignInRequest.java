/*
 * Carries sign-in credentials with device id, speed test, benchmark and version hash.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class SignInRequest extends NetworkRequest
{
    public String email;
    public String password;

    public String device_uuid;
    public String speed_test;

    /**
     * Defaults to "{}", an empty JSON object, when no benchmark is set.
     */
    public String benchmark = "{}";
    public String version_hash;
}
