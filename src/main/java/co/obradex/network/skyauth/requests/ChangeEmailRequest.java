/*
 * Carries a new email, the account password and an access token for an email change.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class ChangeEmailRequest extends NetworkRequest
{
    public String email;
    public String password;

    public String access_token;

}
