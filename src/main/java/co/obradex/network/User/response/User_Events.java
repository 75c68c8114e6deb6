/*
 * Event flags from the user_events object: free-trial status, whether a VM was created and whether
 * the tutorial was watched. The last two also have setters that replace the flag in place;
 * free-trial status can only be read.
 */
package co.obradex.network.User.response;

import com.google.gson.annotations.SerializedName;

public class User_Events {
  @SerializedName("free_trial_user")
  private boolean freeTrialUser;

  @SerializedName("has_created_vm")
  private boolean hasCreatedVm;

  @SerializedName("watched_android_tutorial")
  private boolean watchedTutorial;

  public boolean getCreatedVm() {
    return hasCreatedVm;
  }

  public boolean getFreeTrialUser() {
    return freeTrialUser;
  }

  public boolean getWatchedTutorial() { return watchedTutorial; }


  public void setHasCreatedVm(boolean hasCreatedVm) {
    this.hasCreatedVm = hasCreatedVm;
  }

  public void setWatchedTutorial(boolean watchedTutorial) {
    this.watchedTutorial = watchedTutorial;
  }
}
