package co.obradex.gsonObjects;

import co.obradex.network.Base.BaseResponse;

/**
 * The older name of the servers' {status, message} answer: status is the text "ok" on success.
 */
public class Main extends BaseResponse {
}
