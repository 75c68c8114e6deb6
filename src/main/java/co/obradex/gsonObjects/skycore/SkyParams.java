/*
 * Groups the contents of SkyCore's params object: a list of SkyRow entries, the SkyUser and a
 * User_Apps value, each mapped by Gson and returned as stored.
 */
package co.obradex.gsonObjects.skycore;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SkyParams {

    /**
     * Null, not an empty list, when the payload has no rows key.
     */
    @SerializedName("rows")
    private ArrayList<SkyRow> rows;
    @SerializedName("user")
    private SkyUser skyUser;
    @SerializedName("user_apps")
    private User_Apps user_apps;

    public ArrayList<SkyRow> getRows() {
        return this.rows;
    }

    public SkyUser getSkyUser() {
        return this.skyUser;
    }

    public User_Apps getUser_apps() {
        return this.user_apps;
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
