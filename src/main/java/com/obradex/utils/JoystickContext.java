/*
 * Holds one input device's mapping from physical axes and buttons to handlers, plus the last value
 * of each axis and the pressed state of each button. The event methods first update that state,
 * then dispatch to the handlers registered by the add methods. The detector copies the axis state
 * as its baseline, and the mapping callback writes its mappings here. Getters return the live
 * maps, so changes made through them affect dispatch directly.
 */
package com.obradex.utils;

import android.annotation.SuppressLint;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.obradex.interfaces.JoystickHandlerListener;

import java.util.HashMap;
import java.util.Map;

public class JoystickContext {

    private JoystickHandlerListener _listener = null;
    /**
     * Keyed by physical axis id; at most one handler per axis, since adding again replaces the
     * previous handler.
     */
    private Map<Integer, JoystickAxisHandler> _axisMap = new HashMap<>();
    private Map<Integer, JoystickButtonHandler> _buttonMap = new HashMap<>();
    /**
     * True while a button is held; entries are added for every button seen, whether mapped or not.
     */
    private Map<Integer, Boolean> _buttonsStateMap = new HashMap<>();
    /**
     * Refreshed for every axis of the device on each motion event.
     */
    private Map<Integer, Float> _axesStateMap = new HashMap<>();
    private int _id;
    private int _vjoyJoystickId;
    private String _name;

    @SuppressLint("UseSparseArrays")
    public JoystickContext(JoystickHandlerListener listener, int vjoyJoystickId, InputDevice device) {
        _listener = listener;
        _vjoyJoystickId = vjoyJoystickId;
        _name = device.getName();
        _id = device.getId();
    }

    /**
     * Results are combined with |=, so every mapped axis is dispatched even after one returns
     * true, and the result is true if any handler returned true. An event with no device changes
     * nothing and returns false.
     */
    public boolean HandleAxisesEvent(MotionEvent ev) {
        boolean result = false;

        InputDevice device = ev.getDevice();
        if (device != null) {
            //update map of axises values
            for (InputDevice.MotionRange range : device.getMotionRanges()) {
                _axesStateMap.put(range.getAxis(), ev.getAxisValue(range.getAxis()));
            }

            for (Map.Entry<Integer, JoystickAxisHandler> entry : _axisMap.entrySet()) {
                float val = ev.getAxisValue(entry.getKey());
                result |= (entry.getValue().OnAxisMove(JoystickContext.this, val));
            }
        }
        return result;
    }

    /**
     * Returns true whenever a handler is mapped, whatever the handler itself returns; unmapped
     * buttons still update the state map.
     */
    public boolean HandleButtonEvent(int buttonId, boolean released) {
        boolean result = false;

        _buttonsStateMap.put(buttonId, !released);
        JoystickButtonHandler handler = _buttonMap.get(buttonId);

        if (handler != null) {
            if (!released)
                handler.OnButtonDown(this);
            else
                handler.OnButtonUp(this);
            result = true;
        }

        return result;
    }

    public void addAxis(int physicAxisId, int vjoyAxisId, boolean invert, boolean asButtons) {
        vJoyJoystickAxisHandler handler = new vJoyJoystickAxisHandler(vjoyAxisId, invert, asButtons);
        _axisMap.put(physicAxisId, handler);
    }

    /**
     * Shares _buttonMap with addButtonAsAxis, so either one replaces the other for the same
     * physical button.
     */
    public void addButton(int physicalButton, int vjoyButton) {
        vJoyJoystickButtonHandler handler = new vJoyJoystickButtonHandler(vjoyButton);
        _buttonMap.put(physicalButton, handler);
    }

    public void addButtonAsAxis(int physicalButton, int vjoyButton) {
        vJoyJoystickToAxisButtonHandler handler = new vJoyJoystickToAxisButtonHandler(vjoyButton);
        _buttonMap.put(physicalButton, handler);
    }

    public Map<Integer, Float> getAxesStateMap() {
        return _axesStateMap;
    }

    public Map<Integer, JoystickAxisHandler> getAxisMap() {
        return _axisMap;
    }

    public Map<Integer, JoystickButtonHandler> getButtonMap() {
        return _buttonMap;
    }

    public Map<Integer, Boolean> getButtonStateMap() {
        return _buttonsStateMap;
    }

    public int getDeviceId() {
        return _id;
    }

    public String getDeviceName() {
        return _name;
    }

    public JoystickHandlerListener getJoystickHandlerListener() {
        return _listener;
    }

    public int getVirtualJoystickId() {
        return _vjoyJoystickId;
    }

    public void removeAxis(int physicalAxisId) {
        _axisMap.remove(physicalAxisId);
    }

    public void removeButton(int physicalButtonId) {
        _buttonMap.remove(physicalButtonId);
    }

    /**
     * Clears only the mappings; the recorded axis values and button states are kept.
     */
    public void resetLayout() {

        _axisMap.clear();
        _buttonMap.clear();
    }

    /**
     * Stores the given map itself, so later changes to that map show up in dispatch.
     */
    public void setAxisMap(Map<Integer, JoystickAxisHandler> axisMap) {
        _axisMap = axisMap;
    }

    public void setButtonMap(Map<Integer, JoystickButtonHandler> buttonMap) {
        _buttonMap = buttonMap;
    }

    public void setJoystickHandlerListener(JoystickHandlerListener listener) {
        _listener = listener;
    }

    public void setJoystickName(String name) {
        _name = name;
    }
}
