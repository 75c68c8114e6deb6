/*
 * Feeds an H.264 stream from native code into a MediaCodec decoder that renders to a Surface. The
 * constructor creates the native peer with decoder flags, and Init starts a maximum-priority
 * thread whose loop calls native processBuffer until Deinit. Native code calls back into the
 * private jni* methods: jniOnSpsPpsIdr builds or rebuilds the decoder for the frame size,
 * jniDecodePacket queues one packet filled by fillBufferData and renders the newest output, and
 * jniOnVideoFramesRemaining lets the loop skip its sleep. A static flag allows one instance at a
 * time, and Destructor stops the thread before destroying the peer.
 */
package co.obradex.jni;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import co.obradex.utils.MediaCodecHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import timber.log.Timber;

public class VideoRenderImplementation implements Runnable {
    private long _selfId;
    private MediaCodec _videoDecoder;
    private ByteBuffer[] _inputBuffers;
    private ByteBuffer[] _outputBuffers;
    private MediaCodec.BufferInfo _info;
    private int _activeWidth = 0;
    private int _activeHeight = 0;
    private int _presentTime = 0;
    private boolean _streamingStarted = false;
    private JavaAndroidApp _app;
    private Handler _handler;
    private Thread _decoderThread;
    private boolean _decoderDone = false;
    private boolean _decoderNoWaitOnce = false;
    private Surface _surface;
    /**
     * Set by the constructor and cleared by Destructor; constructing a second instance before
     * Destructor, or calling Destructor without a live instance, throws RuntimeException.
     */
    private static boolean objectCreated = false;

    /**
     * Starts a decoder thread only when the surface differs from the current one; passing the same
     * surface again does nothing.
     */
    public void Init(Surface surface) {
        if(this._surface != surface) {
            this._surface = surface;

            _decoderDone = false;
            _decoderThread = new Thread(this);
            _decoderThread.setPriority(Thread.MAX_PRIORITY);
            _decoderThread.start();
        }
    }

    /**
     * Sets the stop flag and joins, so run's final deinitDecoder has released the codec before
     * this returns, unless the join is interrupted.
     */
    public void Deinit() {
        _decoderDone = true;
        try {
            if(_decoderThread != null) _decoderThread.join();
            _decoderThread = null;
        } catch (InterruptedException e) {

        }
        _surface = null;
    }

    public void Destructor() {
        Deinit();
        destroy(_selfId);
        if(_handler != null) _handler.removeCallbacksAndMessages(null);
        if(!objectCreated) throw new RuntimeException();
        objectCreated = false;
    }

    /**
     * Bit flags that are combined with the caller's flags and with those from MediaCodecHelper
     * before create; for example, passing 4 when the helper returns 1 gives 5.
     */
    public final static int FORCE_SET_CONSTRAINT_FLAGS = 4;
    public final static int IS_EXYNOS4_DEVICE = 1;
    public final static int SPS_BITSTREAM_RESTRICTION_HACK = 2;

    /**
     * Event codes that jniOnEvent accepts; any other value is logged as an error.
     */
    public static final int EVENT_ON_SPS_PPS_IDR_FRAME_RECEIVED = 2;
    public static final int ON_FRAME_RECEIVED = 3;

    public VideoRenderImplementation(long _decoderFlags, JavaAndroidApp app, Handler handler) {
        if(objectCreated) throw new RuntimeException();
        objectCreated = true;

        // allow init surface later
        _app = app;
        _handler = handler;

        MediaCodecInfo info = MediaCodecHelper.findBestDecoder();
        // With no decoder the native peer is not created and _selfId stays 0, although
        // objectCreated is already set.
        if (info == null) {
            Timber.e("no mediacodec video decoder found");
            return;
        }
        _decoderFlags |= MediaCodecHelper.GetDecoderFlags(info);
        _selfId = create(_decoderFlags);
    }

    public long GetSelfId() {
        return _selfId;
    }

    private void requestIDR() {
        _app.RequestIDR();
    }

