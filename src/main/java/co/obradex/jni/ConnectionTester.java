/*
 * Wraps a native connection tester. The constructor creates the native object and keeps its
 * handle, BeginConnectionTest stamps a start time and starts the native test, and the native side
 * calls jniHandleEvent to move status to error or success. GetStatus reads that status but reports
 * CONNECTION_FAILED once more than 120 whole seconds have passed since the start. Destroy frees
 * the native handle, after which BeginConnectionTest does nothing.
 */
package co.obradex.jni;

import java.util.concurrent.TimeUnit;

/**
 * Runs a native connection test; the native side reports the outcome through
 * {@link #jniHandleEvent(int)}.
 */
public class ConnectionTester {
    public static final String TAG = ConnectionTester.class.getSimpleName();

    public static final int CONNECTION_TESTER_RECONNECT = 0;//retry test
    public static final int CONNECTION_TESTER_CRITICAL_ERROR = 1; //connection fail
    public static final int CONNECTION_TESTER_SUCCESS = 2; //connection success


    /**
     * Compared against whole seconds, so a test times out at 121 elapsed seconds, not 120.
     */
    public static final int CONNECTION_THRESHOLD = 120;//in seconds
    public static final int CONNECTION_FAILED = 1001;

    public static final int STATUS_CONNECTING = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final boolean warnings_enabled = true;

    /**
     * Changed only by jniHandleEvent; it is not reset to STATUS_CONNECTING when a new test begins.
     */
    private int status = ConnectionTester.STATUS_CONNECTING;

    /**
     * Wall-clock milliseconds at the last BeginConnectionTest; it stays 0 until then.
     */
    private long connectionStartTime;

    // Handle to the native ConnectionTester object
    private long _id;

    public ConnectionTester() {
        // get ConnectionTester instance id
        _id = create(this);
    }

    public int GetStatus() {

        // Both times are truncated to whole seconds before subtracting. For example, a start at
        // 10,500 ms gives 10 s and a now of 131,000 ms gives 131 s, so the gap of 121 exceeds 120
        // and this returns CONNECTION_FAILED.
        long connectionNow = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        long connectionThen = TimeUnit.MILLISECONDS.toSeconds(connectionStartTime);

        // Before any test has begun, connectionStartTime is 0, so the gap is the full epoch in
        // seconds and the timeout result is returned.
        if (connectionNow - connectionThen > CONNECTION_THRESHOLD) {
            return CONNECTION_FAILED;
        }


        return status;
    }

    // releases the native object
    public void Destroy()
    {
        if (_id != 0)
            destroy(_id);
        // Zeroing the handle makes repeated Destroy calls and later BeginConnectionTest calls
        // no-ops.
        _id = 0;
    };

    // Starts the native connection test and records its start time
    public void BeginConnectionTest(String serverName, Long port, String streamingUrl)
    {
        if (_id != 0)
        {
            // The clock starts before connect is called, so the timeout window includes the time
            // spent inside connect.
            connectionStartTime = System.currentTimeMillis();
            // The Long port is unboxed to the native long here, so a null port throws
            // NullPointerException.
            connect(_id, serverName, port, streamingUrl);


        }


    }

    // sent by native
    public void jniHandleEvent(int id) {


        // CONNECTION_TESTER_RECONNECT and any unknown code leave status unchanged.
        switch (id) {
            case CONNECTION_TESTER_CRITICAL_ERROR:
                status = STATUS_ERROR;
                break;
            case CONNECTION_TESTER_SUCCESS:
                status = STATUS_SUCCESS;
                break;
        }
    }


    static {
        // The libraries load once when the class initializes, before any instance can call a
        // native method. If one is missing, loadLibrary throws UnsatisfiedLinkError and the class
        // fails to initialize.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("crypto");
        System.loadLibrary("live555");
        System.loadLibrary("rtspclient");
        System.loadLibrary("opus");
        System.loadLibrary("player-app");
    }

    private static native long create(ConnectionTester connectionTester);

    private static native void destroy(long Id);

    private static native void connect(long id, String serverName, long portId, String streamingUrl);
}
