/*
 * Drives an Android MediaCodec H.264 decoder on behalf of a native peer whose id is kept in
 * _selfId. The constructor picks the best decoder, merges its flags into the caller's flags and
 * creates the peer. The private jni-prefixed methods have no Java callers here, so they are
 * entered from the native side: init configures the decoder for a size and surface, decode queues
 * one packet and shows only the newest output frame, stop releases it, and events track the first
 * rendered frame. Until a frame renders, a background thread keeps sending random pointer moves
 * and image requests through the app's input. Destructor destroys the peer, clears the handler and
 * interrupts that thread.
 */
package com.obradex.jni;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.obradex.utils.MediaCodecHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import timber.log.Timber;

public class VideoRenderImplementation {

    /**
     * These bit flags are OR-ed with the decoder's own flags and passed to create.
     */
    public final static int FORCE_SET_CONSTRAINT_FLAGS = 1 << 2;
    /**
     * These event codes are the eid values that jniOnEvent handles.
     */
    public final static int EVENT_DECODE_SUCCESS = 0;
    public final static int EVENT_NO_SPS_PPS_RECEIVED_YET = -1;
    public final static int EVENT_RENDER_SUCCESS = 1;
    public final static int SPS_BITSTREAM_RESTRICTION_HACK = 1 << 1;
    public final static int IS_EXYNOS4_DEVICE = 1 << 0;
    private Surface _surface;
    /**
     * Set when decoding throws and cleared by a successful init; either way it ends the
     * random-action thread loop.
     */
    private boolean _requireRestart;
    /**
     * Becomes true on the first render event and is reset by init and stop; while it is false,
     * random actions keep running.
     */
    private boolean _decodedSomething;
    /**
     * Zero when no decoder was found or after jniOnDestroy.
     */
    private long _selfId;
    private Handler _handler;
    private JavaAndroidApp _app;

    /**
     * Destroys the peer first, then drops any pending handler messages, including an unsent
     * first-frame message. The interrupt wakes the random-action thread from its sleep.
     */
    public void Destructor() {
        Timber.d("Destructor");
        destroy(_selfId);
        if (_handler != null) {
            Timber.d("Clearing callbacks and messages from handler");
            _handler.removeCallbacksAndMessages(null);
        }
        if (_random != null) {
            Timber.d("Clearing random thread");
            _random.interrupt();
            _random = null;
        }
    }

    private native long create(long flags);

    private static native void destroy(long id);

    private native static void fillBufferData(long id, ByteBuffer byteBuffer);

    long GetSelfId() {
        return _selfId;
    }

    /**
     * If no decoder is found, create is never called and _selfId stays zero.
     */
    public VideoRenderImplementation(Surface surface, long flags, JavaAndroidApp app, Handler handler) {
        _surface = surface;
        _requireRestart = false;
        _decodedSomething = false;
        _app = app;
        _handler = handler;
        MediaCodecInfo decoder = MediaCodecHelper.findBestDecoder();
        if (decoder == null) {
            Timber.e("no mediacodec video decoder found");
        } else {
            flags |= MediaCodecHelper.GetDecoderFlags(decoder);
            _selfId = create(flags);
        }
    }


    private MediaCodec.BufferInfo _info;
    private ByteBuffer[] _inputBuffers;
    private ByteBuffer[] _outputBuffers;

    private MediaCodec _videoDecoder;

    /**
     * Used as the presentation timestamp and raised by one for each queued packet; stop does not
     * reset it.
     */
    private int _presentTime = 0;

    /**
     * The decoder is stopped before it is released. Resetting _decodedSomething lets random
     * actions resume after a later init.
     */
    private void jniStopRender() {
        if (_videoDecoder != null) {
            _videoDecoder.stop();
            _videoDecoder.release();
            _videoDecoder = null;
        }

        _inputBuffers = null;
        _outputBuffers = null;
        _info = null;
        _decodedSomething = false;
    }

    /**
     * Returns -1 when there is no decoder or when decoding throws; otherwise it returns how many
     * output frames were dequeued. A throw sets _requireRestart, which also ends the random-action
     * thread.
     */
    private int jniDecodePacket(int size) {
        int res = -1;
        if (_videoDecoder != null) {
            try {
                res = unsafeJniDecodePacket(size);
            } catch (Exception e) {
                Timber.i("jniDecodePacket failed");
                _requireRestart = true;
            }
        }
        return res;
    }

