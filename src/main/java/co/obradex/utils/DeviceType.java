/*
 * Names the controller families for which key presets exist and maps a reported device name to one
 * of them.
 */
package co.obradex.utils;

/**
 * Controller kinds, used both as the detected device family and as the preset loaded for it.
 * Settings stores the preset by name (toString/valueOf), so constants must not be renamed.
 * NONE means no preset is stored; DEFAULT is the user's own key map.
 */
public enum DeviceType {
    NONE,
    DEFAULT,
    XBOX,
    SONY,
    DUAL_SHOCK4,
    GAMESIR,
    SHIELD,
    ASUS_GAMEPAD,
    NEXUS_REMOTE;

    /**
     * The same name checks as SupportedDevices, plus the Sony and GameSir pads that have presets.
     * Checks run in order and the first match wins. "Wireless Controller" is the name a
     * DualShock 4 reports, whose triggers arrive on RX/RY.
     */
    public static DeviceType DeviceIdFromName(String deviceName) {
        // deviceName must be non-null. Matching is case-sensitive, so "xbox" in lower case falls
        // through to DEFAULT.
        if (deviceName.contains("Xbox") ||
            deviceName.contains("XBox") ||
            deviceName.contains("X-Box")) {
            return XBOX;
        }
        // Checked before the Sony names, so a name containing both "Sony" and "Wireless
        // Controller" gives DUAL_SHOCK4.
        if (deviceName.contains("Wireless Controller")) {
            return DUAL_SHOCK4;
        }
        if (deviceName.contains("Sony") || deviceName.contains("PLAYSTATION")) {
            return SONY;
        }
        if (deviceName.contains("GameSir") || deviceName.contains("Gamesir")) {
            return GAMESIR;
        }
        if (deviceName.contains("ASUS Gamepad")) {
            return ASUS_GAMEPAD;
        }
        if (deviceName.contains("Fire TV Remote") || deviceName.contains("Nexus Remote")) {
            return NEXUS_REMOTE;
        }
        if (deviceName.contains("SHIELD")) {
            return SHIELD;
        }
        // Any unmatched name maps to DEFAULT, so this method never returns NONE.
        return DEFAULT;
    }
}
