/*
 * Body for the gamepad_stats post: a json string plus a key.
 */
package co.obradex.network.Stat.request;

public class GamepadStat {
    public String json;
    public String key;

}
