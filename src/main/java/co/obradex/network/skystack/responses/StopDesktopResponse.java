package co.obradex.network.skystack.responses;

/**
 * Answer to stop_desktop.json.
 */
public class StopDesktopResponse extends StackResponse {
}
