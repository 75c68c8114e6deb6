/*
 * Reply carrying a referral code string on top of BaseResponse.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class ReferralCodeResponse extends BaseResponse {
    @SerializedName("referral_code")
    public String referralCode;
}
