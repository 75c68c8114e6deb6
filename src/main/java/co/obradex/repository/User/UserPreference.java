/*
 * Keeps the signed-in user's email, password, remember-me flag, name and avatar link in a private
 * SharedPreferences file separate from Settings. Access goes through one lazily created
 * process-wide instance. All setters use the single Editor made in the constructor and call
 * commit, which blocks until the value is on disk and whose success result is dropped. Getters
 * return the empty string, or false for remember-me, when nothing is stored.
 */
package co.obradex.repository.User;

import android.content.Context;
import android.content.SharedPreferences;

import co.obradex.ObraDex;

public class UserPreference {

    private static final String KEY_PREFERENCE = "OBRADEX_USER_PREFS";

    private static final String PREF_EMAIL = "email";
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_REMEMBER_ME = "rememberMe";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_AVATAR_LINK = "avatar_link";

    private static volatile UserPreference mInstance;
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    private UserPreference(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Double-checked locking on the volatile field builds exactly one instance even when several
     * threads call this first.
     */
    public static UserPreference getInstance() {
        if (mInstance == null) {
            synchronized (UserPreference.class) {
                if (mInstance == null) {
                    mInstance = new UserPreference(ObraDex.getContext());
                }
            }
        }
        return mInstance;
    }

    public void clearAll() {
        // Removes every key in this file, and only this file, and returns before the disk write;
        // reads made right after already see the defaults.
        prefsEditor.clear().apply();
    }

    public void setEmail(String email) {
        prefsEditor.putString(PREF_EMAIL, email).commit();
    }

    public String getEmail() {
        return appSharedPrefs.getString(PREF_EMAIL, "");
    }

    public void setPassword(String password) {
        prefsEditor.putString(PREF_PASSWORD, password).commit();
    }

    public String getPassword() {
        return appSharedPrefs.getString(PREF_PASSWORD, "");
    }

    public void setRememberMe(boolean rememberMe) {
        prefsEditor.putBoolean(PREF_REMEMBER_ME, rememberMe).commit();
    }

    public boolean getRememberMe() {
        return appSharedPrefs.getBoolean(PREF_REMEMBER_ME, false);
    }

    public void setUserName(String value) {
        prefsEditor.putString(PREF_USERNAME, value).commit();
    }

    public String getUserName() {
        return appSharedPrefs.getString(PREF_USERNAME, "");
    }

    public void setAvatarLink(String value) {
        prefsEditor.putString(PREF_AVATAR_LINK, value).commit();
    }

    public String getAvatarLink() {
        return appSharedPrefs.getString(PREF_AVATAR_LINK, "");
    }

}
