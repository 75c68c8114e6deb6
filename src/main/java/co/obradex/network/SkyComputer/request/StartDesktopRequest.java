/*
 * Start-desktop request body; vm_name and vm_os default to Windows, the rest to null.
 */
package co.obradex.network.SkyComputer.request;

public class StartDesktopRequest {
    public String device_id;
    public String vm_name = "Windows";
    public String vm_os = "Windows";
    public String power;
    public String access_token;
    public String version_hash;
    public String datacenter;
}
