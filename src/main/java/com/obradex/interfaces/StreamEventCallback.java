/*
 * One method per stream event: bitrate and auto-bitrate changes, streaming start, keyboard
 * request, video and controller connection errors, controller timeout, recording state, connection
 * attempts and success, and the single-connection limit.
 */
package com.obradex.interfaces;

public interface StreamEventCallback {
    void onBitrateChanged(int currentBitrate);

    void onAutoBitrateChanged(boolean enabled);

    void onStreamingStarted();

    void onShowKeyboard();

    void onVideoStreamConnectionError();

    void onControllerConnectionError();

    void onContollerConnectionTimeout();

    void onStreamRecordStateChanged(boolean isStreamRecordingStarted);

    void onSuccessfullyConnected();

    void onTryingToConnect();

    void onSingleConnectionAllowed();
}
