/*
 * Same path as vJoyJoystickButtonHandler, except that the listener gets an axis move for the
 * stored axis id instead of a button event, with no value between the two.
 */
package co.obradex.model.Device;

import timber.log.Timber;

/**
 * A button that drives a vJoy axis, used for L2/R2 on pads without trigger axes: fully pressed
 * (100) while held, released (0) when let go.
 */
class vJoyJoystickToAxisButtonHandler implements JoystickButtonHandler {

    private int _vjoyAxisId;

    public vJoyJoystickToAxisButtonHandler(int vJoyAxisId) {
        _vjoyAxisId = vJoyAxisId;
    }

    @Override
    public boolean OnButtonDown(JoystickContext ctx) {
        Timber.d("pressed: axis " + Integer.toString(_vjoyAxisId));
        if (ctx.getJoystickHandlerListener() != null) {
            // A press always sends 100 and a release 0; with no listener nothing is sent and true
            // is still returned.
            ctx.getJoystickHandlerListener().JoystickAxisMove(ctx.getVirtualJoystickId(), _vjoyAxisId, 100);
        }
        return true;
    }

    @Override
    public boolean OnButtonUp(JoystickContext ctx) {
        Timber.d("released: axis " + Integer.toString(_vjoyAxisId));
        if (ctx.getJoystickHandlerListener() != null) {
            ctx.getJoystickHandlerListener().JoystickAxisMove(ctx.getVirtualJoystickId(), _vjoyAxisId, 0);
        }
        return true;
    }
}
