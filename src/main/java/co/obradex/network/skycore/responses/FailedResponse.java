package co.obradex.network.skycore.responses;

import co.obradex.network.common.MainResponse;

/**
 * Not successful request
 */
public class FailedResponse extends MainResponse {

}
