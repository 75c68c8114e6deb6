/*
 * Body pairing the access token with an integer timeout value.
 */
package co.obradex.network.User.request;

public class SetTimeoutRequest {
    public String access_token;
    public int timeout;
}
