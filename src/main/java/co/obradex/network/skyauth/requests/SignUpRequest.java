/*
 * Carries profile fields, password, opt-in flag and device data for account sign-up.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class SignUpRequest extends NetworkRequest
{
    public String username;
    public String first_name;
    public String last_name;
    public String date_of_birth;
    public String email;
    public String password;
    /**
     * Being a primitive, it is false unless set.
     */
    public boolean email_opt_in;

    public String version_hash;
    public String device_uuid;
    public String speed_test;
    /**
     * Starts as "{}", an empty JSON object, as in the sign-in request.
     */
    public String benchmark = "{}";
}
