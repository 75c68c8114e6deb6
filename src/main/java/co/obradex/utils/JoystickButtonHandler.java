/*
 * Reacts to a button going down and coming up, as separate calls.
 */
package co.obradex.utils;

interface JoystickButtonHandler {
    boolean OnButtonDown(JoystickContext ctx);
    boolean OnButtonUp(JoystickContext ctx);
}
