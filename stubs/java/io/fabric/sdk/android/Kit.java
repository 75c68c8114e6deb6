/*
 * Stand-in for Fabric's SDK core (io.fabric.sdk.android.Kit), which no registry serves: the base
 * type that Fabric.with() takes, here only the start-up hook Fabric calls on each kit.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /**
     * Called once by Fabric.with() with the application context.
     */
    protected abstract void onInitialize(Context context);
}
