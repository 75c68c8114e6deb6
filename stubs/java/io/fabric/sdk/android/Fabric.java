/*
 * Stand-in for Fabric's SDK core (io.fabric.sdk.android.Fabric), which no registry serves:
 * the program only calls Fabric.with(context, new Crashlytics()) at start-up.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    /**
     * Starts the given kits once per process, like the real SDK: later calls return the running
     * instance and start nothing again.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            Context appContext = context.getApplicationContext();
            for (Kit kit : kits) {
                kit.onInitialize(appContext);
            }
        }
        return singleton;
    }
}
