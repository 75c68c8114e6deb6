/*
 * Holds one int, val, starting at 0, on SkyResponseBase rather than MainResponse.
 */
package co.obradex.network.skycore.responses;

import co.obradex.network.common.SkyResponseBase;

/**
 * Timeout set response
 */
public class SetTimeoutResponse extends SkyResponseBase {
        public int val = 0;
}
