/*
 * Turns mouse, keyboard, unicode and joystick input from the Android side into calls on static
 * native methods, each given the native handle _appId. Most entry points first call Valid(), which
 * rejects only a zero handle, and record user activity through updateLastActionTime before the
 * native call. KeyDown sends a press at once and posts a repeater on the main-looper handler. That
 * repeater resends the press while the key's decimal string stays in keysRepeatRunnable, and KeyUp
 * removes the string to end it. Joystick callbacks fold into one JoystickState bitmask and axis
 * array, and each change sends the whole snapshot to native code.
 */
package co.obradex.jni;

import android.os.Handler;
import android.os.Looper;

import co.obradex.ObraDex;
import co.obradex.model.Device.DeviceEventsListener;

import java.util.HashMap;
import java.util.HashSet;

import timber.log.Timber;

/**
 * Simplified interface between the Android app and the native input interface.
 */
public class JavaSimpleInputInterface implements DeviceEventsListener
{
	public static final String TAG = "JavaSimpleInputInterface";
	public static final boolean warnings_enabled = true;

	/**
	 * Priority of mouse move event relative to mouse button actions.
	 */
	public static final int MOUSE_MOVE_PRIORITY_NONE=0;
	public static final int MOUSE_MOVE_PRIORITY_ABSOLUTE=1;
	public static final int MOUSE_MOVE_PRIORITY_RELATIVE=2;

	public static final int MOUSE_L_BUTTON=0; /////< Left mouse button
	public static final int MOUSE_M_BUTTON=1; /////< Middle mouse button
	public static final int MOUSE_R_BUTTON=2; /////< Right mouse button
	public static final int MOUSE_BUTTON_4=3;
	public static final int MOUSE_BUTTON_5=4;

	public static final int SC_UNKNOWN_SCANCODE = 0;

	public static final int JOYSTICK_1=1;
	public static final int JOYSTICK_2=2;
	public static final int JOYSTICK_3=3;
	public static final int JOYSTICK_4=4;

	/**
	 * Read as button_index, each value becomes a bit position in JoystickState.buttonsState:
	 * BUTTON_START (9) sets 1L<<9 = 0x200, and BUTTON_DPAD_RIGHT (15) sets 0x8000.
	 */
	public static final int BUTTON_A=0;
	public static final int BUTTON_B=1;
	public static final int BUTTON_X=2;
	public static final int BUTTON_Y=3;
	public static final int BUTTON_L1=4;
	public static final int BUTTON_R1=5;
	public static final int BUTTON_L2=6;
	public static final int BUTTON_R2=7;
	public static final int BUTTON_SELECT=8;
	public static final int BUTTON_START=9;
	public static final int BUTTON_THUMBL=10;
	public static final int BUTTON_THUMBR=11;

	public static final int BUTTON_DPAD_UP=12;
	public static final int BUTTON_DPAD_DOWN=13;
	public static final int BUTTON_DPAD_LEFT=14;
	public static final int BUTTON_DPAD_RIGHT=15;

	/**
	 * Read as axis_index, each value is a slot in JoystickState.axes; AXIS_LAST (16) is that
	 * array's length and the bound OnAxisMove checks, and slots from AXIS_USED_LAST (12) upward
	 * have no named axis here.
	 */
	public static final int AXIS_X=0;
	public static final int AXIS_Y=1;
	public static final int AXIS_Z=2;
	public static final int AXIS_RX=3;
	public static final int AXIS_RY=4;
	public static final int AXIS_RZ=5;
	public static final int AXIS_SL0=6;
	public static final int AXIS_SL1=7;
	public static final int AXIS_WHL=8;
	public static final int AXIS_POW=9;
	public static final int AXIS_EXTRA_LTRIGGER=10;
	public static final int AXIS_EXTRA_RTRIGGER=11;
	public static final int AXIS_USED_LAST=12;
	public static final int AXIS_LAST=16;


	// keyboard event flags
	public static final int KEYEVENT_EXTENDED=1; // Extended vkey or scancode
	/**
	 * KeyUp ORs this into the extended bit, so an extended release sends 1|2 = 3 and a plain one
	 * sends 2.
	 */
	public static final int KEYEVENT_KEYUP=2; // Key Up event
	/**
	 * KeyDownUnicode and KeyUpUnicode OR this into the caller's flags and pass the code point in
	 * the scancode slot with vkey 0.
	 */
	public static final int KEYEVENT_UNICODE=4; // Scancode value - unicode
	public static final int KEYEVENT_SCANCODE=8; // Scancode given
	public static final int KEYEVENT_MODKEYMASK_CTRL=0x200; // Ctrl holding
	public static final int KEYEVENT_MODKEYMASK_ALT=0x400; // Alt holding
	public static final int KEYEVENT_CONVERT_UNICODE_TO_NATIVE_IF_POSSIBLE=0x100;

