/*
 * Holds the shared keys, status codes, prices, request codes and tags that other classes pass
 * along or compare against, so both ends of an exchange use one spelling or number. Every field is
 * public static final with a literal or constant expression, so each one is a compile-time
 * constant that javac copies into the classes that use it. A changed value takes effect only in
 * classes that are recompiled. The nested TAG, UserPlanType and GestureType classes group related
 * values, and no class here holds state or methods.
 */
package com.obradex.utils;

/**
 * Utility class containing all constants used in whole application
 */
public class Constants {

    /**
     * Keys prefixed KEY_ are plain strings, so whatever stores a value under one must read it back
     * with the same constant; a one-character difference gives a separate entry.
     */
    public static final String KEY_CLIENT_INFO = "client_info_response";
    public static final String KEY_SELECTED_OS = "selected_os";
    public static final String KEY_START_VM_REQUEST = "start_vm_request";
    public static final String KEY_DESKTOP_INFO = "desktop_info";
    public static final String KEY_SELECTED_DASHBOARD_ITEM = "dashboard_item_index";
    public static final String KEY_DATA_CENTER_LIST = "data_center_list";
    public static final String KEY_PLAN_LIST = "plan_list";
    /**
     * The five status codes are distinct ints, so one switch can separate success, error, required
     * update, full server and pending messages. STATUS_ERROR is 0, the Java default for an int, so
     * an int status that was never assigned reads as an error.
     */
    public static final int STATUS_SUCCESS  = 1;
    public static final int STATUS_ERROR    = 0;
    public static final int STATUS_APP_UPDATE    = -1;
    public static final int STATUS_SERVER_FULL    = -2;
    public static final int STATUS_HAS_MESSAGES    = 2;

    public static final int LAYOUT_STEAM = 1;
    public static final int LAYOUT_DESKTOP = 2;

    /**
     * The sender's putExtra and the receiver's get call must both use the same INTENT_KEY_
     * constant, or the receiver finds no extra.
     */
    public static final String INTENT_KEY_DEVICE_ID = "device_id";
    public static final String INTENT_KEY_DESKTOP = "desktop";
    public static final String INTENT_KEY_USER_STATUS = "user_status";
    public static final String INTENT_KEY_CLIENT_INFO = "client_info";
    public static final String INTENT_KEY_USER_PLAN = "user_plan";
    public static final String INTENT_KEY_VM_STATE = "vm_state";
    public static final String INTENT_KEY_VM_START_ERROR = "vm_start_error";
    public static final String INTENT_KEY_TIMEOUT = "timeout";
    public static final String INTENT_KEY_LAYOUT_TYPE = "layout_type";
    public static final String INTENT_KEY_RESET_ON_SCREEN_CONTROLLER = "reset_on_screen_controller";
    public static final String INTENT_KEY_EDIT_ON_SCREEN_CONTROLLER = "edit_on_screen_controller";
    /**
     * Shares the text "total_storage" with INTENT_KEY_SKY_COMPUTER_TOTAL_STORAGE, and the next
     * line shares "used_storage" with INTENT_KEY_SKY_COMPUTER_USED_STORAGE, so either name reads
     * or writes the same extra.
     */
    public static final String INTENT_KEY_TOTAL_STORAGE = "total_storage";
    public static final String INTENT_KEY_USED_STORAGE = "used_storage";

    /**
     * Both intervals are 10 but are separate constants, so changing one leaves the other
     * unchanged.
     */
    public static final int INTERVAL_MESSAGE_CHECK      = 10;
    public static final int INTERVAL_DESKTOP_STATE_CHECK      = 10;
    /**
     * Evaluated at compile time as 60 * 1000 = 60000, well inside the int range.
     */
    public static final int HTTP_TIMEOUT           = 60 * 1000;
    /**
     * Delay to show payment redirection message
     */
    public static final int PAYMENT_SUCCESS_REDIRECTION_DELAY           = 10;

    public static final String OS_NAME_WINDOWS        = "Windows";
    public static final String OS_NAME_STEAM          = "Steam";
    public static final String OS_NAME_LINUX          = "Linux";
    /**
     * OS_NAME_WINDOWS and DESKTOP_NAME_WINDOWS hold the same text, so an equals check against
     * either gives the same result; case matters, so "windows" matches neither.
     */
    public static final String DESKTOP_NAME_WINDOWS   = "Windows";


