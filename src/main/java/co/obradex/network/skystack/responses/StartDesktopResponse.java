package co.obradex.network.skystack.responses;

/**
 * Answer to start_desktop.json.
 */
public class StartDesktopResponse extends StackResponse {
}
