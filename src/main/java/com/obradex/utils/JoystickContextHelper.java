/*
 * Builds, saves and restores the mapping from an Android game controller's keys and axes to the
 * vJoy button and axis ids held in a JoystickContext. DetectJoystickLayout first registers a fixed
 * button table. It then probes the device's motion ranges through getAxisType to learn which
 * Android axes exist and whether each spans 0..1 or -1..1, and registers them, with fallbacks for
 * the paired axes 64/65 and for 51/52. SaveGamePadKeyMap turns the context's axis and button maps
 * into one JSON document, and LoadGamePadKeyMap resets the layout and fills both maps back from
 * such a document.
 */
package com.obradex.utils;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obradex.models.GamePadKeyMapModel;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

import static android.view.KeyEvent.*;

public class JoystickContextHelper {
    public static final String TAG = JoystickContextHelper.class.getSimpleName();

    /**
     * Return values of getAxisType: no motion range found, a range whose minimum is at or above
     * -0.5 (such as 0..1), or a range whose minimum is below -0.5 (such as -1..1).
     */
    public static final int AXIS_NOT_EXISTS = 0;
    public static final int AXIS_ZERO_ONE = 1;
    public static final int AXIS_NEGATIVE_ONE_ONE = 2;

    /**
     * Logs a readable name for each gamepad, D-pad, menu and back key code listed below, and any
     * other code as its decimal number; it only writes to the Timber debug log and changes no
     * state.
     */
    public static void DebugKeyPrinter(int keyCode) {
        switch (keyCode) {
            case KEYCODE_BUTTON_A: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_A");
                break;
            }

            case KEYCODE_BUTTON_B: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_B");
                break;
            }

