/*
 * Sign-in body; benchmark is sent as an empty JSON object unless set.
 */
package co.obradex.network.User.request;

public class SignInRequest {
    public String email, password, device_uuid, speed_test,  version_hash;
    public String benchmark = "{}";

}
