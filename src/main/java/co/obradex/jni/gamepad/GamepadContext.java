/*
 * Routes Android joystick, dpad and gamepad input through one JoystickHandler and fans the
 * resulting button and axis callbacks out to registered listeners. The constructor builds the
 * device-events listener, wraps it in the handler, then registers the handler with the
 * InputManager for device add/remove notices and calls Init with this object. onMotionEvent and
 * onKeyEvent first offer each event to an optional action mapper detector, then hand this object
 * to the handler again before passing the event on. The handler reports back through
 * JoystickButtonDown, JoystickButtonUp and JoystickAxisMove, which this class relays to every
 * listener in registration order. The preset accessors delegate to the handler's active context.
 */
package co.obradex.jni.gamepad;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import co.obradex.utils.DeviceType;
import co.obradex.model.Device.JoystickActionMapperDetector;
import co.obradex.utils.JoystickHandler;

import java.util.ArrayList;
import java.util.List;

public class GamepadContext implements JoystickHandlerListener {

    private Context _ctx;
    private List<JoystickHandlerListener> listeners;
    private JoystickHandler                            joystickHandlerPhysical;
    private JoystickHandlerDeviceEventsListenerImpl joystickHandlerDeviceEventsListenerImpl;
    /**
     * Optional; while null, events in processing mode go straight to the handler.
     */
    private JoystickActionMapperDetector detector = null;

    public GamepadContext(Context context) {
        this.listeners = new ArrayList<JoystickHandlerListener>();
        this._ctx = context;
        joystickHandlerDeviceEventsListenerImpl = new JoystickHandlerDeviceEventsListenerImpl(context);
        joystickHandlerPhysical = new JoystickHandler(joystickHandlerDeviceEventsListenerImpl);
        refreshGamepads();
    }

    void refreshGamepads() {
        InputManager IM = (InputManager) _ctx.getSystemService(Context.INPUT_SERVICE);
        // A null Handler makes InputManager deliver device callbacks on the calling thread's
        // looper.
        IM.registerInputDeviceListener(joystickHandlerPhysical, null);
        joystickHandlerPhysical.Init(this);
    }

    /**
     * @return true if the event was consumed while in processing mode
     */
    public boolean onMotionEvent (MotionEvent e, boolean isEventProcessingMode) {
        // The source is a bit mask, so the AND finds the joystick bit even when other source bits
        // are also set; events without it return false untouched.
        boolean joystickEventExists = 0 != (e.getSource() & InputDevice.SOURCE_JOYSTICK);
        if (joystickEventExists) {
            if (isEventProcessingMode) {
                // The detector gets the first claim; if it returns true the event counts as
                // consumed and the handler never sees it.
                if (null != detector && detector.handleEvent(e)) return true;
                joystickHandlerPhysical.UpdateInputInterface(this);
                if(joystickHandlerPhysical.OnJoystickAxisEvent(e)) return true;
            } else {
                // Outside processing mode the event still reaches the handler, so listeners hear
                // about it, but its result is dropped and false is returned.
                joystickHandlerPhysical.UpdateInputInterface(this);
                joystickHandlerPhysical.OnJoystickAxisEvent(e);
            }
        }
        return false;
    }

    /**
     * @return true if the event was consumed while in processing mode
     */
    public boolean onKeyEvent (KeyEvent e, boolean isEventProcessingMode) {
        boolean joystickEventExists = 0 != (e.getSource() & InputDevice.SOURCE_JOYSTICK);
        boolean dpadEventExists = 0 != (e.getSource() & InputDevice.SOURCE_DPAD);
        boolean gamepadEventExists = 0 != (e.getSource() & InputDevice.SOURCE_GAMEPAD);

        // Any one of the three bits is enough, so a key event from a source with only SOURCE_DPAD
        // set still qualifies.
        if (joystickEventExists || dpadEventExists || gamepadEventExists) {
            if (isEventProcessingMode) {
                if (null != detector && detector.handleEvent(e)) return true;
                joystickHandlerPhysical.UpdateInputInterface(this);
                if (joystickHandlerPhysical.OnJoystickButtonEvent(e)) return true;
            } else {
                joystickHandlerPhysical.UpdateInputInterface(this);
                joystickHandlerPhysical.OnJoystickButtonEvent(e);
            }
        }
        return false;
    }

    @Override
    public void JoystickButtonDown(int joystickDeviceId, int keyCode){
        // Iterates the live list in registration order; each listener gets the same device id and
        // key code.
        for (JoystickHandlerListener l : listeners)
            l.JoystickButtonDown(joystickDeviceId, keyCode);
    }

    @Override
    public void JoystickButtonUp(int joystickDeviceId, int keyCode){
        for (JoystickHandlerListener l : listeners)
            l.JoystickButtonUp(joystickDeviceId, keyCode);
    }

    @Override
    public void JoystickAxisMove(int joystickDeviceId, int axisId, int value){
        for (JoystickHandlerListener l : listeners)
            l.JoystickAxisMove(joystickDeviceId, axisId, value);
    }

    /**
     * Register a joystick handler
     */
    public void registerJoystickHandlerListener(JoystickHandlerListener listener){
        // The contains check keeps a listener from being added twice, so it never gets duplicate
        // callbacks; matching uses equals.
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Unregister a joystick handler
     */
    public void unregisterJoystickHandlerListener(JoystickHandlerListener listener){
        // Since duplicates are never added, remove drops the only entry; an unknown listener is a
        // no-op.
        if(listeners.contains(listener))
            listeners.remove(listener);
    }

    public boolean isAnyJoystickDeviceExists() {return  joystickHandlerPhysical.isAnyJoystickDeviceExists();}
    public JoystickHandler getJoystickHandler() {return joystickHandlerPhysical;}
    public void setJoystickActionMapperDetector (JoystickActionMapperDetector detector) {this.detector = detector;}
    public DeviceType getPreset() { return joystickHandlerPhysical.getActiveContext().getPreset(); }
    public void setPreset(DeviceType deviceId) { joystickHandlerPhysical.getActiveContext().setPreset(deviceId); }
    public void loadPreset(DeviceType deviceId) { joystickHandlerPhysical.getActiveContext().loadPreset(deviceId); }


}