            case KEYCODE_BUTTON_X: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_X");
                break;
            }

            case KEYCODE_BUTTON_Y: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_Y");
                break;
            }

            case KEYCODE_BUTTON_L1: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_L1");
                break;
            }

            case KEYCODE_BUTTON_L2: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_L2");
                break;
            }

            case KEYCODE_BUTTON_R1: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_R1");
                break;
            }

            case KEYCODE_BUTTON_R2: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_R2");
                break;
            }

            case KEYCODE_MENU: {
                Timber.d("JoystickHandler : KEYCODE_MENU");
                break;
            }

            case KEYCODE_BUTTON_SELECT: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_SELECT");
                break;
            }

            case KEYCODE_BUTTON_START: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_START");
                break;
            }

            case KEYCODE_DPAD_CENTER: {
                Timber.d("JoystickHandler : KEYCODE_DPAD_CENTER");
                break;
            }

            case KEYCODE_DPAD_UP: {
                Timber.d("JoystickHandler : KEYCODE_DPAD_UP");
                break;
            }

            case KEYCODE_DPAD_DOWN: {
                Timber.d("JoystickHandler : KEYCODE_DPAD_DOWN");
                break;
            }

            case KEYCODE_DPAD_LEFT: {
                Timber.d("JoystickHandler : KEYCODE_DPAD_LEFT");
                break;
            }

            case KEYCODE_DPAD_RIGHT: {
                Timber.d("JoystickHandler : KEYCODE_DPAD_RIGHT");
                break;
            }

            case KEYCODE_BUTTON_THUMBL: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_THUMBL");
                break;
            }

            case KEYCODE_BUTTON_THUMBR: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_THUMBR");
                break;
            }

            case KEYCODE_BUTTON_MODE: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_MODE");
                break;
            }

            case KEYCODE_BUTTON_Z: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_Z");
                break;
            }

            case KEYCODE_BUTTON_C: {
                Timber.d("JoystickHandler : KEYCODE_BUTTON_C");
                break;
            }

            case KEYCODE_BACK: {
                Timber.d("JoystickHandler : KEYCODE_BACK");
                break;
            }

            // Codes not listed above fall through here, including KEYCODE_BUTTON_1 to
            // KEYCODE_BUTTON_10, which addKeys does map.
            default: {
                Timber.d("JoystickHandler : unknown key " + Integer.toString(keyCode));
                break;
            }
        }
    }

    /**
     * Fills a freshly constructed context with the default layout for its device, as
     * JoystickHandler does right after creating each context; buttons go in first, so addAxises
     * can then also bind KEYCODE_BUTTON_L2 and R2 as emulated axes on top of their button ids.
     */
    public static void DetectJoystickLayout(JoystickContext joystickContext) {

        addKeys(joystickContext);
        addAxises(joystickContext);
    }

    /**
     * Replaces the context's layout with one read from settings in the shape SaveGamePadKeyMap
     * writes: an outer object with a name and two fields, each holding another JSON document as a
     * string. The outer document is parsed first, then each inner string is parsed into its own
     * map. Both inner strings must be present, because the results are used without null checks.
     * When the method completes it returns true, and the name is only logged, never applied to the
     * context.
     */
    public static boolean LoadGamePadKeyMap(JoystickContext joystickContext, String settings) {
        Gson gson = new Gson();

        // refresh axis and button list
        joystickContext.resetLayout();

        // Convert axis and keys map from JSON string
        GamePadKeyMapModel gamePadKeyMapModel;
        gamePadKeyMapModel = new GamePadKeyMapModel();
        // Gson returns null for a null or empty settings string, and the log calls below would
        // then throw NullPointerException.
        gamePadKeyMapModel = gson.fromJson(settings, GamePadKeyMapModel.class);
        Timber.i("name -> " + gamePadKeyMapModel.getName());
        Timber.i("Axis Map -> " + gamePadKeyMapModel.getAxisMapJsonString());
        Timber.i("Button Map -> " + gamePadKeyMapModel.getButtonMapJsonString());

        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson turns
        // the JSON object's string keys into Integer keys and builds vJoyJoystickButtonHandler
        // values rather than plain maps.
        Type type = new TypeToken<Map<Integer, vJoyJoystickButtonHandler>>() {
        }.getType();
        Map<Integer, vJoyJoystickButtonHandler> myMap = gson.fromJson(gamePadKeyMapModel.getButtonMapJsonString(), type);

        // Convert buttons read from JSON
        Iterator iterator = myMap.entrySet().iterator();
        // Each entry is copied into the context's button map and then dropped from the temporary
        // map through the iterator, the only way to remove during iteration without
        // ConcurrentModificationException; Map.put replaces any value already stored under the
        // same key.
        while (iterator.hasNext()) {
            Map.Entry<Integer, vJoyJoystickButtonHandler> mapElement = (Map.Entry<Integer, vJoyJoystickButtonHandler>) iterator.next();

            joystickContext.getButtonMap().put(mapElement.getKey(), mapElement.getValue());
            iterator.remove();
        }


        // Convert axis read from JSON
        Type axisMapType = new TypeToken<Map<Integer, vJoyJoystickAxisHandler>>() {
        }.getType();
        // The axis map is decoded with its own TypeToken and moved into the context's axis map in
        // the same way as the buttons.
        Map<Integer, vJoyJoystickAxisHandler> axisMap = gson.fromJson(gamePadKeyMapModel.getAxisMapJsonString(), axisMapType);

        iterator = axisMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, vJoyJoystickAxisHandler> mapElement = (Map.Entry<Integer, vJoyJoystickAxisHandler>) iterator.next();

            joystickContext.getAxisMap().put(mapElement.getKey(), mapElement.getValue());
            iterator.remove();
        }

        return true;
    }

    /**
     * Serializes the axis and button maps into pretty-printed JSON strings and stores them, with
     * the device name, as string fields of a GamePadKeyMapModel. Serializing that model nests the
     * two maps as escaped strings inside the outer document. Gson writes Integer map keys as JSON
     * names, so a key 5 becomes "5", and LoadGamePadKeyMap reads them back as Integer.
     */
    public static String SaveGamePadKeyMap(JoystickContext joystickContext) {
        String finalJson;
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        // Convert axis and button Map to JSON format
        String jsonAxisMapString = gson.toJson(joystickContext.getAxisMap());
        String jsonButtonMapString = gson.toJson(joystickContext.getButtonMap());

        // Merge axis and button map
        GamePadKeyMapModel tempGamePadKeyMapModel = new GamePadKeyMapModel();
        tempGamePadKeyMapModel.setAxisMapJsonString(jsonAxisMapString);
        tempGamePadKeyMapModel.setButtonMapJsonString(jsonButtonMapString);
        tempGamePadKeyMapModel.setName(joystickContext.getDeviceName());

        // convert merged map to string;
        finalJson = gson.toJson(tempGamePadKeyMapModel);

        return finalJson;
    }

    /**
     * Shorthand for the four-argument form with no inversion.
     */
    public static void addAxisIfExists(JoystickContext joystickContext, int axisIndex, int vJoyAxis) {
        addAxisIfExists(joystickContext, axisIndex, vJoyAxis, false);
    }

    /**
     * Registers axisIndex against vJoyAxis only if the device reports a motion range for it, and
     * tells addAxis whether the raw range is 0..1. For example, an axis whose minimum is 0.0 is
     * added with true, one whose minimum is -1.0 with false, and an absent axis adds nothing.
     * InputDevice.getDevice returns null for an id that is no longer attached, and getAxisType
     * dereferences that result.
     */
    public static void addAxisIfExists(JoystickContext joystickContext, int axisIndex, int vJoyAxis, boolean invertValue) {
        int axisType = getAxisType(InputDevice.getDevice(joystickContext.getDeviceId()), axisIndex);
        if (axisType != AXIS_NOT_EXISTS) {
            joystickContext.addAxis(axisIndex, vJoyAxis, (axisType == AXIS_ZERO_ONE), invertValue);
        }
    }

    // Second argument of addAxisIfExists is the vJoy axis id
    private static void addAxises(JoystickContext joystickContext) {
        // Default pass, which registers every axis the device reports: LTRIGGER/RTRIGGER to 64/65,
        // RX/RY/RZ to 51/52/53, WHEEL to 56 and X/Y/Z to 48/49/50, with both Y axes inverted.
        // Later steps register some of these Android axes again against other vJoy ids, and how a
        // repeated Android axis is stored is decided by JoystickContext.addAxis.
        addAxisIfExists(joystickContext, MotionEvent.AXIS_LTRIGGER, 64);
        addAxisIfExists(joystickContext, MotionEvent.AXIS_RTRIGGER, 65);

        addAxisIfExists(joystickContext, MotionEvent.AXIS_RX, 51);
        addAxisIfExists(joystickContext, MotionEvent.AXIS_RY, 52, true);
        addAxisIfExists(joystickContext, MotionEvent.AXIS_RZ, 53);

        addAxisIfExists(joystickContext, MotionEvent.AXIS_WHEEL, 56);

        addAxisIfExists(joystickContext, MotionEvent.AXIS_X, 48);
        addAxisIfExists(joystickContext, MotionEvent.AXIS_Y, 49, true);
        addAxisIfExists(joystickContext, MotionEvent.AXIS_Z, 50);

        // Sharing ZL/ZR and BRAKE/GAS axis
        int axisType1, axisType2;
        // Records whether vJoy axes 64 and 65 already have an analog source; if it is still false
        // at the end, the L2 and R2 keys are bound to them instead.
        boolean sharingAxisMapped = false;
        axisType1 = getAxisType(InputDevice.getDevice(joystickContext.getDeviceId()), MotionEvent.AXIS_LTRIGGER);
        axisType2 = getAxisType(InputDevice.getDevice(joystickContext.getDeviceId()), MotionEvent.AXIS_RTRIGGER);
        // A pair counts only when both axes exist. If LTRIGGER exists but RTRIGGER does not, the
        // BRAKE/GAS pair is tried, and if that pair is also incomplete the flag stays false.
        if ((axisType1 != AXIS_NOT_EXISTS) && (axisType2 != AXIS_NOT_EXISTS)) {
            addAxisIfExists(joystickContext, MotionEvent.AXIS_LTRIGGER, 64);
            addAxisIfExists(joystickContext, MotionEvent.AXIS_RTRIGGER, 65);
            sharingAxisMapped = true;
        } else {
            axisType1 = getAxisType(InputDevice.getDevice(joystickContext.getDeviceId()), MotionEvent.AXIS_BRAKE);
            axisType2 = getAxisType(InputDevice.getDevice(joystickContext.getDeviceId()), MotionEvent.AXIS_GAS);
            if ((axisType1 != AXIS_NOT_EXISTS) && (axisType2 != AXIS_NOT_EXISTS)) {
                addAxisIfExists(joystickContext, MotionEvent.AXIS_BRAKE, 64);
                addAxisIfExists(joystickContext, MotionEvent.AXIS_GAS, 65);
                sharingAxisMapped = true;
            }
        }

        // SupportedDevices.DeviceIdFromName classifies the device by its name. Id 1 takes
        // AXIS_Z/AXIS_RZ for 64/65 only when no pair was found above, id 3 takes AXIS_RX/AXIS_RY
        // for them even after a pair was mapped, and any other id leaves the flag unchanged.
        switch (SupportedDevices.DeviceIdFromName(joystickContext.getDeviceName())) {
            case 1: {
                // Here, and for id 3 below, the flag becomes true even if the named axes are
                // missing, because addAxisIfExists skips them silently; the L2/R2 button fallback
                // is then not applied.
                if (!sharingAxisMapped) {
                    addAxisIfExists(joystickContext, MotionEvent.AXIS_Z, 64);
                    addAxisIfExists(joystickContext, MotionEvent.AXIS_RZ, 65);
                    sharingAxisMapped = true;
                }
                break;
            }

            case 3: {
                addAxisIfExists(joystickContext, MotionEvent.AXIS_RX, 64);
                addAxisIfExists(joystickContext, MotionEvent.AXIS_RY, 65);
                sharingAxisMapped = true;
                break;
            }
        }

        // With no analog pair, the L2 and R2 keys feed vJoy axes 64 and 65 through
        // addButtonAsAxis, and they also keep the button ids 6 and 7 given by addKeys.
        if (!sharingAxisMapped) {
            joystickContext.addButtonAsAxis(KEYCODE_BUTTON_L2, 64);
            joystickContext.addButtonAsAxis(KEYCODE_BUTTON_R2, 65);
        }

        // Chooses the sources for vJoy 51 and 52. It uses AXIS_Z/AXIS_RZ when both exist and the
        // device id is not 1, and otherwise AXIS_RX/AXIS_RY when both exist, inverting the second
        // axis in either case. Id 1 never takes Z/RZ in this step. If neither pair is complete,
        // the first-pass registrations are the only ones.
        axisType1 = getAxisType(InputDevice.getDevice(joystickContext.getDeviceId()), MotionEvent.AXIS_Z);
        axisType2 = getAxisType(InputDevice.getDevice(joystickContext.getDeviceId()), MotionEvent.AXIS_RZ);
        if ((SupportedDevices.DeviceIdFromName(joystickContext.getDeviceName()) != 1)
                && (axisType1 != AXIS_NOT_EXISTS) && (axisType2 != AXIS_NOT_EXISTS)) {
            addAxisIfExists(joystickContext, MotionEvent.AXIS_Z, 51);
            addAxisIfExists(joystickContext, MotionEvent.AXIS_RZ, 52, true);
        } else {
            axisType1 = getAxisType(InputDevice.getDevice(joystickContext.getDeviceId()), MotionEvent.AXIS_RX);
            axisType2 = getAxisType(InputDevice.getDevice(joystickContext.getDeviceId()), MotionEvent.AXIS_RY);
            if ((axisType1 != AXIS_NOT_EXISTS) && (axisType2 != AXIS_NOT_EXISTS)) {
                addAxisIfExists(joystickContext, MotionEvent.AXIS_RX, 51);
                addAxisIfExists(joystickContext, MotionEvent.AXIS_RY, 52, true);
            }
        }
    }

    /**
     * Maps Android key codes to vJoy buttons
     */
    private static void addKeys(JoystickContext joystickContext) {
        // Special buttons
        joystickContext.addButton(KEYCODE_BUTTON_START, 9);       // START - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_SELECT, 8);       // SELECT - match xbox

        // DPAD buttons
        joystickContext.addButton(KEYCODE_DPAD_LEFT, 14);           // DPAD left - match xbox
        joystickContext.addButton(KEYCODE_DPAD_RIGHT, 15);          // DPAD right - match xbox
        joystickContext.addButton(KEYCODE_DPAD_UP, 12);            // DPAD up - match xbox
        joystickContext.addButton(KEYCODE_DPAD_DOWN, 13);          // DPAD down - match xbox

        // Shape buttons
        joystickContext.addButton(KEYCODE_BUTTON_A, 0);          // A - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_B, 1);          // B - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_X, 2);          // X - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_Y, 3);          // Y - match xbox

        joystickContext.addButton(KEYCODE_BUTTON_L1, 4);          // LB - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_R1, 5);          // RB - match xbox

        // Triggers
        joystickContext.addButton(KEYCODE_BUTTON_L2, 6);          // LT - match xbox
        // L2 and R2 are buttons 6 and 7 here, and addAxises may also bind the same key codes to
        // axes 64 and 65.
        joystickContext.addButton(KEYCODE_BUTTON_R2, 7);          // RT - match xbox

        // LS/RS
        joystickContext.addButton(KEYCODE_BUTTON_THUMBL, 10);         // LS - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_THUMBR, 11);         // RS - match xbox

        // Duplicated buttons
        joystickContext.addButton(KEYCODE_BUTTON_1, 3);         // Y - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_2, 1);         // B - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_3, 0);         // A - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_4, 2);         // X - match xbox

        // KEYCODE_BUTTON_1 to KEYCODE_BUTTON_10 reuse the vJoy ids given to the named buttons, so
        // both codes of a pair drive the same vJoy button; note that codes 1 to 4 map to ids 3, 1,
        // 0, 2, not in order.
        joystickContext.addButton(KEYCODE_BUTTON_5, 4);         // LB - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_6, 5);         // RB - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_7, 10);        // LS - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_8, 11);        // RS - match xbox

        joystickContext.addButton(KEYCODE_BUTTON_9, 8);         // SELECT - match xbox
        joystickContext.addButton(KEYCODE_BUTTON_10, 9);        // START - match xbox
    }

    /**
     * Looks up the axis's MotionRange for the joystick source first and for the gamepad source
     * second. A found range with a minimum below -0.5 gives AXIS_NEGATIVE_ONE_ONE, and any other
     * found range gives AXIS_ZERO_ONE. For example, min -1.0 gives AXIS_NEGATIVE_ONE_ONE, min 0.0
     * gives AXIS_ZERO_ONE, and no range in either source gives AXIS_NOT_EXISTS. device must not be
     * null.
     */
    public static int getAxisType(InputDevice device, int axisId) {
        final int SOURCE = InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_CLASS_JOYSTICK;

        InputDevice.MotionRange axisRange = device.getMotionRange(axisId, SOURCE);
        if (axisRange == null) {
            axisRange = device.getMotionRange(axisId, InputDevice.SOURCE_GAMEPAD);
        }
        if (axisRange != null) {
            return (axisRange.getMin() < -0.5) ? AXIS_NEGATIVE_ONE_ONE : AXIS_ZERO_ONE;
        }
        return AXIS_NOT_EXISTS;
    }

    /**
     * True only for 64 and 65, the vJoy ids that addAxises assigns to its paired sources and to
     * the L2/R2 button fallback.
     */
    public static boolean isvJoyAxisFromZero(int axisId) {
        return (axisId == 64) || (axisId == 65);
    }
}
