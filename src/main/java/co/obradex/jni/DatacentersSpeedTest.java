/*
 * Wraps a native data-center ping test. TestDC passes a name and address with port 0, and GetPing
 * looks up the result by the same name. Destroy frees the handle once. The static block loads the
 * native libraries the first time the class is used, before create() can run.
 */
package co.obradex.jni;

public class DatacentersSpeedTest {

    private static native long create();

    private static native void destroy(long handle);

    private static native void testDc(long handle, String dcname, String address, long port);

    private static native void waitUntilReady(long handle);

    private static native long getPing(long handle, String dcname);

    private long _handle = 0;

    public DatacentersSpeedTest() {
        _handle = create();
    }

    public void TestDC(String dcname, String address) {
        testDc(_handle, dcname, address, 0);
    }

    public void WaitUntilReady() {
        waitUntilReady(_handle);
    }

    public long GetPing(String dcname) {
        return getPing(_handle, dcname);
    }

    public void Destroy() {
        // The zero check makes repeated Destroy calls do nothing.
        if (_handle != 0) {
            destroy(_handle);
            _handle = 0;
        }
    }

    static {
        // Each library is loaded in turn, so all the others are in memory before player-app.
        System.loadLibrary("c++_shared");
        System.loadLibrary("crypto_1_1");
        System.loadLibrary("ssl_1_1");
        System.loadLibrary("opus");
        System.loadLibrary("player-app");
    }
}
