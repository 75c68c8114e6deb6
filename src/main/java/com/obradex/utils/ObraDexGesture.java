/*
 * Holds the action name assigned to each touch gesture, with defaults filled from a fixed table of
 * nine action names.
 */
package com.obradex.utils;

public class ObraDexGesture {

    public String ValOneFingerTap;
    public String ValTouchHoldRelease;
    public String ValThreeFingertap;
    public String ValPinchInOut;
    public String ValTouchHoldSlide;
    public String ValTwoFingerTap;
    public String valSwipeLeft;
    public String valSwipeRight;
    /**
     * Each instance builds its own table; the public fields hold copies of its entries, not
     * indexes into it.
     */
    String[] gestures = new String[9];
    public String valSwipeUp;
    public String valSwipeDown;

    public ObraDexGesture() {

        gestures[0] = "MouseLeftClick";
        gestures[1] = "MouseRightClick";
        gestures[2] = "MouseDoubleClick";
        gestures[3] = "ArrowkeyUp";
        gestures[4] = "ArrowKeyDown";
        gestures[5] = "ArrowKeyLeft";
        gestures[6] = "ArrowKeyRight";
        gestures[7] = "Zoom in, Zoom out";
        gestures[8] = "Move When Zoomed";

        // Each swipe gets the opposite arrow key: for example, a left swipe gets ArrowKeyRight and
        // an up swipe gets ArrowKeyDown. Two- and three-finger taps start with an empty action.
        this.ValOneFingerTap = gestures[0];
        this.ValTouchHoldRelease = gestures[1];
        this.ValThreeFingertap = "";
        this.ValPinchInOut = gestures[7];
        this.ValTouchHoldSlide = gestures[8];
        this.ValTwoFingerTap = "";
        this.valSwipeLeft = gestures[6];
        this.valSwipeRight = gestures[5];
        this.valSwipeUp = gestures[4];
        this.valSwipeDown = gestures[3];
    }
}
