package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

/**
 * One time purchase packages request
 */
public class OneTimePurchaseRequest extends NetworkRequest {
    /**
     * Token for listing one time packages; stays null until the caller sets it.
     */
    public String access_token;
}
