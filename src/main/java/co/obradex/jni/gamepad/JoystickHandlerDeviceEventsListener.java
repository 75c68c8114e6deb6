/*
 * Callback contract for joystick connection and disconnection, each passing that device's
 * JoystickContext.
 */
package co.obradex.jni.gamepad;

import co.obradex.model.Device.JoystickContext;

public interface JoystickHandlerDeviceEventsListener {

    void onJoystickDeviceAdded(JoystickContext context);
    void onJoystickDeviceRemoved(JoystickContext context);

}
