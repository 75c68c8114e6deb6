/*
 * Drives a native audio renderer from Java, with every call keyed by the native id. The
 * constructor creates the native instance, sets its output format, starts a background thread and
 * sets a latency limit. The thread calls initRender once, then render every 100 ms until the done
 * flag is set, then stopRender. Shutdown sets that flag, notifies the native side and joins the
 * thread, so the native stop step runs before the id is cleared.
 */
package com.obradex.jni;

import java.nio.ByteBuffer;

import timber.log.Timber;

public class AudioRenderImplementation implements Runnable {
    ByteBuffer _packet = null;

    static final String TAG = "AudioRenderImplementation";

    /**
     * Volatile so the render loop sees a write made on another thread; nothing resets it to false.
     */
    private volatile boolean _done = false;

    private long _selfId = 0;
    private Thread _renderThread = null;

    public AudioRenderImplementation(int sampleRate, int channels) {
        _selfId = create();
        // channels and sampleRate fill the channels and freq parameters, and 2 is passed as bytes.
        setupOutputFormat(_selfId, channels, sampleRate, 2);

        _renderThread = new Thread(this);
        _renderThread.start();

        SetMaxLatency(4);
    }

    private native long create();
    private static native void notifyStop(long selfId);
    private static native void initRender(long selfId);
    private static native void render(long selfId);
    private static native void stopRender(long selfId);

    private static native void setupOutputFormat(long selfId, long channels, long freq, long bytes);

    private native void setMaxLatency(long selfId, int latencyFrames);

    public long GetSelfId() {
        return _selfId;
    }

    public void SetMaxLatency(int latencyFrames) {
        setMaxLatency(_selfId, latencyFrames);
    }

    public void jniOnDestroy() {
        jniOnSourceShutdown();

        _selfId = 0;
    }

    public void jniOnSourceShutdown(){
        // Only the first call stops rendering; later calls just log.
        if(!_done) {
            Timber.d("jniOnSourceShutdown false");
            Timber.d("waiting for render stop");

            // The flag is set before notifyStop and join, so the loop exits at its next check.
            _done = true;
            notifyStop(_selfId);
            try {
                _renderThread.join();
            } catch (InterruptedException e) {
                Timber.d("jniOnSourceShutdown, interrupted while join");
            }

            if(_renderThread.isAlive()) {
                Timber.e("jniOnSourceShutdown, thread still alive, going to crash!!!");
                _renderThread.interrupt();
            }
            else
                Timber.d("render stop success");
        }
        else{
            Timber.e("jniOnSourceShutdown again");
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        Timber.d("run");

        initRender(_selfId);

        Timber.d("initRender");

        // Each pass renders once and then sleeps 100 ms, so a join can wait up to one render call
        // plus 100 ms.
        while(!_done)
        {
            render(_selfId);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        Timber.d("stopRender");
        stopRender(_selfId);
        Timber.d("stopped");
    }

}