    /**
     * Social login keys are lowercase, and String.equals is case-sensitive, so "Google" would not
     * match SOCIAL_LOGIN_KEY_GOOGLE.
     */
    public static final String SOCIAL_LOGIN_KEY_FACEBOOK     = "facebook";
    public static final String SOCIAL_LOGIN_KEY_GOOGLE       = "google";
    public static final String SOCIAL_LOGIN_KEY_MICROSOFT   = "microsoft";
    public static final String SOCIAL_LOGIN_KEY_STEAM       = "steam";
    public static final String INTENT_KEY_SOCIAL_LOGIN_URL  = "urlOfSocialLogin";
    public static final String INTENT_KEY_SOCIAL_LOGIN_TYPE = "social_login_type";

    /**
     * Intent Keys and Actions
     */
    public static final String INTENT_ACTION_ACCOUNT_INFORMATION = "obradex.intent.action.account.info";
    public static final String INTENT_KEY_CUSTOM_TOKEN = "custom_token";
    public static final String INTENT_KEY_STREAM_RECORDING_STATE = "stream_recording_state";
    public static final String INTENT_ACTION_STREAM_RECORDING_STATE = "obradex.intent.action.stream.recording.state";
    public static final String INTENT_ACTION_GAMEPAD_CONNECTION = "action_gamepad_connection";
    public static final String INTENT_ACTION_AUTO_QUALITY_MODE = "obradex.intent.action.auto.quality";
    public static final String INTENT_KEY_AUTO_QUALITY_MODE = "auto_quality_status";

    public static final String INTENT_KEY_CREDIT_REMAINING = "remaining_credit";
    public static final String INTENT_KEY_NEXT_RECHARGE = "next_recharge";
    public static final String INTENT_ACTION_SKY_COMPUTER_TIMEOUT = "obradex.intent.action.skycomputer.timeout";
    public static final String INTENT_ACTION_SKY_COMPUTER_DASH_BOARD_INFO = "obradex.intent.action.skycomputer.dashboard.info";

    public static final String INTENT_ACTION_SKY_COMPUTER_DATACENTER_CHANGE = "obradex.intent.action.skycomputer.datacenter.change";
    public static final String INTENT_ACTION_SKY_COMPUTER_PERFORMANCE_PACAKGE_CHANGE = "obradex.intent.action.skycomputer.plan.change";
    public static final String INTENT_KEY_SKY_COMPUTER_CREDITS = "sky_credits";
    public static final String INTENT_KEY_SKY_COMPUTER_RECHARGE_TIME = "recharge_time";
    public static final String INTENT_KEY_SKY_COMPUTER_DATACENTER = "skycomputer_datacenter";
    public static final String INTENT_KEY_SKY_COMPUTER_MIN_TRIAL_REMAINING = "min_remaining_trial";
    public static final String INTENT_KEY_SKY_COMPUTER_PERFORMANCE_PACKAGE = "skycomputer_performance_package";
    public static final String INTENT_KEY_SKY_COMPUTER_TOTAL_STORAGE = "total_storage";
    public static final String INTENT_KEY_SKY_COMPUTER_USED_STORAGE = "used_storage";
    public static final String INTENT_EXTRA_PING_TIME = "ping_time";
    public static final String INTENT_ACTION_VIDEO_BIT_RATE_CHANGED = "obradex.intent.action.video.bit.rate.changed";
    public static final String INTENT_KEY_VIDEO_BIT_RATE = "video_bit_rate";
    /**
     * Mouse modes 1 and 2 are distinct and neither is 0, so an unassigned int matches no mode.
     */
    public static final int MOUSE_MODE_TAP   = 1;
    public static final int MOUSE_MODE_GAMING = 2;


    /**
     * PLAN_UPGRADE is 2 and SKYCREDIT_UPGRADE is 1, so either can be passed as an upgrade type and
     * told apart.
     */
    public static final int PLAN_UPGRADE = 2;
    public static final int SKYCREDIT_UPGRADE = 1;
    public static final String TOKENIZATION_KEY_SANDBOX = "YOUR_SANDBOX_TOKENIZATION_KEY";
    /**
     * Credit prices are floats; 0.5f is exact in binary, so 20 credits cost exactly 10.0, while
     * 0.3f is not exact and its products can carry a small rounding error.
     */
    public static final float PRICE_PER_SKY_CREDIT_FOR_PAYG = 0.5f;
    public static final float PRICE_PER_SKY_CREDIT_FOR_GAMER = 0.3f;
    /**
     * Plan prices are doubles, unlike the float credit prices; mixing the two widens the float, so
     * 0.3f becomes 0.30000001192092896 in a double sum.
     */
    public static final double PRICE_GAMER_PLAN = 14.99;
    public static final double PRICE_UNLIMITED_PLAN = 39.99;

