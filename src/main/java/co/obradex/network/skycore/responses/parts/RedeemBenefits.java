/*
 * Holds two nested objects: "sky_computer_access" parsed into InstantAcess and "sky_credits" into
 * SkyCredits. Either is null when its key is missing, and the credits side has no setter.
 */
package co.obradex.network.skycore.responses.parts;

import com.google.gson.annotations.SerializedName;

public class RedeemBenefits {
    @SerializedName("sky_computer_access")
    private InstantAcess instantAcess;
    @SerializedName("sky_credits")
    private SkyCredits skyCredits;

    public InstantAcess getInstantAcess() {
        return instantAcess;
    }

    public void setInstantAcess(InstantAcess instantAcess) {
        this.instantAcess = instantAcess;
    }

    public SkyCredits getSkyCredits() {
        return skyCredits;
    }
}
