/*
 * Gson skips the transient url; ObraDexStackHandle uses it as the API base URL.
 */
package co.obradex.network.skystack.requests;

/**
 * The program's DeleteDesktopRequest with the stack base URL it goes to (not sent).
 */
public class DeleteDesktopRequest extends co.obradex.network.SkyComputer.request.DeleteDesktopRequest {
    public transient String url;
}
