/*
 * Binds one detection to its goal (a button or an axis, plus a target id), turns the detected
 * event into a mapping in the captured JoystickContext, and tells the controller whether a mapping
 * was made.
 */
package com.obradex.utils;

import com.obradex.interfaces.JoystickActionMapperDetectionCallbackInterface;

public class JoystickActionMapperDetectionCallback implements JoystickActionMapperDetectionCallbackInterface {

	/**
	 * _target holds one of these two values; any other value makes tryToMap return false.
	 */
	final static int TARGET_JOYSTICK_BUTTON = 0;
	final static int TARGET_JOYSTICK_AXIS = 1;

	int _target = TARGET_JOYSTICK_BUTTON;
	int _targetId = 0;
	JoystickContext _ctx = null;
	JoystickActionMapperController _ctrl = null;
	
	JoystickActionMapperDetectionCallback(JoystickActionMapperController ctrl, JoystickContext ctx, int target, int targetId) {
		_target = target;
		_targetId = targetId;
		_ctx = ctx;
		_ctrl = ctrl;
	}
	
	// deviceId: 0 = key released after press, 2 = axis value increased, 3 = axis value decreased
	private boolean tryToMap(int deviceId, int axisOrButtonId, int oldButtonId) {
		// A completed key event becomes a button mapping keyed by its key code: a plain button
		// handler, or a button-as-axis handler when the target is an axis.
		if (deviceId == 0) {
			if (_target == TARGET_JOYSTICK_BUTTON) {
				_ctx.addButton(axisOrButtonId, _targetId);
				return true;
			}
			else if (_target == TARGET_JOYSTICK_AXIS) {
				_ctx.addButtonAsAxis(axisOrButtonId, _targetId);
				return true;
			}

		}
		else if (deviceId == 2 || deviceId == 3) {
			// For an axis target, any key recorded earlier in the same detection is unmapped
			// first. The axis is then mapped, with an extra true argument when the value decreased
			// (3).
			if (_target == TARGET_JOYSTICK_AXIS) {
				if (oldButtonId != 0) {
					_ctx.removeButton(oldButtonId);
				}
				if (deviceId == 2) {
					JoystickContextHelper.addAxisIfExists(_ctx, axisOrButtonId, _targetId);
					return true;
				}
				else if (deviceId == 3) {
					JoystickContextHelper.addAxisIfExists(_ctx, axisOrButtonId, _targetId, true);
					return true;
				}
			
			}
			else if (_target == TARGET_JOYSTICK_BUTTON) {
				// For a button target, motion counts only if a key was seen first: that key is
				// mapped to the button and the moved axis loses any mapping. With no earlier key
				// the result is false.
				if (oldButtonId != 0) {
					_ctx.addButton(oldButtonId, _targetId);
					_ctx.removeAxis(axisOrButtonId);
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public boolean OnActionDetected(int deviceId, int axisOrButtonId, int oldButtonId) {
		// The controller is notified before this returns, so detection is already stopped when the
		// detector receives the result.
		boolean succeeded = tryToMap(deviceId, axisOrButtonId, oldButtonId);
		_ctrl.OnActionDetected(succeeded);
		return succeeded;
	}
	
}
