/*
 * Holds the default action label assigned to each touch gesture. The constructor fills a
 * nine-entry label array and copies entries from it into the public gesture fields, leaving the
 * two-finger and three-finger tap fields empty.
 */
package co.obradex.utils;

public class ObraDexGesture {
    public String ValOneFingerTap;
    public String ValTouchHoldRelease;
    public String ValThreeFingertap;
    public String ValPinchInOut;
    public String ValTouchHoldSlide;
    public String ValTwoFingerTap;
    public String valSwipeLeft;
    public String valSwipeRight;
    public String valSwipeUp;
    public String valSwipeDown;

    String[] Gestures = new String[9];


    public ObraDexGesture()
  {
    Gestures[0] = "MouseLeftClick";
    Gestures[1] = "MouseRightClick";
    Gestures[2] = "MouseDoubleClick";

    Gestures[3] = "ArrowkeyUp";

    Gestures[4] = "ArrowKeyDown";

    Gestures[5] = "ArrowKeyLeft";

    Gestures[6] = "ArrowKeyRight";

    Gestures[7] = "Zoom in, Zoom out";

    Gestures[8] = "Move When Zoomed";

    ValOneFingerTap = Gestures[0];
    ValTouchHoldRelease = Gestures[1];
    ValThreeFingertap = "";
    ValPinchInOut = Gestures[7];
    ValTouchHoldSlide = Gestures[8];
    ValTwoFingerTap = "";
    // Each swipe takes the opposite arrow: left gets ArrowKeyRight, right gets ArrowKeyLeft, up
    // gets ArrowKeyDown and down gets ArrowkeyUp.
    valSwipeLeft = Gestures[6];
    valSwipeRight = Gestures[5];
    valSwipeUp = Gestures[4];
    valSwipeDown = Gestures[3];
  }
}
