/*
 * Receives per-device joystick button presses, releases and axis moves, on top of whatever
 * DeviceEventsListener declares; GamepadContext both implements it and relays to registered
 * instances.
 */
package co.obradex.jni.gamepad;

import co.obradex.model.Device.DeviceEventsListener;

/**
 * Interface for joystick event handler
 */
public interface JoystickHandlerListener extends DeviceEventsListener {

    void JoystickButtonDown(int joystickDeviceId, int keyCode);
    void JoystickButtonUp(int joystickDeviceId, int keyCode);
    void JoystickAxisMove(int joystickDeviceId, int axisId, int value);

}
