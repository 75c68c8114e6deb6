/*
 * Adapter the detector calls when it sees an input. It turns the detected action into a change on
 * the joystick context, depending on whether a button or an axis is being mapped, and then passes
 * the success flag to the controller. The detector gets back the same flag the controller
 * receives.
 */
package co.obradex.model.Device;

import co.obradex.model.Device.gamepad.JoystickActionMapperDetectionCallbackInterface;

public class JoystickActionMapperDetectionCallback implements JoystickActionMapperDetectionCallbackInterface {

    static final int TARGET_JOYSTICK_BUTTON = 0;
    static final int TARGET_JOYSTICK_AXIS = 1;

    /**
     * _target is TARGET_JOYSTICK_BUTTON or TARGET_JOYSTICK_AXIS; _targetId is the slot the
     * detected input is assigned to.
     */
    int 					_target = 0;
    int 					_targetId = 0;
    JoystickContext _ctx = null;
    JoystickActionMapperController _ctrl = null;

    JoystickActionMapperDetectionCallback(JoystickActionMapperController ctrl,
                                          JoystickContext ctx, int target, int targetId)
    {
        _target = target;
        _targetId = targetId;
        _ctx = ctx;
        _ctrl = ctrl;
    }

    // actiontype: 0 - button released, 2 - axis moved positive, 3 - axis moved negative
    private boolean tryToMap(int actiontype, int id, int previousButton)
    {
        // A released key (0) is mapped as a button, or as a button standing in for an axis. An
        // axis move (2 positive, 3 negative, where 3 passes an extra true flag) is mapped as an
        // axis after any key recorded earlier in the session is removed. For a button target, a
        // key recorded alongside the axis move is mapped instead and the axis mapping is removed.
        // Any other action type, such as 1 for a press, yields false.
        switch (actiontype) {
            case 0:
                if (_target == TARGET_JOYSTICK_BUTTON) {
                    _ctx.setButton(id, _targetId);
                    return true;
                } else if (_target == TARGET_JOYSTICK_AXIS) {
                    _ctx.setButtonAsAxis(id, _targetId);
                    return true;
                }
            case 2:
            case 3:
                if (_target == TARGET_JOYSTICK_AXIS) {
                    if (previousButton != 0) {
                        _ctx.removeButton(previousButton);
                    }
                    if (actiontype == 2) {
                        JoystickContextHelper.addAxisIfExists( _ctx,  id, _targetId);
                        return true;
                    }
                    else if (actiontype == 3)
                    {
                        JoystickContextHelper.addAxisIfExists( _ctx,  id, _targetId, true);
                        return true;
                    }
                }
                else if(_target == TARGET_JOYSTICK_BUTTON)
                {
                    if (previousButton != 0) {
                        _ctx.setButton(previousButton, _targetId);
                        _ctx.removeAxis(id);
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean OnActionDetected(int actiontype, int id, int previousButton)
    {
        boolean res = tryToMap(actiontype, id, previousButton);
        _ctrl.OnActionDetected(res);
        return res;
    }
}