	/**
	 * Virtual-key codes passed as vkey; KeyDown and KeyUp key the repeat tables by the decimal
	 * string of this value, so VK_A (0x41) is tracked as "65".
	 */
	public static final int VK_LBUTTON=1;
	public static final int VK_RBUTTON=2;
	public static final int VK_CANCEL=3;
	public static final int VK_MBUTTON=4; /////< Middle mouse button
	public static final int VK_XBUTTON1=5;
	public static final int VK_XBUTTON2=6;
	public static final int VK_BACK=8;
	public static final int VK_TAB=9;
	public static final int VK_CLEAR=12;
	public static final int VK_RETURN=13;

	public static final int VK_SHIFT=0x10;
	public static final int VK_CONTROL=0x11;
	public static final int VK_MENU=0x12;
	public static final int VK_PAUSE=0x13;
	public static final int VK_CAPITAL=0x14;
	public static final int VK_KANA=0x15;
	public static final int VK_JUNJA=0x17;
	public static final int VK_FINAL=0x18;
	public static final int VK_KANJI=0x19;

	public static final int VK_ESCAPE=0x1b;
	public static final int VK_CONVERT=0x1c;
	public static final int VK_NONCONVERT=0x1d;
	public static final int VK_ACCEPT=0x1e;
	public static final int VK_MODECHANGE=0x1f;
	public static final int VK_SPACE=0x20;
	public static final int VK_PRIOR=0x21;
	public static final int VK_NEXT=0x22;
	public static final int VK_END=0x23;
	public static final int VK_HOME=0x24;
	public static final int VK_LEFT=0x25;
	public static final int VK_UP=0x26;
	public static final int VK_RIGHT=0x27;
	public static final int VK_DOWN=0x28;
	public static final int VK_SELECT=0x29;
	public static final int VK_PRINT=0x2a;
	public static final int VK_EXECUTE=0x2b;
	public static final int VK_SNAPSHOT=0x2c;
	public static final int VK_INSERT=0x2d;
	public static final int VK_DELETE=0x2e;
	public static final int VK_HELP=0x2f;
	public static final int VK_0=0x30;
	public static final int VK_1=0x31;
	public static final int VK_2=0x32;
	public static final int VK_3=0x33;
	public static final int VK_4=0x34;
	public static final int VK_5=0x35;
	public static final int VK_6=0x36;
	public static final int VK_7=0x37;
	public static final int VK_8=0x38;
	public static final int VK_9=0x39;
	public static final int VK_A=0x41;
	public static final int VK_B=0x42;
	public static final int VK_C=0x43;
	public static final int VK_D=0x44;
	public static final int VK_E=0x45;
	public static final int VK_F=0x46;
	public static final int VK_G=0x47;
	public static final int VK_H=0x48;
	public static final int VK_I=0x49;
	public static final int VK_J=0x4a;
	public static final int VK_K=0x4b;
	public static final int VK_L=0x4c;
	public static final int VK_M=0x4d;
	public static final int VK_N=0x4e;
	public static final int VK_O=0x4f;
	public static final int VK_P=0x50;
	public static final int VK_Q=0x51;
	public static final int VK_R=0x52;
	public static final int VK_S=0x53;
	public static final int VK_T=0x54;
	public static final int VK_U=0x55;
	public static final int VK_V=0x56;
	public static final int VK_W=0x57;
	public static final int VK_X=0x58;
	public static final int VK_Y=0x59;
	public static final int VK_Z=0x5a;
	public static final int VK_LWIN=0x5b;
	public static final int VK_RWIN=0x5c;
	public static final int VK_APPS=0x5d;
	public static final int VK_SLEEP=0x5f;
	public static final int VK_NUMPAD0=0x60;
	public static final int VK_NUMPAD1=0x61;
	public static final int VK_NUMPAD2=0x62;
	public static final int VK_NUMPAD3=0x63;
	public static final int VK_NUMPAD4=0x64;
	public static final int VK_NUMPAD5=0x65;
	public static final int VK_NUMPAD6=0x66;
	public static final int VK_NUMPAD7=0x67;
	public static final int VK_NUMPAD8=0x68;
	public static final int VK_NUMPAD9=0x69;
	public static final int VK_MULTIPLY=0x6a;
	public static final int VK_ADD=0x6b;
	public static final int VK_SEPARATOR=0x6c;
	public static final int VK_SUBTRACT=0x6d;
	public static final int VK_DECIMAL=0x6e;
	public static final int VK_DIVIDE=0x6f;
	public static final int VK_F1=0x70;
	public static final int VK_F2=0x71;
	public static final int VK_F3=0x72;
	public static final int VK_F4=0x73;
	public static final int VK_F5=0x74;
	public static final int VK_F6=0x75;
	public static final int VK_F7=0x76;
	public static final int VK_F8=0x77;
	public static final int VK_F9=0x78;
	public static final int VK_F10=0x79;
	public static final int VK_F11=0x7a;
	public static final int VK_F12=0x7b;
	public static final int VK_F13=0x7c;
	public static final int VK_F14=0x7d;
	public static final int VK_F15=0x7e;
	public static final int VK_F16=0x7f;
	public static final int VK_F17=0x80;
	public static final int VK_F18=0x81;
	public static final int VK_F19=0x82;
	public static final int VK_F20=0x83;
	public static final int VK_F21=0x84;
	public static final int VK_F22=0x85;
	public static final int VK_F23=0x86;
	public static final int VK_F24=0x87;
	public static final int VK_NUMLOCK=0x90;
	public static final int VK_SCROLL=0x91;
	public static final int VK_LSHIFT=0xa0;
	public static final int VK_RSHIFT=0xa1;
	public static final int VK_LCONTROL=0xa2;
	public static final int VK_RCONTROL=0xa3;
	public static final int VK_LMENU=0xa4;
	public static final int VK_RMENU=0xa5;

