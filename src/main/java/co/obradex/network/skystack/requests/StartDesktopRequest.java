/*
 * Gson leaves out the transient url; ObraDexStackHandle builds the API on it.
 */
package co.obradex.network.skystack.requests;

/**
 * The program's StartDesktopRequest with the stack base URL it goes to (not sent).
 */
public class StartDesktopRequest extends co.obradex.network.SkyComputer.request.StartDesktopRequest {
    public transient String url;
}
