/*
 * Tutorial-watched body holding only the access token.
 */
package co.obradex.network.User.request;

public class WatchTutorialRequest {
    public String access_token;
}