	public static final int VK_BROWSER_BACK=0xa6;
	public static final int VK_BROWSER_FORWARD=0xa7;
	public static final int VK_BROWSER_REFRESH=0xa8;
	public static final int VK_BROWSER_STOP=0xa9;
	public static final int VK_BROWSER_SEARCH=0xaa;
	public static final int VK_BROWSER_FAVORITES=0xab;
	public static final int VK_BROWSER_HOME=0xac;
	public static final int VK_VOLUME_MUTE=0xad;
	public static final int VK_VOLUME_DOWN=0xae;
	public static final int VK_VOLUME_UP=0xaf;
	public static final int VK_MEDIA_NEXT_TRACK=0xb0;
	public static final int VK_MEDIA_PREV_TRACK=0xb1;
	public static final int VK_MEDIA_STOP=0xb2;
	public static final int VK_MEDIA_PLAY_PAUSE=0xb3;
	public static final int VK_LAUNCH_MAIL=0xb4;
	public static final int VK_LAUNCH_MEDIA_SELECT=0xb5;
	public static final int VK_LAUNCH_APP1=0xb6;
	public static final int VK_LAUNCH_APP2=0xb7;
	public static final int VK_OEM_1=0xba; /////< Used for miscellaneous characters; it can vary by keyboard. For the US standard keyboard, the ';:' key
	public static final int VK_OEM_PLUS=0xbb; /////<  For any country/region, the '+' key
	public static final int VK_OEM_COMMA=0xbc; /////<  For any country/region, the ',' key
	public static final int VK_OEM_MINUS=0xbd; /////<  For any country/region, the '-' key
	public static final int VK_OEM_PERIOD=0xbe; /////<  For any country/region, the '.' key
	public static final int VK_OEM_2=0xbf; /////< Used for miscellaneous characters; it can vary by keyboard. For the US standard keyboard, the '/?' key
	public static final int VK_OEM_3=0xc0; /////< Used for miscellaneous characters; it can vary by keyboard. For the US standard keyboard, the '`~' key

	public static final int VK_OEM_4=0xdb; /////< Used for miscellaneous characters; it can vary by keyboard. The '[{' key
	public static final int VK_OEM_5=0xdc; /////< Used for miscellaneous characters; it can vary by keyboard. The '\|' key
	public static final int VK_OEM_6=0xdd; /////< Used for miscellaneous characters; it can vary by keyboard. The ']}' key
	public static final int VK_OEM_7=0xde; /////< Used for miscellaneous characters; it can vary by keyboard. The 'single-quote/double-quote' key

