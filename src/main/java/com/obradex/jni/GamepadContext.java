/*
 * Routes Android key and motion events to a JoystickHandler and relays its joystick callbacks to
 * registered listeners. refreshGamepads registers the handler for input device changes and
 * initializes it with this object as its listener. It runs at construction and again on every
 * activity resume. An optional action mapper detector gets the first chance at consumed events.
 * Each event then goes through UpdateInputInterface(this) and the handler's button or axis method,
 * whose result sets the return value only when consuming.
 */
package com.obradex.jni;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obradex.interfaces.JoystickHandlerListener;
import com.obradex.utils.JoystickActionMapperDetector;
import com.obradex.utils.JoystickHandler;

import java.util.ArrayList;
import java.util.List;

public class GamepadContext implements Application.ActivityLifecycleCallbacks, JoystickHandlerListener {

    private JoystickHandler joystickHandlerPhysical;

    private JoystickHandlerDeviceEventsListenerImpl joystickHandlerDeviceEventsListenerImpl;

    private Context _ctx;
    private List<JoystickHandlerListener> listeners = new ArrayList<>();
    private JoystickActionMapperDetector detector = null;

    public GamepadContext(Context ctx) {
        _ctx = ctx;

        joystickHandlerDeviceEventsListenerImpl = new JoystickHandlerDeviceEventsListenerImpl(ctx);
        joystickHandlerPhysical = new JoystickHandler(joystickHandlerDeviceEventsListenerImpl);

        refreshGamepads();
    }

    /**
     * Called again on each resume, so the device listener registration and Init repeat every time.
     */
    void refreshGamepads() {
            InputManager im = (InputManager)_ctx.getSystemService(Context.INPUT_SERVICE);

            im.registerInputDeviceListener(joystickHandlerPhysical, null);
            joystickHandlerPhysical.Init(this);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    public void onActivityDestroyed(Activity activity) {

    }

    public void onActivityPaused(Activity activity) {

    }

    public void onActivityResumed(Activity activity) {
        refreshGamepads();
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public void onActivityStarted(Activity activity) {

    }

    public void onActivityStopped(Activity activity) {

    }

    /**
     * With consume true, returns true when the detector or handler takes the event and false
     * otherwise; with consume false the handler still sees the event, but the method always
     * returns false.
     */
    public boolean onKeyEvent(KeyEvent keyEvent, boolean consume) {
        boolean handled = true;

        // Each flag tests whether the event source shares any bit with its mask; the event is
        // processed if any of the three is set.
        boolean isNotPrivatePAD = ((keyEvent.getSource() & 0x1000010) != 0);
        boolean isPrivatePAD = ((keyEvent.getSource() & 0x201) != 0);
        boolean isGamePAD = ((keyEvent.getSource() & 0x401) != 0);

        if (isNotPrivatePAD || isPrivatePAD || isGamePAD) {
            if (consume) {
                // A detector that handles the event keeps it from reaching the joystick handler.
                if (detector != null && detector.handleEvent(keyEvent))
                    return handled;

                joystickHandlerPhysical.UpdateInputInterface(this);

                if (joystickHandlerPhysical.OnJoystickButtonEvent(keyEvent))
                    return handled;
            } else {
                joystickHandlerPhysical.UpdateInputInterface(this);
                joystickHandlerPhysical.OnJoystickButtonEvent(keyEvent);
            }
        }

        return false;
    }

    public boolean onMotionEvent(MotionEvent motionEvent, boolean consume) {
        boolean handled = true;
        // Motion events test only the first of the key masks, so sources that match only the other
        // two are ignored here.
        boolean isPAD = ((motionEvent.getSource() & 0x1000010) != 0);

        if (isPAD) {
            if (consume) {
                if (detector != null && detector.handleEvent(motionEvent))
                    return handled;

                joystickHandlerPhysical.UpdateInputInterface(this);

                if (joystickHandlerPhysical.OnJoystickAxisEvent(motionEvent))
                    return handled;
            } else {
                joystickHandlerPhysical.UpdateInputInterface(this);
                joystickHandlerPhysical.OnJoystickAxisEvent(motionEvent);
            }
        }

        return false;
    }

    public JoystickHandler getJoystickHandler() {
        return joystickHandlerPhysical;
    }

    public boolean isAnyJoystickDeviceExists() {
        return joystickHandlerPhysical.isAnyJoystickDeviceExists();
    }

    public void registerJoystickHandlerListener(JoystickHandlerListener joystickHandlerListener) {
        // The contains check keeps each listener in the list at most once, so it gets each
        // callback once.
        if (!listeners.contains(joystickHandlerListener)) {
            listeners.add(joystickHandlerListener);
        }
    }

    public void unregisterJoystickHandlerListener(JoystickHandlerListener joystickHandlerListener) {
        if (listeners.contains(joystickHandlerListener)) {
            listeners.remove(joystickHandlerListener);
        }
    }

    /**
     * Passing null turns the detector step off.
     */
    public void setJoystickActionMapperDetector(JoystickActionMapperDetector detector) {
        this.detector = detector;
    }

    @Override
    public void JoystickAxisMove(int deviceId, int axis, int value) {
        // Listeners are called in registration order.
        for (JoystickHandlerListener listener : listeners) {
            listener.JoystickAxisMove(deviceId, axis, value);
        }
    }

    @Override
    public void JoystickButtonDown(int deviceId, int button) {
        for (JoystickHandlerListener listener : listeners) {
            listener.JoystickButtonDown(deviceId, button);
        }
    }

    @Override
    public void JoystickButtonUp(int deviceId, int button) {
        for (JoystickHandlerListener listener : listeners) {
            listener.JoystickButtonUp(deviceId, button);
        }
    }
}
