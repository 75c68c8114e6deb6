/*
 * Sets up process-wide state when the app starts. onCreate stores the application context in a
 * static, turns analytics collection on, and creates a GamepadContext that is registered for
 * activity lifecycle callbacks. Both static getters return null until onCreate has run.
 */
package com.obradex;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obradex.jni.GamepadContext;

public class ObraDex extends Application {
  private static Context sContext;
  private static GamepadContext gamepadCtx;

  public static Context getAppContext() {
    return sContext;
  }

  public static GamepadContext getGamepadContext() {
    return gamepadCtx;
  }

  private void registerGamepadRefresher() {
    gamepadCtx = new GamepadContext(this);
    this.registerActivityLifecycleCallbacks(gamepadCtx);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    sContext = getApplicationContext();

    // Force enable analytics
    FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
    registerGamepadRefresher();
  }
}
