/*
 * Contract for handlers receiving a mapped axis's value from JoystickContext.
 */
package com.obradex.utils;

interface JoystickAxisHandler
{
	public abstract boolean OnAxisMove (JoystickContext ctx, float absValue);
}
