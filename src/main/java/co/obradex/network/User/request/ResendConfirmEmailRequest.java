/*
 * Confirmation-email resend body holding only the email address.
 */
package co.obradex.network.User.request;

public class ResendConfirmEmailRequest {
    public String email;
}
