/*
 * Turns one detected input into a mapping on a JoystickContext, filling either a button slot or an
 * axis slot given by targetId. It then reports whether that worked to the controller. The op,
 * value and old_value arguments come from JoystickActionMapperDetector.
 */
package co.obradex.utils;

import co.obradex.jni.gamepad.JoystickActionMapperDetectionCallbackInterface;

public class JoystickActionMapperDetectionCallback implements JoystickActionMapperDetectionCallbackInterface {
    static final int TARGET_JOYSTICK_BUTTON = 0;
    static final int TARGET_JOYSTICK_AXIS = 1;
    int _target;
    int _targetId;
    JoystickContext _ctx;
    JoystickActionMapperController _ctrl;

    JoystickActionMapperDetectionCallback(JoystickActionMapperController ctrl, final JoystickContext ctx, int target, int targetId)
    {
        _target = TARGET_JOYSTICK_BUTTON;
        _targetId = 0;
        _ctx = null;
        _ctrl = null;

        _target = target;
        _targetId = targetId;
        _ctx = ctx;
        _ctrl = ctrl;
    }

    // op: 0 = button released, 2 = axis moved up its range, 3 = axis moved down its range (mapped inverted)
    private boolean tryToMap(int op, int value, int old_value) {
        // Any other op, such as 1 for a press that follows a release, falls through to false. The
        // controller treats false as a failed mapping.
        switch (op) {
                case 0:
                    switch (_target) {
                        case TARGET_JOYSTICK_AXIS:
                            // A key released while an axis slot is the target makes that key drive
                            // the axis.
                            _ctx.setButtonAsAxis(value, _targetId);
                            return true;
                        case TARGET_JOYSTICK_BUTTON:
                            _ctx.setButton(value, _targetId);
                            return true;
                    }
                    break;
                case 2:
                case 3:
                    switch (_target) {
                        case TARGET_JOYSTICK_AXIS:
                            // remove joystick/button association
                            if (old_value != 0) {
                                // old_value is the last key code the detector saw, or 0 when there
                                // was none. That key is unmapped so only the axis drives the slot.
                                _ctx.removeButton(old_value);
                            }

                            if (op == 2) {
                                JoystickContextHelper.addAxisIfExists(_ctx, value, _targetId);
                            }
                            else if (op == 3) {
                                JoystickContextHelper.addAxisIfExists(_ctx, value, _targetId, true);
                            }
                            return true;
                        case TARGET_JOYSTICK_BUTTON:
                            // A button target accepts axis movement only when a key was seen
                            // earlier. That key takes the slot and the axis mapping is removed;
                            // without such a key this returns false.
                            if (old_value != 0) {
                                // map the previously seen button and drop the axis mapping
                                _ctx.setButton(old_value, _targetId);
                                _ctx.removeAxis(value);
                                return true;
                            }
                            break;
                    }
                    break;
        }
        return false;
    }

    @Override
    public boolean OnActionDetected(int op, int value, int old_value) {
        boolean res = tryToMap(op, value, old_value);
        // The controller stops detection in response, so the detector passes no further events to
        // this callback.
        _ctrl.OnActionDetected(res);
        return res;
    }

}
