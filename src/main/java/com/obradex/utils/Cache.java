package com.obradex.utils;

/**
 * Process-wide static flags; both start false in every new process.
 */
public class Cache {
    /**
     * Cache to store hdmi status
     */
    public static boolean isHDMIEnabled = false;
    /**
     * Cache to check whether the alert has already been shown or not
     */
    public static boolean isAlertShown = false;
}