    /**
     * Clears any earlier codec and requests an IDR so that a fresh keyframe reaches
     * jniOnSpsPpsIdr, which builds the decoder. Each pass sleeps 1 ms unless
     * jniOnVideoFramesRemaining asked to skip the sleep once.
     */
    public void run() {
        deinitDecoder();
        requestIDR();
        while(!_decoderDone) {
            VideoRenderImplementation.processBuffer(_selfId);
            if(_decoderNoWaitOnce) {
                _decoderNoWaitOnce = false;
                continue;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {

            }
        }
        deinitDecoder();
    }

    /**
     * The size is stored before creation, so after a failed attempt a later SPS/PPS/IDR of the
     * same size finds no decoder and calls initDecoder again.
     */
    private boolean initDecoder(int width, int height) {
        _activeWidth = width;
        _activeHeight = height;
        _info = new MediaCodec.BufferInfo();

        Timber.i(MediaCodecHelper.dumpDecoders());

        MediaCodecInfo info = MediaCodecHelper.findBestDecoder();
        if (info == null) {
            Timber.e("no mediacodec video decoder found");
            return false;
        }

        String selectedDecoderName = info.getName();

        try {
            _videoDecoder = MediaCodec.createByCodecName(selectedDecoderName);
            if (_videoDecoder == null) {
                Timber.e("create codec is failed");
                return false;
            }
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            _videoDecoder.configure(format, _surface, null, 0);
            _videoDecoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            _videoDecoder.start();
            _inputBuffers = _videoDecoder.getInputBuffers();
            _outputBuffers = _videoDecoder.getOutputBuffers();

        } catch (Exception e) {
            Timber.e("create codec is failed");
            e.printStackTrace();
            return false;
        }
        Timber.i("init render finish");
        return true;
    }

    /**
     * Zeroing the size and _streamingStarted means the next decoder is built from scratch and the
     * start message is sent again.
     */
    private void deinitDecoder() {
        if (_videoDecoder != null) {
            // A codec in the error state throws on stop but must still be released.
            try {
                _videoDecoder.stop();
            } catch (IllegalStateException e) {};
            _videoDecoder.release();
        }

        _videoDecoder = null;
        _inputBuffers = null;
        _outputBuffers = null;
        _info = null;

        _streamingStarted = false;
        _activeWidth = 0;
        _activeHeight = 0;
    }

    // Called from native code
    private void jniOnEvent(int event) {
        switch (event) {
            case EVENT_ON_SPS_PPS_IDR_FRAME_RECEIVED:
                break;
            case ON_FRAME_RECEIVED:
                break;
            default:
                Timber.e(String.valueOf(event));
        }
    }

    private void jniOnVideoFramesRemaining(int r) {
        if(r > 0) {
            _decoderNoWaitOnce = true;
        }
    }

    /**
     * Example: with 1280×720 active, a new 1920×1080 tears the decoder down and rebuilds it; the
     * same size with a live decoder does nothing.
     */
    private void jniOnSpsPpsIdr(int width, int height) {
        if(_activeHeight != height || _activeWidth != width) {
            deinitDecoder();
        }
        if (_videoDecoder == null) {
            initDecoder(width, height);
        }
    }

    private native static void fillBufferData(long id, ByteBuffer buf);

    /**
     * Loops until one input buffer is queued, waiting up to 2000 µs per attempt, since MediaCodec
     * timeouts are in microseconds. After each attempt it drains the available output and releases
     * all but the last buffer without rendering; for example, with buffers 3 and 5 available, 3 is
     * dropped, 5 is rendered, and the count returned is 2. The presentation time is a counter
     * incremented per packet.
     */
    private int unsafeJniDecodePacket(int packetLength) {
        int renderedSize = 0;

        boolean haveMadeInput = false;
        while (!haveMadeInput) {
            // Dequeue an input buffer
            int i = -666;
            try {
                i = _videoDecoder.dequeueInputBuffer(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (i >= 0) {
                ((Buffer) _inputBuffers[i]).clear();
                fillBufferData(_selfId, _inputBuffers[i]);
                _videoDecoder.queueInputBuffer(i, 0, packetLength, _presentTime++, 0);
                haveMadeInput = true;
            }

            int outputBufIndex = _videoDecoder.dequeueOutputBuffer(_info, 1000);
            int lastBufIndex = outputBufIndex;
            while (outputBufIndex >= 0) {
                lastBufIndex = outputBufIndex;
                renderedSize++;

                // Try to render another frame
                outputBufIndex = _videoDecoder.dequeueOutputBuffer(_info, 1000);
                // Only the newest available frame is rendered, older ones are dropped
                if (outputBufIndex >= 0) {
                    _videoDecoder.releaseOutputBuffer(lastBufIndex, false);
                } else {
                    _videoDecoder.releaseOutputBuffer(lastBufIndex, true);
                }
            }

            // lastBufIndex holds a status code only when the pass dequeued no buffer; after any
            // buffer it is non-negative and falls to default.
            switch (lastBufIndex) {
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    Timber.d("INFO_OUTPUT_FORMAT_CHANGED " + _videoDecoder.getOutputFormat());
                    break;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    Timber.d("INFO_OUTPUT_BUFFERS_CHANGED");
                    // The buffer array is fetched again and an IDR requested so decoding resumes
                    // from a keyframe.
                    _outputBuffers = _videoDecoder.getOutputBuffers();
                    requestIDR();
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                default:
                    if (lastBufIndex < 0) {
                        Timber.d("something else");}
                    break;
            }
        }
        return renderedSize;
    }
    /**
     * Returns -1 and requests an IDR when no decoder exists or decoding throws; in the second case
     * the decoder is also torn down so the next SPS/PPS/IDR rebuilds it.
     */
    private int jniDecodePacket(int packetLength) {

        if (_videoDecoder == null) {
            requestIDR();
            return -1;
        }

        int renderedSize = 0;
        try {
            renderedSize = unsafeJniDecodePacket(packetLength);
        } catch (Exception e) {
            Timber.e("jniDecodePacket failed");
            deinitDecoder();
            requestIDR();
            return -1;
        }

        // Message 10 is sent once per decoder lifetime, on the first packet that yields output,
        // and only when a handler was given.
        if (renderedSize > 0 && !_streamingStarted) {
            if (_handler != null) {
                _streamingStarted = true;
                _handler.sendMessage(Message.obtain(_handler, 10));
            }
        }

        return renderedSize;
    }
    /**
     * Zeroes _selfId, so later processBuffer calls and Destructor's destroy pass 0.
     */
    private void jniOnDestroy() {
        Timber.d("jniOnDestroy");
        _selfId = 0;
    }

    /**
     * create is an instance method, so native code receives this object; destroy and processBuffer
     * are static and identify the peer only by id.
     */
    private native long create(long flags);
    private native static void destroy(long id);
    private native static void processBuffer(long id);
}
