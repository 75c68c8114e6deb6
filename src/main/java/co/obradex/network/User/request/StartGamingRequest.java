/*
 * Start-gaming body holding only the access token.
 */
package co.obradex.network.User.request;

public class StartGamingRequest {
    public String access_token;
}
