/*
 * Desktop-state request body; name defaults to Windows and user_active to "0".
 */
package co.obradex.network.SkyComputer.request;

public class StateDesktopRequest {
    public String device_id;
    public String access_token;
    public String version_hash;
    public String name = "Windows";
    public String user_active = "0";
}
