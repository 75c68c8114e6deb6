/*
 * Holds one input device's layout: maps from Android key codes and axis ids to handler objects
 * that act on the virtual joystick, plus the last seen state of every key and axis.
 * JoystickHandler feeds it key and motion events, and HandleButtonEvent or HandleAxisesEvent pass
 * this context to the matching handler. Layouts come from JoystickContextHelper's detection, from
 * a bundled raw preset, or from user Settings as JSON keyed by the device name.
 */
package co.obradex.model.Device;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.MotionEvent;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.repository.User.Settings;
import co.obradex.utils.DeviceType;
import co.obradex.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class JoystickContext {
	private DeviceEventsListener _listener = null;
	private DeviceType _preset = DeviceType.DEFAULT;

	/**
	 * Keyed by Android axis id (MotionEvent.AXIS_*), with at most one handler per axis, so a later
	 * setAxis for the same axis replaces the earlier handler.
	 */
	private Map<Integer, JoystickAxisHandler> _axisMap = new HashMap<>();
	/**
	 * Keyed by Android key code; setButton and setButtonAsAxis share this map, so the last call
	 * for a key decides whether it acts as a button or drives an axis.
	 */
	private Map<Integer, JoystickButtonHandler> _buttonMap = new HashMap<>();

	// Last known pressed states of buttons and values of axes
    private Map<Integer, Boolean> _buttonsStateMap = new HashMap<>();
	private Map<Integer, Float> _axesStateMap = new HashMap<>();


	private int _vjoyJoystickId;
	private String _name;
	private int _id;

	@SuppressLint("UseSparseArrays")
	public JoystickContext(InputDevice joystick) {
		// one virtual joystick on the remote side, as the old JoystickHandler gave every device
		_vjoyJoystickId = 1;
		// The name is also the key for the saved preset and key map in Settings, so
		// setJoystickName changes which stored layout savePreset writes and loadPreset reads.
		_name = joystick.getName();
		_id = joystick.getId();
	}

	public void setJoystickName(String name) {
		_name = name;
	}


	public void setAxisMap(Map<Integer,JoystickAxisHandler> map){
		_axisMap = map;
	}

	public void setButtonMap( Map<Integer,JoystickButtonHandler> map){
		_buttonMap= map;
	}
	public DeviceType getPreset() {
		return _preset;
	}

	public Map<Integer, JoystickAxisHandler> getAxisMap() { return _axisMap; }

	public Map<Integer, JoystickButtonHandler> getButtonMap() {
		return _buttonMap;
	}

	public Map<Integer, Boolean> getButtonStateMap() {
        return _buttonsStateMap;
    }

	public Map<Integer, Float> getAxesStateMap() {
        return _axesStateMap;
    }
    public String getDeviceName() {
		return _name;
	}

	public int getDeviceId() {
		return _id;
	}

	/**
	 * Events go to the DeviceRepository, which fans them out. It is looked up on first use because
	 * the repository creates contexts while it is itself being constructed.
	 */
	public DeviceEventsListener getJoystickHandlerListener() {
		if (_listener == null) _listener = ObraDex.getDeviceComponent().deviceRepository();
		return _listener;
	}
	public void setJoystickHandlerListener(DeviceEventsListener listener) { _listener = listener; }

	public int getVirtualJoystickId() { return _vjoyJoystickId; }
	
	public void setButton(int androidKey, int vjoyButton) {
		vJoyJoystickButtonHandler handler = new vJoyJoystickButtonHandler(vjoyButton);
		_buttonMap.put(androidKey, handler);
	}

	public void removeButton(int androidKey) {
		_buttonMap.remove(androidKey);
	}
	
	public void setButtonAsAxis(int androidKey, int vjoyAxis) {
		vJoyJoystickToAxisButtonHandler handler = new vJoyJoystickToAxisButtonHandler(vjoyAxis);
		_buttonMap.put(androidKey, handler);
	}
	
	public void setAxis(int androidAxis, int vjoyAxis, boolean is01, boolean isInverted) {
		vJoyJoystickAxisHandler handler = new vJoyJoystickAxisHandler(vjoyAxis,is01, isInverted);
		_axisMap.put(androidAxis, handler);
	}

	public void removeAxis(int androidAxis) {
		_axisMap.remove(androidAxis);
	}

	public void resetLayout() {
		_axisMap.clear();
		_buttonMap.clear();
	}

	/**
	 * Records the state for every key, mapped or not, then calls the handler, and returns true
	 * only when a handler exists. Example: KEYCODE_BUTTON_A down with A mapped stores true, calls
	 * OnButtonDown and returns true; an unmapped key still has its state stored but returns false.
	 */
	public boolean HandleButtonEvent(int keyCode, boolean isUp) {
	    // record the pressed state of the key
	    _buttonsStateMap.put(keyCode, !isUp);

		JoystickButtonHandler handler = _buttonMap.get(keyCode);
		if (handler != null) {
			if (!isUp)
				handler.OnButtonDown(this);
			else
				handler.OnButtonUp(this);
			return true;
		}
		return false;
	}

	public boolean HandleAxisesEvent(MotionEvent event) {
		boolean bHandled = false;
		boolean bHandleIt;

		// With no device the event is dropped: no state is stored and false is returned.
		if (event.getDevice() != null) {
			// Stores a value for every axis the device reports, including axes with no handler, so
			// the state map covers the whole device.
			for (InputDevice.MotionRange range : event.getDevice().getMotionRanges()) {
				_axesStateMap.put(range.getAxis(), event.getAxisValue(range.getAxis()));
			}
			// Each mapped axis is read from the event and sent to its handler; the result is true
			// if any one handler reports it handled its value.
			for (Map.Entry<Integer, JoystickAxisHandler> value : _axisMap.entrySet()) {
				float val = event.getAxisValue(value.getKey());
				bHandleIt=value.getValue().OnAxisMove(this, val);
				bHandled |= bHandleIt;
			}
		}
		return bHandled;
	}

	public void loadPreset(DeviceType e) {
		setPreset(e);
		CharSequence preset = "";

		// DeviceType values with no case here leave preset empty, so the current layout is kept.
		// Only SONY chooses between a tablet file and a phone file.
		switch (e)
		{
			case SONY:
				if(GeneralUtils.isTablet())
					preset = GeneralUtils.readTextFile(ObraDex.getContext(), R.raw.sony_tablet_preset, false);
				else
					preset = GeneralUtils.readTextFile(ObraDex.getContext(), R.raw.sony_phone_preset, false);
				break;
			case XBOX:
				preset = GeneralUtils.readTextFile(ObraDex.getContext(), R.raw.xbox360_preset, false);
				break;
			case GAMESIR:
				preset = GeneralUtils.readTextFile(ObraDex.getContext(), R.raw.gamesir_preset, false);
				break;
			case DEFAULT:
				preset = loadGamePadKeyMap(_name);
				break;
		}

		// Loading resets the layout before filling it, so it runs only on non-empty text;
		// otherwise the existing maps stay as they are.
		if (preset != null && preset.length() > 0) {
            JoystickContextHelper.LoadGamePadKeyMap(this, String.valueOf(preset));
		}
	}

	public void setPreset(DeviceType e) {
		_preset = e;
	}

	/**
	 * Stores the preset under the device name, so it is loaded again when a device with that name
	 * is added. Only a DEFAULT (user-mapped) layout has its key map saved as well.
	 */
	public void savePreset() {
		getSettings().saveGamePadPreset(_name, _preset);
		if (_preset == DeviceType.DEFAULT) {
			saveGamePadKeyMap(_name, JoystickContextHelper.SaveGamePadKeyMap(this));
		}
	}

	private static Settings getSettings() {
		return ObraDex.getUserComponent().userRepository().getSettings();
	}

	public void saveGamePadKeyMap(String name, String keyMapJson) {
		Timber.d("saveGamePadKeyMap from remove device,key:" + name + "; json:" + keyMapJson);
		getSettings().saveGamePadKeyMap(name, keyMapJson);
	}

	public String loadGamePadKeyMap(String name) {
		Timber.d( "loadGamePadKeyMap");
		String context = getSettings().getGamePadKeyMap(name);
		// Null and empty strings are both reported as not found and returned as null, which
		// loadPreset treats as no layout to load.
		if (TextUtils.isEmpty(context)){
			Timber.e( "keymap for " + name + " not found");
            return null;
        }
		return context;
	}
}
