/*
 * Benefits granted by a redeemed code: a sky_computer_access grant flag and a sky_credits object;
 * only the access part has a setter.
 */
package co.obradex.network.User.response;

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