    public static final int TIMER_TASK_EXECUTION_START_DELAY = 1000;


    /**
     * Argument for fragment
     */
    public static final String ARG_CHECK_ACTIVE = "check_active";
    /**
     * Each ARG_ key must match between the code that builds a fragment's arguments Bundle and the
     * code that reads it.
     */
    public static final String ARG_INDEX = "index";
    public static final String ARG_TITLE = "title";
    public static final String ARG_MSG = "msg";
    public static final String ARG_STATUS = "status";
    public static final String ARG_DATA_CENTER = "dataCenters";
    public static final String ARG_SELECTED_SKY_CREDIT = "selected_sky_credit";
    public static final String ARG_SELECTED_PLAN = "selected_plan";
    public static final String ARG_UPGRADE_TYPE = "upgrade_type";

    /**
     * Request codes
     */
    public static final int REQUEST_CODE_UPGRADE_SKY_CREDIT_PAY_USING_CREDIT_CARD = 5001;
    /**
     * Request codes are all distinct: 5001 to 5006 cover three payment routes each for credits and
     * plans, and 1001 covers the stream screen, so a returned result maps to exactly one request.
     */
    public static final int REQUEST_CODE_UPGRADE_SKY_CREDIT_PAY_USING_PAY_PAL = 5002;
    public static final int REQUEST_CODE_UPGRADE_SKY_CREDIT_PAY_USING_ANDROID_PAY = 5003;
    public static final int REQUEST_CODE_UPGRADE_PLAN_PAY_USING_CREDIT_CARD = 5004;
    public static final int REQUEST_CODE_UPGRADE_PLAN_PAY_USING_PAY_PAL = 5005;
    public static final int REQUEST_CODE_UPGRADE_PLAN_PAY_USING_ANDROID_PAY = 5006;
    public static final int REQUEST_CODE_LAUNCH_STREAM_SCREEN = 1001;

    /**
     * The fifteen tag strings are all different, so a lookup by one tag cannot match an entry
     * stored under another.
     */
    public static final class TAG {

        public static final String DASHBOARD =  "dashboard";
        public static final String CONTROLLER_SETTING_FRAGMENT =  "controller_settings";
        public static final String CONTROLLER_REMAP =  "controller_map";
        public static final String FRAGMENT_WAITING_ROOM = "waiting_room";
        public static final String SKYCOMPUTER_SETTING =  "skycomputer_settings";
        public static final String PHONE_SETTING_FRAGMENT =  "phone_settings";
        public static final String PURCHASE_SKY_CREDIT =  "purchase_sky_credit";
        public static final String TRANSACTION_STATUS =  "transaction_status";
        public static final String STEAM_ACCOUNT =  "steam_account";
        public static final String LOADING =  "loading";
        public static final String SKY_CREDIT_ALERT =  "skycredit_alert";
        public static final String PLAN_PICKER_FRAGMENT =  "plan_picker";
        public static final String DATACENTER_PICKER_FRAGMENT =  "datacenter_picker";
        public static final String PLAN_UPGRADE_FRAGMENT =  "plan_upgrade_fragment";
        public static final String PAYMENT_METHOD_SELECTION =  "payment_method_selection";

    }

    /**
     * Plan names are compared as exact text, including the spaces and capitals in "Pay As You Go",
     * so "pay as you go" matches no plan type.
     */
    public static final class UserPlanType {
        public static final String TRIAL          =  "Trial";
        public static final String PAY_AS_YOU_GO  =  "Pay As You Go";
        public static final String GAMER          =  "Gamer";
        public static final String UNLIMITED      =  "Unlimited";


    }

    /**
     * Gesture types run from 0 to 6 with no gaps, so they can index an array of length 7.
     */
    public static final class GestureType{
        public static final int ONE_FINGER_TAP=0;
        public static final int TOUCH_HOLD_RELEASE=1;
        public static final int SWIPE_LEFT=2;
        public static final int SWIPE_RIGHT=3;
        public static final int SWIPE_UP=4;
        public static final int SWIPE_DOWN=5;
        public static final int PINCH=6;


    }

    /**
     * RESOLUTION_720P is 1 and RESOLUTION_1080P is 2; neither is 0, so an int left at its default
     * matches no resolution.
     */
    public static final int RESOLUTION_720P = 1;
    public static final int RESOLUTION_1080P = 2;
}
