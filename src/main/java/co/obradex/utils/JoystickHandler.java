/*
 * Tracks connected joysticks and gamepads through the InputManager device callbacks, keeping one
 * JoystickContext per device that reports a joystick or gamepad source with both X and Y axes. Key
 * and motion events are routed to the context whose device id matches. The context that last
 * received an event, or was last added, is kept as the active one. Each add and remove is reported
 * to _deviceEventsListener, and a changed device is handled as a removal followed by an add.
 */
package co.obradex.utils;

import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import co.obradex.jni.gamepad.JoystickHandlerDeviceEventsListener;
import co.obradex.jni.gamepad.JoystickHandlerListener;
import co.obradex.model.Device.JoystickContext;
import co.obradex.model.Device.JoystickContextHelper;

import java.util.ArrayList;
import java.util.List;

public class JoystickHandler implements InputManager.InputDeviceListener {

    private JoystickHandlerDeviceEventsListener _deviceEventsListener;

    int _vjoyJoystickId = 1;

    private List<JoystickContext> _joysticks  = new ArrayList<>();
    private JoystickContext _lastUsedContext = null;


    public JoystickHandler(JoystickHandlerDeviceEventsListener deviceEventsListener) {
        _deviceEventsListener = deviceEventsListener;
    }

    public void Init(JoystickHandlerListener listener) {
        // Removing each id first lets Init run again without leaving two contexts for one device.
        // Contexts made here get the given listener; those made later in onInputDeviceAdded get
        // none and fall back to the repository lookup in JoystickContext.
        int[] ids = InputDevice.getDeviceIds();
        for (int deviceId : ids) {
            onInputDeviceRemoved(deviceId);
            InputDevice dev = InputDevice.getDevice(deviceId);
            if (((dev.getSources() & InputDevice.SOURCE_JOYSTICK) != 0 || (dev.getSources() & InputDevice.SOURCE_GAMEPAD) != 0)
                    && (getAxisRange(dev, MotionEvent.AXIS_X) != null)
                    && (getAxisRange(dev, MotionEvent.AXIS_Y) != null)) {

                // The program's context: one virtual joystick (id 1), the listener set apart.
                JoystickContext joyContext = new JoystickContext(dev);
                joyContext.setJoystickHandlerListener(listener);

                JoystickContextHelper.DetectJoystickLayout(joyContext);

                _joysticks.add(joyContext);
                _lastUsedContext = joyContext;

                _deviceEventsListener.onJoystickDeviceAdded(joyContext);
            }
        }
    }

    public void Deinit() {
        _lastUsedContext = null;
        for (JoystickContext context : _joysticks) {
            _deviceEventsListener.onJoystickDeviceRemoved(context);
        }
    }

    public void UpdateInputInterface(JoystickHandlerListener listener) {
        // Only contexts that exist now are updated; devices added afterwards still have no
        // listener set.
        for (JoystickContext context: _joysticks) {
            context.setJoystickHandlerListener(listener);
        }
    }

    private JoystickContext findJoystickContext(int deviceId) {
        // Linear search returning the first context with that id, or null for a device that is not
        // tracked.
        for (JoystickContext c : _joysticks) {
            if (c.getDeviceId() == deviceId)
                return c;
        }

        return null;
    }

    public boolean OnJoystickButtonEvent(KeyEvent event) {
        JoystickContext context = findJoystickContext(event.getDeviceId());
        boolean res = false;
        if (context != null) {
            _lastUsedContext = context;
            // Only ACTION_UP counts as a release; any other action is passed as a press. The
            // active context changes even when the key has no handler.
            res = context.HandleButtonEvent(event.getKeyCode(), event.getAction() == KeyEvent.ACTION_UP);
        }
        return res;
    }

    public boolean OnJoystickAxisEvent(MotionEvent event) {
        JoystickContext context = findJoystickContext(event.getDeviceId());
        boolean res = false;
        if (context != null) {
            _lastUsedContext = context;
            res = context.HandleAxisesEvent(event);
        }
        return res;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        InputDevice dev = InputDevice.getDevice(deviceId);
        // getDevice yields null for an id it no longer knows; nothing is added then.
        if(dev == null) {
            return;
        }

        if (((dev.getSources() & InputDevice.SOURCE_JOYSTICK) != 0 || (dev.getSources() & InputDevice.SOURCE_GAMEPAD) != 0)
                && (getAxisRange(dev, MotionEvent.AXIS_X) != null)
                && (getAxisRange(dev, MotionEvent.AXIS_Y) != null)) {

            JoystickContext joyContext = new JoystickContext(dev);

            JoystickContextHelper.DetectJoystickLayout(joyContext);

            _joysticks.add(joyContext);
            _lastUsedContext = joyContext;

            _deviceEventsListener.onJoystickDeviceAdded(joyContext);
        }
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        JoystickContext jc;
        // Returning right after remove keeps the for-each loop from advancing its iterator over a
        // modified list, which would throw ConcurrentModificationException. At most one context is
        // removed per call.
        for (JoystickContext context : _joysticks ) {
            if (context.getDeviceId() == deviceId) {
                jc = context;
                _joysticks.remove(context);
                if (_lastUsedContext == jc)
                    _lastUsedContext = null;
                _deviceEventsListener.onJoystickDeviceRemoved(jc);
                return;
            }
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        // The context is rebuilt from a fresh detection, so layout changes made on the old context
        // are not carried over.
        onInputDeviceRemoved(deviceId);
        onInputDeviceAdded(deviceId);
    }

    public boolean isAnyJoystickDeviceExists() {
        return !_joysticks.isEmpty();
    }

    public JoystickContext getActiveContext() {
        return _lastUsedContext;
    }

    public String activeContextGetDeviceName() {
        return _lastUsedContext == null ? null : _lastUsedContext.getDeviceName();
    }

    /**
     * Same JOYSTICK-then-GAMEPAD lookup as JoystickContextHelper.getAxisType. It is used to
     * require X and Y ranges before a device is tracked.
     */
    private static InputDevice.MotionRange getAxisRange(InputDevice device, int axis) {
        InputDevice.MotionRange range =
                device.getMotionRange(axis, InputDevice.SOURCE_JOYSTICK);
        if (range == null)
            range = device.getMotionRange(axis, InputDevice.SOURCE_GAMEPAD);
        return range;
    }
}
