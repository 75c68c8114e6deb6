/*
 * Request whose single own field is the access token, set by the caller.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

/**
 * Subscription purchase packages request
 */
public class SubscriptionPurchaseRequest extends NetworkRequest {
    public String access_token;
}
