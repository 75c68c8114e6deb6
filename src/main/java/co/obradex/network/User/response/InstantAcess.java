/*
 * Gson holder for one granted flag, decoded from the sky_computer_access object inside
 * RedeemBenefits.
 */
package co.obradex.network.User.response;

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
