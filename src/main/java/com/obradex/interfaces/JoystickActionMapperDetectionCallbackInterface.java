/*
 * Callback for a detected joystick action. eventType takes one of the four constants: button down,
 * button up, axis moved positive or axis moved negative.
 */
package com.obradex.interfaces;

public interface JoystickActionMapperDetectionCallbackInterface {

    static final int BUTTON_DOWN = 0;
    static final int BUTTON_UP = 1;

    static final int AXIS_MOVED_POSITIVE = 2;
    static final int AXIS_MOVED_NEGATIVE = 3;

    boolean OnActionDetected(int eventType, int button, int value);
}
