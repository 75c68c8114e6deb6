/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which no
 * registry reached here serves (it is on Google's own Maven repository only): the program only calls
 * getInstance(context).setAnalyticsCollectionEnabled(true) at start-up and logs no events.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public final class FirebaseAnalytics {

    private static final String PREFS_NAME = "com.google.firebase.analytics";
    private static final String KEY_COLLECTION_ENABLED = "analytics_collection_enabled";

    private final SharedPreferences preferences;

    private FirebaseAnalytics(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All state lives in preferences, so a fresh handle on the application context is as good as
     * a cached one and never outlives its Application.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context.getApplicationContext());
    }

    /**
     * The real SDK keeps this choice across app sessions, so it is persisted.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Only the flag is stored; unlike the real SDK, turning collection on starts no collecting
        // or uploading.
        preferences.edit().putBoolean(KEY_COLLECTION_ENABLED, enabled).apply();
    }
}
