/*
 * Receives raw MotionEvents, with no return value to mark them consumed.
 */
package com.obradex.interfaces;

import android.view.MotionEvent;

public interface FastRenderViewTouchListener {
    void onTouch(MotionEvent event);
}
