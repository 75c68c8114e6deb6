/*
 * Request with a uuid and a nested body whose status starts at 1; the promo code redeem request
 * extends it and inherits both.
 */
package co.obradex.network.skycore.requests;

import co.obradex.network.common.NetworkRequest;

/**
 * Success request
 */
public class SuccessRequest extends NetworkRequest {
        public String uuid;
        public SuccessBody body = new SuccessBody();

        public class SuccessBody {
                public int status = 1;
        }
}
