/*
 * Response body that adds one integer, val, to the base fields; val starts at 0.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

public class SetTimeoutResponse extends BaseResponse
{
    public int val = 0;
}
