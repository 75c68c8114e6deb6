/*
 * Stop-desktop request body with an access token; vm_name defaults to Windows.
 */
package co.obradex.network.SkyComputer.request;

public class StopDesktopRequest {
    public String vm_name = "Windows";
    public String access_token;
}
