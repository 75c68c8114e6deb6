/*
 * Carries the old password, the new password and its confirmation, plus the access token.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class ChangePasswordRequest extends NetworkRequest
{
    public String password_confirmation;
    public String old_password;
    public String new_password;

    public String access_token;
}
