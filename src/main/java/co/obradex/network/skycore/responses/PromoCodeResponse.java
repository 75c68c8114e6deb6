/*
 * Response that parses the "redeemed_benefits" object into RedeemBenefits; it has no setter, and
 * the getter returns null when the key is absent.
 */
package co.obradex.network.skycore.responses;

import co.obradex.network.common.MainResponse;
import co.obradex.network.skycore.responses.parts.RedeemBenefits;

import com.google.gson.annotations.SerializedName;

/**
 * Promo code response
 */
public class PromoCodeResponse extends MainResponse {
    @SerializedName("redeemed_benefits")
    private RedeemBenefits redeemBenefits;

    public RedeemBenefits getRedeemBenefits() {
        return redeemBenefits;
    }
}
