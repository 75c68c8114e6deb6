/*
 * Carries two flags fixed at construction: whether an email was sent, and whether that send was a
 * resend. The getters return them unchanged.
 */
package co.obradex.events;

public class EmailIsSent {
    private boolean isEmailSent;
    private boolean isItResend;

    public EmailIsSent(boolean isEmailSent, boolean isItResend) {
        this.isEmailSent = isEmailSent;
        this.isItResend = isItResend;
    }

    public boolean isEmailSent() {
        return isEmailSent;
    }

    public boolean isItResend() {
        return isItResend;
    }
}