	public static final int VK_OEM_8=0xdf; /////<  Used for miscellaneous characters; it can vary by keyboard.
	public static final int VK_OEM_102=0xe2; /////<  Either the angle bracket key or the backslash key on the RT 102-key keyboard
	public static final int VK_PROCESSKEY=0xe5;
	public static final int VK_PACKET=0xe7;

	public static final int VK_ATTN=0xf6;
	public static final int VK_CRSEL=0xf7;
	public static final int VK_EXSEL=0xf8;
	public static final int VK_EREOF=0xf9;
	public static final int VK_PLAY=0xfa;
	public static final int VK_ZOOM=0xfb;
	public static final int VK_NONAME=0xfc;
	public static final int VK_PA1=0xfd;
	public static final int VK_OEM_CLEAR=0xfe;

	public static final int VK_OEM_JUMP=0xea; /////< 0xEA OEM Jump general purpose key (TouchPanel keyboard)
	public static final int VK_OEM_PA1= 0xEB; /////< OEM specific
	public static final int VK_OEM_PA2= 0xEC; /////< OEM specific
	public static final int VK_OEM_PA3= 0xED; /////< OEM specific
	public static final int VK_OEM_RESET =0xE9; /////< 0xE9 OEM Reset general purpose key (TouchPanel keyboard)
	public static final int VK_OEM_WSCTRL= 0xEE; /////< 0xEE WsCtrl general purpose key (TouchPanel keyboard)
	public static final int VK_OEM_CUSEL= 0xEF; /////< 0xEF CuSel general purpose key (TouchPanel keyboard)
	public static final int VK_OEM_ATTN=0xF0; /////<  Yet unknown OEM virtual key (TouchPanel keyboard)
	public static final int VK_OEM_FINISH=0xF1; /////<  Yet unknown OEM virtual key (TouchPanel keyboard)
	public static final int VK_OEM_COPY = 0xF2; /////<  Yet unknown OEM virtual key (TouchPanel keyboard)
	public static final int VK_OEM_AUTO = 0xF3; /////<  Yet unknown OEM virtual key (TouchPanel keyboard)
	public static final int VK_OEM_ENLW = 0xF4; /////<  Yet unknown OEM virtual key (TouchPanel keyboard)
	public static final int VK_OEM_BACKTAB= 0xF5; /////<  OEM Backtab key (TouchPanel keyboard)

	public static final int VK_ICO_00= 0xE4; ////< OEM Icon 0
	public static final int VK_ICO_HELP= 0xE3; ////< OEM Help Icon on icon keyboard
	public static final int VK_ICO_CLEAR= 0xE6; ////< OEM Clear key (TouchPanel keyboard)
	public static final int VK_OEM_AX = 0xE1; ///< AX (Japanese keyboard). 'AX' key on Japanese AX kbd

	public static final int VK_OEM_FJ_JISHO   = 0x92; ///< FJ/OASYS specific, Dictionary (Japanese keyboard)
	public static final int VK_OEM_FJ_MASSHOU = 0x93; ///< FJ/OASYS specific, Unregister word (Japanese keyboard)
	public static final int VK_OEM_FJ_TOUROKU = 0x94; ///< FJ/OASYS specific, Register word (Japanese keyboard)
	public static final int VK_OEM_FJ_LOYA    = 0x95; ///< FJ/OASYS specific, Left OYAYUBI (Japanese keyboard)
	public static final int VK_OEM_FJ_ROYA    = 0x96; ///< FJ/OASYS specific, Right OYAYUBI (Japanese keyboard)


	/**
	 * Pointer to the native object; non-zero if the object was created.
	 */
	private long _appId;
	/**
	 * Connection object; Valid() asks it to connect, and PrintAdminPassword reads the password
	 * variable from it.
	 */
	private JavaAndroidApp _app;


	/**
	 * Stores the connection and the native handle without checking either, and counts construction
	 * itself as user activity.
	 */
	public JavaSimpleInputInterface(JavaAndroidApp app,
							 long appId)
	{
		_app   = app;
		_appId = appId;

		updateLastActionTime();
	}

