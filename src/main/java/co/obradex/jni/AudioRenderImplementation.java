/*
 * Wraps a native audio renderer handle. Only one instance may exist at a time: the constructor
 * sets a static flag and throws if it is already set, and Destructor clears it. Init starts
 * rendering and sets max latency to 2 ms; Deinit stops rendering. The _initialized flag guards
 * both, so repeated calls do nothing.
 */
package co.obradex.jni;

public class AudioRenderImplementation {

    /**
     * Process-wide, so it limits the whole app to one renderer, not one per caller.
     */
    private static boolean objectCreated = false;

    private long _selfId = 0;
    private boolean _initialized = false;

    private native void setMaxLatency(long handle, int ms);

    private native long create();

    private static native void destroy(long handle);

    private static native void initRender(long handle);

    private static native void stopRender(long handle);
    private native void setSoundEnable(long handle, boolean enable);
    private native boolean isSoundEnabled(long handle);

    // unit count, sampling rate, audio format
    private static native void setupOutputFormat(long handle, long unitCount, long samplingRate, long AudioFormat);

    public AudioRenderImplementation(int sampleRate, int unitCount) {
        if (objectCreated) {
            throw new RuntimeException();
        }
        objectCreated = true;
        _selfId = create();
        // The arguments are put in the native order of unit count, then sampling rate, then
        // format, which differs from the constructor's parameter order.
        setupOutputFormat(_selfId, unitCount, sampleRate, 2);
    }

    public void Destructor() {
        Deinit();
        destroy(_selfId);

        if (!objectCreated) {
            throw new RuntimeException();
        }
        objectCreated = false;
    }

    /**
     * Package-private, so only code in this package can start rendering.
     */
    void Init() {
        if (_initialized)
            return;
        initRender(_selfId);
        SetMaxLatency(2);
        _initialized = true;
    }

    public void Deinit() {
        if (!_initialized)
            return;
        stopRender(_selfId);
        _initialized = false;
    }

    public void SetMaxLatency(int ms) {
        setMaxLatency(_selfId, ms);
    }

    public boolean IsSoundEnabled() {
        return isSoundEnabled(_selfId);
    }

    public void SetSoundEnable(boolean enable) {
        setSoundEnable(_selfId, enable);
    }

    public long GetSelfId(){
        return _selfId;
    }

    public void jniOnDestroy() {
        // Zeroes the handle without calling destroy; later calls pass 0 as the handle.
        _selfId = 0;
    }
}
