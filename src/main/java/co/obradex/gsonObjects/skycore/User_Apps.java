/*
 * Empty holder for the user_apps object; it has no fields, so any content of that object is
 * dropped when decoding.
 */
package co.obradex.gsonObjects.skycore;

public class User_Apps {
    public User_Apps(){

    }
}
