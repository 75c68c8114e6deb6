package co.obradex.network.User.response;

/**
 * An entry of SkyParams "rows". Nothing in the app reads a row, so no field is mapped and Gson
 * skips their contents.
 */
public class SkyRow {
}
