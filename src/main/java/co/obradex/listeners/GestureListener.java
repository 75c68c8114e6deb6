/*
 * Classifies fling gestures into four swipe directions and calls the matching OnSwipe method; here
 * those methods are empty, so subclasses override them. onDown and onSingleTapUp return true, so
 * GestureDetector keeps the gesture and can go on to report a fling.
 */
package co.obradex.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener extends GestureDetector.SimpleOnGestureListener implements OnSwipe {

    /**
     * Distance is in pixels and velocity in pixels per second, as GestureDetector reports them.
     */
    private static final int SWIPE_THRESHOLD = 120;
    private static final int SWIPE_VELOCITY_THRESHOLD = 200;
    private static final int SWIPE_MAX_OFF_PATH = 250;

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // The larger displacement picks the axis, and a tie goes vertical; e.g. diffX 150,
            // diffY 40, velocityX 300 passes both thresholds and swipes right, while diffX 100
            // fails the 120 limit.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                }
            } else {
                if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)
                    if (diffY > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
            }
            // Returns true for every fling that does not throw, even one below the thresholds that
            // fired no swipe.
            return true;
        } catch (Exception exception) {
            // Any exception is printed and the fling reported as unhandled.
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onSwipeTop() {
    }

    @Override
    public void onSwipeBottom() {
    }
}
