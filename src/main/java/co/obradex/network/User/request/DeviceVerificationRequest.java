/*
 * Device-confirmation resend body keyed by device_uuid and email.
 */
package co.obradex.network.User.request;

public class DeviceVerificationRequest {
    public String device_uuid , email;
}
