/*
 * Persists app settings in one private SharedPreferences file and hands out a single shared
 * instance for the whole process. Every getter reads with a fixed default, so a fresh install sees
 * sensible values without any setup step. Callers go through getInstance, which builds the store
 * and one Editor on the first call; all setters then reuse that Editor. Display and input toggles
 * are written with apply, which returns before the write reaches disk. Credentials, tokens,
 * version, tutorial, gesture and gamepad maps use commit, which writes synchronously.
 */
package com.obradex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class LiqSkyPreferences {
    /**
     * Created lazily by getInstance and kept for the life of the process; the Context passed on
     * later calls is ignored.
     */
    private static LiqSkyPreferences mInstance = null;
    /**
     * Kept so getPreviousVersion can query the package manager after construction.
     */
    private Context context;

    private SharedPreferences appSharedPrefs;
    /**
     * One Editor is shared by every setter, and each put is followed at once by apply or commit,
     * so no change is left pending between calls.
     */
    private SharedPreferences.Editor prefsEditor;

    private final static String KEY_RESOLUTION = "RESOLUTION";
    private static final String userNameKey = "USERNAME_prefs";
    private static final String userPassKey = "PASSWORD_prefs";
    private static final String tokenKey = "TOKEN_prefs";
    private static final String PresetWarning = "pref_presetwarning";
    private static final String introPage = "intro_page";
    private static final String previousVersion = "prev_version";
    private static final String rememberMeKey = "REMEMBER_prefs";
    private static final String KEY_TUTORIAL = "tutorial_status";
    private static final String KEY_GESTURE_MAP = "gesture_map";
    private static final String KEY_VIDEO_BITRATE = "video_bitrate";
    private static final String KEY_SKY_STACK_TOKEN = "sky_stack_token";


    /**
     * Name of the backing preferences file; renaming it would leave every previously saved value
     * unreachable.
     */
    private static final String KEY_PREFERENCE = "OBRADEX_PREFS";
    private static final String KEY_PRESET_DEFAULT = "first_time_init";
    private static final String KEY_PINCH_ZOOM = "PINCH_ZOOM_STATUS";
    private static final String KEY_DRAG = "drag";
    private static final String KEY_FPS = "FPS";
    private static final String KEY_SPEED = "SPEED";
    private static final String KEY_SENSITIVITY = "SENSITIVITY";
    private static final String KEY_LANGUAGE = "Language";
    private static final String KEY_MOUSE_MODE_ALERT = "mouse_mode_alert";
    private static final String KEY_AUDIO_LEVEL = "AUDIO_LEVEL";
    private static final String KEY_CONTROLS_VISIBILITY = "control_visibility";
    private static final String KEY_AUTO_QUALITY = "AUTO_QUALITY";
    private static final String KEY_ENABLE_DISABLE_CONTROLER = "controler";
    private static final String KEY_AUDIO_STATE = "AUDIO_STATUS";

    /**
     * Blocks construction without a Context; instances come only from getInstance.
     */
    private LiqSkyPreferences() {
    }

    /**
     * Returns the same object on every call once it exists, so only the first caller's context is
     * stored.
     */
    public static LiqSkyPreferences getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new LiqSkyPreferences(context);
        }
        return mInstance;
    }

    private LiqSkyPreferences(Context context) {
        this.context = context;
        appSharedPrefs = context.getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
    }

    public void setAudioLevel(int b) {
        prefsEditor.putInt(KEY_AUDIO_LEVEL, b).apply();
    }

    public int getAudioLevel() {
        // Default 2 is returned until setAudioLevel has stored a value.
        return appSharedPrefs.getInt(KEY_AUDIO_LEVEL, 2);
    }

    public void setAudioState(boolean state) {
        prefsEditor.putBoolean(KEY_AUDIO_STATE, state).apply();
    }

    public boolean isAudioEnabled() {
        return appSharedPrefs.getBoolean(KEY_AUDIO_STATE,true);
    }


    public boolean isMouseModeAlertEnabled() {
        return appSharedPrefs.getBoolean(KEY_MOUSE_MODE_ALERT, true);
    }

    public void setMouseModeAlertEnable(boolean b) {
        prefsEditor.putBoolean(KEY_MOUSE_MODE_ALERT, b).apply();
    }

    public void setAutoQualityEnable(boolean val) {
        prefsEditor.putBoolean(KEY_AUTO_QUALITY, val).apply();
    }

    public boolean isAutoQualityModeEnalbe() {
        return appSharedPrefs.getBoolean(KEY_AUTO_QUALITY, true);
    }

    public boolean isControlerEnable() {
        return appSharedPrefs.getBoolean(KEY_ENABLE_DISABLE_CONTROLER, true);
    }

    public void setControlerEnable(boolean b) {
        prefsEditor.putBoolean(KEY_ENABLE_DISABLE_CONTROLER, b).apply();
    }

    public void setLanguage(int selectedIndex) {
        prefsEditor.putInt(KEY_LANGUAGE, selectedIndex).apply();
    }

    public int getLanguage() {
        return appSharedPrefs.getInt(KEY_LANGUAGE, 0);
    }

    public boolean isPresetPreviewLoaded() {
        return appSharedPrefs.getBoolean(KEY_PRESET_DEFAULT, false);
    }

    public void setPresetPreviewLoadedStatus(boolean b) {
        prefsEditor.putBoolean(KEY_PRESET_DEFAULT, b).apply();
    }

    public void setPinchZoomState(boolean isEnable) {
        prefsEditor.putBoolean(KEY_PINCH_ZOOM, isEnable).apply();
    }

    public boolean isPinchZoomEnabled() {
        return appSharedPrefs.getBoolean(KEY_PINCH_ZOOM, true);
    }

    public boolean isCotrolVisible() {
        return appSharedPrefs.getBoolean(KEY_CONTROLS_VISIBILITY, true);
    }

    public void setControlsVisiblity(boolean is) {
        prefsEditor.putBoolean(KEY_CONTROLS_VISIBILITY, is).apply();
    }

    public void setDragEnable(boolean enable) {
        prefsEditor.putBoolean(KEY_DRAG, enable).apply();
    }

    public boolean isDragEnable() {
        return appSharedPrefs.getBoolean(KEY_DRAG, true);
    }

    public void setFps(int index) {
        prefsEditor.putInt(KEY_FPS, index).apply();
    }

    public int getFps() {
        // Returns 30 when nothing is stored; setFps stores whatever int it is given, with no range
        // check.
        return appSharedPrefs.getInt(KEY_FPS, 30);
    }

    public int getSpeedValueIndex() {
        // Speed and sensitivity both fall back to 19 until their setters store a value.
        return appSharedPrefs.getInt(KEY_SPEED, 19);
    }

    public void setSpeedValueIndex(int index) {
        prefsEditor.putInt(KEY_SPEED, index).apply();
    }

    public int getSensitivityValueIndex() {
        return appSharedPrefs.getInt(KEY_SENSITIVITY, 19);
    }

    public void setSensitivityValueIndex(int index) {
        prefsEditor.putInt(KEY_SENSITIVITY, index).apply();
    }

    public void setUserName(String uName) {
        // commit writes synchronously, so the call returns only after the value reaches disk; its
        // boolean success result is discarded.
        prefsEditor.putString(userNameKey, uName).commit();
    }

    public void setRememberMe(Boolean rememberMe){
        prefsEditor.putBoolean(rememberMeKey, rememberMe).commit();
    }

    public Boolean rememberMe(){
       return appSharedPrefs.getBoolean(rememberMeKey, false);
    }

    public String getUserName() {
        // Yields an empty string rather than null when no user name was saved, and the password
        // and token getters behave the same way.
        return appSharedPrefs.getString(userNameKey, "");
    }

    public void setUserPassword(String uPass) {
        prefsEditor.putString(userPassKey, uPass).commit();
    }

    public String getUserPassword() {
        return appSharedPrefs.getString(userPassKey, "");
    }

    public void setToken(String uPass) {
        prefsEditor.putString(tokenKey, uPass).commit();
    }

    public String getToken() {
        return appSharedPrefs.getString(tokenKey, "");
    }

    public void setIntroStatus(boolean isOff) {
        prefsEditor.putBoolean(introPage, isOff).commit();
    }

    public void setPresetStatus(boolean val) {
        prefsEditor.putBoolean(PresetWarning, val).commit();
    }

    public boolean isIntroVisible() {
        // Intro, preset warning and tutorial flags default to true, so each stays on until it is
        // explicitly switched off.
        return appSharedPrefs.getBoolean(introPage, true);
    }

    public boolean isPresetWarning() {
        return appSharedPrefs.getBoolean(PresetWarning, true);
    }

    public void setPreviousVersion(String version) {
        prefsEditor.putString(previousVersion, version).commit();
    }

    /**
     * Returns the stored version string when one exists. Otherwise it falls back to the app's
     * current versionName, so on a first run the previous version equals the current one. If the
     * package lookup throws NameNotFoundException, the fallback comes from
     * ObraDexUtils.getAppVersionName instead.
     */
    public String getPreviousVersion() {
        PackageInfo pInfo = null;
        String prevVersion = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            prevVersion = appSharedPrefs.getString(previousVersion, pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            String currentVersion = ObraDexUtils.getAppVersionName(context);
            prevVersion = appSharedPrefs.getString(previousVersion, currentVersion);
        }
        return prevVersion;
    }

    /**
     * The key is trimmed, so " pad1 " and "pad1" address the same entry; getGamePadKeyMap trims
     * the same way, and the two must stay matched. These keys share the file with the fixed keys
     * above, so a caller key equal to one of them would overwrite that setting.
     */
    public void saveGamePadKeyMap(String key, String jsonObject) {
        prefsEditor.putString(key.trim(), jsonObject).commit();
    }

    public String getGamePadKeyMap(String key) {
        return appSharedPrefs.getString(key.trim(), "");
    }

    public int getResolution() {
        // Returns 1 until setResolution has stored an index.
        return appSharedPrefs.getInt(KEY_RESOLUTION, 1);
    }

    public void setResolution(int index) {
        prefsEditor.putInt(KEY_RESOLUTION, index).apply();
    }

    public void setTutorialEnabled(boolean b) {
        prefsEditor.putBoolean(KEY_TUTORIAL, b).commit();
    }

    public boolean isTutorialEnabled() {
        return appSharedPrefs.getBoolean(KEY_TUTORIAL, true);
    }

    public String getGestureMap() {
        // Returns null, not an empty string, when no gesture map was saved, so callers must
        // null-check before parsing the JSON.
        return appSharedPrefs.getString(KEY_GESTURE_MAP, null);
    }

    public void setGestureMap(String json) {
        prefsEditor.putString(KEY_GESTURE_MAP, json).commit();
    }

    public void setVideoBitrate(int valMegabits) {
        prefsEditor.putInt(KEY_VIDEO_BITRATE, valMegabits).commit();
    }

    public int getVideoBitrate() {
        // Returns 10 until setVideoBitrate has stored a value.
        return appSharedPrefs.getInt(KEY_VIDEO_BITRATE,10);
    }


    public void setSkyStackToken(String response) {
        prefsEditor.putString(KEY_SKY_STACK_TOKEN, response).commit();

    }

    public String getSkyStackToken() {
        // Returns null when nothing was stored, unlike getToken, which returns an empty string.
        return appSharedPrefs.getString(KEY_SKY_STACK_TOKEN,null);
    }
}
