package co.obradex.activities;

import android.hardware.input.InputManager;
import android.support.v4.app.Fragment;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.KeyCodeUtil;
import co.obradex.Utils.ObraDexGesture;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.fragments.utils.CallibrateControllerFragment;
import co.obradex.fragments.utils.CustomizeButtonsFragment;
import co.obradex.interfaces.FastRenderImpl;
import co.obradex.interfaces.StreamEventCallback;
import co.obradex.jni.JavaSimpleInputInterface;
import co.obradex.widgets.PresetView;
import co.obradex.widgets.ZoomView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Routes touch, mouse, keyboard and gamepad input to JavaSimpleInputInterface as Windows-style key
 * codes and joystick button and axis indices.
 */
public class GL2JNIActivity extends BaseActivity implements InputManager.InputDeviceListener, View.OnClickListener, StreamEventCallback,
		PresetView.OnPresetClickListener, Runnable {


	protected int keyboardHeight;

	public ObraDexGesture obraDexGesture;

	private ObraDexPreferences mPrefs;

	private KeyList keyList;

	FastRenderImpl renderView;
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		boolean result = false;
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remap_container);
		if (fragment != null) {
			boolean allHandle = fragment instanceof CustomizeButtonsFragment;
			boolean handled = ObraDex.getGamepadContext().onMotionEvent(ev, allHandle);
			Timber.v("DispathGenericEvent: allowHandle:" + allHandle + "; result:" + handled);
			// Short-circuit: only a CustomizeButtonsFragment that handled the event keeps it from
			// super. Otherwise super dispatches it too.
			if ((handled && allHandle) || super.dispatchGenericMotionEvent(ev))
				result = true;
		}
		else if(gamepadOnMotionEvent(ev))
			result = true;

		else if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER)!=0)
		{
			switch (ev.getAction())
			{
				case MotionEvent.ACTION_SCROLL:

					int delata;
					// The step is a fixed ±120 whatever the axis magnitude, and a zero axis value
					// counts as positive.
					if(ev.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f)
						delata = -120;
					else
						delata = 120;
					int w = renderView.getRenderView().getWidth();
					int h = renderView.getRenderView().getHeight();
					// Wheel events use the last scaled position from onMouseMove, not this event's
					// coordinates.
					getJavaSimpleInputInterfaceInstance().MouseWheel((int) _vAbsPosRestrictedX, (int) _vAbsPosRestrictedY, w, h, delata);
					result = true;

					break;

				default:
				{
					// This is an equality test, so the secondary button held together with any
					// other button does not count as a right click.
					if(ev.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
						mouseRightClick(ev, renderView.getRenderView());
						result = true;
					}
					else
						result = super.dispatchGenericMotionEvent(ev);
				}
			}
		}
		else
			result = super.dispatchGenericMotionEvent(ev);

		return result;
	}



	private List<String > speedAndSensitivityValueList = new ArrayList<String>();



	private int relativeX, relativeY;
	private int prevX, prevY;
	/**
	 * The delta is taken against the previous raw X from any earlier call, so a DOWN yields the
	 * jump from the last UP. Other actions return the previous delta, and a second call for the
	 * same event returns 0.
	 */
	public int getRelativeX(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				relativeX = (int) ev.getRawX() - prevX;
				prevX = (int) ev.getRawX();
				break;
		}

		return relativeX;

	}

	public int getRelativeY(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				relativeY = (int) ev.getRawY() - prevY;
				prevY = (int) ev.getRawY();
				break;
		}

		return relativeY;

	}


	/**
	 * Only mode 1 selects absolute. Any other value is stored as 2 and enables relative mode.
	 */
	public void setMouseMode(int mode) {
		if (mode == 1) {
			mPrefs.setMouseMode(1);
			isRelativeModeEnable = false;
		} else {
			mPrefs.setMouseMode(2);
			isRelativeModeEnable = true;
		}
	}



	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remap_container);
		if (fragment != null) {
			boolean allHandle = fragment instanceof CustomizeButtonsFragment;
			boolean handled = ObraDex.getGamepadContext().onKeyEvent(ev, allHandle);
			Timber.v("DispathKeyEvent: allowHandle:" + allHandle + "; result:" + handled);
			return handled && allHandle || super.dispatchKeyEvent(ev);
		}
		// Only the first press (repeat count 0) and the release are translated. Key repeats and
		// other actions go straight to super.
		if(ev.getAction()==KeyEvent.ACTION_DOWN
				&& ev.getRepeatCount()==0) {
			Timber.d("KeyCode ACTION_DOWN : "  + ev.getKeyCode());
		}else if(ev.getAction()==KeyEvent.ACTION_UP) {
			Timber.d("KeyCode ACTION_UP : "  + ev.getKeyCode());
		}else return super.dispatchKeyEvent(ev);
		int Action = ev.getAction();
		Timber.d("Event getSource : "  + ev.getSource());
		if(InputDevice.getDevice(ev.getDeviceId())!=null)
			Timber.d("Device : "  + InputDevice.getDevice(ev.getDeviceId()).getSources());
		if (gamepadOnKeyEvent(ev))
			return true;

		boolean isKeyboard = ((ev.getSource() & (InputDevice.SOURCE_KEYBOARD)) != 0);
		Timber.d("isKeyboard -> " + isKeyboard);
		if (KeyEvent.KEYCODE_BACK == ev.getKeyCode())
		{

			// This if has no braces, so the if/else below is its whole body. While the calibration
			// fragment is shown, Back skips both branches and is consumed without calling
			// onBackPressed.
			if (getSupportFragmentManager().findFragmentByTag(CallibrateControllerFragment.class.toString()) == null)

			if((ev.getFlags() & (KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY)) == 0)
			{
				// Outside calibration, a Back without the system or virtual-hard-key flag returns
				// false, and super is never called for it.
				return false;
			}
			else
			{
				onBackPressed();
			}
			return true;
		}
		else if(ev.getKeyCode() == KeyEvent.KEYCODE_POWER){
			Timber.e("Jordan: HELP ME KEYCODE_POWER");
			return true;
		}else if(ev.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ||
				ev.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP){
			return super.dispatchKeyEvent(ev);
		}
		int keyCode = ev.getKeyCode();

		// 16 is the Windows virtual key code for Shift

		if(Action == 0)
		{   //KeyDown
			// Caps lock toggles on each first press, and the key still falls through to the
			// branches below.
			if(ev.getKeyCode()==115){
				isCapsLockOn = !isCapsLockOn;
			}
			// These two codes only update the Shift flag and send nothing. They are checked before
			// the null interface test.
			if(keyCode == 59 || keyCode == 60)
			{
				ShiftStateExtPhysKB = true;
			}
			else if(getJavaSimpleInputInterfaceInstance() == null)
				return super.dispatchKeyEvent(ev);
			else if(KeyCodeUtil.CheckSpecialKeysExtPhyKB(keyCode))
			{
				int FinalMappedCode = KeyCodeUtil.ExtrPhyKBSpecialKeysMapping(keyCode);
				// Keyboard sources send separate down and up events. Other sources send KeyDownUp
				// at press time and nothing on release.
				if(isKeyboard)
				{
					// The press sends Shift only for ShiftStateExtPhysKB, while the release below
					// also sends Shift up when caps lock is on.
					if(ShiftStateExtPhysKB)
					{
						getJavaSimpleInputInterfaceInstance().KeyDown(16,0, false );

					}
					getJavaSimpleInputInterfaceInstance().KeyDown(FinalMappedCode, 0, false);
				}
				else
					getJavaSimpleInputInterfaceInstance().KeyDownUp(FinalMappedCode, 0, false);
			}
			else
			{
				int finalCode  = androidKeyCodeToWindowsKeyCode(ev);
				Timber.d("KeyWin -> "  + finalCode);
				// A result of 0 means no mapping, so the event's number character is looked up in
				// keymap, where unknown characters give 0.
				if(finalCode == 0) {
					keyList.onPress(getKeyCodeFromKey(String.valueOf(ev.getNumber())));

				} else if (!ShiftStateExtPhysKB && !isCapsLockOn) {
					if (isKeyboard)
						getJavaSimpleInputInterfaceInstance().KeyDown(finalCode, 0, false);
					else
						getJavaSimpleInputInterfaceInstance().KeyDownUp(finalCode, 0, false);

				}
				else
				{
					// With Shift or caps lock active, the key is wrapped in Shift (16). For
					// non-keyboard sources the ups come in reverse order, key first and Shift
					// last.
					if(isKeyboard) {
						getJavaSimpleInputInterfaceInstance().KeyDown(16, 0, false);
						getJavaSimpleInputInterfaceInstance().KeyDown(finalCode, 0, false);
					}
					else {
						getJavaSimpleInputInterfaceInstance().KeyDown(16, 0, false);
						getJavaSimpleInputInterfaceInstance().KeyDown(finalCode, 0, false);
						getJavaSimpleInputInterfaceInstance().KeyUp(finalCode, 0, false);
						getJavaSimpleInputInterfaceInstance().KeyUp(16, 0, false);
					}
				}
			}
		}
		else if(Action == 1) {
			// Unlike the press path, the null check comes before the Shift test here, so a Shift
			// release with no interface leaves ShiftStateExtPhysKB set.
			if (getJavaSimpleInputInterfaceInstance() == null) {
				return super.dispatchKeyEvent(ev);
			}else if (keyCode == 59 || keyCode == 60) {
				ShiftStateExtPhysKB = false;
			} else if(KeyCodeUtil.CheckSpecialKeysExtPhyKB(keyCode))
			{
				int FinalMappedCode = KeyCodeUtil.ExtrPhyKBSpecialKeysMapping(keyCode);
				if(isKeyboard)
				{
					if(ShiftStateExtPhysKB || isCapsLockOn )
					{
						getJavaSimpleInputInterfaceInstance().KeyUp(16,0, false );

					}
					getJavaSimpleInputInterfaceInstance().KeyUp(FinalMappedCode, 0, false);
				}
				}
			else
			{
				int finalCode = androidKeyCodeToWindowsKeyCode(ev);
				Timber.d("KeyWin -> " + finalCode);
				if (!ShiftStateExtPhysKB && !isCapsLockOn) {
					if (isKeyboard)
						getJavaSimpleInputInterfaceInstance().KeyUp(finalCode, 0, false);
				} else
				{
					if(isKeyboard) {
						getJavaSimpleInputInterfaceInstance().KeyUp(16, 0, false);
						getJavaSimpleInputInterfaceInstance().KeyUp(finalCode, 0, false);
					}
				}
			}
		}
		// Every first press or release that reaches this point is consumed, even when nothing was
		// sent.
		return true;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent ev) {
		return super.onGenericMotionEvent(ev);
	}



	/**
	 * Everything goes to joystick 1. Stick ids match by substring and ignore keyDown, other
	 * buttons match exactly, and unknown ids are ignored.
	 */
	public void xBoxKeyEvent(boolean keyDown, String touchId, int layoutWidth, int yCenterOfStick)
	{
		JavaSimpleInputInterface JavaSimpleInputInterface_obj= getJavaSimpleInputInterfaceInstance();

		if(JavaSimpleInputInterface_obj!=null)
		{
			Timber.d("xBoxKeyEvent -> Joystick : " + touchId);
			// Everything is sent to joystick 1; buttons and axes are addressed by index
			if(touchId.contains("JoystickRight"))
			{
				JavaSimpleInputInterface_obj.JoystickAxisMove(1, 3, getXAxisValue(layoutWidth,yCenterOfStick));
				JavaSimpleInputInterface_obj.JoystickAxisMove(1, 4, getYAxisValue(layoutWidth,yCenterOfStick));

			}
			else if (touchId.contains("JoystickLeft"))
			{
				JavaSimpleInputInterface_obj.JoystickAxisMove(1, 0, getXAxisValue(layoutWidth,yCenterOfStick));
				JavaSimpleInputInterface_obj.JoystickAxisMove(1, 1, getYAxisValue(layoutWidth,yCenterOfStick));
			}
			else if(touchId.contains("Dpad")){
				if(touchId.equalsIgnoreCase("Dpad-Up") ){
					if(keyDown){
						JavaSimpleInputInterface_obj.JoystickButtonDown(1, 12);
					}else{
						JavaSimpleInputInterface_obj.JoystickButtonUp(1, 12);
					}
				}
				if(touchId.equalsIgnoreCase("Dpad-Down") ){
					if(keyDown){
						JavaSimpleInputInterface_obj.JoystickButtonDown(1, 13);
					}else{
						JavaSimpleInputInterface_obj.JoystickButtonUp(1, 13);
					}
				}
				if(touchId.equalsIgnoreCase("Dpad-Left") ){
					if(keyDown){
						JavaSimpleInputInterface_obj.JoystickButtonDown(1, 14);
					}else{
						JavaSimpleInputInterface_obj.JoystickButtonUp(1, 14);
					}
				}
				if(touchId.equalsIgnoreCase("Dpad-Right") ){
					if(keyDown){
						JavaSimpleInputInterface_obj.JoystickButtonDown(1, 15);
					}else{
						JavaSimpleInputInterface_obj.JoystickButtonUp(1, 15);
					}
				}
			}
			else if (touchId.equals("A"))
			{
				if(keyDown)
				{
					JavaSimpleInputInterface_obj.JoystickButtonDown(1, 0);
				}
				else
				{
					JavaSimpleInputInterface_obj.JoystickButtonUp(1, 0);
				}
			}
			else if (touchId.equals("B"))
			{
				if(keyDown)
					JavaSimpleInputInterface_obj.JoystickButtonDown(1, 1);
				else
					JavaSimpleInputInterface_obj.JoystickButtonUp(1, 1);
			}
			else if (touchId.equals("Y"))
			{
				if(keyDown)
					JavaSimpleInputInterface_obj.JoystickButtonDown(1, 3);
				else
					JavaSimpleInputInterface_obj.JoystickButtonUp(1, 3);
			}
			else if (touchId.equals("X"))
			{
				if(keyDown)
					JavaSimpleInputInterface_obj.JoystickButtonDown(1, 2);
				else
					JavaSimpleInputInterface_obj.JoystickButtonUp(1, 2);
			}
			else if (touchId.equals("LB"))
			{
				if(keyDown)
					JavaSimpleInputInterface_obj.JoystickButtonDown(1, 4);
				else
					JavaSimpleInputInterface_obj.JoystickButtonUp(1, 4);
			}
			else if (touchId.equals("RB"))
			{
				if(keyDown)
					JavaSimpleInputInterface_obj.JoystickButtonDown(1, 5);
				else
					JavaSimpleInputInterface_obj.JoystickButtonUp(1, 5);
			}
			else if (touchId.equals("LT"))
			{
				// Triggers are digital: axis 10 or 11 is set to 100 on press and 0 on release.
				if(keyDown)
					JavaSimpleInputInterface_obj.JoystickAxisMove(1, 10, 100);
				else
					JavaSimpleInputInterface_obj.JoystickAxisMove(1, 10, 0);
			}
			else if (touchId.equals("RT"))
			{
				if(keyDown)
					JavaSimpleInputInterface_obj.JoystickAxisMove(1, 11, 100);
				else
					JavaSimpleInputInterface_obj.JoystickAxisMove(1, 11, 0);
			}
			else if (touchId.equals("RS"))
			{
				if(keyDown)
					JavaSimpleInputInterface_obj.JoystickButtonDown(1, 11);
				else
					JavaSimpleInputInterface_obj.JoystickButtonUp(1, 11);
			}
			else if (touchId.equals("LS"))
			{
				if(keyDown)
					JavaSimpleInputInterface_obj.JoystickButtonDown(1, 10);
				else
					JavaSimpleInputInterface_obj.JoystickButtonUp(1, 10);
			}

			else if (touchId.equals("Back") || touchId.equals("Select"))
			{
				if(keyDown)
					JavaSimpleInputInterface_obj.JoystickButtonDown(1, 8);
				else
					JavaSimpleInputInterface_obj.JoystickButtonUp(1, 8);
			}
			else if (touchId.equals("Start"))
			{
				if(keyDown)
					JavaSimpleInputInterface_obj.JoystickButtonDown(1, 9);
				else
					JavaSimpleInputInterface_obj.JoystickButtonUp(1, 9);
			}

		}
	}


	/**
	 * The angle is 90 - yCenterOfStick degrees, and the output reduces to xValue * layoutWidth / 2
	 * + 50. For example, yCenterOfStick = 45 gives xValue = 1, so width 200 yields 150.
	 */
	public int getXAxisValue( int layoutWidth,int yCenterOfStick)
	{
		double angleCenterOfStick, xValue; // Get x value given stick angle

		angleCenterOfStick = Math.toRadians(90 - yCenterOfStick);

		xValue = Math.abs(1 / Math.tan(angleCenterOfStick) * Math.cos(angleCenterOfStick));
		xValue = xValue / Math.cos(angleCenterOfStick);
		xValue = xValue < -1 ? -1 : xValue;
		xValue = xValue > 1 ? 1 : xValue;
		return (int) (xValue * (layoutWidth / 100.0 / 2.0) * 100.0 + 50.0);
	}

	/**
	 * At yCenterOfStick = 90 the sine is 0, giving 0/0 = NaN, which the clamps miss and (int)
	 * turns into 0.
	 */
	public int getYAxisValue(int layoutWidth,int yCenterOfStick)
	{   double angleCenterOfStick, tangent, yValue; // Get y value given stick angle

		angleCenterOfStick = Math.toRadians(90 - yCenterOfStick);
		tangent = Math.tan(angleCenterOfStick)
				* Math.sin(angleCenterOfStick);
		yValue = Math.abs(tangent);
		yValue = yValue / Math.sin(angleCenterOfStick);
		yValue = yValue < -1 ? -1 : yValue;
		yValue = yValue > 1 ? 1 : yValue;
		return (int) (yValue * (layoutWidth / 100.0 / 2.0) * 100.0 + 50.0);

	}


	/**
	 * Contiguous ranges map by offset: 29..54 gives 65 + (code - 29), so 31 gives 67, and 7..16
	 * gives 48 + (code - 7). Unmapped codes return 0.
	 */
	public int androidKeyCodeToWindowsKeyCode(final KeyEvent ev)
	{
		Timber.d("KeyEvent : "  + ev.getKeyCode());
		if(ev.getKeyCode() >= 29 && ev.getKeyCode() <= 54)
		{
			int windowsCode = 65;
			for(int i = 29; i <= 54;i++)
			{
				if(ev.getKeyCode()==i)
				{
					break;
				}
				else
				{
					windowsCode++;
				}
			}

			return windowsCode;
		}
		else if(ev.getKeyCode() >= 7 && ev.getKeyCode() <= 16)
		{
			int windowsCode = 48;
			for(int i = 7; i <= 16;i++)
			{
				if(ev.getKeyCode()==i)
				{
					break;
				}
				else
				{
					windowsCode++;
				}
			}

			return windowsCode;
		}
		else if(ev.getKeyCode()==56) {
			return 190;
		}

		return 0;
	}


	private HashMap<String, Integer> keymap;

	private void initKeyMap() {

		keymap = new HashMap<String, Integer>();
		keymap.put("F1", 112);
		keymap.put("F2", 113);
		keymap.put("F3", 114);
		keymap.put("F4", 115);
		keymap.put("F5", 116);
		keymap.put("F6", 117);
		keymap.put("F7", 118);
		keymap.put("F8", 119);
		keymap.put("F9", 120);
		keymap.put("F10", 121);
		keymap.put("F11", 122);
		keymap.put("F12", 123);
		keymap.put("ESC", 27);

		keymap.put("Page Up", 33);
		keymap.put("Page Down", 34);
		keymap.put("End", 35);
		keymap.put("Home", 36);
		keymap.put("Insert", 45);
		keymap.put("Delete", 46);

		// keyboard buttons
		keymap.put("/",191);
		keymap.put(",",188);
		keymap.put(".",190);
		keymap.put("]",221);  // ]
		keymap.put("[",219);
		keymap.put(";",186);
		keymap.put("`",192);
		keymap.put("\\",220);
		keymap.put("-",189);
		keymap.put("=",187);
		keymap.put("'",222); // '
	}

	public int getKeyCodeFromKey(String key) {
		return ((keymap.get(key) == null) ? 0 :Integer
				.parseInt(String.valueOf(keymap.get(key)))); // codes
	}

	private boolean isCapsLockOn = false;
	boolean ShiftStateExtPhysKB = false;
	private boolean gamepadOnKeyEvent(KeyEvent event) {
		boolean handle = false;
		switch (event.getSource()){
			case InputDevice.SOURCE_GAMEPAD:
			case InputDevice.SOURCE_JOYSTICK:
			case InputDevice.SOURCE_DPAD:
				handle = true;
				break;
			default:
				// Any source with a gamepad, joystick or dpad bit set, including combined keyboard
				// sources, is handed to the gamepad context first.
				handle = ((event.getSource()& InputDevice.SOURCE_GAMEPAD) != 0
					|| (event.getSource()& InputDevice.SOURCE_JOYSTICK) != 0
					|| (event.getSource()& InputDevice.SOURCE_DPAD) != 0);
				break;
		}
		if (handle) {
			return ObraDex.getGamepadContext().onKeyEvent(event, true);
		}
		return false;
	}

	public int getDragDelayTimeInMillisecond() {
		int delaytime = 0;
		int selectedSpeedValue = mPrefs.getSpeedValueIndex();
		int speed = Integer.parseInt(speedAndSensitivityValueList.get(selectedSpeedValue).replace("%", ""));
		// Strings like "75%" give 1000 - 75 * 1000 / 100 = 250 ms, and "100%" gives 0. The stored
		// index must exist in the list.
		delaytime = (1000 - speed * 1000 / 100);
		return delaytime;
	}

	public boolean isDragEnable() {
		return mPrefs.isDragEnable();
	}




	private RelativeLayout container;

	public void setGameControlsVisibility(boolean visibility) {
		Timber.d("setGameControlsVisibility -> " + visibility);

		if (container != null && container.getChildCount() > 0) {

			for (int i = 0; i < container.getChildCount(); i++) {

				// Only direct children are toggled. GONE also frees their layout space.
				container.getChildAt(i).setVisibility(visibility ? View.VISIBLE : View.GONE);

			}

		}

	}


	public void onMouseMove(final MotionEvent ev)
	{
		double eventX = (double)ev.getX();
		double eventY = (double)ev.getY();

		int w = renderView.getRenderView().getWidth();
		int h = renderView.getRenderView().getHeight();

		boolean bRelative = isRelativeModeEnable;

		// The first move after a mode change, and the first move in relative mode because
		// _currentRelative starts false, only resyncs the relative position and sends nothing.
		if (_currentRelative != bRelative)
		{
			_vRelPosX = _vAbsPosX;
			_vRelPosY = _vAbsPosY;
			_currentRelative = bRelative;
		}
		else
		{
			int oldX = (int)(isRelativeModeEnable ? _vRelPosX : _vAbsPosX);
			int oldY = (int)(isRelativeModeEnable ? _vRelPosY : _vAbsPosY);
			int x = (int)(eventX - (double)oldX);
			int y = (int)(eventY - (double)oldY);
			{
				_vRelPosX += (double)x;
				_vRelPosY += (double)y;

				if ( isRelativeModeEnable )
				{
					// In relative mode the absolute cursor moves by deltas and is clamped to [0,
					// w] x [0, h]. In absolute mode it takes the raw event position unclamped.
					_vAbsPosX +=  (double)x;
					if ( _vAbsPosX < 0 )
						_vAbsPosX = 0;
					if ( _vAbsPosX > w )
						_vAbsPosX = w;
					_vAbsPosY +=  (double)y;
					if ( _vAbsPosY < 0 )
						_vAbsPosY = 0;
					if ( _vAbsPosY > h )
						_vAbsPosY = h;

				}
				else
				{
					_vAbsPosX = eventX;
					_vAbsPosY = eventY;
				}


				// The position is scaled to 0..65535 of the render view. For example, with w =
				// 1920 and x = 960, 65535 * 960 / 1920 = 32767.5, which truncates to 32767.
				int vX = (int)( 65535 * _vAbsPosX / w);
				int vY = (int)( 65535 * _vAbsPosY / h);
				_vAbsPosRestrictedX = vX;
				_vAbsPosRestrictedY = vY;
				getJavaSimpleInputInterfaceInstance().MouseMove(vX, vY, x, y, w, h, !isRelativeModeEnable);
				return;
			}
		}
	}

	// Cursor position tracking for relative and absolute mouse movement
	double _vRelPosX, _vRelPosY,_vAbsPosX, _vAbsPosY, _vAbsPosRestrictedX, _vAbsPosRestrictedY;
	boolean _currentRelative;

	public float getKeyboardHeight() {

		return keyboardHeight;
	}

	public ZoomView getZoomView() {
		return zoomView;
	}

	public void swipeLeft(MotionEvent e) {
		detectGesture(obraDexGesture.valSwipeLeft, e, renderView.getRenderView());

	}

	public void swipeRight(MotionEvent e) {

		detectGesture(obraDexGesture.valSwipeRight, e, renderView.getRenderView());
	}

	public ZoomView zoomView;

	public void swipeUp(MotionEvent e) {
		detectGesture(obraDexGesture.valSwipeUp, e, renderView.getRenderView());
	}

	public void swipeDown(MotionEvent e) {
		detectGesture(obraDexGesture.valSwipeDown, e, renderView.getRenderView());
	}
	private boolean isKeyboardVisible;
	public boolean isKeyboardVisible(){

		return isKeyboardVisible;
	}
	public boolean isRelativeModeEnable;

	public void upArrowKeyPressed(){

		// Only a key down is sent here, with no matching up.
		getJavaSimpleInputInterfaceInstance().KeyDown(38,0, false );

	}

}
