package co.obradex.network.skycore.requests;

/**
 * Redeem promo code request
 */
public class RedeemPromoCodeRequest extends SuccessRequest {
    public String access_token;
    /**
     * The promo code to redeem, sent as entered.
     */
    public String code;
}
