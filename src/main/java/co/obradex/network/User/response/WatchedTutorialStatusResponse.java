/*
 * Response that adds two flags, created_vm and watched_android_tutorial, to the base response. The
 * tutorial key matches the one in User_Events, but the VM key here is created_vm rather than
 * has_created_vm, so the two classes read differently named keys.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class WatchedTutorialStatusResponse extends BaseResponse {

  @SerializedName("created_vm")
  private boolean hasCreatedVm;

  @SerializedName("watched_android_tutorial")
  private boolean has_watched_tutorial;

  public boolean getWatchedTutorial() {
    return has_watched_tutorial;
  }

  public void setHas_watched_tutorial(boolean has_watched_tutorial) {
    this.has_watched_tutorial = has_watched_tutorial;
  }

  public boolean getCreatedVm() {
    return hasCreatedVm;
  }

  public void setHasCreatedVm(boolean hasCreatedVm) {
    this.hasCreatedVm = hasCreatedVm;
  }
}
