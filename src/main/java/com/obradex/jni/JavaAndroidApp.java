/*
 * Java peer of a native streaming client. InitApp creates the native object with create(this) and
 * keeps its id in _selfId, and Connect, StopAllConnections and the destructor pass that id back to
 * native code. Native code calls the jni methods, and jniHandleEvent routes integer codes through
 * processCoreEvents, which updates connection state, retries with a one-second pause, or posts
 * numbered messages to the Handler. InitVideoDecoder and InitAudioDecoder must build the renderers
 * before native code asks for their ids. A nonzero _selfId is the validity test that every
 * native-forwarding method checks.
 */
package com.obradex.jni;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.obradex.ObraDex;

import timber.log.Timber;

public class JavaAndroidApp {
	public static final boolean warnings_enabled = true;
	
    //////////// Native CORE Descriptions ///////////////////
	public final int ERROR_FIRST				= 2000;
	public final int ERROR_CONTROL_CONNECTION_ERROR		= 2000;
	public final int ERROR_CONTROL_CONNECTION_TIMEOUT	= 2001;
	public final int ERROR_RTSP_STREAM_ERROR		= 2002;
	public final int ERROR_AUTH_FAILED			= 2003;
	public final int ERROR_ANOTHER_USER_LOGGED_IN		= 2004;
	public final int ERROR_LAST				= 2005;
	
	/**
	 * Only code 0 is in the warning range, since WARNING_LAST is exclusive.
	 */
	public final int WARNING_FIRST				= 0;
	public final int WARNING_LANGUAGE_WILL_BE_CHANGED	= 0;
	public final int WARNING_LAST				= 1;
	
	/**
	 * Events are 1000 to 1005, and EVENT_LAST (1006) is outside the range.
	 */
	public final int EVENT_FIRST				= 1000;
	public final int EVENT_SHOW_KEYBOARD			= 1000;
	public final int EVENT_TCP_CONNECTION_STARTED		= 1001;
	public final int EVENT_RTSP_STREAM_CREATED		= 1002;
	public final int EVENT_RTSP_STREAM_DESTROYED		= 1003;
	public final int EVENT_AUTH_SUCCESS			= 1004;
	public final int EVENT_DB_READY				= 1005;
	public final int EVENT_LAST				= 1006;
	
	/**
	 * Read when EVENT_DB_READY arrives, to choose the SystemMode value.
	 */
	public static final int MODE_UNKNOWN	= 0;
	public static final int MODE_STEAMOS	= 1;
	public static final int MODE_SIMPLE	= 2;
	
	//////////// Java Part /////////////////////////
    private Handler _handler; 
    
    private int _connectionMode;
    
    /**
     * Retry budgets for reconnecting. Timeout errors share the control counter with connection
     * errors, and both counters reset only in InitApp and on EVENT_RTSP_STREAM_CREATED.
     */
    private int _controlConnectionErrorCount;
    private int _videoStreamConnectionErrorCount;
    
    JavaSimpleInputInterface _iface;	
	protected VideoRenderImplementation _videoRenderImpl;
	protected AudioRenderImplementation _audioRenderImpl;
	
	VariableUsersContainer _vars;
    
	/**
	 * Zero means no native object exists. Valid() and InitApp test this value.
	 */
	protected long _selfId;
	
	/**
	 * Set true only by EVENT_TCP_CONNECTION_STARTED, and cleared by errors, StopAllConnections and
	 * the destructor.
	 */
	boolean _isConnectionValid;
	
	/**
	 * The last Connect arguments, kept so ReConnect can repeat the same call.
	 */
	String _ip;
	Long  _port;
	String _token;
	String _lang;
	
	public JavaAndroidApp(Handler handler) {			
		_selfId      	   = 0;
        _handler           = handler;
        _connectionMode    = 0; //undefined
	}

