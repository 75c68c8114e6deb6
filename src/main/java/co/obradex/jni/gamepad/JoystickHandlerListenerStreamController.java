/*
 * Forwards joystick callbacks to the activity's current JavaSimpleInputInterface, dropping them
 * while it is null, and turns a long hold of button code 9 into a back press.
 */
package co.obradex.jni.gamepad;

import co.obradex.activities.GL2JNIActivity;
import co.obradex.jni.JavaSimpleInputInterface;

public class JoystickHandlerListenerStreamController implements JoystickHandlerListener {

    GL2JNIActivity _activity;
    /**
     * Starts at construction time, so a release with no recorded press is timed from when this
     * object was built.
     */
    Long _lastExitButtonPress = System.currentTimeMillis();
    int _exitButton = 9;

    public JoystickHandlerListenerStreamController(GL2JNIActivity activity) {
        _activity = activity;
    }

    @Override
    public void JoystickButtonDown(int joystickDeviceId, int keyCode) {
        JavaSimpleInputInterface jsi = _activity.getJavaSimpleInputInterfaceInstance();
        if (jsi != null) {
            jsi.JoystickButtonDown(joystickDeviceId, keyCode);
            if (keyCode == _exitButton) {
                // Stamped only when an input interface exists; a press made while it was null
                // leaves the older time in place.
                _lastExitButtonPress = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void JoystickButtonUp(int joystickDeviceId, int keyCode) {
        JavaSimpleInputInterface jsi = _activity.getJavaSimpleInputInterfaceInstance();
        if (jsi != null) {
            jsi.JoystickButtonUp(joystickDeviceId, keyCode);
            // The hold must exceed 3000 ms: a press at 1000 and release at 4500 gives 3500 and
            // goes back, while a release at 3900 gives 2900 and does not.
            if ((keyCode == _exitButton) && (System.currentTimeMillis() - _lastExitButtonPress > 3000)) {
                _activity.onBackPressed();
            }
        }
    }

    @Override
    public void JoystickAxisMove(int joystickDeviceId, int axisId, int value) {
        JavaSimpleInputInterface jsi = _activity.getJavaSimpleInputInterfaceInstance();
        if (jsi != null) {
            jsi.JoystickAxisMove(joystickDeviceId, axisId, value);
        }
    }
}
