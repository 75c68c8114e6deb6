/*
 * Reports stick movement as angle, power and direction, plus release and return to center.
 */
package com.obradex.interfaces;

import android.view.MotionEvent;

public interface JoystickMovedListener {

    void onValueChanged(MotionEvent event, int angle, int power, int direction);

    void OnReleased(MotionEvent event);
    void OnReturnedToCenter();
}