	// Application Lifetime
	public void InitApp() {
		// A second InitApp would create a second native object and lose the first id, so it only
		// logs.
		if (_selfId != 0) {
			Timber.e( "Double init. crash." );
		} else {
			_selfId = create(this);
			_isConnectionValid = false;
			
		    _controlConnectionErrorCount = 0;
		    _videoStreamConnectionErrorCount = 0;
			
			// Built after create() so that the input interface gets the new nonzero id.
			_iface = new JavaSimpleInputInterface(this, _selfId);

			_vars = new VariableUsersContainer(this);
		}
	}
	
	public void JavaAndroidAppDestructor() {
        Timber.d( "JavaAndroidAppDestructor");
        
		if (Valid()) {
			if (_vars != null) {
				_vars.Destructor();
				_vars = null;
			}
			// The native object is destroyed before _selfId is cleared, so destroy still receives
			// the real id.
			destroy(_selfId);
			_videoRenderImpl.Destructor();
			_videoRenderImpl = null;
			_audioRenderImpl = null;
			_selfId = 0;
			_isConnectionValid = false;
		}
		
	}

	////// Connect / ReConnect / Disconnect ... //////////
	public void Connect(String ip, Long port, String token, String lang) {
        if (Valid()) {
            _ip = ip;
            _port = port;
            _token = token;
            _lang = lang;

            connect(_selfId, ip, port, token, lang);
            // Message 8 is posted only when the native connect call was actually made.
            _handler.sendMessage(Message.obtain(_handler, 8));
        }
	};

	public void ReConnect () {
		// Stopping first clears _isConnectionValid and tears down native connections before
		// connecting again with the stored arguments.
		StopAllConnections();
		Connect(_ip, _port, _token, _lang);
	}
	
	public void StopAllConnections() {
		if (Valid()) {
			_isConnectionValid = false;
			stopAllConnections(_selfId);
		}
	}
	
	public void SetMode(int mode) {
	    _connectionMode = mode;
	}
	
	public boolean Connected() {
		return _isConnectionValid;
	}
	
	////// Methods called from C++ code //////////
    public long jniCreateVideoRenderImpl() {
    	Timber.v( "jniCreateVideoRenderImpl");
    	// Native code gets the renderer id here, so InitVideoDecoder must already have run.
    	return _videoRenderImpl.GetSelfId();
    }
    public long jniCreateAudioRenderImpl() {
    	Timber.v( "jniCreateAudioRenderImpl");
    	return _audioRenderImpl.GetSelfId();
    }
    public void jniStopClient () {
    	Timber.v( "stopClient");
    }
    public void jniStartClient (long videoClient, long audioClient) {
    	Timber.v( "startClient");
    }
    public void jniHandleEvent (int message) {
    	processCoreEvents(message);        
    }
   	/**
   	 * Called from native code when its object goes away. Zeroing the id makes Valid() false, so
   	 * later calls are not forwarded.
   	 */
   	public void jniOnDestroy() {
        _selfId = 0;
   	}
    ////// helpers //////////
    
