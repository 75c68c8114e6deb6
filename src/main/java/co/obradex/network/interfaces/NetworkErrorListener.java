/*
 * ObraDexStackHandle calls onError in each failure callback and posts according to its result.
 */
package co.obradex.network.interfaces;

import retrofit.RetrofitError;

/**
 * Sees every failed request first and tells the handle whether to post it on the bus.
 */
public interface NetworkErrorListener {
    NetworkErrorListnerResult onError(RetrofitError error);
}
