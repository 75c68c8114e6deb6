/*
 * Callback for reporting a detected joystick button press, release or axis move, with its
 * action_type codes.
 */
package co.obradex.model.Device.gamepad;

public interface JoystickActionMapperDetectionCallbackInterface
{
	static int BUTTON_DOWN = 0;
	static int BUTTON_UP = 1;
	static int AXIS_MOVED_POSITIVE = 2;
	static int AXIS_MOVED_NEGATIVE = 3;


	boolean OnActionDetected(int device_id, int button_or_axis_id, int action_type);
}
