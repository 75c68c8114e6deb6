/*
 * Holds the "rows" list, the "user_apps" object and the "user" object as Gson parses them, with a
 * plain getter and setter for each.
 */
package co.obradex.network.skycore.responses.parts;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SkyParams {
    @SerializedName("rows")
    private ArrayList<SkyRow> rows;
    /**
     * User_Apps declares no fields, so whatever the JSON puts here is dropped and only an empty
     * instance or null remains.
     */
    @SerializedName("user_apps")
    private User_Apps user_apps;
    @SerializedName("user")
    private SkyUser skyUser;

    public ArrayList<SkyRow> getRows() {
        return rows;
    }

    public SkyUser getSkyUser() {
        return skyUser;
    }

    public User_Apps getUser_apps() {
        return user_apps;
    }

    public void setRows(ArrayList<SkyRow> rows) {
        this.rows = rows;
    }

    public void setSkyUser(SkyUser skyUser) {
        this.skyUser = skyUser;
    }

    public void setUser_apps(User_Apps user_apps) {
        this.user_apps = user_apps;
    }
}
