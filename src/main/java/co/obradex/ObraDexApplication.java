/*
 * Holds one native JavaAndroidApp as a lazily made singleton. The constructor builds a main-looper
 * Handler whose callback turns FastRenderImpl message codes into StreamEventCallback calls, hands
 * it to JavaAndroidApp, then calls InitApp. Connect and Disconnect pass straight through. Destroy
 * stops connections, tears down renderers, destroys the native object and nulls the reference, so
 * later calls on that instance throw NullPointerException. clearInstance lets the next getInstance
 * build a fresh one.
 */
package co.obradex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import co.obradex.interfaces.FastRenderImpl;
import co.obradex.interfaces.StreamEventCallback;
import co.obradex.jni.JavaAndroidApp;
import co.obradex.jni.JavaSimpleInputInterface;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class ObraDexApplication {
    private JavaAndroidApp _application;

    private static ObraDexApplication sInstance = null;

    /**
     * Double-checked creation. The callback is used only when the instance is created; later calls
     * get the existing instance wired to the first callback.
     */
    public static ObraDexApplication getInstance(StreamEventCallback streamEventCallback) {
        if (sInstance == null) {
            synchronized (ObraDexApplication.class) {
                if (sInstance == null) {
                    sInstance = new ObraDexApplication(streamEventCallback);
                }
            }
        }
        return sInstance;
    }

    /**
     * Only drops the reference; it does not call Destroy, so native teardown is left to the
     * caller.
     */
    public static void clearInstance() {
        sInstance = null;
    }

    private ObraDexApplication(StreamEventCallback streamEventCallback) {
        // Bound to the main looper, so callbacks run on the UI thread whatever thread posts the
        // message.
        Handler myHandler = new Handler(Looper.getMainLooper(), new StreamCallbackHandler(streamEventCallback));
        _application = new JavaAndroidApp(myHandler);
        _application.InitApp();
    }

    public void Destroy() {
        // Connections stop before the renderers and the native object are torn down.
        Disconnect();
        _application.DeinitRenderers();
        _application.JavaAndroidAppDestructor();
        _application = null;
    }

    public void Connect(String dc, Long height, String licenseKey, boolean forceResolution) {
        _application.Connect(dc, height, licenseKey, forceResolution);
    }

    public void Disconnect() {
        _application.StopAllConnections();
    }

    public JavaAndroidApp getJavaAndroidAppInstance(){
        return _application;
    }

    public JavaSimpleInputInterface getJavaSimpleInputInterfaceInstance(){
        return _application.GetInput();
    }

    private static class StreamCallbackHandler implements Handler.Callback {
        /**
         * A weak reference lets the callback object be collected while the Handler still exists;
         * once it is gone, messages are dropped.
         */
        private WeakReference<StreamEventCallback> eventCallback;

        public StreamCallbackHandler(StreamEventCallback eventCallback) {
            this.eventCallback = new WeakReference<>(eventCallback);
        }

        @Override
        public boolean handleMessage(Message msg) {

            if (eventCallback == null)
                return false;

            StreamEventCallback callback = eventCallback.get();

            if (callback == null)
                return false;

            // process incoming messages here
            switch (msg.what) {
                // Codes not listed here are ignored. Show-keyboard and trying-to-connect are the
                // only ones passed on without a log line.
                case FastRenderImpl.MSG_SHOW_KEYBOARD:
                    callback.onShowKeyboard();
                    break;
                case FastRenderImpl.MSG_STREAMING_STARTED:
                    Timber.d("MSG_STREAMING_STARTED");
                    callback.onStreamingStarted();
                    break;
                case FastRenderImpl.MSG_VIDEO_STREAM_CONNECTION_ERROR:
                    Timber.d("MSG_VIDEO_STREAM_CONNECTION_ERROR");
                    callback.onVideoStreamConnectionError();
                    break;
                case FastRenderImpl.MSG_CONTROL_CONNECTION_ERROR:
                    Timber.d("MSG_CONTROL_CONNECTION_ERROR");
                    callback.onControlConnectionError();
                    break;
                // A timeout is reported through the same method as a control connection error, so
                // the callback cannot tell them apart.
                case FastRenderImpl.MSG_CONTROL_CONNECTION_TIMEOUT:
                    Timber.d("MSG_CONTROL_CONNECTION_TIMEOUT");
                    callback.onControlConnectionError();
                    break;
                case FastRenderImpl.MSG_ERROR_ONLY_SINGLE_CONNECTION_ALLOWED:
                    Timber.d("MSG_ERROR_ONLY_SINGLE_CONNECTION_ALLOWED");
                    callback.onSingleConnectionAllowed();
                    break;
                case FastRenderImpl.MSG_NO_RECONNECTION_ERROR:
                    Timber.d("MSG_NO_RECONNECTION_ERROR");
                    callback.onNoReconnectionError();
                    break;
                case FastRenderImpl.MSG_APP_IS_TRYING_TO_CONNECT:
                    callback.onTryingToConnect();
                    break;
                case FastRenderImpl.MSG_APP_SUCCESSFULY_CONNECTED:
                    Timber.d("MSG_APP_SUCCESSFULY_CONNECTED");
                    callback.onSuccessfullyConnected();
                    break;
            }

            // Returning false lets Handler.dispatchMessage go on to the Handler's own
            // handleMessage, which does nothing for a plain Handler.
            return false;
        }
    }

}
