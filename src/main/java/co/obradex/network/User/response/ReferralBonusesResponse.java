/*
 * Referral bonus reply with an integer base payout and an integer monthly multiplier.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class ReferralBonusesResponse extends BaseResponse {
    @SerializedName("base_payout")
    public int basePayout;

    @SerializedName("monthly_multiplier")
    public int monthlyMultiplier;
}
