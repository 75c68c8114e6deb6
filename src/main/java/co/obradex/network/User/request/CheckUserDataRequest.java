/*
 * Validity-check body with device, email, username and version, but no token.
 */
package co.obradex.network.User.request;

public class CheckUserDataRequest {
    public String device_uuid, email, username, version_hash;
}
