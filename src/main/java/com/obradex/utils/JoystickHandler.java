/*
 * Tracks attached game controllers as JoystickContext objects and routes each key or motion event
 * to the context whose device id matches. Init scans the devices present at the time, and the
 * InputManager.InputDeviceListener callbacks add, remove or rebuild contexts as devices come and
 * go. Each accepted device gets its layout from JoystickContextHelper.DetectJoystickLayout and is
 * reported to the device-events listener. _lastUsedContext follows whichever device was added, or
 * sent a matched event, most recently.
 */
package com.obradex.utils;

import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obradex.interfaces.JoystickHandlerDeviceEventsListener;
import com.obradex.interfaces.JoystickHandlerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JoystickHandler implements InputManager.InputDeviceListener {
    /**
     * Every context created here is given this same value, 1.
     */
    int _vjoyJoystickId = 1;
    // List of input-devices
    private List<JoystickContext> _joysticks = new ArrayList<JoystickContext>();
    // Last Update context
    private JoystickContext _lastUsedContext = null;
    // Device on/off listener
    private JoystickHandlerDeviceEventsListener _deviceEventsListener;

    /**
     * The listener is called on every add and remove without a null check, so it must not be null.
     */
    public JoystickHandler(JoystickHandlerDeviceEventsListener joystickHandlerDeviceEventsListener) {
        // set device on/off listener
        _deviceEventsListener = joystickHandlerDeviceEventsListener;
    }

    /**
     * Returns the axis range for the joystick source, or for the gamepad source if there is none;
     * null means the axis is absent from both. Callers pass 0 and 1, the values of
     * MotionEvent.AXIS_X and AXIS_Y.
     */
    private static InputDevice.MotionRange getAxisRange(InputDevice device, int axis) {
        InputDevice.MotionRange range = device.getMotionRange(axis, InputDevice.SOURCE_JOYSTICK);
        if (range == null) {
            range = device.getMotionRange(axis, InputDevice.SOURCE_GAMEPAD);
        }
        return range;
    }

    /**
     * Registers each attached controller and gives each new context joystickHandlerListener. For
     * each id, calling onInputDeviceRemoved first drops and reports any context already held for
     * it, so a repeated Init keeps one context per device. A device qualifies when it reports a
     * joystick or gamepad source and has ranges for axes 0 and 1.
     */
    public void Init(JoystickHandlerListener joystickHandlerListener) {
        for (int iDeviceId : InputDevice.getDeviceIds()) {
            onInputDeviceRemoved(iDeviceId);

            InputDevice inputDevice = InputDevice.getDevice(iDeviceId);
            if ((((inputDevice.getSources() & InputDevice.SOURCE_JOYSTICK) != 0) ||
                    ((inputDevice.getSources() & InputDevice.SOURCE_GAMEPAD) != 0)) &&
                    ((getAxisRange(inputDevice, 0) != null) &&
                            (getAxisRange(inputDevice, 1) != null))) {
                JoystickContext joystickContext = new JoystickContext(joystickHandlerListener, _vjoyJoystickId, inputDevice);
                JoystickContextHelper.DetectJoystickLayout(joystickContext);

                // add to list of input devices
                _joysticks.add(joystickContext);

                // set last used joystick device
                _lastUsedContext = joystickContext;
                _deviceEventsListener.onJoystickDeviceAdded(joystickContext);
            }
        }
    }

    /**
     * Clears the active context and reports each held context as removed; the _joysticks list
     * itself is left unchanged.
     */
    public void Deinit() {
        // set last used joystick device
        _lastUsedContext = null;

        for (JoystickContext joystick : _joysticks) {
            _deviceEventsListener.onJoystickDeviceRemoved(joystick);
        }
    }

    /**
     * Linear search that returns the first context with a matching device id, or null when none
     * matches.
     */
    private JoystickContext findJoystickContext(int deviceId) {
        JoystickContext context = null;

        Iterator<JoystickContext> it = _joysticks.iterator();
        while (it.hasNext()) {
            JoystickContext next = it.next();
            if (next.getDeviceId() == deviceId) {
                context = next;
                break;
            }
        }

        return context;
    }

    /**
     * Contexts created by onInputDeviceAdded or onInputDeviceChanged start with a null listener
     * and get one only when this runs.
     */
    public void UpdateInputInterface(JoystickHandlerListener joystickHandlerListener) {
        for (JoystickContext joystick : _joysticks) {
            joystick.setJoystickHandlerListener(joystickHandlerListener);
        }
    }

    /**
     * The second argument is true for ACTION_UP, meaning a release, and false for any other
     * action; events from devices without a context return false and do not change the active
     * context.
     */
    public boolean OnJoystickButtonEvent(KeyEvent keyEvent) {
        boolean bHandled = false;

        JoystickContext joystickContext = findJoystickContext(keyEvent.getDeviceId());
        if (joystickContext != null) {
            // set last used joystick device
            _lastUsedContext = joystickContext;

            // Handle Joystick Event in context
            bHandled = joystickContext.HandleButtonEvent(keyEvent.getKeyCode(), (keyEvent.getAction() == KeyEvent.ACTION_UP));
        }

        return bHandled;
    }

    /**
     * Motion events are passed whole to HandleAxisesEvent, and a matched event also makes its
     * device the active one.
     */
    public boolean OnJoystickAxisEvent(MotionEvent motionEvent) {
        boolean bHandled = false;

        JoystickContext joystickContext = findJoystickContext(motionEvent.getDeviceId());
        if (joystickContext != null) {
            // set last used joystick device
            _lastUsedContext = joystickContext;

            // Handle Joystick Event in context
            bHandled = joystickContext.HandleAxisesEvent(motionEvent);
        }
        return bHandled;
    }

    // android InputManager.InputDeviceListener implementation for automatic off/on events
    @Override
    public void onInputDeviceAdded(int deviceId) {
        InputDevice inputDevice = InputDevice.getDevice(deviceId);

        // InputDevice.getDevice returns null for an id that is no longer attached, and nothing is
        // added in that case.
        if (inputDevice != null) {
            if ((((inputDevice.getSources() & InputDevice.SOURCE_JOYSTICK) != 0) ||
                    ((inputDevice.getSources() & InputDevice.SOURCE_GAMEPAD) != 0)) &&
                    ((getAxisRange(inputDevice, 0) != null) &&
                            (getAxisRange(inputDevice, 1) != null))) {
                // Unlike Init, this passes a null listener; UpdateInputInterface is what sets one
                // later.
                JoystickContext joystickContext = new JoystickContext(null, _vjoyJoystickId, inputDevice);
                JoystickContextHelper.DetectJoystickLayout(joystickContext);

                // add to list of input devices
                _joysticks.add(joystickContext);

                // set last used joystick device
                _lastUsedContext = joystickContext;
                _deviceEventsListener.onJoystickDeviceAdded(joystickContext);
            }
        }
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // Only the first context with this id is removed and reported, and unknown ids are
        // ignored.
        JoystickContext joystickContext = null;

        Iterator<JoystickContext> it = _joysticks.iterator();
        while (it.hasNext()) {
            JoystickContext next = it.next();
            if (next.getDeviceId() == deviceId) {
                joystickContext = next;

                // Removing from the ArrayList inside the iterator loop works only because the loop
                // breaks right after; another it.next() would throw
                // ConcurrentModificationException.
                _joysticks.remove(next);

                // Clearing the pointer keeps getActiveContext from returning a context that is no
                // longer in the list.
                if (_lastUsedContext == next) {
                    _lastUsedContext = null;
                }
                _deviceEventsListener.onJoystickDeviceRemoved(joystickContext);

                break;
            }
        }
    }

    /**
     * A change rebuilds the context: the old one is reported removed, then, if the device still
     * qualifies, a fresh context with a newly detected layout and a null listener is added.
     */
    @Override
    public void onInputDeviceChanged(int deviceId) {
        onInputDeviceRemoved(deviceId);
        onInputDeviceAdded(deviceId);
    }

    /**
     * Returns null before any device has been added, after Deinit, or once the active device has
     * been removed.
     */
    public String activeContextGetDeviceName() {
        if (_lastUsedContext == null) return null;

        return _lastUsedContext.getDeviceName();
    }

    protected JoystickContext getActiveContext() {
        return _lastUsedContext;
    }

    public boolean isAnyJoystickDeviceExists() {
        return !_joysticks.isEmpty();
    }
}
