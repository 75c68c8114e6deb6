/*
 * Keeps the app's settings and cached account data in one private SharedPreferences file, through
 * a single process-wide instance. Each getter reads a fixed key and falls back to its own default
 * when nothing is stored. Each setter stages its value on one shared Editor and then calls
 * apply(), which writes to disk in the background, or commit(), which writes synchronously on the
 * calling thread. Two purchase lists are stored as Gson JSON strings. A few methods store nothing
 * here and hand off to SkyNetworkPreferences or GeneralUtils. A getter and its setter must use the
 * same key string and the same value type, or SharedPreferences throws ClassCastException on read.
 */
package co.obradex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.obradex.ObraDex;
import co.obradex.repository.User.Settings;
import co.obradex.network.SkyStore.response.OneTimePurchase;
import co.obradex.network.SkyStore.response.SubscriptionPurchase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from getInstance(), because the constructor is private, so all callers in
 * the process share one file handle and one editor.
 */
public class ObraDexPreferences {
    /**
     * volatile makes the double-checked locking in getInstance() correct: another thread can never
     * see a non-null reference to an object that is not fully built.
     */
    private static volatile ObraDexPreferences mInstance = null;

    private SharedPreferences appSharedPrefs;
    /**
     * Created once and reused by every setter. Any change staged on it is written by whichever
     * apply() or commit() runs next.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * The name of the file on disk. Changing it would leave every stored value behind in the old
     * file.
     */
    private static final String KEY_PREFERENCE = "OBRADEX_PREFS";

