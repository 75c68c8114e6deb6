/*
 * Runs a native connection test and reports its outcome as a status code. The static block loads
 * the native libraries before any native method is used. The constructor creates the native
 * tester, BeginConnectionTest records the start time and connects, jniHandleEvent updates the
 * stored status, and GetStatus replaces that status with CONNECTION_FAILED once the threshold has
 * passed. Destroy frees the native tester and zeroes the id.
 */
package com.obradex.jni;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ConnectionTester {

    public static final String TAG = ConnectionTester.class.getSimpleName();

    public static final int CONNECTION_TESTER_RECONNECT = 0;
    public static final int CONNECTION_TESTER_CRITICAL_ERROR = 1;
    public static final int CONNECTION_TESTER_SUCCESS = 2;

    public static final int CONNECTION_FAILED = 1001;

    public static final int CONNECTION_THRESHOLD = 120; // threshold in seconds

    public static final int STATUS_CONNECTING = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_SUCCESS = 2;

    public static final boolean warnings_enabled = true;

    private long _id;
    private int status = STATUS_CONNECTING;

    private long connectionStartTime;

    static{
        Timber.i("Loading dynamic libraries begin");
        System.loadLibrary("gnustl_shared");

        System.loadLibrary("live555");
        System.loadLibrary("rtspclient");
        System.loadLibrary("opus");
        System.loadLibrary("player-app");
        Timber.i("Loading dynamic libraries completed");
    }

    public ConnectionTester() {
        Timber.i("Connection tester created");
        _id = create(this);
    }

    /**
     * Skipped when create returned 0 or after Destroy; the start time is stamped just before
     * connecting.
     */
    public void BeginConnectionTest(String ip, Long port, String path) {
        if(_id != 0) {
            this.connectionStartTime = System.currentTimeMillis();
            connect(_id, ip, port, path);
        }
    }

    public void Destroy() {
        Timber.i("Connection tester destroyed");
        if(_id != 0) {
            destroy(_id);
        }

        _id = 0;
    }

    private static native long create(ConnectionTester owner);
    private static native void destroy(long _self);
    private static native void connect(long _self, String ip, long port, String path);

    public void jniHandleEvent(int event) {
        // CONNECTION_TESTER_RECONNECT and any other code leave the status unchanged.
        switch(event) {
            case CONNECTION_TESTER_SUCCESS:
                status = STATUS_SUCCESS;
                break;

            case CONNECTION_TESTER_CRITICAL_ERROR:
                status = STATUS_ERROR;
                break;
        }
    }

    public int GetStatus() {
        // calculate connection status based on threshold and connection start time

        long timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        long connectionTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(this.connectionStartTime);
        long diff = timeInSeconds - connectionTimeInSeconds;

        // Both times are truncated to whole seconds before subtracting. With a start of 1000 s and
        // now 1121 s, diff is 121 > 120, so CONNECTION_FAILED is returned even over a success; at
        // exactly 120 the stored status is returned. Before any test starts the start time is 0,
        // so the result is CONNECTION_FAILED.
        return diff > CONNECTION_THRESHOLD ? CONNECTION_FAILED : status;
    }
}
