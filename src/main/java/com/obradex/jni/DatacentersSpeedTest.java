/*
 * Wraps a native datacenter speed tester whose handle is created with the object; tests, waits and
 * ping reads use that handle, and Destroy frees it.
 */
package com.obradex.jni;

public class DatacentersSpeedTest {
    static{
        System.loadLibrary("gnustl_shared");

        System.loadLibrary("live555");
        System.loadLibrary("rtspclient");
        System.loadLibrary("opus");
        System.loadLibrary("player-app");
    }

    private long _handle = create();

    private static native long create();
    private static native void destroy(long handle);
    private static native void testDc(long handle, String address, String command, long mode);
    private static native void waitUntilReady(long handle);
    private static native long getPing(long handle, String dcName);

    public void Destroy() {
        // The zero check makes repeated Destroy calls free the handle only once.
        if(_handle != 0) {
            destroy(_handle);
            _handle = 0;
        }
    }

    public long GetPing(String dcName) {
        return getPing(_handle, dcName);
    }

    public void TestDC(String address, String command) {
        // The mode argument is always 0 here.
        testDc(_handle, address, command, 0);
    }

    public void WaitUntilReady() {
        waitUntilReady(_handle);
    }

}
