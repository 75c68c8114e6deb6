/*
 * Carries the email address for a request to resend the confirmation email.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class ResendConfirmEmailRequest extends NetworkRequest {
    public String email;
}
