/*
 * Body holding only the access token for the confirmation check.
 */
package co.obradex.network.User.request;

public class ConfirmEmailRequest {
    public String access_token;
}
