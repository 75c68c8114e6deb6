/*
 * Request body carrying a data center code and an access token.
 */
package co.obradex.network.DataCenter.request;

public class SetDataCenterRequest {
    public String code;
    public String access_token;
}
