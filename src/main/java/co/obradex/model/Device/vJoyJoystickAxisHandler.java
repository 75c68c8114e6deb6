/*
 * Converts a joystick axis reading into an integer percentage and forwards it, with this handler's
 * axis id, to the context's listener; a move is reported only when the rounded value differs from
 * the last one.
 */
package co.obradex.model.Device;

import timber.log.Timber;

class vJoyJoystickAxisHandler implements JoystickAxisHandler {

    private int _vjoyAxisId;
    private boolean _fromZero;
    private boolean _reversed;

    public vJoyJoystickAxisHandler() {
        _vjoyAxisId = 0;
        _fromZero = false;
        _reversed = false;
    }

    public vJoyJoystickAxisHandler(int vJoyAxisId, boolean startAtZero, boolean reversed) {
        _vjoyAxisId = vJoyAxisId;
        _fromZero = startAtZero;
        _reversed = reversed;
    }

    /**
     * Starts outside any value newVal can reach for inputs from -1 to 1, so the first such move is
     * always forwarded.
     */
    private int _lastVal = 999;

    @Override
    public boolean OnAxisMove(JoystickContext ctx, float value) {
        if(_reversed) {
            value = -value;
        }

        int newVal = Math.round(value * 100);
        // Without _fromZero the input is treated as centred: 0.5 becomes 50, then 150, then 75,
        // and -1 becomes 0.
        if (!_fromZero) {
            //-1 to 1, now -100 to 100
            newVal += 100; //now 0 to 200
            newVal /= 2; //now 0 to 100
        }
        // A repeat of the same rounded value returns false without calling the listener.
        if (_lastVal != newVal) {
            _lastVal = newVal;
            Timber.d("moved: axis" + Integer.toString(_vjoyAxisId) + " val " + Float.toString(value));

            if (ctx.getJoystickHandlerListener() != null) {
                ctx.getJoystickHandlerListener().JoystickAxisMove(ctx.getVirtualJoystickId(), _vjoyAxisId, newVal);
            }
            return true;
        }
        return false;
    }
}
