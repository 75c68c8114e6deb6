/*
 * Declares no fields, so any JSON mapped onto it keeps no values.
 */
package co.obradex.network.skycore.responses.parts;

public class User_Apps {
}
