/*
 * Skip-trial body holding only the access token.
 */
package co.obradex.network.User.request;

public class SkipTrialRequest {
    public String access_token;
}
