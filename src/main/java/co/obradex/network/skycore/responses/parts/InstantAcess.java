/*
 * Single flag parsed from "granted", false when the key is absent, with a getter and a setter.
 */
package co.obradex.network.skycore.responses.parts;

import com.google.gson.annotations.SerializedName;

public class InstantAcess {
    @SerializedName("granted")
    private boolean granted;

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
