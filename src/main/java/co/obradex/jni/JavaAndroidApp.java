/*
 * Wraps a native client handle for Android. InitApp creates the handle with create(), registers
 * four video presets, builds the video and audio renderers, and starts a 50 ms loop that calls
 * service() on the handle. Public methods such as Connect, StartStream and RequestIDR forward to
 * static native methods, and most of them only do so while _selfId is non-zero. The jni-prefixed
 * methods carry results back: numeric core codes go through processCoreEvents, which updates
 * _isConnected and _tryConnect and forwards selected codes as Message what values to the Handler
 * given to the constructor, while statistics are written into one shared StatisticsStruct. A
 * static objectCreated flag allows only one initialized instance at a time; InitApp sets it and
 * JavaAndroidAppDestructor clears it.
 */
package co.obradex.jni;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import co.obradex.ObraDex;
import co.obradex.repository.User.Settings;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Each instance owns at most one native handle in _selfId, where zero means there is none; Valid()
 * is the check that the forwarding methods use before touching it.
 */
public class JavaAndroidApp {

    public static final boolean warnings_enabled = true;
    /**
     * Static, so it is shared by every instance: InitApp throws while it is true, and the
     * destructor throws while it is false.
     */
    private static boolean objectCreated = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * service() runs on that thread; constructing on a thread without a Looper throws.
     */
    private Handler _serviceHandler = new Handler();
    private Runnable _serviceRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads _selfId at each tick rather than capturing it, so the loop always uses
            // whatever handle is current at that moment.
            service(_selfId);
            // Reposting from inside run keeps the loop going until removeCallbacks in the
            // destructor stops it.
            _serviceHandler.postDelayed(this, 50); // poll the native core every 50 ms
        }
    };
    JavaSimpleInputInterface _iface;
    VariableUsersContainer _vars;
    protected long _selfId;
    protected VideoRenderImplementation _videoRenderImpl;
    protected AudioRenderImplementation _audioRenderImpl;
    /**
     * getStat returns this same object, which the jniUpdate methods write in place, so readers see
     * live values rather than a snapshot.
     */
    protected StatisticsStruct _stat = new StatisticsStruct();
    /**
     * Receives the Message what codes sent by Connect and processCoreEvents, and is also passed to
     * the video renderer.
     */
    private Handler _handler;
    /**
     * Keyed by the id that startApplication returns, so jniAppStarted can find the callback for
     * the same id.
     */
    private HashMap<Long, IStartApplicationCallback> callbacksMap = new HashMap<>();

    /**
     * Becomes true only on EVENT_DB_READY; Connect, StopAllConnections, any error code and the
     * destructor set it back to false.
     */
    boolean _isConnected = false;
    /**
     * True from Connect until EVENT_DB_READY, any error code, EVENT_NO_RECONNECTION or
     * StopAllConnections clears it.
     */
    boolean _tryConnect = false;

    /**
     * These four fields hold the arguments of the last Connect so that ReConnect can repeat it.
     */
    String _ip;
    Long _port;
    String _token;
    boolean _isEncrypted;

    /**
     * ERROR_CODES_START;
     */
    public final int ERROR_FIRST = 2000;

    /**
     * Control connection error
     */
    public final int ERROR_CONTROL_CONNECTION_ERROR = ERROR_FIRST + 0;

    /**
     * Control connection timeout
     */
    public final int ERROR_CONTROL_CONNECTION_TIMEOUT = ERROR_FIRST + 1;

    /**
     * Error in the RTSP stream
     */
    public final int ERROR_RTSP_STREAM_ERROR = ERROR_FIRST + 2;

    /**
     * Authentication failed
     */
    public final int ERROR_AUTH_FAILED = ERROR_FIRST + 3;

    /**
     * another user logged in and this one will be exit
     */
    public final int ERROR_ANOTHER_USER_LOGGED_IN = ERROR_FIRST + 4;

    /**
     * Bad resources
     */
    public final int ERROR_BAD_RESOURCES = ERROR_FIRST + 6;

    /**
     * Streamer is closed
     */
    public final int ERROR_STREAMER_CLOSED = ERROR_FIRST + 7;

    /**
     * ERROR_CODES_END
     */
    public final int ERROR_LAST = ERROR_FIRST + 8;

    /**
     * WARNING_CODES_START;
     */
    public final int WARNING_FIRST = 0;

    /**
     * WARNING_CODES_END
     */
    public final int WARNING_LAST = WARNING_FIRST + 1;

    /**
     * EVENT_CODES_START;
     */
    public final int EVENT_FIRST = 1000;

    /**
     * trigger for show keyboard
     */
    public final int EVENT_SHOW_KEYBOARD = 1000;

    /**
     * TCP connection started
     */
    public final int EVENT_TCP_CONNECTION_STARTED = EVENT_FIRST + 1;

    /**
     * RTSP stream created
     */
    public final int EVENT_RTSP_STREAM_CREATED = EVENT_FIRST + 2;

    /**
     * RTSP stream destroyed
     */
    public final int EVENT_RTSP_STREAM_DESTROYED = EVENT_FIRST + 3;

    /**
     * when auth success
     */
    public final int EVENT_AUTH_SUCCESS = EVENT_FIRST + 4;

    /**
     * Database ready
     */
    public final int EVENT_DB_READY = EVENT_FIRST + 5;

    /**
     * Cursor changed
     */
    public final int EVENT_CHANGE_CURSOR = EVENT_FIRST + 9;

    /**
     * New cursor created
     */
    public final int EVENT_NEW_CURSOR = EVENT_FIRST + 10;

    /**
     * New sps pps changed
     */
    public final int EVENT_NEW_SPS_PPS = EVENT_FIRST + 11;

    /**
     * Process action
     */
    public final int EVENT_PROCESS_ACTION = EVENT_FIRST + 12;

    /**
     * New icon
     */
    public final int EVENT_NEW_ICON = EVENT_FIRST + 13;

    /**
     * Favorite app
     */
    public final int EVENT_FAVORITE_APP = EVENT_FIRST + 14;


    /**
     * Confirmation process started
     */
    public final int EVENT_CONFIRMATION_PROCESS_START = EVENT_FIRST + 15;

    /**
     * Stream connected
     */
    public final int EVENT_STREAM_CONNECTED = EVENT_FIRST + 16;

    /**
     * Ping pong not recived
     */
    public final int EVENT_PING_NOT_RECIVED = EVENT_FIRST + 17;

    /**
     * Ping pong not send
     */
    public final int EVENT_PING_NOT_SENDED = EVENT_FIRST + 18;

    /**
     * Database started
     */
    public final int EVENT_DATABASE_STARTED = EVENT_FIRST + 19;

    /**
     * new simple fec count
     */
    public final int EVENT_NEW_SIMPLE_FEC_COUNT = EVENT_FIRST + 20;

    /**
     * Connect to host
     */
    public final int EVENT_TRY_START_CONNECTION = EVENT_FIRST + 21;

    /**
     * No reconnection
     */
    public final int EVENT_NO_RECONNECTION = EVENT_FIRST + 22;

    /**
     * EVENT_CODES_END
     */
    public final int EVENT_LAST = EVENT_FIRST + 23;

    public void jniStartClient(long callbackId, long flags) {
        Timber.v("startClient");
    }

    public void jniStopClient() {
        Timber.v("stopClient");
    }

    /**
     * Routes every core code through processCoreEvents, which sorts it into the error, warning or
     * event range.
     */
    public void jniHandleEvent(int event) {
        processCoreEvents(event);
    }

    /**
     * Looks up the callback that StartApplication stored under the same id; an errorCode of 0
     * calls onSuccess, and any other value is passed to onError.
     */
    public void jniAppStarted(long callbackId, long errorCode) {
        Timber.v("errorCode: " + errorCode);
        IStartApplicationCallback callback = callbacksMap.get(callbackId);
        if (errorCode == 0) {
            callback.onSuccess();
        } else {
            callback.onError(errorCode);
        }
    }

    /**
     * Returns the id of the renderer built in InitApp, so this only works after InitApp has run.
     */
    public long jniCreateVideoRenderImpl() {
        Timber.v("jniCreateVideoRenderImpl");
        return _videoRenderImpl.GetSelfId();
    }

    public long jniCreateAudioRenderImpl() {
        Timber.v("jniCreateAudioRenderImpl");
        return _audioRenderImpl.GetSelfId();
    }

    /**
     * Zeroing the handle makes Valid() false, so later forwarding calls return early and the
     * destructor skips _iface.Destroy() and destroy().
     */
    public void jniOnDestroy() {
        _selfId = 0;
    }

    /**
     * Each jniUpdate method overwrites fields of the single _stat object; nothing is summed or
     * averaged, so only the latest value is kept.
     */
    public void jniUpdateDPS(long dps) {
        _stat.dps = dps;
    }

    public void jniUpdateRPS(long rps) {
        _stat.rps = rps;
    }

    public void jniUpdateDecodingLatency(double decoding_latency) {
        _stat.decodingLatency = decoding_latency;
    }

    public void jniUpdateLocalLatency(double local_latency) {
        _stat.localLatency = local_latency;
    }

    public void jniUpdateLosses(double losses) {
        _stat.losses = losses;
    }

    public void jniUpdateEncoding(long encoding_value, long encoding_max_time) {
        _stat.encodingValueUS = encoding_value;
        _stat.encodingMaxDiffUS = encoding_max_time;
    }

    public void jniUpdateCapturing(long capturing_value, long capturing_max_time) {
        _stat.capturingValueUS = capturing_value;
        _stat.capturingMaxDiffUS = capturing_max_time;
    }

    public void jniUpdateBitps(long bitps, long maxbandwidth) {
        _stat.bitps = bitps;
        _stat.maxbandwidth = maxbandwidth;
    }

    /**
     * Only stores the Handler and resets the state; no native handle exists until InitApp runs.
     */
    public JavaAndroidApp(Handler handler) {
        _isConnected = false;
        _tryConnect = false;
        _selfId = 0;
        _stat = new StatisticsStruct();
        _handler = handler;
    }

    public void InitApp() {
        // Throws if any instance has been initialized and not yet destroyed, because the flag is
        // static; this check comes before the double-init log.
        if (objectCreated)
            throw new RuntimeException();
        objectCreated = true;
        if (_selfId != 0) {
            Timber.e("Double init. crash.");
            return;
        }
        // create must run before the presets below, because PushBackNewPreset returns early while
        // _selfId is still 0.
        _selfId = create(JavaAndroidApp.this);
        _isConnected = false;
        _iface = new JavaSimpleInputInterface(this, _selfId);
        _vars = new VariableUsersContainer(this);
        Settings settings = ObraDex.getUserComponent().userRepository().getSettings();
        // The Custom preset is 1920x1080 when the setting is RESOLUTION_1080P and 1280x720
        // otherwise, using the user's fps and bitrate; for example, a 720p setting at 60 fps gives
        // 1280x720 at 60.
        PushBackNewPreset(settings.getResolution() == Settings.Resoultion.RESOLUTION_1080P ? 1920 : 1280, settings.getResolution() == Settings.Resoultion.RESOLUTION_1080P ? 1080 : 720, settings.getFps(), settings.getVideoBitrate(), "Custom");
        // The fixed presets use bitrates of 7*1024*1024 = 7340032, 3*1024*1024 = 3145728 and
        // 1*1024*1024 = 1048576.
        PushBackNewPreset(1280, 720, 60, 7 * 1024 * 1024, "High");
        PushBackNewPreset(1280, 720, 30, 3 * 1024 * 1024, "Medium");
        PushBackNewPreset(1280, 720, 30, 1 * 1024 * 1024, "Low");
        // The value passed to the video renderer is 1 when HardwareInfo.isExynos4() reports true,
        // and 0 otherwise.
        long exynosFlag = 0;
        if (HardwareInfo.isExynos4()) {
            exynosFlag = 1;
        }
        _videoRenderImpl = new VideoRenderImplementation(exynosFlag, JavaAndroidApp.this, _handler);
        // create audio render
        int sample_rate = 48000;
        // These defaults of 48000 Hz and 256 frames apply below API 17, where the properties are
        // not read.
        int sample_size = 256;
        AudioManager manager = (AudioManager) ObraDex.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The output sample-rate and frames-per-buffer properties are read from API 17 upward; a
        // null result falls back to the default string, while a non-numeric one would make
        // parseInt throw NumberFormatException.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            String sampleRate = manager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
            if (sampleRate == null) sampleRate = "48000";
            String sampleSize = manager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            if (sampleSize == null) sampleSize = "256";
            Timber.d("Buffer Size and sample rate --> Size: " + sampleSize + " & Rate: " + sampleRate);
            sample_rate = Integer.parseInt(sampleRate);
            sample_size = Integer.parseInt(sampleSize);
        }
        _audioRenderImpl = new AudioRenderImplementation(sample_rate, sample_size);
        // Polling starts last, after create, so the first service() call already gets the new
        // handle; that first call runs on a later turn of the looper.
        _serviceHandler.post(_serviceRunnable);
    }

    /**
     * Must be called again after StopAllConnections, because that method deinitializes both
     * renderers.
     */
    public void InitRenderers(Surface surface) {
        _videoRenderImpl.Init(surface);
        _audioRenderImpl.Init();
    }

    public void DeinitRenderers() {
        _videoRenderImpl.Deinit();
        _audioRenderImpl.Deinit();
    }

    /**
     * Teardown order: polling is removed before destroy(_selfId), so the runnable can never pass a
     * handle that has already been released. If _selfId is already 0, the native calls are
     * skipped, but polling is still removed, the renderers released and objectCreated cleared.
     */
    public void JavaAndroidAppDestructor() {
        Timber.d("JavaAndroidAppDestructor");
        boolean valid = Valid();
        // Returns when there is neither a handle nor renderers, for example on a second call after
        // a full teardown.
        if (!valid && _audioRenderImpl == null)
            return;
        if (valid)
            _iface.Destroy();
        _serviceHandler.removeCallbacks(_serviceRunnable);
        if (_vars != null) {
            _vars.Destructor();
            _vars = null;
        }
        if (valid)
            destroy(_selfId);
        _videoRenderImpl.Destructor();
        _videoRenderImpl = null;
        _audioRenderImpl.Destructor();
        _audioRenderImpl = null;
        _selfId = 0;
        _isConnected = false;
        // Reached only after everything has been released; it throws when no InitApp is
        // outstanding, and otherwise clears the static flag so that a new InitApp can run.
        if (!objectCreated) {
            throw new RuntimeException();
        }
        objectCreated = false;
    }

    /**
     * The arguments are saved before the native call; the what 8 message is sent as soon as
     * connect returns, and the outcome arrives later as core codes through jniHandleEvent.
     */
    public void Connect(String iip, Long iport, String itoken, boolean encrypted) {
        if (!Valid())
            return;
        _tryConnect = true;
        _isConnected = false;
        _ip = iip;
        _port = iport;
        _token = itoken;
        _isEncrypted = encrypted;
        connect(_selfId, iip, iport, itoken, encrypted);
        _handler.sendMessage(Message.obtain(_handler, 8));
    }

    /**
     * Expects a prior Connect, since it reuses the saved address, port, token and encryption flag;
     * because StopAllConnections deinitializes the renderers, InitRenderers is needed again
     * afterwards.
     */
    public void ReConnect() {
        StopAllConnections();
        Connect(_ip, _port, _token, _isEncrypted);
    }

    /**
     * When there is no handle, the flags and the renderers are left untouched.
     */
    public void StopAllConnections() {
        if (!Valid())
            return;
        _tryConnect = false;
        _isConnected = false;
        stopAllConnections(_selfId);
        DeinitRenderers();
    }

    public void StartStream() {
        if (!Valid())
            return;
        startStream(_selfId);
    }

    public void StopStream() {
        if (!Valid())
            return;
        stopStream(_selfId);
    }


    public StatisticsStruct getStat() {
        return _stat;
    }

    public JavaSimpleInputInterface GetInput() {
        return _iface;
    }

    /**
     * Both audio accessors delegate to the renderer that InitApp creates.
     */
    public void setAudioEnabled(boolean enabled) {
        _audioRenderImpl.SetSoundEnable(enabled);
    }

    public boolean isAudioEnabled() {
        return _audioRenderImpl.IsSoundEnabled();
    }


    public long GetSelfId() {
        return _selfId;
    }

    public VariableUsersContainer GetVars() {
        return _vars;
    }

    /**
     * Logs at debug level every time it returns false.
     */
    public boolean Valid() {
        boolean res;
        res = (_selfId != 0);
        if (!res) {
            Timber.d("Android app is not valid!!!");
        }
        return res;
    }

    public boolean IsConnected() {
        return _isConnected;
    }

    public boolean TryConnect() {
        return _tryConnect;
    }

    /**
     * create receives this object and returns the handle stored in _selfId; the other static
     * natives take that handle as their first argument.
     */
    private static native long create(JavaAndroidApp app);

    private static native void destroy(long selfId);

    private static native void connect(long selfId, String ip, long port, String token, boolean encrypted);

    private static native void startStream(long selfId);

    private static native void stopStream(long selfId);

    private static native void stopAllConnections(long selfId);

    private static native long startApplication(long selfId, String name, String path);

    private static native void pushBackNewPreset(long selfId, long width, long height, long fps, long bitrate, String name);

    private static native void requestIDR(long selfId);

    private static native void setStatFPS(long selfId, long fps);

    /**
     * Called only from the 50 ms polling runnable.
     */
    private static native void service(long selfId);

    public void RequestIDR() {
        if (!Valid())
            return;
        requestIDR(_selfId);
    }

    protected void processCoreEvents(int eventCode) {
        // Errors lie in [2000, 2008), warnings in [0, 1) and events in [1000, 1023); the ranges do
        // not overlap, so at most one branch runs, and a code such as 1500 reaches the
        // unknown-type log at the end.
        boolean error = eventCode >= ERROR_FIRST && eventCode < ERROR_LAST;
        boolean warning = eventCode >= WARNING_FIRST && eventCode < WARNING_LAST;
        boolean events = eventCode >= EVENT_FIRST && eventCode < EVENT_LAST;
        // Every code in the error range, including 2005, which has no constant and matches no
        // case, ends by clearing both connection flags.
        if (error) {
            switch (eventCode) {
                case ERROR_CONTROL_CONNECTION_ERROR: {
                    Timber.e("ERROR_CONTROL_CONNECTION_ERROR handler ");
                    _handler.sendMessage(Message.obtain(_handler, 3));
                }
                break;
                case ERROR_CONTROL_CONNECTION_TIMEOUT: {
                    Timber.e("ERROR_CONTROL_CONNECTION_TIMEOUT handler ");
                    _handler.sendMessage(Message.obtain(_handler, 4));
                }
                break;
                case ERROR_RTSP_STREAM_ERROR: {
                    Timber.e("ERROR_RTSP_STREAM_ERROR");
                    _handler.sendMessage(Message.obtain(_handler, 2));
                }
                break;
                case ERROR_AUTH_FAILED: {
                    Timber.e("ERROR_AUTH_FAILED");
                    // This sends the same what 3 as ERROR_CONTROL_CONNECTION_ERROR but with the
                    // Integer 3 as obj, which is how the receiver can tell an authentication
                    // failure apart.
                    _handler.sendMessage(Message.obtain(_handler, 3, 3));
                }
                break;
                case ERROR_ANOTHER_USER_LOGGED_IN: {
                    Timber.e("ERROR_ANOTHER_USER_LOGGED_IN");
                    _handler.sendMessage(Message.obtain(_handler, 5));
                }
                break;
                // These two errors send no message; they only log, and then the flags are cleared
                // below.
                case ERROR_BAD_RESOURCES:
                    Timber.e("ERROR_BAD_RESOURCES");
                    break;
                case ERROR_STREAMER_CLOSED:
                    Timber.e("ERROR_STREAMER_CLOSED");
                    break;
            }
            _isConnected = false;
            _tryConnect = false;
            return;
        }
        if (warning) {
            // warnings are ignored
            return;
        }
        // Codes in the event range without a case, such as 1006 to 1008, 1011 and 1012, leave the
        // switch untouched and simply return.
        if (events) {
            switch (eventCode) {
                case EVENT_SHOW_KEYBOARD: {
                    Timber.d("EVENT_SHOW_KEYBOARD");
                    _handler.sendMessage(Message.obtain(_handler, 1));
                }
                break;
                case EVENT_TCP_CONNECTION_STARTED:
                    Timber.d("EVENT_TCP_CONNECTION_STARTED");
                    break;
                case EVENT_RTSP_STREAM_CREATED:
                    Timber.d("EVENT_RTSP_STREAM_CREATED");
                    break;
                case EVENT_RTSP_STREAM_DESTROYED:
                    Timber.d("EVENT_RTSP_STREAM_DESTROYED");
                    break;
                case EVENT_AUTH_SUCCESS:
                    Timber.d("EVENT_AUTH_SUCCESS");
                    break;
                case EVENT_DB_READY: {
                    Timber.d("EVENT_DB_READY");
                    // This is the only event that sets _isConnected to true.
                    _handler.sendMessage(Message.obtain(_handler, 9));
                    _isConnected = true;
                    _tryConnect = false;
                }
                break;
                case EVENT_CHANGE_CURSOR:
                    Timber.d("EVENT_CHANGE_CURSOR");
                    break;
                case EVENT_NEW_CURSOR:
                    Timber.d("EVENT_NEW_CURSOR");
                    break;
                case EVENT_NEW_ICON:
                    Timber.d("EVENT_NEW_ICON");
                    break;
                case EVENT_FAVORITE_APP:
                    Timber.d("EVENT_FAVORITE_APP");
                    break;
                case EVENT_CONFIRMATION_PROCESS_START:
                    Timber.d("EVENT_CONFIRMATION_PROCESS_START");
                    break;
                case EVENT_STREAM_CONNECTED:
                    Timber.d("EVENT_STREAM_CONNECTED");
                    break;
                case EVENT_PING_NOT_RECIVED:
                    Timber.d("EVENT_PING_NOT_RECIVED");
                    break;
                case EVENT_PING_NOT_SENDED:
                    Timber.d("EVENT_PING_NOT_SENDED");
                    break;
                case EVENT_DATABASE_STARTED:
                    Timber.d("EVENT_DATABASE_STARTED");
                    break;
                case EVENT_NEW_SIMPLE_FEC_COUNT:
                    Timber.d("EVENT_NEW_SIMPLE_FEC_COUNT");
                    break;
                case EVENT_TRY_START_CONNECTION:
                    Timber.d("EVENT_TRY_START_CONNECTION");
                    break;
                case EVENT_NO_RECONNECTION: {
                    Timber.e("EVENT_NO_RECONNECTION");
                    // Stops the connection attempt but leaves _isConnected as it is.
                    _handler.sendMessage(Message.obtain(_handler, 6));
                    _tryConnect = false;
                }
                break;
            }
            return;
        }
        Timber.e("UNKNOWN_MESSAGE_TYPE. PLEASE UPDATE APP. " + String.valueOf(eventCode));
    }

    /**
     * When there is no handle, nothing is stored and the callback is never called; if the returned
     * id is already a key, the new callback replaces the old one.
     */
    public void StartApplication(String name, String path, IStartApplicationCallback callback) {
        if (!Valid())
            return;
        long callbackId = startApplication(_selfId, name, path);
        callbacksMap.put(callbackId, callback);
    }

    public void PushBackNewPreset(long width, long height, long fps, long bitrate, String name) {
        if (!Valid())
            return;
        pushBackNewPreset(_selfId, width, height, fps, bitrate, name);
    }

    public void SetStatFPS(long value) {
        setStatFPS(_selfId, value);
    }

    /**
     * The libraries load in the listed order when the class is first initialized; if any load
     * fails, class initialization fails, so no instance can be created.
     */
    static
    {
        Timber.i("Loading dynamic libraries begin");
        System.loadLibrary("c++_shared");
        System.loadLibrary("crypto_1_1");
        System.loadLibrary("ssl_1_1");
        System.loadLibrary("opus");
        System.loadLibrary("player-app");
        Timber.i("Loading dynamic libraries completed");
        Timber.d(HardwareInfo.getCpuInfo());
    }
}
