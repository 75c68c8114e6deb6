/*
 * Turns numbered messages from the stream side into UI actions on the GL2JNIActivity given to the
 * constructor. These actions show the keyboard, close the screen, send the user back to login,
 * broadcast bitrate, auto-quality and recording changes inside the app, and show or hide a loading
 * dialog. handleMessage switches on msg.what and reads arg1 where a message carries a value. The
 * only state kept between messages is the loading dialog, which lives from a show message to the
 * next hide message.
 */
package com.obradex;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obradex.utils.DialogUtils;
import com.obradex.widget.ObraDexProgressDialog;

import timber.log.Timber;

class StreamCallbackHandler implements Handler.Callback {
    public static final String TAG = StreamCallbackHandler.class.getSimpleName();

    /**
     * Every case acts on this activity, and it is also the Context for the local broadcasts and
     * the loading dialog.
     */
    private GL2JNIActivity _gl2jniActivity = null;
    /**
     * Non-null only between a show-loading message (8) and the next hide-loading message (9).
     */
    private ObraDexProgressDialog _obraDexProgressDialog;

    public StreamCallbackHandler(GL2JNIActivity gl2jniActivity) {
        _gl2jniActivity = gl2jniActivity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (GL2JNIActivity.isAutoShowKeyboardEnabled) {
                    Log.i(TAG, "MSG_SHOW_KEYBOARD");
                    Log.i(TAG, "isKeyboardVisible => " + String.valueOf(GL2JNIActivity.isKeyboardVisible));
                    _gl2jniActivity.showKeyboardForce();
                }
                break;
            case 2:
                Timber.d("MSG_VIDEO_STREAM_CONNECTION_ERROR");
                // A video stream error closes only this activity, while control connection errors
                // (3 and 4) go to login and end the whole process.
                _gl2jniActivity.finish();
                break;
            case 3:
                Timber.d("MSG_CONTROL_CONNECTION_ERROR");
                redirectUserToLogin();
                break;
            case 4:
                Timber.d("MSG_CONTROL_CONNECTION_TIMEOUT");
                redirectUserToLogin();
                break;
            case 0:
                Timber.d("MSG_BITRATE_CHANGED");

                int requestedVideoBitRate = msg.arg1;
                // Integer division by 1024 twice, so 5242880 becomes 5, 1572864 becomes 1, and any
                // value below 1048576 becomes 0.
                requestedVideoBitRate = requestedVideoBitRate / 1024 / 1024;
                Intent requestVideoBitRateChangeIntent = new Intent("obradex.intent.action.video.bit.rate.changed");
                requestVideoBitRateChangeIntent.putExtra("video_bit_rate", requestedVideoBitRate);
                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process.
                LocalBroadcastManager.getInstance(_gl2jniActivity).sendBroadcast(requestVideoBitRateChangeIntent);
                break;
            case 5:
                Timber.d("MSG_ERROR_ONLY_SINGLE_CONNECTION_ALLOWED");
                DialogUtils.showAlertAndCloseScreen(_gl2jniActivity, "you have connected using a different device.");
                break;
            case 7:
                Timber.d("MSG_STREAM_AUTO_BITRATE_CHANGED");
                Intent autoQualityIntent = new Intent("obradex.intent.action.auto.quality");
                // Any nonzero arg1 counts as true, not just 1.
                autoQualityIntent.putExtra("auto_quality_status", (msg.arg1 == 0 ? false : true));
                LocalBroadcastManager.getInstance(_gl2jniActivity).sendBroadcast(autoQualityIntent);
                break;
            case 6:
                Timber.d("MSG_STREAM_RECORD_STATE_CHANGED" + " -> " + msg.arg1);
                Intent streamRecordingIntent = new Intent("obradex.intent.action.stream.recording.state");
                streamRecordingIntent.putExtra("stream_recording_state", (msg.arg1 == 0 ? false : true));
                LocalBroadcastManager.getInstance(_gl2jniActivity).sendBroadcast(streamRecordingIntent);
                break;
            case 8:
                // show loading dialog
                if (_obraDexProgressDialog == null) {
                    _obraDexProgressDialog = new ObraDexProgressDialog(_gl2jniActivity);
                    _obraDexProgressDialog.setCancelable(false);
                    _obraDexProgressDialog.show();
                }
                break;
            case 9:
                // hide loading dialog
                if (_obraDexProgressDialog != null) {
                    _obraDexProgressDialog.dismiss();
                    // Resetting to null lets a later show message create a fresh dialog.
                    _obraDexProgressDialog = null;
                }
                // initConfiguration runs on every hide message, even when no loading dialog was
                // open.
                if (_gl2jniActivity != null) {
                    _gl2jniActivity.initConfiguration();
                }
                break;
            case 10:
                // credit offer notification
                if( _gl2jniActivity != null ) {
                    _gl2jniActivity.initObraDexCreditOfferAlert();
                }
            break;
            default:
                break;
        }
        // Returning false tells Handler the message is not fully handled, so the Handler's own
        // handleMessage also runs.
        return false;
    }
    /**
     * NEW_TASK with CLEAR_TASK starts login as the only activity of a fresh task, and
     * System.exit(0) then ends this process right after the start request.
     */
    private void redirectUserToLogin() {
        Intent sendToLoginActivity = new Intent(_gl2jniActivity, LoginActivity.class);
        sendToLoginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _gl2jniActivity.startActivity(sendToLoginActivity);
        System.exit(0);
    }
}
