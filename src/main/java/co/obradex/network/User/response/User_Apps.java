/*
 * Empty type for the user_apps key; Gson fills no fields into it.
 */
package co.obradex.network.User.response;

public class User_Apps {
}
