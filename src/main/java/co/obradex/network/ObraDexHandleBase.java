/*
 * Base for API handles: the subclass instance registers on the NetworkBus once at construction,
 * and responses go back on that same bus tagged with the request that produced them.
 */
package co.obradex.network;

import co.obradex.network.common.ErrorResponse;
import co.obradex.network.common.NetworkRequest;
import co.obradex.network.common.SuccessResponse;
import co.obradex.network.interfaces.NetworkErrorListener;

import retrofit.RetrofitError;

public abstract class ObraDexHandleBase {

    protected NetworkErrorListener networkErrorListener;

    private NetworkBus mNetworkBus;

    public ObraDexHandleBase(NetworkBus networkBus, NetworkErrorListener networkErrorListener) {
        this.mNetworkBus = networkBus;
        this.networkErrorListener = networkErrorListener;
        // EventBus throws when an object is registered twice, hence the guard; register also needs
        // the subclass to declare @Subscribe methods.
        if (!mNetworkBus.isRegistered(this))
            mNetworkBus.register(this);
    }

    protected void postSuccess(Object request, SuccessResponse response) {
        // The caller's response object is changed in place before posting, not copied.
        response.request = request;
        mNetworkBus.post(response);
    }

    protected void postError(Object request, RetrofitError networkError, boolean global) {
        ErrorResponse response = new ErrorResponse();
        response.request = request;
        response.error = networkError;
        // The global flag is carried unchanged for subscribers; the request and error are attached
        // as given.
        response.global = global;
        mNetworkBus.post(response);
    }

}
