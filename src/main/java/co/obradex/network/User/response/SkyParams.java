/*
 * Nested params object inside SkyCore, holding a list of SkyRow entries, a SkyUser and a User_Apps
 * object, each bound to its own JSON key. A missing key leaves the matching field null, so any
 * getter here can return null.
 */
package co.obradex.network.User.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SkyParams {
  @SerializedName("rows")
  private ArrayList<SkyRow> rows;

  @SerializedName("user")
  private SkyUser skyUser;

  @SerializedName("user_apps")
  private User_Apps user_apps;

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