    /**
     * Loops until an input buffer is obtained, waiting 2 ms per try. Native code copies the packet
     * into that buffer, and size bytes are queued at offset 0. Each pass also drains the output
     * buffers that are ready, waiting 1 ms for each.
     */
    private int unsafeJniDecodePacket(int size) {
        int output = 0;
        boolean done;
        done = false;
        while (!done) {
            int inIndex;
            try {
                inIndex = _videoDecoder.dequeueInputBuffer(2000);
            } catch (Exception e) {
                e.printStackTrace();
                // Any negative value counts as no buffer, so the loop simply tries again.
                inIndex = -666;
            }
            if (inIndex >= 0) {
                ByteBuffer buffer = _inputBuffers[inIndex];
                ((Buffer) buffer).clear();
                fillBufferData(_selfId, _inputBuffers[inIndex]);

                _videoDecoder.queueInputBuffer(inIndex, 0, size, _presentTime, 0);

                _presentTime++;

                done = true;
            }

            // Example with frames A, B and C ready: A is dequeued and output is 1; B arrives, A is
            // released unrendered and output is 2; C arrives, B is dropped and output is 3;
            // nothing more arrives, so C is released with render set to true.
            int index = _videoDecoder.dequeueOutputBuffer(_info, 1000);
            int next = index;
            // Only the newest available frame is rendered; older ones are dropped
            while (next >= 0) {
                output++;
                next = _videoDecoder.dequeueOutputBuffer(_info, 1000);
                if (next >= 0) {
                    _videoDecoder.releaseOutputBuffer(index, false);
                    index = next;
                } else {
                    _videoDecoder.releaseOutputBuffer(index, true);
                }
            }

            // Index is negative here only when the first output dequeue gave no frame; after the
            // drain above it holds the last rendered index.
            if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Timber.d("INFO_OUTPUT_BUFFERS_CHANGED");
                _outputBuffers = _videoDecoder.getOutputBuffers();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Timber.d("INFO_OUTPUT_FORMAT_CHANGED " + _videoDecoder.getOutputFormat());
            } else if (index != MediaCodec.INFO_TRY_AGAIN_LATER && index < 0) {
                Timber.d("somethign else");
            }
        }

        return output;
    }

    /**
     * The decoder renders straight into _surface, so releasing an output buffer with true is what
     * puts a frame on screen.
     */
    private void jniInitRender(int width, int height) {
        _info = new MediaCodec.BufferInfo();
        Timber.i(MediaCodecHelper.dumpDecoders());
        MediaCodecInfo decoder = MediaCodecHelper.findBestDecoder();
        if (decoder == null) {
            Timber.e("no mediacodec video decoder found");
        } else {
            String codecName = decoder.getName();
            try {
                _videoDecoder = MediaCodec.createByCodecName(codecName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If createByCodecName threw, this step and starting the random actions are skipped.
            if (_videoDecoder != null) {
                _decodedSomething = false;
                MediaFormat format =
                        MediaFormat.createVideoFormat("video/avc", width, height);
                _videoDecoder.configure(format, _surface, null, 0);
                _videoDecoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                _videoDecoder.start();

                _inputBuffers = _videoDecoder.getInputBuffers();
                _outputBuffers = _videoDecoder.getOutputBuffers();
                _requireRestart = false;
                startRandomActions();
            }
            Timber.i("init render finish");
        }
    }

    private void jniOnSourceShutdown() {
        Timber.d("jniOnSourceShutdown");
    }

    private boolean stremingStarted;

    /**
     * Decode success and missing SPS/PPS each trigger one more random action until something
     * renders. The first render success sends message 10 once per instance, because
     * stremingStarted is never cleared.
     */
    private void jniOnEvent(int eid) {
        switch (eid) {
            case EVENT_DECODE_SUCCESS:
            case EVENT_NO_SPS_PPS_RECEIVED_YET:
                if (!_decodedSomething)
                    doRandomActions();
                break;
            case EVENT_RENDER_SUCCESS:
                _decodedSomething = true;
                if (!stremingStarted && _handler != null) {
                    stremingStarted = true;
                    _handler.sendMessage(Message.obtain(_handler, 10));
                }
                break;
            default:
                Timber.e(String.valueOf(eid));
        }
    }

    private void jniOnDestroy() {
        Timber.d("jniOnDestroy");
        // Zeroing the id keeps a later Destructor from passing an id the native side has already
        // torn down.
        _selfId = 0;
    }

    /**
     * Each of the six coordinates is 65536 times Math.random(), truncated; for example, a random
     * value of 0.5 gives 32768, so every value falls between 0 and 65535.
     */
    private void doRandomActions() {
        JavaSimpleInputInterface input = _app.GetInput();
        if (input != null) {
            double randomx1 = 65536;
            randomx1 *= Math.random();
            double randomy1 = 65536;
            randomy1 *= Math.random();
            double randomx2 = 65536;
            randomx2 *= Math.random();
            double randomy2 = 65536;
            randomy2 *= Math.random();
            double randomx3 = 65536;
            randomx3 *= Math.random();
            double randomy3 = 65536;
            randomy3 *= Math.random();
            input.MouseMove((int) randomx1, (int) randomy1, (int) randomx2, (int) randomy2,
                    (int) randomx3, (int) randomy3, true);
            input.RequestVideoImageRequest();
        }
    }

    private Thread _random;

    /**
     * Only one thread runs at a time. It repeats every 100 ms until a frame renders or a restart
     * is needed, then clears _random so a later init can start a new one.
     */
    public void startRandomActions() {
        if (_random == null) {
            _random = new Thread() {
                @Override
                public void run() {

                    while (!_decodedSomething && !_requireRestart) {
                        doRandomActions();
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                    _random = null;
                }
            };
            _random.start();
        }
    }

}
