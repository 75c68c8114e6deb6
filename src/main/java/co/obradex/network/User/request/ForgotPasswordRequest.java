/*
 * Password-reset body holding only the email address.
 */
package co.obradex.network.User.request;

public class ForgotPasswordRequest {
    public String email;
}
