/*
 * Response with two flags parsed from "watched_android_tutorial" and "created_vm", each false when
 * its key is missing, with a getter and setter for each.
 */
package co.obradex.network.skycore.responses;

import co.obradex.network.common.MainResponse;

import com.google.gson.annotations.SerializedName;

public class WatchedTutorialStatusResponse extends MainResponse {
    @SerializedName("watched_android_tutorial")
    private boolean has_watched_tutorial;
    /**
     * This key differs from "has_created_vm", which User_Events uses for its similarly named flag.
     */
    @SerializedName("created_vm")
    private boolean hasCreatedVm;

    public boolean getWatchedTutorial() {
        return has_watched_tutorial;
    }

    public void setHas_watched_tutorial(boolean has_watched_tutorial){
        this.has_watched_tutorial = has_watched_tutorial;
    }


    public boolean getCreatedVm() {
        return hasCreatedVm;
    }

    public void setHasCreatedVm(boolean hasCreatedVm) {
        this.hasCreatedVm = hasCreatedVm;
    }
}