	/**
	 * Returns true only when _appId is non-zero; the connection check below only logs. TryConnect
	 * runs on every call, and IsConnected is asked only when TryConnect returns false, because &&
	 * skips its right side once !TryConnect() is false. A non-zero handle with no connection logs
	 * "Stream is not connected." yet still returns true, so the native call goes ahead.
	 */
	public boolean Valid()
	{
		boolean fTemp = (_appId!=0);
		if (!fTemp) Timber.d("Android app is not valid.");

		if (!_app.TryConnect() && !_app.IsConnected())
			Timber.d("Stream is not connected.");

		return fTemp;
	}

	/**
	 * Emptying the held-key set makes every pending repeater stop on its next run, since each
	 * checks the set before resending; the queued callbacks still fire once.
	 */
	public void Destroy()
	{
		keysRepeatRunnable.clear();
	}

	/**
	 * The coordinates, the priority and the four trailing ints go to native mouseMove unchanged,
	 * with mouseMovePriority filling its mouse_move_flags parameter.
	 */
	public void MouseMove(int x,int y,int mouseMovePriority, int screenSizeX, int screenSizeY, int e1, int e2)
	{
		if (!Valid()) return ;

		updateLastActionTime();
		mouseMove(_appId, x, y, mouseMovePriority, screenSizeX, screenSizeY, e1, e2);
	}

	/**
	 * The boolean becomes 1 or 0 because the native parameter is an int.
	 */
	public void MouseAction(int x,int y,int mouseMovePriority, int mouse_button_index, int mouse_wheel_double_switch_state_change, boolean is_temporarily_switching)
	{
		if (!Valid()) return ;

		updateLastActionTime();
		mouseAction(_appId, x, y, mouseMovePriority, mouse_button_index, mouse_wheel_double_switch_state_change, is_temporarily_switching?1:0);
	}

	/**
	 * Same guard and activity update as MouseMove; delta and the screen size go to native code
	 * unchanged.
	 */
	public void MouseWheel(int x,int y, int delta, int screenSizeX, int screenSizeY)
	{
		if (!Valid()) return ;

		updateLastActionTime();

		mouseWheel(_appId, x, y, delta, screenSizeX, screenSizeY);
	}


	/**
	 * Sends one press at once, then posts a repeater that waits 500 ms and resends every 50 ms
	 * while the key stays in keysRepeatRunnable. Example: held for 620 ms, the key is pressed at
	 * 0, 500, 550 and 600 ms; KeyUp at 620 removes it, so the run at 650 ms sends nothing and
	 * stops posting.
	 */
	public void KeyDown(final int vkey, final int windows_scancode, final boolean extended)
	{
		if (!Valid()) return ;

		// Only vkey identifies a repeater, so two calls with the same vkey but different scancode
		// or extended flag share one entry in both repeat tables.
		final String key=String.valueOf(vkey);

			Timber.d("KeyDown : "+key);

		KeyPress(vkey, windows_scancode, extended);

		// Create key repeater
		Runnable runnable = new Runnable()
		{
			// Runs on the main looper. Checking the set first lets KeyUp or Destroy stop the chain
			// without holding a reference to the callback, and each run that presses reposts
			// itself 50 ms later.
			public void run()
			{
				if (keysRepeatRunnable.contains(key))
				{
					KeyPress(vkey, windows_scancode, extended);
					mainLooperHandler.postDelayed(this, 50);
				}
			}
		};

		Runnable previous = keysRepeatCallbacks.put(key, runnable);
		// Cancelling the old runnable before posting the new one leaves at most one queued chain
		// per key.
		if (previous != null) mainLooperHandler.removeCallbacks(previous);
		mainLooperHandler.postDelayed(runnable, 500);
		// The key must be in the set by the time the first repeat runs 500 ms later, or that run
		// sends nothing and the chain ends.
		keysRepeatRunnable.add(key);
	}

	/**
	 * Shared by the first press and every repeat. It re-checks Valid and records activity each
	 * time, so a held key keeps updating the last action time every 50 ms.
	 */
	private void KeyPress(final int vkey, final int windows_scancode, final boolean extended)
	{
		if (!Valid()) return ;

		updateLastActionTime();
		keyDown(_appId, vkey, windows_scancode, extended?1:0);
	}

