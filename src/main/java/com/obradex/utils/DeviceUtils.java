package com.obradex.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import timber.log.Timber;

/**
 * Utility class containing methods related to device(feature availability, control, info).
 */
public class DeviceUtils
{
    public static final String TAG = DeviceUtils.class.getSimpleName();


    //region    Check if device has certain features.

    /**
     * Checks if the device has touch feature or not
     *
     * @param mContext
     * @return true if device has touch feature, false otherwise.
     */
    public static boolean hasTouchFeature(Context mContext)
    {
        if (mContext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))
            return true;
        else
            return false;
    }

    /**
     * Checks if the device has mobile network feature i.e. Calling and SMS feature or not.
     *
     * @param mContext
     * @return true if device supports calling, false otherwise.
     */
    public static boolean hasMobileNetwork(Context mContext)
    {
        if (mContext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
            return true;
        else
            return false;
    }

    /**
     * Checks if the device has wifi feature
     *
     * @param mContext
     * @return true if device supports wifi, false otherwise.
     */
    public static boolean hasWiFiFeature(Context mContext) {
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI))
            return true;
        else
            return false;
    }

    /**
     * Checks if the device has Bluetooth support or not.
     *
     * @param mContext
     * @return true of device supports bluetooth, false otherwise.
     */
    public static boolean hasBluetooth(Context mContext){
        // Below API 18 this checks classic Bluetooth. From API 18 on it requires Bluetooth LE, so
        // a device with only classic Bluetooth reports false.
        if (Build.VERSION.SDK_INT < 18) {
            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH))
                return true;
            else
                return false;
        }else{
            if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
                return true;
            else
                return false;
        }
    }
    //endregion

    //region    Enable/Disable Airplane mode
    /**
     * Checks whether the device is in airplane mode or not.
     * @param mContext - Context
     * @return true if Airplane mode is on, false otherwise.
     */
    public static boolean isAirplaneModeOn(Context mContext){
        // JELLY_BEAN_MR1 is API 17. A setting that is absent counts as airplane mode off in both
        // branches.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return Settings.System.getInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) != 0;
            } catch (Settings.SettingNotFoundException ex) {
                return false;
            }
        }
        else{
            try {
                return Settings.System.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) != 0;
            } catch (Settings.SettingNotFoundException ex) {
                return false;
            }
        }

    }


    /**
     * Opens Airplane Settings screen.
     *
     * @param mContext
     */
    public static void openAirplaneModeSettingScreen(Context mContext) {
        Timber.e("Redirecting user to airplane mode setting page....");
        // Below API 17 this opens the airplane-mode screen directly, and a missing screen is
        // silently ignored.
        if (Build.VERSION.SDK_INT < 17) {
            try {
                Intent enableIntent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(enableIntent);
            } catch (ActivityNotFoundException ex) {
                // Settings screen not available; nothing to open
            }
        } else {
            // For jelly bean and above
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            // From API 17 on, any context may be used. This branch opens the airplane-mode screen,
            // and an ActivityNotFoundException is not caught here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
    //endregion

    //region    -> Control Bluetooth Services

    /**
     * Checks if Bluetooth service is on or off.
     *
     * @return true if Bluetooth is enabled, false otherwise.
     */
    public static boolean isBluetoothOn() {
        // getDefaultAdapter returns null on devices without Bluetooth, and that case counts as
        // off.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Device does not support Bluetooth
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Turn off Bluetooth service.
     */
    public static void turnOffBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // This is a no-op when there is no adapter or Bluetooth is already off. The state change
        // is not awaited, so the adapter may still report enabled right after the call.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Timber.e("turning off bluetooth ....");
            bluetoothAdapter.disable();
        }
    }

    /**
     * Turns on Bluetooth service.
     */
    public static void turnOnBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // This is a no-op when there is no adapter or Bluetooth is already on. As with turning it
        // off, completion is not awaited.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            Timber.e("turning on bluetooth ....");
            bluetoothAdapter.enable();
        }
    }
    //endregion

    //region
    /**
     * Method to get device name.
     *
     * @return manufacturer and model of the device.
     */
    public static String getDeviceName() {
        // The manufacturer and model are joined by one space, and neither part is checked for
        // emptiness.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Method to the device's unique identifier(Android ID).
     *
     * @return the Android ID of the device.
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context cx) {
        return Settings.Secure.getString(cx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    //endregion

    /**
     * Checks whether device supports calling or not.
     *
     * @param mContext
     * @return true if device can make call, otherwise false.
     */
    public static boolean isCallingSupported(Context mContext) {
        boolean isSupported = false;
        // This makes the same telephony check as hasMobileNetwork, with logging of the result
        // added.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            isSupported = true;
            Timber.e("Calling Supported");
        } else {
            Timber.e("Calling is not supported");
        }
        return isSupported;
    }

    /**
     * Method to check if current device is Android TV or not.
     *
     * @param context
     * @return true if current device is Android TV, otherwise false;
     */
    public static boolean isAndroidTV(Context context) {
        // This assumes the UI mode service is present, since its result is dereferenced directly.
        return ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isWifiOn(Context context) {
        // This assumes the device provides a Wi-Fi service, since the manager is used without a
        // check.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static void turnOnWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The call only changes Wi-Fi when it is currently off, and the result of setWifiEnabled
        // is not read.
        if (!wifiManager.isWifiEnabled()) {
            Timber.e("turning on wifi ....");
            wifiManager.setWifiEnabled(true);
        }
    }

    public static void turnOffWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The call only changes Wi-Fi when it is currently on.
        if (wifiManager.isWifiEnabled()) {
            Timber.e("turning off wifi ....");
            wifiManager.setWifiEnabled(false);
        }
    }
}
