/*
 * Callbacks for joystick button down, button up and axis moves, each tagged with the joystick id.
 */
package co.obradex.model.Device;

public interface DeviceEventsListener {
    void JoystickButtonDown(int _joystickID, int buttonCode);
    void JoystickButtonUp(int _joystickID, int buttonCode);
    void JoystickAxisMove(int _joystickID, int axisCode, int state);
}
