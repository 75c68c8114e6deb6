/*
 * Base for services that use the application's shared NetworkBus: onCreate fetches it and
 * registers this service on it, and onDestroy unregisters it.
 */
package co.obradex.services;

import android.app.Service;

import co.obradex.ObraDex;
import co.obradex.network.NetworkBase;
import co.obradex.network.NetworkBus;

public abstract class NetworkService extends Service implements NetworkBase {

    private NetworkBus mNetworkBus;

    @Override
    public NetworkBus getNetwork() {
        // Returns null until onCreate has run.
        return mNetworkBus;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNetworkBus = ObraDex.getInstance().getNetwork();
        mNetworkBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mNetworkBus.unregister(this);
    }
}
