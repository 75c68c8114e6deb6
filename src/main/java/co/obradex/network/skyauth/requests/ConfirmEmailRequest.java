/*
 * Carries only the access token for an email-confirmation request.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class ConfirmEmailRequest extends NetworkRequest {
    public String access_token;
}