	protected void processCoreEvents(int message) {

		if ((message >= ERROR_FIRST) && (message < ERROR_LAST)) {
			//ERRORS
			switch (message) {
			case ERROR_CONTROL_CONNECTION_ERROR: 	{ 
				// The sleep below blocks whichever thread delivered the event for one second
				// before each retry.
				if (warnings_enabled) Timber.e( "ERROR_CONTROL_CONNECTION_ERROR " + String.valueOf(_controlConnectionErrorCount)); 
				
		          _isConnectionValid = false;
				  // The count is checked before it is incremented, so 16 reconnects run for counts
				  // 0 to 15, and the 17th error posts message 3 with the count in arg1.
				  if(_controlConnectionErrorCount > 15)	{
				     if (warnings_enabled) Timber.e( "ERROR_CONTROL_CONNECTION_ERROR handler " ); 
				     _handler.sendMessage(Message.obtain(_handler, 3, _controlConnectionErrorCount, 0));
				  } else {
					  try {Thread.sleep(1000, 0);} catch (InterruptedException e) {}
					  _controlConnectionErrorCount++;
					  ReConnect();
					  if (warnings_enabled) Timber.e( "ERROR_CONTROL_CONNECTION_ERROR reconnected" ); 
				  }
				  break;
				}
			case ERROR_CONTROL_CONNECTION_TIMEOUT: {
				if (warnings_enabled) Timber.e( "ERROR_CONTROL_CONNECTION_TIMEOUT" + String.valueOf(_controlConnectionErrorCount)); 
		        _isConnectionValid = false;
				// The lower limit allows six reconnects. Because the counter is shared, earlier
				// connection errors use up this budget too.
				if(_controlConnectionErrorCount > 5)  {
				    if (warnings_enabled) Timber.e( "ERROR_CONTROL_CONNECTION_TIMEOUT handler " ); 
				    _handler.sendMessage(Message.obtain(_handler, 4));
				} else {
					 try {Thread.sleep(1000, 0);} catch (InterruptedException e) {}
					 _controlConnectionErrorCount++;
					 ReConnect();
					  if (warnings_enabled) Timber.e( "ERROR_CONTROL_CONNECTION_TIMEOUT reconnected" ); 
				}
				break;
			}
			case ERROR_RTSP_STREAM_ERROR:
		        if (warnings_enabled) Timber.e( "ERROR_RTSP_STREAM_ERROR"); 
				// Acting only while the connection is valid, and then clearing that flag, ignores
				// repeated stream errors until EVENT_TCP_CONNECTION_STARTED sets the flag again.
				if(_isConnectionValid) {
				  _isConnectionValid = false;
				  if(_videoStreamConnectionErrorCount > 15)  {
				    _handler.sendMessage(Message.obtain(_handler, 2, _videoStreamConnectionErrorCount, 0));
				  } else {
					  try {Thread.sleep(1000, 0);} catch (InterruptedException e) {}
					  _videoStreamConnectionErrorCount++;
					  ReConnect();
				  }
				}
				break;
			case ERROR_AUTH_FAILED:  { 
				if (warnings_enabled) Timber.e( "ERROR_AUTH_FAILED"); 
				_isConnectionValid = false;
		        // Uses message code 3 like the connection error, but puts 3 in obj instead of a
		        // count in arg1.
		        _handler.sendMessage(Message.obtain(_handler, 3, Integer.valueOf(3)));
				break;
			}
			case ERROR_ANOTHER_USER_LOGGED_IN: { 
				if (warnings_enabled) Timber.e( "ERROR_ANOTHER_USER_LOGGED_IN"); 
				_isConnectionValid = false;
			    _handler.sendMessage(Message.obtain(_handler, 5));
			    break;
			}
			}
		} else if ((message >= WARNING_FIRST) && (message < WARNING_LAST)) {
		//WARNINGS
			switch (message) {
			case WARNING_LANGUAGE_WILL_BE_CHANGED: if (warnings_enabled) Timber.d( "WARNING_LANGUAGE_WILL_BE_CHANGED"); break;
			}
		} else if ((message >= EVENT_FIRST) && (message < EVENT_LAST)) {
		//EVENTS
			switch (message) {
			case EVENT_SHOW_KEYBOARD: {
				if (warnings_enabled) Timber.d( "EVENT_SHOW_KEYBOARD");
			    _handler.sendMessage(Message.obtain(_handler, 1));
			    break;	
			}
			case EVENT_TCP_CONNECTION_STARTED: {
				if (warnings_enabled) Timber.d( "EVENT_TCP_CONNECTION_STARTED");
				_isConnectionValid = true;
				break;
			}
			case EVENT_RTSP_STREAM_CREATED:
				if (warnings_enabled) Timber.d( "EVENT_RTSP_STREAM_CREATED"); 					
				// A created stream counts as a successful connection, which restores the full
				// retry budgets.
				_controlConnectionErrorCount = 0;
                _videoStreamConnectionErrorCount = 0;
				break;
			case EVENT_RTSP_STREAM_DESTROYED: 
				if (warnings_enabled) Timber.d( "EVENT_RTSP_STREAM_DESTROYED"); 
				break;
			case EVENT_AUTH_SUCCESS: 
				if (warnings_enabled) Timber.d( "EVENT_AUTH_SUCCESS"); 
				break;
			case EVENT_DB_READY:  	{
				// provide default values
				GetVars().StreamEnableScale.setValue(true);
				GetVars().StreamScaleResolution.setValue(new Resolution(1280, 720));
				GetVars().SystemDesktopResolution.setValue(new Resolution(1280, 720));
				GetVars().VideoFramerate.setValue(30);
				// 2*1024*1024 gives 2097152.
				GetVars().VideoBitrate.setValue(2*1024*1024);
				GetVars().InputEnableControllers.setValue(true);
				
				// The video renderer exists only if InitVideoDecoder has run, so the null check
				// guards a DB event that arrives first.
				if(_videoRenderImpl != null) {
					_videoRenderImpl.startRandomActions();
				}
				
				// MODE_SIMPLE (2) maps to SystemMode 1 and MODE_STEAMOS (1) maps to 2.
				// MODE_UNKNOWN leaves SystemMode unchanged.
				if(_connectionMode == MODE_SIMPLE) {
				    GetVars().SystemMode.setValue(1);
				}
				if(_connectionMode == MODE_STEAMOS) {
				    GetVars().SystemMode.setValue(2);
				}
						
				_handler.sendMessage(Message.obtain(_handler, 9));
				break;
			}
			}
		} else {
			// Codes below 0, from 1 to 999, 1006 to 1999, and 2005 or higher all end here.
			Timber.e( "UNKNOWN_MESSAGE_TYPE. PLEASE UPDATE APP. " + String.valueOf(message)); 
		} 
	}

