/*
 * Referral notice body holding only the access token.
 */
package co.obradex.network.User.request;

public class ReferralNoticeEventRequest {
    public String access_token;
}
