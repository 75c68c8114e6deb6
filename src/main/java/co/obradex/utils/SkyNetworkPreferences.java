/*
 * Keeps network endpoints and test overrides in one private SharedPreferences file behind a lazily
 * created, process-wide instance. Each setter writes one key through the shared Editor and calls
 * apply, so the in-memory value changes at once and the disk write follows in the background, and
 * a later getter sees the new value. Getters fall back to the public URL constants for the auth,
 * core, stat and news-feed endpoints. Otherwise they return "80" for the forced port, false for
 * sandbox, and the empty string for every other key.
 */
package co.obradex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import co.obradex.ObraDex;

public class SkyNetworkPreferences {


    public static final String AUTH_BASE_URL = "https://auth.service.example/";
    public static final String AUTH_BASE_URL_STAGING = "https://staging-auth.service.example/";
    public static final String SKYCORE_BASE_URL = "https://core.service.example/api/v1/";
    public static final String SKYCORE_BASE_URL_STAGING = "https://staging-core.service.example/api/v1/";
    public static final String STAT_BASE_URL = "https://crash.statsvc.example/";
    public static final String NEWS_FEED_URL = "https://blog.streamcloud.example/feed/";

    private static final String KEY_PREFERENCE = "OBRADEX_NET_PREFS";
    private static final String KEY_AUTH_BASE_URL = "auth_base_url";
    private static final String KEY_SKYCORE_BASE_URL = "sky_core_base_url";
    private static final String KEY_SKYSTACK_BASE_URL = "sky_stack_base_url";
    private static final String KEY_STAT_BASE_URL = "stat_base_url";
    private static final String KEY_NEWS_FEED_URL = "news_feed_url";
    private static final String KEY_TEST_EMAIL = "test_email";
    private static final String KEY_TEST_PASSWORD = "test_password";
    private static final String KEY_FORCE_IP = "force_ip";
    private static final String KEY_FORCE_PORT = "force_port";
    private static final String KEY_FORCE_STREAMER_KEY = "force_streamer_key";
    private static final String KEY_SANDBOX_ENABLE = "sandbox_enable";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance, so a
     * thread passing the unsynchronized null check never sees a half-initialised object.
     */
    private static volatile SkyNetworkPreferences mInstance = null;
    private SharedPreferences appSharedPrefs = null;
    /**
     * One Editor, created together with the instance, is reused by every setter, and each put is
     * committed by its own apply call.
     */
    private SharedPreferences.Editor prefsEditor = null;


    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private SkyNetworkPreferences(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public static SkyNetworkPreferences getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (mInstance == null) {
            synchronized (SkyNetworkPreferences.class) {
                if (mInstance == null) {
                    // Context comes from ObraDex.getContext(), which must be non-null by the
                    // first call, or getSharedPreferences throws.
                    mInstance = new SkyNetworkPreferences(ObraDex.getContext());
                }
            }
        }
        return mInstance;
    }

    public void setAuthBaseUrl(String value) {
        prefsEditor.putString(KEY_AUTH_BASE_URL, value).apply();
    }

    /**
     * Returns AUTH_BASE_URL until setAuthBaseUrl has stored a value; the core, stat and news-feed
     * getters follow the same pattern with their own constants.
     */
    public String getAuthBaseUrl() {
        return appSharedPrefs.getString(KEY_AUTH_BASE_URL, AUTH_BASE_URL);
    }

    public void setSkyCoreBaseUrl(String value) {
        prefsEditor.putString(KEY_SKYCORE_BASE_URL, value).apply();
    }

    public String getSkyCoreBaseUrl() {
        return appSharedPrefs.getString(KEY_SKYCORE_BASE_URL, SKYCORE_BASE_URL);
    }

    public void setSkyStackBaseUrl(String value) {
        prefsEditor.putString(KEY_SKYSTACK_BASE_URL, value).apply();
    }

    public String getSkyStackBaseUrl() {
        return appSharedPrefs.getString(KEY_SKYSTACK_BASE_URL, "");
    }

    public void setStatBaseUrl(String value) {
        prefsEditor.putString(KEY_STAT_BASE_URL, value).apply();
    }

    public String getStatBaseUrl() {
        return appSharedPrefs.getString(KEY_STAT_BASE_URL, STAT_BASE_URL);
    }

    public void setNewsFeedUrl(String value) {
        prefsEditor.putString(KEY_NEWS_FEED_URL, value).apply();
    }

    public String getNewsFeedUrl() {
        return appSharedPrefs.getString(KEY_NEWS_FEED_URL, NEWS_FEED_URL);
    }

    public void setEnableSandbox(boolean value) {
        prefsEditor.putBoolean(KEY_SANDBOX_ENABLE, value).apply();
    }

    public boolean getEnableSandbox() { return appSharedPrefs.getBoolean(KEY_SANDBOX_ENABLE, false); }

    public void setTestEmail(String value) {
        prefsEditor.putString(KEY_TEST_EMAIL, value).apply();
    }

    public String getTestEmail() {
        return appSharedPrefs.getString(KEY_TEST_EMAIL, "");
    }

    public void setTestPassword(String value) {
        prefsEditor.putString(KEY_TEST_PASSWORD, value).apply();
    }

    public String getTestPassword() {
        return appSharedPrefs.getString(KEY_TEST_PASSWORD, "");
    }

    public void setForceIP(String value) {
        prefsEditor.putString(KEY_FORCE_IP, value).apply();
    }

    public String getForceIP() {
        return appSharedPrefs.getString(KEY_FORCE_IP, "");
    }

    public void setForcePort(String value) {
        prefsEditor.putString(KEY_FORCE_PORT, value).apply();
    }

    /**
     * The port is stored and returned as text, so callers parse it themselves.
     */
    public String getForcePort() {
        return appSharedPrefs.getString(KEY_FORCE_PORT, "80");
    }

    public void setForceStreamerKey(String value) {
        prefsEditor.putString(KEY_FORCE_STREAMER_KEY, value).apply();
    }

    public String getForceStreamerKey() {
        return appSharedPrefs.getString(KEY_FORCE_STREAMER_KEY, "");
    }
}