	public long GetSelfId () {
		return _selfId;
	}
	
	public boolean Valid() {
		boolean res = (_selfId != 0);
		if (!res) Timber.d( "Android app is not valid!!!");
		return res;
	}
	
	public JavaSimpleInputInterface GetInput() {
		return _iface;
	}
	
	public void InitVideoDecoder(Surface surface) {
	    // The hardware check is passed to the renderer as a long, 1 or 0.
	    long isExynos4 = HardwareInfo.isExynos4()?1:0;
		_videoRenderImpl = new VideoRenderImplementation(surface, isExynos4, this, _handler);
	}
	
	public void InitAudioDecoder() {
		AudioManager audioManager = (AudioManager) ObraDex.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		int sampleRate;
		int bufferSize;
		// API 17 and later report the device's native output rate and buffer size as strings,
		// which are parsed here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			String rate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
			String size = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
			Timber.d( "Buffer Size and sample rate --> Size: " + size + " & Rate: " + rate);
			sampleRate = Integer.parseInt(rate);
			bufferSize = Integer.parseInt(size);
		} else {
			// defaults for devices without the output properties
			bufferSize = 256;
			sampleRate = 48000;
		}
		_audioRenderImpl = new AudioRenderImplementation(sampleRate, bufferSize);
	}

	public AudioRenderImplementation GetAudioRender() {
		return _audioRenderImpl;
	}
	
	public VariableUsersContainer GetVars() {
		return _vars;
	}
	
	///////// Native ///////////
    private static native long create (JavaAndroidApp handler);
    private static native void destroy (long selfId);
	private static native void stopAllConnections (long selfId);
    private static native void connect (long selfId, String address, long port, String authkey, String lang);

	static {
		// A static initializer runs before any native method of this class is called, so all
		// libraries are loaded first, in this order.
		Timber.i( "Loading dynamic libraries begin");	
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("live555");
		System.loadLibrary("rtspclient");
		System.loadLibrary("opus");
		System.loadLibrary("player-app");
		Timber.i( "Loading dynamic libraries completed");
		Timber.e(HardwareInfo.getCpuInfo());
	}
	
}
