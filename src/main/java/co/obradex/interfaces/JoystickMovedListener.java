/*
 * Joystick listener: release, return to center, and value changes with integer x, y and a type.
 */
package co.obradex.interfaces;

import android.view.MotionEvent;

public interface JoystickMovedListener {

    void OnReleased(MotionEvent event);

    void OnReturnedToCenter();

    void onValueChanged(MotionEvent event, int normX, int normY, int type);
}
