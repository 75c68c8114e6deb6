/*
 * Persists app settings and session values in one private SharedPreferences file named by
 * KEY_PREFERENCE, under the key strings held in PrefConstants. Callers obtain the single instance
 * through getInstance, read with getters that each return a fixed default when the key is absent,
 * and write with setters that all go through one shared editor. Some setters flush with commit,
 * which writes to disk before returning, and others with apply, which updates memory at once and
 * writes in the background. Either way, a later getter on this instance sees the new value.
 */
package com.obradex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ObraDexPreferences {


    private Context context;
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Process-wide instance created lazily by getInstance; it keeps the Context passed on that
     * first call.
     */
    private static ObraDexPreferences mInstance;

    private static final String KEY_PREFERENCE = "OBRADEX_PREFS";

    /**
     * Leaves every field null; getInstance only ever uses the Context constructor below.
     */
    private ObraDexPreferences() {
    }

    private ObraDexPreferences(Context context)
    {
        this.context = context;
        this.appSharedPrefs = context.getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
        // One editor is created here and reused by every setter; each setter puts a single value
        // and then commits or applies at once, so no change is left pending between calls.
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances. The context
     * argument is used only when no instance exists yet and later calls ignore it, so the first
     * caller's Context is the one held for the life of the process.
     */
    public static synchronized ObraDexPreferences getInstance(Context context)
    {
        if(mInstance == null)
        {
            mInstance = new ObraDexPreferences(context);
        }

        return mInstance;
    }

    public int getAudioLevel() {
       return appSharedPrefs.getInt(PrefConstants.KEY_AUDIO_LEVEL, 2);
    }


    public String getCPUInfo() {
    return appSharedPrefs.getString(PrefConstants.KEY_CPU_INFO, null);
    }

    public int getFps() {
        return appSharedPrefs.getInt(PrefConstants.KEY_FPS, 30);
    }

    /**
     * The key is trimmed the same way saveGamePadKeyMap trims it, so a key with stray whitespace
     * still finds its mapping. An unknown key yields an empty string rather than null, and a null
     * key throws NullPointerException on trim.
     */
    public String getGamePadKeyMap(String key) {
    return appSharedPrefs.getString(key.trim(), "");}

    public  String getGestureMap() {
    return appSharedPrefs.getString(PrefConstants.KEY_GESTURE_MAP, null);}

    public int getLanguage() {
        return appSharedPrefs.getInt(PrefConstants.KEY_LANGUAGE, 0);
    }

    public int getMouseMode() {
    return appSharedPrefs.getInt(PrefConstants.KEY_MOUSE_MODE, 0);
    }

    /**
     * When no previous version has been stored, this returns the installed version name, so on a
     * fresh install the previous and current versions are equal. If the lookup of this app's own
     * package throws NameNotFoundException, ObraDexUtils.getAppVersionName supplies the default
     * instead.
     */
    public  String getPreviousVersion() {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return appSharedPrefs.getString(PrefConstants.KEY_PREVIOUS_VERSION, pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return appSharedPrefs.getString(PrefConstants.KEY_PREVIOUS_VERSION, ObraDexUtils.getAppVersionName(context));
        }
    }

    public int getResolution() {
    return appSharedPrefs.getInt(PrefConstants.KEY_RESOLUTION, 1);
    }

    /**
     * Index 19 is returned until setSensitivityValueIndex stores a value; getSpeedValueIndex uses
     * the same default.
     */
    public int getSensitivityValueIndex() {
        return appSharedPrefs.getInt(PrefConstants.KEY_SENSITIVITY, 19);
    }

    public  String getSkyStackToken() {
        return appSharedPrefs.getString(PrefConstants.KEY_SKY_STACK_TOKEN,null);
    }

    public int getSpeedValueIndex() {
        return appSharedPrefs.getInt(PrefConstants.KEY_SPEED, 19);
    }

    public  String getStoredTipsResponse() {
        return appSharedPrefs.getString(PrefConstants.KEY_TIPS,null);
    }

    public int getTipNumber() {
        // Returns -1 until setTipNumber has stored a value.
        return appSharedPrefs.getInt(PrefConstants.TIP_NUMBER, -1);
    }

    public String getToken() {
        // The token, user id, user name and password getters default to an empty string, not null,
        // so an unsaved value shows up as empty.
        return appSharedPrefs.getString(PrefConstants.KEY_TOKEN, "");
    }

    public String getUserId() {
    return appSharedPrefs.getString(PrefConstants.KEY_USER_ID, "");
    }

    public  String getUserName() {
        return appSharedPrefs.getString(PrefConstants.KEY_USER_NAME, "");
    }

    public  String getUserPassword() {
        return appSharedPrefs.getString(PrefConstants.KEY_PASSWORD, "");
    }

    public int getVideoBitrate() {
        return appSharedPrefs.getInt(PrefConstants.KEY_VIDEO_BITRATE, 10);
    }

    public boolean isAudioEnabled() {
        return appSharedPrefs.getBoolean(PrefConstants.KEY_AUDIO_STATE, true);
    }

    public boolean isAutoQualityModeEnalbe() {
    return appSharedPrefs.getBoolean(PrefConstants.KEY_AUTO_QUALITY, true);
    }

    public boolean isControllerEnable() {

        return appSharedPrefs.getBoolean(PrefConstants.KEY_ENABLE_DISABLE_CONTROLER, true);}

    public boolean isDragEnable() {
        return appSharedPrefs.getBoolean(PrefConstants.KEY_DRAG, true);
    }

    public boolean isIntroVisible() {
    return appSharedPrefs.getBoolean(PrefConstants.KEY_INTRO_PAGE,true);
    }

    public boolean isMouseModeAlertEnabled() {
    return appSharedPrefs.getBoolean(PrefConstants.KEY_MOUSE_MODE_ALERT, true);}

    public boolean isPinchZoomEnabled() {
        return appSharedPrefs.getBoolean(PrefConstants.KEY_PINCH_ZOOM, true);}

    public boolean isPresetPreviewLoaded() {
    return appSharedPrefs.getBoolean(PrefConstants.KEY_PRESET_DEFAULT, false);
    }

    public boolean isPresetWarning() {
    return appSharedPrefs.getBoolean(PrefConstants.KEY_PRESET_WARNING, true);
    }

    public boolean isSkyCreditOfferAlertEnabled() {
        // Reads the KEY_DONT_SHOW_POPUP key and returns true until setSkyCreditOfferAlert stores
        // false.
        return appSharedPrefs.getBoolean(PrefConstants.KEY_DONT_SHOW_POPUP, true);
    }

    public boolean isSteamAccountVisible() {
        return appSharedPrefs.getBoolean(PrefConstants.KEY_STEAM_ACCOUNT, true);
    }

    public boolean isTouchControllerVisible() {
        return appSharedPrefs.getBoolean(PrefConstants.KEY_CONTROLS_VISIBILITY, true);}

    public boolean isTutorialEnabled() {
        return appSharedPrefs.getBoolean(PrefConstants.KEY_TUTORIAL, true);
    }

    /**
     * The boxed Boolean is never null here, because getBoolean returns a primitive that is false
     * when the key is absent.
     */
    public Boolean rememberMe() {
        return appSharedPrefs.getBoolean(PrefConstants.KEY_REMEMBER_ME,false);
    }

    public void saveGamePadKeyMap(String key, String mapping)
    {
        // Uses commit, so the mapping is on disk before this returns; the boolean result of commit
        // is not used.
        prefsEditor.putString(key.trim(), mapping).commit();
    }

    public void setAudioLevel(int level) {
        // apply records the change in memory immediately and writes to disk asynchronously, so
        // this returns without waiting on storage.
        prefsEditor.putInt(PrefConstants.KEY_AUDIO_LEVEL, level).apply();
    }

    public void setAudioState(boolean isChecked) {
        prefsEditor.putBoolean(PrefConstants.KEY_AUDIO_STATE, isChecked).apply();
    }

    public void setAutoQualityEnable(boolean isEnable) {
    prefsEditor.putBoolean(PrefConstants.KEY_AUTO_QUALITY, isEnable).apply();
    }

    public void setCPUInfo(String info)
    {
        prefsEditor.putString(PrefConstants.KEY_CPU_INFO, info).commit();
    }

    public void setControllerEnable(boolean isEnable) {
    prefsEditor.putBoolean(PrefConstants.KEY_ENABLE_DISABLE_CONTROLER, isEnable).apply();
    }

    public void setDragEnable(boolean state) {
    prefsEditor.putBoolean(PrefConstants.KEY_DRAG, state).apply(); }

    public void setFps(int fps) {
        prefsEditor.putInt(PrefConstants.KEY_FPS, fps).apply();
    }

    public  void setGestureMap(String gestureMap) {
       prefsEditor.putString(PrefConstants.KEY_GESTURE_MAP, gestureMap).commit();
    }

    public void setIntroStatus(boolean isIntroVisible) {
        prefsEditor.putBoolean(PrefConstants.KEY_INTRO_PAGE, isIntroVisible).commit();
    }

    public void setLanguage(int language)
    {
        prefsEditor.putInt(PrefConstants.KEY_LANGUAGE, language).apply();
    }

    public void setMouseMode(int index) {

        prefsEditor.putInt(PrefConstants.KEY_MOUSE_MODE, index).commit();
    }

    public void setMouseModeAlertEnable(boolean isVisible) {
    prefsEditor.putBoolean(PrefConstants.KEY_MOUSE_MODE_ALERT, isVisible).apply();
    }

    public void setPinchZoomState(boolean state)
    {
        prefsEditor.putBoolean(PrefConstants.KEY_PINCH_ZOOM, state).apply();
    }

    public void setPresetPreviewLoadedStatus(boolean isLoaded) {
        prefsEditor.putBoolean(PrefConstants.KEY_PRESET_DEFAULT, isLoaded).apply();
    }

    public void setPresetStatus(boolean isEnable) {
        prefsEditor.putBoolean(PrefConstants.KEY_PRESET_WARNING, isEnable).commit();
    }

    public void setPreviousVersion(String version)
    {
        // Once a version is stored here, it replaces the installed-version default that
        // getPreviousVersion otherwise returns.
        prefsEditor.putString(PrefConstants.KEY_PREVIOUS_VERSION, version).commit();
    }

    public void setRememberMe(Boolean value) {
        // The value is unboxed for putBoolean, so passing null throws NullPointerException.
        prefsEditor.putBoolean(PrefConstants.KEY_REMEMBER_ME, value).commit();
    }

    public void setResolution(int value) {
        prefsEditor.putInt(PrefConstants.KEY_RESOLUTION, value).apply();
    }

    public void setSensitivityValueIndex(int index) {
        prefsEditor.putInt(PrefConstants.KEY_SENSITIVITY, index).apply();
    }

    public void setSkyCreditOfferAlert(boolean value) {
        // Writes to KEY_DONT_SHOW_POPUP, the same key that isSkyCreditOfferAlertEnabled reads.
        prefsEditor.putBoolean(PrefConstants.KEY_DONT_SHOW_POPUP, value).commit();
    }

    public void setSkyStackToken(String token) {
        prefsEditor.putString(PrefConstants.KEY_SKY_STACK_TOKEN, token).commit();
    }

    public void setSpeedValueIndex(int index) {
        prefsEditor.putInt(PrefConstants.KEY_SPEED, index).apply();
    }

    public void setSteamAccountVisibilityStatus(boolean value) {
        prefsEditor.putBoolean(PrefConstants.KEY_STEAM_ACCOUNT, value).commit();
    }

    public void setTipNumber(int tipNumber) {
        prefsEditor.putInt(PrefConstants.TIP_NUMBER, tipNumber).commit();
    }

    public void setToken(String value) {
        prefsEditor.putString(PrefConstants.KEY_TOKEN, value).commit();
    }

    public void setTouchControllerVisiblity(boolean state) {
        prefsEditor.putBoolean(PrefConstants.KEY_CONTROLS_VISIBILITY, state).apply();
    }

    public void setTutorialEnabled(boolean isEnable) {
        prefsEditor.putBoolean(PrefConstants.KEY_TUTORIAL, isEnable).commit();
    }

    public void setUserId(String userId) {
        prefsEditor.putString(PrefConstants.KEY_USER_ID, userId).apply();
    }

    public void setUserName(String userName) {
        prefsEditor.putString(PrefConstants.KEY_USER_NAME, userName).commit();
    }

    public void setUserPassword(String password) {
        prefsEditor.putString(PrefConstants.KEY_PASSWORD, password).commit();
    }

    public void setVideoBitrate(int value) {
        prefsEditor.putInt(PrefConstants.KEY_VIDEO_BITRATE, value).commit();
    }

    public void storeTipsData(String data) {
        prefsEditor.putString(PrefConstants.KEY_TIPS,data).apply();
    }
}
