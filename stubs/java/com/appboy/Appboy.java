package com.appboy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Appboy (Braze) marketing SDK, which no registry here serves. It keeps the
 * custom events that the program logs in this process and writes each to the device log; it
 * sends nothing anywhere.
 */
public class Appboy {
    private static Appboy instance;

    private final java.util.List<String> customEvents = new java.util.ArrayList<>();
    private String userId;

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public void logCustomEvent(String eventName) {
        customEvents.add(eventName);
        Log.i("Appboy", "custom event " + eventName);
    }

    public void logCustomEvent(String eventName, com.appboy.models.outgoing.AppboyProperties properties) {
        customEvents.add(eventName + " " + properties);
        Log.i("Appboy", "custom event " + eventName + " " + properties);
    }

    /** The user the events that follow belong to. */
    public void changeUser(String userId) {
        this.userId = userId;
        Log.i("Appboy", "user " + userId);
    }

    /** The push token under which this device gets the user's messages. */
    public void registerAppboyPushMessages(String token) {
        // The token is only logged: unlike the real SDK, it is registered nowhere, so no push
        // messages arrive.
        Log.i("Appboy", "push token " + token);
    }
}
