/*
 * Request carrying a raw Gson JsonObject, which stays null until a caller assigns one.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

import com.google.gson.JsonObject;

public class RedeemPromotionRequest extends NetworkRequest {
    public JsonObject jsonObject = null;
}