	/**
	 * Sends the release before dropping the key from the set; a repeat already queued then finds
	 * the key gone and neither presses nor reposts. The keysRepeatCallbacks entry stays until the
	 * next KeyDown of that vkey replaces it.
	 */
	public void KeyUp(int vkey, int windows_scancode, boolean extended)
	{
		if (!Valid()) return ;

		final String key=String.valueOf(vkey);

			Timber.d("KeyUp : "+key);

		updateLastActionTime();
		keyUp(_appId, vkey, windows_scancode, (extended?1:0)|KEYEVENT_KEYUP);

		keysRepeatRunnable.remove(key);
	}

	/**
	 * KeyDown sends the press and posts a repeater; KeyUp then sends the release and removes the
	 * key at once, so that repeater finds nothing when it runs 500 ms later.
	 */
	public void KeyDownUp(int vkey, int windows_scancode, boolean extended)
	{
		KeyDown(vkey,windows_scancode,extended);
		KeyUp(vkey,windows_scancode,extended);
	}

	/**
	 * The code point travels in the scancode slot with vkey 0, and KEYEVENT_UNICODE is always ORed
	 * into the caller's flags, e.g. 0x100 becomes 0x104. No repeater is posted here.
	 */
	public void KeyDownUnicode(int unicode, int flags)
	{
		if (!Valid()) return ;

			Timber.d("KeyDownUnicode : "+String.valueOf(unicode));

		updateLastActionTime();
		keyDown(_appId, 0, unicode, (flags)|KEYEVENT_UNICODE);
	}

	/**
	 * Mirrors KeyDownUnicode but calls native keyUp; unlike KeyUp it ORs in only KEYEVENT_UNICODE,
	 * not KEYEVENT_KEYUP.
	 */
	public void KeyUpUnicode(int unicode, int flags)
	{
		if (!Valid()) return ;

			Timber.d("KeyUpUnicode : "+String.valueOf(unicode));

		updateLastActionTime();
		keyUp(_appId, 0, unicode, (flags)|KEYEVENT_UNICODE);
	}



	/**
	 * Leaves keysRepeatRunnable untouched, so a key still in the set keeps repeating after the
	 * native reset until KeyUp or Destroy.
	 */
	public void ResetKeyboardState()
	{
		if (!Valid()) return ;

		updateLastActionTime();
		resetKeyboardState(_appId);
	}


	/**
	 * One snapshot of buttons and axes that onJoystickEvent sends whole; the joystick callbacks
	 * change it through these three methods.
	 */
	class JoystickState
	{
		/**
		 * Bit n is set while button n is held; a long has 64 bits, so button_index 0 to 63 map to
		 * distinct bits.
		 */
		public long buttonsState=0;
		/**
		 * Sixteen slots, one per axis index below AXIS_LAST. The first six start at 127, the value
		 * OnAxisMove gives for position 50, and the rest start at 0.
		 */
		public int axes[] = new int[]{127, 127, 127, 127, 127, 127, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

		public void OnButtonPress(int button_index)
		{
			buttonsState |= (1L<<button_index);
		}

		public void OnButtonRelease(int button_index)
		{
			buttonsState &= ~(1L<<button_index);
		}

		/**
		 * Scales a 0 to 100 position to 0 to 255 with integer math, multiplying before dividing:
		 * 100 gives 255, 50 gives 12750/100 = 127, and 1 gives 2. Indices of 16 or more are
		 * ignored.
		 */
		public void OnAxisMove(int axis_index, int position)
		{
			if(axis_index<AXIS_LAST)
			    axes[axis_index]=position*255/100;
		}
	}

	/**
	 * One state shared by every joystick_index, because the callbacks below pass only the axis or
	 * button index to it.
	 */
	JoystickState   joystickState = new JoystickState();

	/**
	 * Bound to the main looper, so key repeaters run on the UI thread whatever thread called
	 * KeyDown.
	 */
	private Handler mainLooperHandler = new Handler(Looper.getMainLooper());
	/**
	 * Keys currently held, as decimal vkey strings; a repeater resends only while its key is in
	 * this set.
	 */
	private HashSet<String> keysRepeatRunnable = new HashSet<String>();
	/**
	 * The latest repeater posted for each key, so a new press replaces the earlier chain.
	 */
	private HashMap<String, Runnable> keysRepeatCallbacks = new HashMap<String, Runnable>();

