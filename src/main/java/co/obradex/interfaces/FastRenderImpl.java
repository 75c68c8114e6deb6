/*
 * Message codes that ObraDexApplication's Handler reads from msg.what, plus accessors linking a
 * render view to its GL2JNIActivity. No constant is defined for 7, so that code is never handled.
 */
package co.obradex.interfaces;

import android.view.View;

import co.obradex.view.activity.GL2JNIActivity;

public interface FastRenderImpl {

    int MSG_SHOW_KEYBOARD = 1;
    int MSG_VIDEO_STREAM_CONNECTION_ERROR = 2;
    int MSG_CONTROL_CONNECTION_ERROR = 3;
    int MSG_CONTROL_CONNECTION_TIMEOUT = 4;
    int MSG_ERROR_ONLY_SINGLE_CONNECTION_ALLOWED = 5;
    int MSG_NO_RECONNECTION_ERROR = 6;
    int MSG_APP_IS_TRYING_TO_CONNECT = 8;
    int MSG_APP_SUCCESSFULY_CONNECTED = 9;
    int MSG_STREAMING_STARTED = 10;

    View getRenderView();

    void setMainActivity(GL2JNIActivity activity);

    GL2JNIActivity getMainActivity();


}
