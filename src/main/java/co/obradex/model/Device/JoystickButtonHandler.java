/*
 * Handler pair for a button going down and up on a joystick context, each returning a boolean.
 */
package co.obradex.model.Device;

interface JoystickButtonHandler {
    boolean OnButtonDown(JoystickContext ctx);
    boolean OnButtonUp(JoystickContext ctx);
}
