/*
 * Handler invoked with a joystick context and an axis value, returning a boolean.
 */
package co.obradex.model.Device;

interface JoystickAxisHandler {
    boolean OnAxisMove(JoystickContext ctx, float value);
}
