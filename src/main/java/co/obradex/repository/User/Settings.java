/*
 * Stores app-wide playback, input and gamepad options in one private SharedPreferences file,
 * reached through a lazily created process-wide instance. Every setter writes through the single
 * Editor made in the constructor. Most setters flush with apply, which returns at once and writes
 * to disk in the background. The mouse mode, toast, Bluetooth message and keyboard setters use
 * commit instead, which blocks until the write is done. Getters read the preferences directly and
 * fall back to a fixed default when a key was never stored; resolution and mouse mode are stored
 * as the int codes in the nested classes.
 */
package co.obradex.repository.User;

import android.content.Context;
import android.content.SharedPreferences;

import co.obradex.ObraDex;
import co.obradex.utils.DeviceType;

public class Settings {

    private static final String KEY_PREFERENCE = "OBRADEX_COMMON_PREFS";
    private static final String KEY_PRESET_DEFAULT = "KEY_FIRST_TIME_INIT";
    private static final String KEY_AUTO_QUALITY = "AUTO_QUALITY";
    private static final String KEY_CONTROLLER_VISIBLE = "CONTROLLER_VISIBLE";
    private static final String KEY_QUALITY_STREAM = "QUALITY_STREAM";
    private static final String KEY_VIDEO_STREAM_PRESET = "VIDEO_STREAM_PRESET";
    private static final String KEY_VIDEO_BITRATE = "VIDEO_BITRATE";
    private static final String KEY_RESOLUTION = "RESOLUTION";
    private static final String KEY_FPS = "FPS";
    private static final String KEY_MOUSE_MODE = "KEY_MOUSE_MODE";
    private static final String KEY_SPEED = "KEY_SPEED";
    private static final String KEY_PINCH_ZOOM = "IS_PINCH_ZOOM";
    private static final String KEY_INITIAL_SKYCOMPUTER_TOAST = "KEY_INITIAL_SKYCOMPUTER_TOAST";
    private static final String KEY_BLUETOOTH_MESSAMGE = "KEY_SHOW_BLUETOOTH_MESSAGE";
    private static final String KEY_TRIAL_ON_BOARDING_WATCHED = "KEY_TRIAL_ON_BOARDING_WATCHED";
    private static final String KEY_AUTO_SHOW_KEYBOARD = "KEY_AUTO_SHOW_KEYBOARD";

    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance
     * published by another thread.
     */
    private static volatile Settings mInstance;
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    private Settings(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public static Settings getInstance() {
        // The outer check skips the lock once the instance is set, and the inner one stops two
        // threads that both saw null from each building an instance.
        if (mInstance == null) {
            synchronized (Settings.class) {
                if (mInstance == null) {
                    mInstance = new Settings(ObraDex.getContext());
                }
            }
        }
        return mInstance;

    }

    public boolean contains(String key) {
        return appSharedPrefs.contains(key);
    }

    /**
     * The key is trimmed, so " pad1 " and "pad1" name the same entry; a null key throws
     * NullPointerException.
     */
    public void saveGamePadKeyMap(String key, String keyMapJson) {
        prefsEditor.putString(key.trim(), keyMapJson).apply();
    }

    public String getGamePadKeyMap(String key) {
        return appSharedPrefs.getString(key.trim(), "");
    }

    /**
     * The preset lives beside the key map under the trimmed key plus "_preset", so "pad1" is
     * stored as "pad1_preset", holding the enum value's toString text.
     */
    public void saveGamePadPreset(String key, DeviceType preset) {
        prefsEditor.putString(key.trim() + "_preset", preset.toString()).apply();
    }

    public DeviceType getGamePadPreset(String key) {
        String prefKey = appSharedPrefs.getString(key.trim() + "_preset", "");
        // An absent entry yields the empty default and maps to NONE; stored text that is not a
        // constant name makes valueOf throw IllegalArgumentException.
        if (prefKey.isEmpty()) {
            return DeviceType.NONE;
        }
        return DeviceType.valueOf(prefKey);

    }

    public void setQualityStream(String value) {
        prefsEditor.putString(KEY_QUALITY_STREAM, value).apply();
    }

    public String getQualityStream() {
        return appSharedPrefs.getString(KEY_QUALITY_STREAM, "");
    }

    public void setAutoQualityEnable(boolean enable) {
        prefsEditor.putBoolean(KEY_AUTO_QUALITY, enable).apply();
    }

    public boolean isAutoQualityModeEnable() {
        return appSharedPrefs.getBoolean(KEY_AUTO_QUALITY, false);
    }

    public void setVideoStreamPreset(int value) {
        prefsEditor.putInt(KEY_VIDEO_STREAM_PRESET, value).apply();
    }

    public int getVideoStreamPreset() {
        // Returns -1 when no preset has been saved.
        return appSharedPrefs.getInt(KEY_VIDEO_STREAM_PRESET, -1);
    }

    public void setVideoBitrate(int value) {
        prefsEditor.putInt(KEY_VIDEO_BITRATE, value).apply();
    }

    public int getVideoBitrate() {
        // Defaults to 3*1024*1024 = 3,145,728 when no bitrate is stored.
        return appSharedPrefs.getInt(KEY_VIDEO_BITRATE, 3*1024*1024);
    }

    public void setFps(int fpsSetting) {
        prefsEditor.putInt(KEY_FPS, fpsSetting).apply();
    }

    public int getFps() {
        return appSharedPrefs.getInt(KEY_FPS, 30);
    }

    public void setResolution(int resolution) {
        prefsEditor.putInt(KEY_RESOLUTION, resolution).apply();
    }

    public int getResolution() {
        // Defaults to code 0, RESOLUTION_720P, read from the nested class at call time.
        return appSharedPrefs.getInt(KEY_RESOLUTION, Resoultion.RESOLUTION_720P);
    }

    public void setControllerVisible(boolean visible) {
        prefsEditor.putBoolean(KEY_CONTROLLER_VISIBLE, visible).apply();
    }

    public boolean getControllerVisible() {
        return appSharedPrefs.getBoolean(KEY_CONTROLLER_VISIBLE, false);
    }

    public void setPinchZoomState(boolean enabled) {
        prefsEditor.putBoolean(KEY_PINCH_ZOOM, enabled).apply();
    }

    public boolean getPinchZoomEnabled() {
        return appSharedPrefs.getBoolean(KEY_PINCH_ZOOM, false);
    }

    public void setMouseMode(int mode) {
        prefsEditor.putInt(KEY_MOUSE_MODE, mode).commit();
    }

    public int getMouseMode() {
        // Defaults to MOUSE_MODE_GAMING, code 1.
        return appSharedPrefs.getInt(KEY_MOUSE_MODE, MouseMode.MOUSE_MODE_GAMING);
    }

    public void setSpeedValueIndex(int speedIndex) {
        prefsEditor.putInt(KEY_SPEED, speedIndex).apply();
    }

    public int getSpeedValueIndex() {
        // Index 19 is returned until a value is saved.
        return appSharedPrefs.getInt(KEY_SPEED, 19);
    }

    public void setTrialOnBoardingWatched(boolean watched) {
        prefsEditor.putBoolean(KEY_TRIAL_ON_BOARDING_WATCHED, watched).apply();
    }

    public boolean isTrialOnBoardingWatched() {
        return appSharedPrefs.getBoolean(KEY_TRIAL_ON_BOARDING_WATCHED, false);
    }

    public void setInitialSkyComputerToast(boolean watched){
        prefsEditor.putBoolean(KEY_INITIAL_SKYCOMPUTER_TOAST, watched).commit();
    }

    public boolean getInitialSkyComputerToast(){
        return appSharedPrefs.getBoolean(KEY_INITIAL_SKYCOMPUTER_TOAST, false);
    }

    public boolean isPresetPreviewLoaded() {
        // Reads the same key that setPresetPreviewLoadedStatus writes, and is false until that
        // setter stores true.
        return appSharedPrefs.getBoolean(KEY_PRESET_DEFAULT, false);
    }

    public void setPresetPreviewLoadedStatus(boolean status) {
        prefsEditor.putBoolean(KEY_PRESET_DEFAULT, status).apply();
    }

    public void setDisplayedBluetoothMessage(boolean displayed) {
        prefsEditor.putBoolean(KEY_BLUETOOTH_MESSAMGE, displayed).commit();
    }

    public boolean getDisplayedBluetoothMessage() {
        return appSharedPrefs.getBoolean(KEY_BLUETOOTH_MESSAMGE, false);
    }

    public void setAutoShowKeyboard(boolean enabled) {
        prefsEditor.putBoolean(KEY_AUTO_SHOW_KEYBOARD, enabled).commit();
    }

    public boolean getAutoShowKeyboard() {
        // Unlike the other flags, this one defaults to true when unset.
        return appSharedPrefs.getBoolean(KEY_AUTO_SHOW_KEYBOARD, true);
    }

    /**
     * Int codes written by setResolution and read back by getResolution.
     */
    public static class Resoultion {
        public static int RESOLUTION_720P = 0;
        public static int RESOLUTION_1080P = 1;
    }

    public static class MouseMode {
        public static int MOUSE_MODE_TAP = 0;
        public static int MOUSE_MODE_GAMING = 1;
    }
}
