/*
 * Request body for deleting a desktop; vm_name defaults to Windows.
 */
package co.obradex.network.SkyComputer.request;

public class DeleteDesktopRequest {
    public String device_uuid;
    public String vm_name = "Windows";
    public String access_token;
    public String version_hash;
}
