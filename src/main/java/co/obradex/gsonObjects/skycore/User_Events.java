/*
 * Holds two boolean flags read from user_events; either one stays false when its key is missing.
 */
package co.obradex.gsonObjects.skycore;

import com.google.gson.annotations.SerializedName;

public class User_Events {

    @SerializedName("has_created_vm")
    private boolean hasCreatedVm;
    /**
     * Bound to watched_android_tutorial; getCreatedVm likewise returns the has_created_vm flag.
     */
    @SerializedName("watched_android_tutorial")
    private boolean watchedTutorial;

    public boolean getCreatedVm() {
        return this.hasCreatedVm;
    }

    public boolean getWatchedTutorial() {
        return this.watchedTutorial;
    }

    public void setHasCreatedVm(boolean hasCreatedVm) {
        this.hasCreatedVm = hasCreatedVm;
    }

    public void setWatchedTutorial(boolean watchedTutorial) {
        this.watchedTutorial = watchedTutorial;
    }
}
