/*
 * Contract for handlers receiving a mapped button's presses and releases.
 */
package com.obradex.utils;

interface JoystickButtonHandler
{
	public abstract boolean OnButtonDown(JoystickContext ctx);
	public abstract boolean OnButtonUp(JoystickContext ctx);
}
