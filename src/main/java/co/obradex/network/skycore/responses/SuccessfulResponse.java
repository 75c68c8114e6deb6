package co.obradex.network.skycore.responses;

import co.obradex.network.common.MainResponse;

/**
 * Successfull response
 */
public class SuccessfulResponse extends MainResponse {

}
