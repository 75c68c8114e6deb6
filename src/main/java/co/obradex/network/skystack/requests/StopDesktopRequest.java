/*
 * The transient url is not sent; ObraDexStackHandle uses it as the base.
 */
package co.obradex.network.skystack.requests;

/**
 * The program's StopDesktopRequest with the stack base URL it goes to (not sent).
 */
public class StopDesktopRequest extends co.obradex.network.SkyComputer.request.StopDesktopRequest {
    public transient String url;
}
