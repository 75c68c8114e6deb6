/*
 * Carries the email address for a forgot-password request.
 */
package co.obradex.network.skyauth.requests;

import co.obradex.network.common.NetworkRequest;

public class ForgotPasswordRequest extends NetworkRequest
{
    public String email;
}
