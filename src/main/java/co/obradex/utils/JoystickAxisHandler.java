/*
 * Reacts to an axis of a JoystickContext moving to a given position.
 */
package co.obradex.utils;

interface JoystickAxisHandler {
    boolean OnAxisMove(JoystickContext ctx, float percentPos);
}
