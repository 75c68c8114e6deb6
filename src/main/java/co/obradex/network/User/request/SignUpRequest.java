/*
 * Sign-up body; benchmark defaults to an empty JSON object string and email_opt_in to false.
 */
package co.obradex.network.User.request;

public class SignUpRequest {
    public String username, password, email, referral_code, first_name, last_name,
            date_of_birth, device_uuid,version_hash, speed_test;
    public boolean email_opt_in ;
    public String benchmark = "{}";

}
