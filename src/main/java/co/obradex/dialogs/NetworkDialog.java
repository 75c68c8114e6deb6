/*
 * Ties a plain dialog to the shared network bus: it registers itself when shown and unregisters
 * when hidden or dismissed. This limits bus delivery to the time the dialog is visible.
 */
package co.obradex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import co.obradex.ObraDex;
import co.obradex.network.NetworkBus;

public class NetworkDialog  extends Dialog {

    /**
     * Fetched once, from the app singleton, when the dialog is constructed; subclasses reach it
     * through getNetwork().
     */
    private NetworkBus mNetworkBus = ObraDex.getInstance().getNetwork();

    public NetworkDialog(@NonNull Context context) {
        super(context);
    }

    public NetworkDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public NetworkBus getNetwork() {
        return mNetworkBus;
    }

    @Override
    public void show() {
        super.show();
        // The isRegistered guard avoids a double registration when show() runs again after hide()
        // or while the dialog is already showing.
        if (!mNetworkBus.isRegistered(this)) mNetworkBus.register(this);
    }

    @Override
    public void hide() {
        super.hide();
        // Both hide() and dismiss() unregister, and the guard makes calling them in any order
        // harmless.
        if (mNetworkBus.isRegistered(this)) mNetworkBus.unregister(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mNetworkBus.isRegistered(this)) mNetworkBus.unregister(this);
    }
}
