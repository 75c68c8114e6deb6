/*
 * Body for the initial-datacenter POST: a datacenter value plus access token.
 */
package co.obradex.network.DataCenter.request;

public class InitDataCenterRequest {
    public String datacenter;
    public String access_token;
}
