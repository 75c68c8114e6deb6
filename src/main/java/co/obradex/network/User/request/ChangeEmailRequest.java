/*
 * Update-email body; public field names become the body keys as written.
 */
package co.obradex.network.User.request;

public class ChangeEmailRequest {
    public String access_token,email, password;
}
