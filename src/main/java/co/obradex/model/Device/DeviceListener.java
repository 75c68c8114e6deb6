/*
 * Callbacks told when a joystick device context is added or removed.
 */
package co.obradex.model.Device;

public interface DeviceListener {
    public void onJoystickDeviceAdded(JoystickContext dev);
    public void onJoystickDeviceRemoved(JoystickContext dev);
}
