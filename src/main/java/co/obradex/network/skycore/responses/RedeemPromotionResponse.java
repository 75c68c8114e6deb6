package co.obradex.network.skycore.responses;

import co.obradex.network.common.SuccessResponse;

/**
 * Answer to redeem_promotion.json; no member of it is read.
 */
public class RedeemPromotionResponse extends SuccessResponse {
}
