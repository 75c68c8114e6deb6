package co.obradex.network.skycore.responses;

import co.obradex.network.common.MainResponse;

/**
 * Restart trial computer response
 */
public class RestartTrialResponse extends MainResponse {

}
