package co.obradex.network.common;

import co.obradex.network.Base.BaseResponse;

/**
 * An answer with {status, message}: the program's BaseResponse under the older name.
 */
public class MainResponse extends BaseResponse {
}
