/*
 * Passes each joystick button and axis event on to the activity's current
 * JavaSimpleInputInterface, dropping it when that is null. Button 9 doubles as hold-to-exit: its
 * down time is stored, and a release more than three seconds later calls the activity's
 * onBackPressed.
 */
package co.obradex.model.Device.gamepad;

import co.obradex.jni.JavaSimpleInputInterface;
import co.obradex.model.Device.DeviceEventsListener;
import co.obradex.view.activity.GL2JNIActivity;

public class JoystickHandlerListenerStreamController implements DeviceEventsListener{

    int _exitButton = 9;
    /**
     * Starts at construction time, so a release without a recorded press counts from then.
     */
    Long _lastExitButtonPress = System.currentTimeMillis();
    GL2JNIActivity _activity = null;

    public JoystickHandlerListenerStreamController(GL2JNIActivity _activity) {
        this._activity = _activity;
    }

    @Override
    public void JoystickButtonDown(int joystick_id, int button_id) {
        JavaSimpleInputInterface jiface = _activity.getJavaSimpleInputInterfaceInstance();
        if(jiface == null)
            return;
        jiface.JoystickButtonDown(joystick_id, button_id);
        if(button_id == _exitButton) {
            _lastExitButtonPress = System.currentTimeMillis();
        }
    }

    @Override
    public void JoystickButtonUp(int joystick_id, int button_id) {
        JavaSimpleInputInterface jiface = _activity.getJavaSimpleInputInterfaceInstance();
        if(jiface == null)
            return;
        jiface.JoystickButtonUp(joystick_id, button_id);
        if(button_id == _exitButton) {

            // Pressed at 1000 ms and released at 4500, the gap 3500 exceeds 3000 and goes back;
            // exactly 3000 does not.
            if(System.currentTimeMillis() - _lastExitButtonPress > 3000) {
                _activity.onBackPressed();
            }
        }
    }

    @Override
    public void JoystickAxisMove(int joystick_id, int axis_id, int axis_value) {
        JavaSimpleInputInterface jiface = _activity.getJavaSimpleInputInterfaceInstance();
        if(jiface == null)
            return;
        jiface.JoystickAxisMove(joystick_id, axis_id, axis_value);
    }
}
