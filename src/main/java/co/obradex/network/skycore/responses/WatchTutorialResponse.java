package co.obradex.network.skycore.responses;

import co.obradex.network.common.MainResponse;

/**
 * Watch tutorial response
 */
public class WatchTutorialResponse extends MainResponse {

}
