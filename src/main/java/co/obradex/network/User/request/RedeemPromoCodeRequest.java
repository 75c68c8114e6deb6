/*
 * Promo redemption body; also inherits status 1 from SuccessBody.
 */
package co.obradex.network.User.request;

public class RedeemPromoCodeRequest extends SuccessBody  {
    public String access_token;
    public String code;
}
