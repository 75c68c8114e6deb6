/*
 * Four callbacks, one per swipe direction, that GestureListener calls after classifying a fling.
 */
package co.obradex.listeners;

public interface OnSwipe {
    void onSwipeRight();

    void onSwipeLeft();

    void onSwipeTop();

    void onSwipeBottom();
}
