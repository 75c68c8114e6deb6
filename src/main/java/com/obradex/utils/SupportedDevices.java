/*
 * Maps an input device name to one of the integer ids declared here using ordered, case-sensitive
 * substring checks; the first match wins, and an unmatched name yields DEFAULT.
 */
package com.obradex.utils;

class SupportedDevices {
    public static final int DEFAULT = 0;
    public static final int XBOX = 1;
    public static final int SHIELD = 2;
    public static final int DUAL_SHOCK4 = 3;
    public static final int ASUS_GAMEPAD = 4;
    public static final int NEXUS_REMOTE = 5;


    /**
     * The checks run in the order shown, so a name containing several markers gets the earliest
     * match. The literals 1, 2 and 0 equal XBOX, SHIELD and DEFAULT, and a null name throws
     * NullPointerException.
     */
    public static int DeviceIdFromName(String name) {
        if (name.contains("Xbox") || name.contains("XBox") || name.contains("X-Box")) {
            return 1;
        }
        if (name.contains("ASUS Gamepad")) {
            return ASUS_GAMEPAD;
        }
        if(name.contains("Fire TV Remote") || name.contains("Nexus Remote")) {
            return NEXUS_REMOTE;
        }
        if (name.contains("SHIELD")) {
            return 2;
        }
        return 0;
    }
}
