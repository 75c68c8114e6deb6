/*
 * Only stores the OkHttp client, the bus and the error listener it is given; unlike
 * ObraDexStackHandle, it neither extends ObraDexHandleBase nor declares a @Subscribe method.
 */
package co.obradex.network.skyThirdParty;

import co.obradex.network.NetworkBus;
import co.obradex.network.interfaces.NetworkErrorListener;

import com.squareup.okhttp.OkHttpClient;

/**
 * The handle of third-party feeds (news, videos). No request of the tree goes to it, so it keeps
 * what it is given and subscribes to nothing (the bus refuses a subscriber without handlers).
 */
public class ObraDexThirdPartyHandle {

    private OkHttpClient mOkHttpClient;
    private NetworkBus mNetworkBus;
    private NetworkErrorListener mErrorListener;

    /**
     * Keeps the three references as given, without null checks.
     */
    public ObraDexThirdPartyHandle(OkHttpClient okHttpClient, NetworkBus networkBus, NetworkErrorListener errorListener) {
        mOkHttpClient = okHttpClient;
        mNetworkBus = networkBus;
        mErrorListener = errorListener;
    }
}
