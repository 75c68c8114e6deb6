/*
 * Receives joystick input keyed by joystick number: axis moves with a value, and button down and
 * up.
 */
package com.obradex.interfaces;

public interface JoystickHandlerListener {

    void JoystickAxisMove(int joystickNumber, int axis, int value);
    void JoystickButtonDown(int joystickNumber, int button);
    void JoystickButtonUp(int joystickNumber, int button);
}
