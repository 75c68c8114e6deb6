/*
 * Promo code check reply holding a used flag, the referrer's username and a sky credits amount;
 * each nested object is decoded by its own small class.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class PromoCodeValidationResponse extends BaseResponse {

  @SerializedName("used")
  public boolean isUsed;

  @SerializedName("referral")
  public Referral referral;

  @SerializedName("sky_credits")
  public SkyCredit skyCredit;

  public static class SkyCredit {
    @SerializedName("amount")
    public int amount;
  }

  public static class Referral {
    @SerializedName("username")
    public String username;
  }
}
