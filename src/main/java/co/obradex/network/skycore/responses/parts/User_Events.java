/*
 * Three flags from "has_created_vm", "watched_android_tutorial" and "free_trial_user", each false
 * when its key is missing. The free trial flag has a getter but no setter, while the other two can
 * be changed locally.
 */
package co.obradex.network.skycore.responses.parts;

import com.google.gson.annotations.SerializedName;

public class User_Events {
    @SerializedName("has_created_vm")
    private boolean hasCreatedVm;
    @SerializedName("watched_android_tutorial")
    private boolean watchedTutorial;
    @SerializedName("free_trial_user")
    private boolean freeTrialUser;

    public boolean getCreatedVm() {
        return hasCreatedVm;
    }

    public boolean getFreeTrialUser() {
        return freeTrialUser;
    }

    public boolean getWatchedTutorial() {
        return watchedTutorial;
    }

    public void setHasCreatedVm(boolean hasCreatedVm) {
        this.hasCreatedVm = hasCreatedVm;
    }

    public void setWatchedTutorial(boolean watchedTutorial) {
        this.watchedTutorial = watchedTutorial;
    }
}
