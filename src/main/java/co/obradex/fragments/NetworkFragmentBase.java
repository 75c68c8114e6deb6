/*
 * Base fragment that ties each subclass to the app-wide NetworkBus. The bus is fetched once in
 * onCreate, registered while the fragment is resumed, unregistered on pause, and handed out
 * through getNetwork.
 */
package co.obradex.fragments;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import co.obradex.ObraDex;
import co.obradex.network.NetworkBase;
import co.obradex.network.NetworkBus;

public abstract class NetworkFragmentBase extends Fragment implements NetworkBase
{
    private NetworkBus mNetworkBus;

    /**
     * Subclasses overriding this must call super, or mNetworkBus stays null and onResume throws.
     */
    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mNetworkBus = ObraDex.getInstance().getNetwork();
    }

    @Override
    @CallSuper
    public void onResume()
    {
        super.onResume();
        if (!mNetworkBus.isRegistered(this))
        {
            mNetworkBus.register(this);
        }
    }

    @Override
    @CallSuper
    public void onPause()
    {
        super.onPause();
        if (mNetworkBus.isRegistered(this))
        {
            mNetworkBus.unregister(this);
        }
    }

    @Override
    public NetworkBus getNetwork()
    {
        return mNetworkBus;
    }
}
