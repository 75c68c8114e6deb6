package co.obradex.network.skystack.responses;

/**
 * Answer to delete_desktop.json.
 */
public class DeleteDesktopResponse extends StackResponse {
}