    /** @return initiated preferences class */
    public static ObraDexPreferences getInstance() {
        // This first check skips the lock on every call after the instance exists.
        if (mInstance == null) {
            synchronized (ObraDexPreferences.class) {
                // Checked again inside the lock. Two threads can both pass the first check, and
                // only the first one to get the lock may build the instance.
                if (mInstance == null) {
                    // Uses the application context, so the singleton holds no Activity.
                    // ObraDex.getInstance() must return an object before the first call, or this
                    // throws.
                    mInstance = new ObraDexPreferences(ObraDex.getInstance().getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /** The older callers' form; the one file serves every context. */
    public static ObraDexPreferences getInstance(Context context) {
        // The context argument is ignored. The instance is always built from the application
        // context in getInstance().
        return getInstance();
    }

    /** Clear all shared preferences from disk. Use prefsEditor.commit() to make this change synchronously. */
    public void clearAll() {
        // Removes every key in the file, including the legacy keys further down. In-process reads
        // see the empty state at once, even though the disk write happens asynchronously.
        prefsEditor.clear().apply();
    }

    private ObraDexPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app's user ID.
        appSharedPrefs = context.getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
        // edit() is called only once. Setters below reuse this editor rather than opening a new
        // one per write.
        prefsEditor = appSharedPrefs.edit();
    }

    /** @return whether the bluetooth message has been displayed
     */
    public boolean getDisplayedBluetoothMessage() {
        // Returns false on a fresh install, so the message counts as not yet shown.
        return appSharedPrefs.getBoolean("show_bluetooth_message", false);
    }

    /** Set if user has been shown bluetooth message yet. */
    public void setDisplayedBluetoothMessage(boolean shown) {
        prefsEditor.putBoolean("show_bluetooth_message", shown).apply();
    }

    /** @return Privonor invoice id. Defaults to -1. */
    public int getPrivonorInvoiceId() {
        // -1 is the value returned when no invoice id has been stored.
        return appSharedPrefs.getInt("invoice_id", -1);
    }

    /** Set Privonor invoice id. */
    public void setPrivonorInvoiceId(int inv) {
        prefsEditor.putInt("invoice_id", inv).apply();
    }

    /** @return boolean for if user has a vm */
    public boolean hasVm() {
        return appSharedPrefs.getBoolean("has_vm", false);
    }

    /** Set if user has a vm */
    public void setVm(boolean b) {
        prefsEditor.putBoolean("has_vm", b).apply();
    }

    /** @return if tutorial has been previously viewed */
    public boolean hasWatchedTutorial() {
        return appSharedPrefs.getBoolean("watched_tutorial", false);
    }

    /** Set if the user has watched the tutorial or not */
    public void setWatchedTutorial(boolean watched) {
        prefsEditor.putBoolean("watched_tutorial", watched).apply();
    }

    public boolean isPresetPreviewLoaded() {
        // Stored under the key "first_time_init", and setPresetPreviewLoadedStatus writes the same
        // key. Returns false until it has been set.
        return appSharedPrefs.getBoolean("first_time_init", false);
    }

    public void setPresetPreviewLoadedStatus(boolean status) {
        prefsEditor.putBoolean("first_time_init", status).apply();
    }

    public boolean isTouchControllerVisible() {
        // Defaults to true, so the touch controller shows unless it has been switched off.
        return appSharedPrefs.getBoolean("key_control_visibility", true);
    }

    public void setTouchControllerVisiblity(boolean status) {
        prefsEditor.putBoolean("key_control_visibility", status).apply();
    }

    public void setAppShowVideoOnStart(Boolean status) {
        // commit() blocks until the value is on disk. Its boolean success result is discarded
        // here, as in every setter that commits.
        prefsEditor.putBoolean("app_show_video_on_start", status).commit();
    }

    public Boolean getAppShowVideoOnStart() {
        return appSharedPrefs.getBoolean("app_show_video_on_start", false);
    }

    public void setApp(String app) {
        prefsEditor.putString("app", app).commit();
    }

    public String getApp() {
        // An empty string, not null, means no app is stored. The same holds for most string
        // getters here.
        return appSharedPrefs.getString("app", "");
    }

    public void setPower(String power) {
        prefsEditor.putString("power", power).commit();
    }

    public String getPower() {
        return appSharedPrefs.getString("power", "");
    }

    public void setPassword(String password) {
        prefsEditor.putString("password", password).commit();
    }

    public String getGestureMap() {
        // Unlike most string getters, this returns null when no map is stored, so callers must
        // null-check it.
        return appSharedPrefs.getString("key_gesture_map", null);
    }

    public void setTimeout(int timeout) {
        prefsEditor.putInt("timeout", timeout).commit();
    }

    public int getTimeout() {
        // -1 is returned when no timeout has been saved.
        return appSharedPrefs.getInt("timeout", -1);
    }

    public void setInitialSkyComputerToast(boolean status) {
        prefsEditor.putBoolean("skycomputer_toast", status).commit();
    }

    public boolean getInitialSkyComputerToast() {
        return appSharedPrefs.getBoolean("skycomputer_toast", false);
    }

    public void setEarnSkyCreditClicked(boolean isClicked) {
        prefsEditor.putBoolean("isEarnSkyCreditClicked", isClicked).commit();
    }

    public boolean isEarnSkyCreditClicked() {
        return appSharedPrefs.getBoolean("isEarnSkyCreditClicked", false);
    }

    public void setAutoBitrate(boolean isAutoBitrate) {
        // Stored under "IS_AUTO_BITRATE", which is separate from the "AUTO_QUALITY" flag below.
        // The two flags are read and written independently.
        prefsEditor.putBoolean("IS_AUTO_BITRATE", isAutoBitrate).commit();
    }

    public boolean getAutoBitrate() {
        return appSharedPrefs.getBoolean("IS_AUTO_BITRATE", false);
    }

    public void setBluetoothMessageDisplayedOnback(boolean isDismissed) {
        prefsEditor.putBoolean("display_bluetooth_onBackPressed", isDismissed).apply();
    }

    public boolean isBluetoothMessageDisplayedOnBack() {
        return appSharedPrefs.getBoolean("display_bluetooth_onBackPressed", false);
    }

    public void setPinchZoomState(boolean isPinchZoomed) {
        prefsEditor.putBoolean("is_pinch_zoom", isPinchZoomed).apply();
    }

    public boolean isPinchZoomEnabled() {
        // Defaults to true, so pinch zoom is on until set otherwise.
        return appSharedPrefs.getBoolean("is_pinch_zoom", true);
    }

    public void setAudioState(boolean value) {
        prefsEditor.putBoolean("AUDIO_STATUS", value).apply();
    }

    public boolean isAudioEnabled() {
        // Defaults to true: audio is on unless it has been turned off.
        return appSharedPrefs.getBoolean("AUDIO_STATUS", true);
    }

    public boolean isControllerEnable() {
        // The key "controler" must match setControllerEnable exactly. The default is true.
        return appSharedPrefs.getBoolean("controler", true);
    }

    public void setControllerEnable(boolean isOn) {
        prefsEditor.putBoolean("controler", isOn).apply();
    }

    public int getSpeedValueIndex() {
        // Written by setSpeedValueIndex. Returns index 19 until a value has been stored.
        return appSharedPrefs.getInt("key_speed", 19);
    }

    public void setDragEnable(boolean isOn) {
        prefsEditor.putBoolean("key_drag", isOn).apply();
    }

    public boolean isDragEnable() {
        // Defaults to true, so drag is enabled until set otherwise.
        return appSharedPrefs.getBoolean("key_drag", true);
    }

    public void setSpeedValueIndex(int position) {
        prefsEditor.putInt("key_speed", position).apply();
    }

    public void setGestureMap(String gestures) {
        prefsEditor.putString("key_gesture_map", gestures).commit();
    }

    public String getPassword() {
        return appSharedPrefs.getString("password", "");
    }

    public String getUserID() {
        return appSharedPrefs.getString("user_id", "");
    }

    public boolean isMigration() {
        return appSharedPrefs.getBoolean("migration", false);
    }

    public boolean getIfAcceptedTerms() {
        return appSharedPrefs.getBoolean("terms", false);
    }

    public void setMigration(boolean mig) {
        prefsEditor.putBoolean("migration", mig).commit();
    }

    public void setAcceptedTerms(boolean accepted) {
        prefsEditor.putBoolean("terms", accepted).commit();
    }

    public void setRememberMe(boolean val) {
        prefsEditor.putBoolean("is_remember_me", val).commit();
    }

    public Boolean getRememberMe() {
        // The result is boxed from a primitive boolean, so it is never null.
        return appSharedPrefs.getBoolean("is_remember_me", false);
    }

    public boolean contains(String key) {
        // Checks the raw key strings used in this class, for example "email" or "terms", not the
        // method names.
        return appSharedPrefs.contains(key);
    }

    public void setPurchasedCredits(long credits) {
        // Stored as a long. Reading "purchased_sky_credits" with getInt would throw
        // ClassCastException, so its getter uses getLong.
        prefsEditor.putLong("purchased_sky_credits", credits).commit();
    }

    public long getPurchasedSkyredits() {
        // -1 is returned when no credit count has been stored, which keeps it distinct from a
        // stored 0.
        return appSharedPrefs.getLong("purchased_sky_credits", -1);
    }

    public void setEmail(String email) {
        prefsEditor.putString("email", email).commit();
    }

    public void setUserID(String user_id) {
        prefsEditor.putString("user_id", user_id).commit();
    }

    public void setUserName(String username) {
        prefsEditor.putString("username", username).commit();
    }

    public void setFirstName(String firstName) {
        prefsEditor.putString("first_name", firstName).commit();
    }

    public void setLastName(String lastName) {
        prefsEditor.putString("last_name", lastName).commit();
    }

    public String getUserName() {
        return appSharedPrefs.getString("username", "");
    }

    public String getFirstName() {
        return appSharedPrefs.getString("first_name", "");
    }

    public String getLastName() {
        return appSharedPrefs.getString("last_name", "");
    }

    public String getBoardingGroup() {
        return appSharedPrefs.getString("boarding_group", "");
    }

    public void setBoardingGroup(String boardingGroup) {
        prefsEditor.putString("boarding_group", boardingGroup).commit();
    }

    public void setDesktop(String desktop) {
        prefsEditor.putString("set_desktop", desktop).commit();
    }

    public String getDesktop() {
        return appSharedPrefs.getString("set_desktop", "");
    }

    public void setAvatarLink(String linkAvatar) {
        prefsEditor.putString("avatar_link", linkAvatar).commit();
    }

    public String getAvatarLink() {
        return appSharedPrefs.getString("avatar_link", "");
    }

    public String getEmail() {
        return appSharedPrefs.getString("email", "");
    }

    public void setReceiveEmails(boolean isReceive) {
        prefsEditor.putBoolean("email_opt_in", isReceive).commit();
    }

    public Boolean getReceiveEmails() {
        return appSharedPrefs.getBoolean("email_opt_in", false);
    }

    public void setMouseMode(int mode) {
        // The key "key_mose_mode" is shared with getMouseMode, which defaults to 0.
        prefsEditor.putInt("key_mose_mode", mode).commit();
    }

    public int getMouseMode() {
        return appSharedPrefs.getInt("key_mose_mode", 0);
    }

    // Sky credit
    public void setSkyCredits(int credits) {
        prefsEditor.putInt("sky_credits", credits).commit();
    }

    public int getSkyCredits() {
        // -1 means no value has been stored yet, which separates it from a real balance of 0.
        return appSharedPrefs.getInt("sky_credits", -1);
    }

    public void setTrialSkyCredits(int trialCredits) {
        prefsEditor.putInt("trial_sky_credits", trialCredits).commit();
    }

    public int getTrialSkyCredits() {
        // Returns -1, as getSkyCredits does, when nothing has been stored.
        return appSharedPrefs.getInt("trial_sky_credits", -1);
    }

    // desktop avatar
    public void setAvatarIndex(int avatarIndex) {
        prefsEditor.putInt("avatar_index", avatarIndex).apply();
    }

    public int getAvatarIndex() {
        // Defaults to index 0.
        return appSharedPrefs.getInt("avatar_index", 0);
    }

    public void setMonthlyPlanInfo(ArrayList<SubscriptionPurchase> monthlyPlans) {
        Gson gson = new Gson();
        // Gson writes the list as a JSON array. An empty list becomes "[]", which reads back as an
        // empty list.
        String json = gson.toJson(monthlyPlans);
        prefsEditor.putString("monthly_plan_info_json",json).apply();
    }

    public ArrayList<SubscriptionPurchase> getMonthlyPlanInfo() {
        String savedPref = appSharedPrefs.getString("monthly_plan_info_json","");
        // A missing key reads as "", and in that case a new empty list is returned instead of
        // parsing.
        if (TextUtils.isEmpty(savedPref)) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SubscriptionPurchase objects and not generic maps. For a List target Gson builds an
            // ArrayList, which fits the declared return type.
            Type type = new TypeToken<List<SubscriptionPurchase>>(){}.getType();
            return gson.fromJson(savedPref, type);
        }

    }

    public void setPayAsYouGoPlanInfo(ArrayList<OneTimePurchase> payG) {
        Gson gson = new Gson();
        // The same JSON round trip as the monthly plans, stored under a separate key.
        String json = gson.toJson(payG);
        prefsEditor.putString("payg_plan_info_json", json).apply();
    }

    public ArrayList<OneTimePurchase> getPayAsYouGoPlanInfo() {
        String savedPref = appSharedPrefs.getString("payg_plan_info_json","");
        // Returns an empty list when nothing is stored, so callers do not get null for a missing
        // key.
        if (TextUtils.isEmpty(savedPref)) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<OneTimePurchase>>(){}.getType();
            return gson.fromJson(savedPref, type);
        }
    }

    // The oldest version's settings (com.obradex), in this same file under its keys.

    public String getCPUInfo() {
        // Returns null when no CPU info is stored, unlike the empty-string defaults used
        // elsewhere.
        return appSharedPrefs.getString("cpu_info", null);
    }

    public int getFps() {
        // 30 frames per second until setFps stores a value.
        return appSharedPrefs.getInt("FPS", 30);
    }

    public int getLanguage() {
        return appSharedPrefs.getInt("Language", 0);
    }

    public int getResolution() {
        return appSharedPrefs.getInt("RESOLUTION", 1);
    }

    public String getSkyStackToken() {
        // Returns null when no token is stored. getToken below reads a different key and defaults
        // to "".
        return appSharedPrefs.getString("sky_stack_token",null);
    }

    public String getStoredTipsResponse() {
        return appSharedPrefs.getString("tips",null);
    }

    public int getTipNumber() {
        // Defaults to -1 when no tip has been recorded.
        return appSharedPrefs.getInt("tip_number", -1);
    }

    public String getToken() {
        return appSharedPrefs.getString("TOKEN_prefs", "");
    }

    public int getVideoBitrate() {
        // Returns 10 until setVideoBitrate has stored a value.
        return appSharedPrefs.getInt("video_bitrate", 10);
    }

    public boolean isAutoQualityModeEnalbe() {
        // Shares the "AUTO_QUALITY" key with setAutoQualityEnable. Defaults to true.
        return appSharedPrefs.getBoolean("AUTO_QUALITY", true);
    }

    public boolean isIntroVisible() {
        // Defaults to true, so the intro shows until setIntroStatus stores false.
        return appSharedPrefs.getBoolean("intro_page",true);
    }

    public boolean isSteamAccountVisible() {
        return appSharedPrefs.getBoolean("steam_account", true);
    }

    public void setAutoQualityEnable(boolean isEnable) {
        prefsEditor.putBoolean("AUTO_QUALITY", isEnable).apply();
    }

    public void setFps(int fps) {
        prefsEditor.putInt("FPS", fps).apply();
    }

    public void setIntroStatus(boolean isIntroVisible) {
        prefsEditor.putBoolean("intro_page", isIntroVisible).commit();
    }

    public void setLanguage(int language) {
        prefsEditor.putInt("Language", language).apply();
    }

    public void setMicrosoftAccountValidationStatus(boolean isValidated) {
        prefsEditor.putBoolean("microsoft_account_validated", isValidated).commit();
    }

    public void setResolution(int value) {
        prefsEditor.putInt("RESOLUTION", value).apply();
    }

    public void setSkyStackToken(String token) {
        prefsEditor.putString("sky_stack_token", token).commit();
    }

    public void setTipNumber(int tipNumber) {
        prefsEditor.putInt("tip_number", tipNumber).commit();
    }

    public void setToken(String value) {
        prefsEditor.putString("TOKEN_prefs", value).commit();
    }

    public void setVideoBitrate(int value) {
        prefsEditor.putInt("video_bitrate", value).commit();
    }

    public void storeTipsData(String data) {
        prefsEditor.putString("tips",data).apply();
    }

    public void setAccessToken(String token) {
        // Written with apply(), while setToken commits synchronously. The two tokens use different
        // keys.
        prefsEditor.putString("access_token", token).apply();
    }

    public String getAccessToken() {
        // Returns null when absent, so callers can tell "never stored" apart from an empty token.
        return appSharedPrefs.getString("access_token", null);
    }

    public void setRefreshToken(String token) {
        prefsEditor.putString("refresh_token", token).apply();
    }

    /** The migration account found for the email (MigrateUser JSON); empty once it is handled. */
    public void setBetaUser(String betaUserJson) {
        prefsEditor.putString("beta_user", betaUserJson).apply();
    }

    public String getBetaUser() {
        // The default is "", so a key that was never written reads the same as one cleared after
        // handling.
        return appSharedPrefs.getString("beta_user", "");
    }

    public void setBoarded(boolean boarded) {
        prefsEditor.putBoolean("is_boarded", boarded).apply();
    }

    public boolean getBoarded() {
        // Defaults to false until setBoarded(true) runs.
        return appSharedPrefs.getBoolean("is_boarded", false);
    }

    public void setCurrentPLan(String plan) {
        prefsEditor.putString("current_plan", plan).apply();
    }

    public void setDOB(String dob) {
        prefsEditor.putString("date_of_birth", dob).apply();
    }

    public String getDOB() {
        return appSharedPrefs.getString("date_of_birth", "");
    }

    public void setGender(String gender) {
        prefsEditor.putString("gender", gender).apply();
    }

    public String getGender() {
        return appSharedPrefs.getString("gender", "");
    }

    public void setAgeVerification(boolean verified) {
        prefsEditor.putBoolean("age_verification", verified).apply();
    }

    /** The user's data center, as the sign-in answer's DataCenter JSON. */
    public void setDataCenter(String dataCenterJson) {
        prefsEditor.putString("data_center", dataCenterJson).apply();
    }

    public String getDataCenter() {
        // Returns null when no data center has been saved.
        return appSharedPrefs.getString("data_center", null);
    }

    /** The stack URL is the one the program keeps for the user's data center. */
    public void setSkyStackDomain(String url) {
        // Nothing is written to this file. The value lives wherever SkyNetworkPreferences keeps
        // it, so the getter below reads it back from there too.
        SkyNetworkPreferences.getInstance().setSkyStackBaseUrl(url);
    }

    public String getSkyStackDomain() {
        return SkyNetworkPreferences.getInstance().getSkyStackBaseUrl();
    }

    public String getDeviceId() {
        // Nothing is stored here. Each call asks GeneralUtils directly.
        return GeneralUtils.getDeviceId();
    }

    public String getVersionHash() {
        return GeneralUtils.getVersionHash();
    }

    /** The ping test's result, as the JSON that sign-in and sign-up send as speed_test. */
    public void setSpeedTest(String speedTestJson) {
        prefsEditor.putString("speed_test", speedTestJson).apply();
    }

    public String getSpeedTest() {
        // The default "{}" is empty JSON-object text, so callers can send or parse it before any
        // ping test has run.
        return appSharedPrefs.getString("speed_test", "{}");
    }

    public void setRerunPingTest(boolean rerun) {
        prefsEditor.putBoolean("rerun_ping_test", rerun).apply();
    }

    public void setRerunVersion(int version) {
        prefsEditor.putInt("rerun_ping_version", version).apply();
    }

    public int getRerunPingVersion() {
        // Defaults to 0 when no rerun version has been stored.
        return appSharedPrefs.getInt("rerun_ping_version", 0);
    }

    /** The SkyComputer's last known state ("On", "Off", ...); empty before the first check. */
    public void setSkyComputerStatus(String status) {
        prefsEditor.putString("skycomputer_status", status).apply();
    }

    public String getSkyComputerStatus() {
        // An empty string means no status has been recorded yet.
        return appSharedPrefs.getString("skycomputer_status", "");
    }

    public boolean isTutorialExplained() {
        // Reads the same "watched_tutorial" key as hasWatchedTutorial, so setWatchedTutorial
        // changes both results.
        return hasWatchedTutorial();
    }
}
