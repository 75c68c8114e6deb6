/*
 * OnButtonDown and OnButtonUp each log the vJoy button id, then pass the press or release of that
 * same id to the context's listener, tagged with the context's virtual joystick id.
 */
package co.obradex.model.Device;

import timber.log.Timber;

/**
 * Sends a physical button to one vJoy button. Only the id is kept, so Gson can save and load
 * the handler as part of a key map.
 */
class vJoyJoystickButtonHandler implements JoystickButtonHandler {

    private int _vjoyButtonId;

    public vJoyJoystickButtonHandler(int vJoyButtonId) {
        _vjoyButtonId = vJoyButtonId;
    }

    @Override
    public boolean OnButtonDown(JoystickContext ctx) {
        Timber.d("pressed: button " + Integer.toString(_vjoyButtonId));
        // With no listener the press is dropped, yet true is still returned; OnButtonUp works the
        // same way.
        if (ctx.getJoystickHandlerListener() != null) {
            ctx.getJoystickHandlerListener().JoystickButtonDown(ctx.getVirtualJoystickId(), _vjoyButtonId);
        }
        return true;
    }

    @Override
    public boolean OnButtonUp(JoystickContext ctx) {
        Timber.d("released: button " + Integer.toString(_vjoyButtonId));
        if (ctx.getJoystickHandlerListener() != null) {
            ctx.getJoystickHandlerListener().JoystickButtonUp(ctx.getVirtualJoystickId(), _vjoyButtonId);
        }
        return true;
    }
}
