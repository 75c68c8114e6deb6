package co.obradex.interfaces;

import android.view.MotionEvent;

/**
 * Callback contract that hands a raw Android MotionEvent to its implementer.
 */
public interface FastRenderViewTouchListener {
    void onTouch(MotionEvent event);
}
