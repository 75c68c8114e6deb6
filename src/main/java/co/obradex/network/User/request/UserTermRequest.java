/*
 * Terms body carrying an api_key, a token and the terms string.
 */
package co.obradex.network.User.request;

public class UserTermRequest {
    public String api_key;
    public String token;
    public String terms;
}
