/*
 * Notified when a joystick device is added or removed, each time with its JoystickContext.
 */
package com.obradex.interfaces;

import com.obradex.utils.JoystickContext;

public interface JoystickHandlerDeviceEventsListener {
    void onJoystickDeviceAdded(JoystickContext joystickContext);
    void onJoystickDeviceRemoved(JoystickContext joystickContext);
}
