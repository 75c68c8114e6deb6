/*
 * Stream events that ObraDexApplication's Handler delivers on the main thread, one per message
 * code; a timeout and a control error both arrive as onControlConnectionError.
 */
package co.obradex.interfaces;

public interface StreamEventCallback {
    void onShowKeyboard();
    void onStreamingStarted();
    void onVideoStreamConnectionError();
    void onControlConnectionError();
    void onSingleConnectionAllowed();
    void onNoReconnectionError();
    void onTryingToConnect();
    void onSuccessfullyConnected();
}
