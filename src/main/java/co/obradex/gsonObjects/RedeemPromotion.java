package co.obradex.gsonObjects;

/**
 * Answer to redeem_promotion.json; its callers read nothing from it.
 */
public class RedeemPromotion extends Main {
}
