/*
 * Wraps a JavaAndroidApp streaming session and relays its events to a StreamEventCallback on the
 * main thread. The constructor builds a main-looper Handler around StreamCallbackHandler and hands
 * it to JavaAndroidApp. start registers variable listeners that post bitrate, auto-bitrate and
 * recording changes through that same handler. setPortAndKey and setUserLang must run before
 * start, because start passes their fields to Connect. stop calls pause, which stops connections
 * and runs the native destructor, and then releases the surface.
 */
package com.obradex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.obradex.interfaces.StreamEventCallback;
import com.obradex.jni.DummyUserVariableListener;
import com.obradex.jni.JavaAndroidApp;
import com.obradex.jni.JavaSimpleInputInterface;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class ObraDexApplication {
  // Message codes delivered to the main-thread handler
  private static final int MSG_BITRATE_CHANGED = 0;
  private static final int MSG_SHOW_KEYBOARD = 1;
  private static final int MSG_VIDEO_STREAM_CONNECTION_ERROR = 2;
  private static final int MSG_CONTROL_CONNECTION_ERROR = 3;
  private static final int MSG_CONTROL_CONNECTION_TIMEOUT = 4;
  private static final int MSG_ERROR_ONLY_SINGLE_CONNECTION_ALLOWED = 5;
  private static final int MSG_STREAM_RECORD_STATE_CHANGED = 6;
  private static final int MSG_STREAM_AUTO_BITRATE_CHANGED = 7;
  private static final int MSG_TRYING_TO_CONNECT = 8;
  private static final int MSG_SUCCESSFULLY_CONNECTED = 9;
  private static final int MSG_STREAMING_STARTED = 10;

  private Surface _activeSurface = null;
  private String _serverIP = null;
  private Long _serverPort = null;
  private String _serverKey = null;
  private String _userLang = null;
  private JavaAndroidApp _application = null;

  /**
   * Bound to the main looper, so each message is handled on the UI thread, whichever thread sends
   * it.
   */
  private Handler handler;

  public ObraDexApplication(StreamEventCallback callback) {
    handler = new Handler(Looper.getMainLooper(),
        new StreamCallbackHandler(callback));
    _application = new JavaAndroidApp(handler);
  }

  public JavaAndroidApp getJavaAndroidAppInstance() {
    return _application;
  }

  public JavaSimpleInputInterface getJavaSimpleInputInterfaceInstance() {
    return _application.GetInput();
  }

  public void pause() {
    Timber.d("pause");
    _application.StopAllConnections();
    _application.JavaAndroidAppDestructor();
  }

  void setPortAndKey(String ip, Long port, String key) {
    _serverIP = ip;
    _serverKey = key;
    _serverPort = port;
  }

  void setUserLang(String lang) {
    _userLang = lang;
    // Keeps only the first two characters: "en-US" becomes "en", and "de" stays "de". A null lang
    // throws at length().
    if (lang.length() > 2) {
      _userLang = lang.substring(0, 2);
    } else {
      _userLang = lang;
    }
  }

  public void start(Surface surface) {
    Timber.d("start");

    _activeSurface = surface;
    // InitApp runs before the variables are read. Both decoders are set up before Connect, with
    // the video decoder given the surface passed in.
    _application.InitApp();

    _application.GetVars().VideoBitrate
        .addListener(new DummyUserVariableListener() {

          @Override
          public void OnVariableChanged() {
            // Posts the current bitrate in arg1, and handleMessage scales it down by 1024 twice.
            handler.sendMessage(
                Message.obtain(handler, MSG_BITRATE_CHANGED,
                    _application.GetVars().VideoBitrate.getValue(), 0));
          }
        });

    _application.GetVars().StreamAutobitrate
        .addListener(new DummyUserVariableListener() {

          @Override
          public void OnVariableChanged() {
            // Booleans travel as 1 or 0 in arg1, and handleMessage turns them back by comparing
            // with 0.
            handler.sendMessage(
                Message.obtain(handler, MSG_STREAM_AUTO_BITRATE_CHANGED,
                    _application.GetVars().StreamAutobitrate.getValue() ? 1 : 0,
                    0));
          }
        });

    _application.GetVars().StreamRecordStream
        .addListener(new DummyUserVariableListener() {

          @Override
          public void OnVariableChanged() {
            handler.sendMessage(
                Message.obtain(handler, MSG_STREAM_RECORD_STATE_CHANGED,
                    _application.GetVars().StreamRecordStream.getValue() ? 1
                        : 0,
                    0));
          }
        });

    _application.InitAudioDecoder();
    _application.InitVideoDecoder(_activeSurface);
    _application.Connect(_serverIP, _serverPort, _serverKey, _userLang);
  }

  public void stop() {
    pause();
    Timber.d("stop");
    // The surface is released only after pause has stopped the connections.
    if (_activeSurface != null)
      _activeSurface.release();
  }

  private static class StreamCallbackHandler implements Handler.Callback {

    /**
     * Held weakly, so queued messages do not keep the callback alive. Once the callback is
     * collected, messages are silently dropped.
     */
    private WeakReference<StreamEventCallback> eventCallback;

    public StreamCallbackHandler(StreamEventCallback callback) {
      eventCallback = new WeakReference<>(callback);
    }

    @Override
    public boolean handleMessage(Message msg) {
      if (eventCallback != null) {
        StreamEventCallback callback = eventCallback.get();
        if (callback != null) {
          // Unlisted codes are ignored. The connection, streaming and keyboard codes are never
          // posted in this class, so they reach here only from holders of the handler, such as the
          // JavaAndroidApp that was given it.
          switch (msg.what) {
          case MSG_TRYING_TO_CONNECT:
            callback.onTryingToConnect();
            break;
          case MSG_SUCCESSFULLY_CONNECTED:
            callback.onSuccessfullyConnected();
            break;
          case MSG_STREAMING_STARTED:
            callback.onStreamingStarted();
            break;
          case MSG_ERROR_ONLY_SINGLE_CONNECTION_ALLOWED:
            Timber.d("MSG_ERROR_ONLY_SINGLE_CONNECTION_ALLOWED");
            callback.onSingleConnectionAllowed();
            break;
          case MSG_BITRATE_CHANGED:
            Timber.d("MSG_BITRATE_CHANGED");
            // Integer division truncates: 8388608 gives 8, while 5000000 gives 4882 and then 4.
            int bitrate = msg.arg1 / 1024 / 1024; // b -> kb -> mb
            callback.onBitrateChanged(bitrate);
            break;
          case MSG_VIDEO_STREAM_CONNECTION_ERROR:
            Timber.d("MSG_VIDEO_STREAM_CONNECTION_ERROR");
            callback.onVideoStreamConnectionError();
            break;
          case MSG_CONTROL_CONNECTION_ERROR:
            Timber.d("MSG_CONTROL_CONNECTION_ERROR");
            callback.onControllerConnectionError();
            break;
          case MSG_CONTROL_CONNECTION_TIMEOUT:
            Timber.d("MSG_CONTROL_CONNECTION_TIMEOUT");
            callback.onContollerConnectionTimeout();
            break;
          case MSG_STREAM_RECORD_STATE_CHANGED:
            Timber.d("MSG_STREAM_RECORD_STATE_CHANGED -> " + msg.arg1);
            callback.onStreamRecordStateChanged(msg.arg1 == 0 ? false : true);
            break;
          case MSG_STREAM_AUTO_BITRATE_CHANGED:
            Timber.d("MSG_STREAM_AUTO_BITRATE_CHANGED");
            callback.onAutoBitrateChanged(msg.arg1 == 0 ? false : true);
            break;
          case MSG_SHOW_KEYBOARD:
            callback.onShowKeyboard();
            break;
          }
        }
      }

      // Returning false lets the Handler's own handleMessage run as well, and for a plain Handler
      // that does nothing.
      return false;
    }

  }

}
