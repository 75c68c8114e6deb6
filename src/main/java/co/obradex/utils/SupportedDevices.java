/*
 * Maps an input device's name to a small integer code using case-sensitive substring tests, so
 * that controller families can be told apart.
 */
package co.obradex.utils;

class SupportedDevices {
    public static final int DEFAULT = 0;
    public static final int XBOX = 1;
    public static final int SHIELD = 2;
    public static final int DUAL_SHOCK4 = 3;
    public static final int ASUS_GAMEPAD = 4;
    public static final int NEXUS_REMOTE = 5;

    /**
     * The first matching test wins: "Xbox Wireless Controller" gives 1, and a name containing both
     * SHIELD and X-Box gives XBOX. A name matching none gives DEFAULT, and device_name must not be
     * null.
     */
    public static int DeviceIdFromName(String device_name) {
        /*Check if xbox one controller stick*/
        if (device_name.contains("Xbox") ||
            device_name.contains("XBox") ||
            device_name.contains("X-Box")) {
            return XBOX;
        }

        if (device_name.contains("ASUS Gamepad")) {
            return ASUS_GAMEPAD;
        }
        // Fire TV and Nexus remotes share one code.
        if (device_name.contains("Fire TV Remote")) {
            return NEXUS_REMOTE;
        }
        if (device_name.contains("Nexus Remote")) {
            return NEXUS_REMOTE;
        }
        if (device_name.contains("SHIELD")) {
            return SHIELD;
        }

        return DEFAULT;
    }
}
