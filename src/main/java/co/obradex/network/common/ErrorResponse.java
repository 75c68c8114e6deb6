/*
 * Plain holder whose public fields the poster sets directly; nothing is checked.
 */
package co.obradex.network.common;

import retrofit.RetrofitError;

/**
 * Posted by a handle when a request fails; global tells whether the error listener asks the
 * screens to handle it as well.
 */
public class ErrorResponse {
    public Object request;
    public RetrofitError error;
    public boolean global;
}
