/*
 * Stand-in for Fabric's Crashlytics SDK (com.crashlytics.android.Crashlytics), which no registry
 * serves: the program starts it with Fabric.with(context, new Crashlytics()) to get crash reports.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /**
     * Catches uncaught exceptions as the real kit does. No crash server is reachable, so the report
     * goes to the device log; android.util.Log is used because the app plants no Timber tree.
     * The crash then goes on to the previous handler, so the app dies as it would without the kit.
     */
    @Override
    protected void onInitialize(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "Crash in thread " + thread.getName() + " of " + context.getPackageName(), throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
