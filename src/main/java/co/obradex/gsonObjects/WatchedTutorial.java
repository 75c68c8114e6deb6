/*
 * Binds two boolean flags from a response, "created_vm" and "watched_android_tutorial", on top of
 * Main; each reads false when its key is absent.
 */
package co.obradex.gsonObjects;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class WatchedTutorial extends Main {

    @SerializedName("created_vm")
    private boolean hasCreatedVm;

    @SerializedName("watched_android_tutorial")
    private boolean has_watched_tutorial;

    public WatchedTutorial() {
    }

    public boolean getCreatedVm() {
        return hasCreatedVm;
    }

    public void setHasCreatedVm(boolean hasCreatedVm) {
        this.hasCreatedVm = hasCreatedVm;
    }

    public void setHas_watched_tutorial(boolean has_watched_tutorial) {
        this.has_watched_tutorial = has_watched_tutorial;
    }

    /**
     * Reads the watched_android_tutorial flag, whose setter is setHas_watched_tutorial.
     */
    public boolean getWatchedTutorial(){
        return has_watched_tutorial;
    }
}
