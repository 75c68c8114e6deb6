/*
 * Change-password body: token, old password, new password and its confirmation.
 */
package co.obradex.network.User.request;

public class ChangePasswordRequest {
    public String access_token, new_password,old_password,password_confirmation;
}
