/*
 * Contract for a render component: it hands out the view it draws into and takes the
 * GL2JNIActivity it works with. The int constants are message codes for stream and connection
 * events.
 */
package com.obradex.interfaces;

import android.view.View;

import com.obradex.GL2JNIActivity;

public interface FastRenderImpl {

    /**
     * The codes run from 0 to 10 with no gaps, so a new code needs an unused value.
     */
    static final int MSG_BITRATE_CHANGED = 0;
    static final int MSG_SHOW_KEYBOARD = 1;

    static final int MSG_VIDEO_STREAM_CONNECTION_ERROR = 2;

    static final int MSG_CONTROL_CONNECTION_ERROR = 3;
    static final int MSG_CONTROL_CONNECTION_TIMEOUT = 4;
    static final int MSG_ERROR_ONLY_SINGLE_CONNECTION_ALLOWED = 5;
    static final int MSG_STREAM_RECORD_STATE_CHANGED = 6;
    static final int MSG_STREAM_AUTO_BITRATE_CHANGED = 7;
    static final int MSG_APP_IS_TRYING_TO_CONNECT = 8;
    static final int MSG_APP_SUCCESSFULY_CONNECTED = 9;
    static final int MSG_STREAMING_STARTED = 10;

    View getRenderView();
    void setMainActivity(GL2JNIActivity mainActivity);

}
