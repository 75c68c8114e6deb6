package co.obradex.network.skycore.responses;

import co.obradex.network.common.MainResponse;

/**
 * Trial skipped response
 */
public class SkipTrialResponse extends MainResponse {

}
