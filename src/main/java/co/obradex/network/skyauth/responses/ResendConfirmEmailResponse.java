/*
 * Declares the resend-confirmation reply, which adds nothing to MainResponse.
 */
package co.obradex.network.skyauth.responses;

import co.obradex.network.common.MainResponse;

public class ResendConfirmEmailResponse extends MainResponse
{
}