	/**
	 * Sends the full button mask and all sixteen axes on every change, so native code always gets
	 * a complete state, not a delta.
	 */
	private void onJoystickEvent()
	{
		setJoystickState(_appId, joystickState.buttonsState,
						 					 joystickState.axes[ 0],
						                     joystickState.axes[ 1],
						                     joystickState.axes[ 2],
						                     joystickState.axes[ 3],
						                     joystickState.axes[ 4],
						                     joystickState.axes[ 5],
						                     joystickState.axes[ 6],
							                 joystickState.axes[ 7],
						                     joystickState.axes[ 8],
						                     joystickState.axes[ 9],
						                     joystickState.axes[10],
						                     joystickState.axes[11],
						                     joystickState.axes[12],
						                     joystickState.axes[13],
						                     joystickState.axes[14],
						                     joystickState.axes[15]
						);
	}

	/**
	 * Logs before the Valid check, so moves are logged even with a zero handle; the log joins the
	 * three numbers with no separator.
	 */
	@Override
	public void JoystickAxisMove(int joystick_index, int axis_index, int position)
	{
			Timber.d("JoystickAxisMove : "+String.valueOf(joystick_index)+String.valueOf(axis_index)+String.valueOf(position));

		if (!Valid()) return ;

		updateLastActionTime();
		joystickState.OnAxisMove(axis_index,position);
		onJoystickEvent();
	}

	/**
	 * Sets the button's bit and resends the whole state; a second down for a held button leaves
	 * the mask unchanged but still sends it.
	 */
	@Override
	public void JoystickButtonDown(int joystick_index, int button_index)
	{
			Timber.d("JoystickButtonDown : "+String.valueOf(joystick_index)+" "+String.valueOf(button_index));

		if (!Valid()) return ;

		updateLastActionTime();
		joystickState.OnButtonPress(button_index);
		onJoystickEvent();
	}

	/**
	 * Clears the bit and resends the state; releasing a button that is not held changes nothing
	 * but still sends.
	 */
	@Override
	public void JoystickButtonUp(int joystick_index, int button_index)
	{
			Timber.d("JoystickButtonUp : "+String.valueOf(joystick_index)+" "+String.valueOf(button_index));

		if (!Valid()) return ;

		updateLastActionTime();
		joystickState.OnButtonRelease(button_index);
		onJoystickEvent();
	}

	/**
	 * Resets only the native side and records no activity; joystickState keeps its bits and axes,
	 * so the next joystick event sends them again.
	 */
	public void ResetJoystickState()
	{
		if (!Valid()) return ;

		resetJoystickState(_appId);
	}

	/**
	 * Types the SystemPassword value through native typeString, then presses and releases Return;
	 * the repeater KeyDownUp posts is ended by its own KeyUp before it fires.
	 */
	public void PrintAdminPassword()
	{
		if (!Valid())
			return;

		String pass = _app.GetVars().SystemPassword.getValue();
		typeString(_appId, pass);
		KeyDownUp(VK_RETURN, 0, false);
	}

	/**
	 * Reached from every key, mouse and joystick method except ResetJoystickState, through the
	 * repository of the app-wide component.
	 */
	protected void updateLastActionTime()
	{
		ObraDex.getSkyComputerComponent().skyComputerRepository().updateLastActionTime();
	}


	/**
	 * Static native entry points; each takes the handle _appId first, so native code receives the
	 * object it belongs to.
	 */
	private static native void mouseMove(long appId, int x,int y, int mouse_move_flags, int l1, int l2, int l3, int l4);
	private static native void mouseAction(long appId,int x,int y,int mouse_move_flags, int mouse_button_index, int mouse_wheel_double_switch_state_change_or_WHEEL_DELTA_up_down, int is_temporarily_switching);
	private static native void mouseWheel(long appId,int x,int y, int delta, int screenSizeX, int screenSizeY);
	private static native void keyDown(long appId,int vkey, int windows_scancode, int extended);
	private static native void keyUp(long appId,int vkey, int windows_scancode, int extended);
	private static native void resetKeyboardState(long appId);

	/**
	 * Takes the sixteen axes as separate ints in the order of JoystickState.axes, after the button
	 * mask.
	 */
	private static native void setJoystickState(long appId,long buttonsState,
									int axisArr0, int axisArr1, int axisArr2, int axisArr3,
									int axisArr4, int axisArr5, int axisArr6, int axisArr7,
									int axisArr8, int axisArr9, int axisArr10, int axisArr11,
									int axisArr12, int axisArr13, int axisArr14, int axisArr15);
	private static native void resetJoystickState(long appId);
	private static native void typeString(long appId,String string);
	private static native void requestVideoImageRequest(long appId);
}
