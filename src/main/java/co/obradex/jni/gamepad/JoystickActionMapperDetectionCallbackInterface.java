/*
 * Declares a callback that reports a detected joystick action as one of four event-type codes with
 * its key code and axis id.
 */
package co.obradex.jni.gamepad;

public interface JoystickActionMapperDetectionCallbackInterface {

    public final static int BUTTON_DOWN = 0;
    public final static int BUTTON_UP = 1;
    public final static int AXIS_MOVED_POSITIVE = 2;
    public final static int AXIS_MOVED_NEGATIVE = 3;

    boolean OnActionDetected(int eventType, int keyCode, int axisId);
}
