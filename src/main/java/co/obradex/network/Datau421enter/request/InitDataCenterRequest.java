package co.obradex.network.Datau421enter.request;

public class InitDataCenterRequest {
    public String datacenter;
    public String access_token;
}
