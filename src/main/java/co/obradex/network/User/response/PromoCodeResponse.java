/*
 * Promo redemption reply that adds the redeemed_benefits object, exposed read-only through its
 * getter.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class PromoCodeResponse extends BaseResponse {

  @SerializedName("redeemed_benefits")
  private RedeemBenefits redeemBenefits;

  public RedeemBenefits getRedeemBenefits() {
    return redeemBenefits;
  }
}
