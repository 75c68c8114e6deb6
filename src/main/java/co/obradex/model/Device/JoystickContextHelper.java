/*
 * Builds a default joystick layout by probing the device's motion ranges and mapping Android keys
 * and axes onto fixed virtual joystick button and axis numbers, and converts a context's layout to
 * and from JSON. DetectJoystickLayout fills the button map first and then the axis map, and
 * addAxises relies on later puts replacing earlier ones for the same Android axis or key.
 * SaveGamePadKeyMap and LoadGamePadKeyMap share a two-level format: each map is serialized to a
 * string stored in a GamePadKeyMapModel, which is then serialized again.
 */
package co.obradex.model.Device;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import co.obradex.Models.GamePadKeyMapModel;
import co.obradex.utils.DeviceType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

public class JoystickContextHelper {
	public static final int AXIS_NOT_EXISTS = 0;
	public static final int AXIS_ZERO_ONE = 1;
	public static final int AXIS_NEGATIVE_ONE_ONE = 2;
	
	/**
	 * Virtual axes 10 and 11 are the slots addAxises gives to the pair of trigger axes.
	 */
	public static boolean isvJoyAxisFromZero(int vJoyAxis) {	
		return (vJoyAxis == 10 || vJoyAxis == 11);
	}
	
	/**
	 * Looks for the range under SOURCE_JOYSTICK first, then SOURCE_GAMEPAD. A minimum below -0.5
	 * counts as a centered axis: min -1.0 gives AXIS_NEGATIVE_ONE_ONE, min 0.0 gives
	 * AXIS_ZERO_ONE, and no range in either source gives AXIS_NOT_EXISTS.
	 */
	public static int getAxisType(InputDevice device, int androidAxis) {
		InputDevice.MotionRange range = device.getMotionRange(androidAxis, InputDevice.SOURCE_JOYSTICK);
    	if(range == null)
    		range = device.getMotionRange(androidAxis, InputDevice.SOURCE_GAMEPAD);
    	if(range != null) {
		    if (range.getMin() < -0.5)
		        return AXIS_NEGATIVE_ONE_ONE;
		    else
		        return AXIS_ZERO_ONE;
		} else {
			return AXIS_NOT_EXISTS;
		}	
	}
	
	public static final String TAG = JoystickContextHelper.class.getSimpleName();

	public static void DetectJoystickLayout(JoystickContext joyContext) {
		addKeys(joyContext);
		addAxises(joyContext);
	}

	private static void addKeys(JoystickContext joyContext){
		// The number after each key code is a virtual joystick button number; this list uses 0 to
		// 15.
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_START,  		9);
        joyContext.setButton(KeyEvent.KEYCODE_BUTTON_SELECT, 		8);
		joyContext.setButton(KeyEvent.KEYCODE_DPAD_LEFT,  			14);
		joyContext.setButton(KeyEvent.KEYCODE_DPAD_RIGHT, 			15);
        joyContext.setButton(KeyEvent.KEYCODE_DPAD_UP,   			12);
        joyContext.setButton(KeyEvent.KEYCODE_DPAD_DOWN,  			13);

        // A, B, X, Y
        joyContext.setButton(KeyEvent.KEYCODE_BUTTON_A,      		0);
        joyContext.setButton(KeyEvent.KEYCODE_BUTTON_B,      		1);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_X,      		2);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_Y,      		3);

		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_L1,  			4);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_R1,  			5);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_L2,  			6);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_R2,  			7);

		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_THUMBL,        10);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_THUMBR,        11);

		// generic numbered gamepad buttons
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_1,             3);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_2,             1);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_3,             0);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_4,             2);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_5,             4);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_6,             5);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_7,             10);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_8,             11);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_9,             8);
		joyContext.setButton(KeyEvent.KEYCODE_BUTTON_10,            9);
	}
	
	public static void addAxisIfExists(JoystickContext joyContext, int androidAxis, int vJoyAxis) {
		addAxisIfExists(joyContext, androidAxis, vJoyAxis, false);
	}
	
	/**
	 * The axis is added only when the device reports a range for it; is01 is true when that
	 * range's minimum is at least -0.5.
	 */
	public static void addAxisIfExists(JoystickContext joyContext, int androidAxis, int vJoyAxis, boolean invert) {
		int type = getAxisType(InputDevice.getDevice(joyContext.getDeviceId()), androidAxis);
    	if(type != AXIS_NOT_EXISTS) {
    		joyContext.setAxis(
    	    		androidAxis,
    	    		vJoyAxis,
    	    		type == AXIS_ZERO_ONE,
    	    		invert);
    	}
	}
	
	/**
	 * Order matters: each add puts into the axis map keyed by Android axis, so a later call for
	 * the same Android axis replaces the earlier handler. For example, AXIS_Z first goes to
	 * virtual axis 2 and, on a non-Xbox device with both Z and RZ, is moved to 3 at the end.
	 */
	private static void addAxises(JoystickContext joyContext) {
    	addAxisIfExists(joyContext, MotionEvent.AXIS_LTRIGGER, 10);
		addAxisIfExists(joyContext, MotionEvent.AXIS_RTRIGGER, 11);

    	addAxisIfExists(joyContext, MotionEvent.AXIS_RX, 3);
		addAxisIfExists(joyContext, MotionEvent.AXIS_RY, 4, true);
		addAxisIfExists(joyContext, MotionEvent.AXIS_RZ, 5);
		addAxisIfExists(joyContext, MotionEvent.AXIS_WHEEL, 8);

    	addAxisIfExists(joyContext, MotionEvent.AXIS_X,    0);
    	addAxisIfExists(joyContext, MotionEvent.AXIS_Y,  1, true);
    	addAxisIfExists(joyContext, MotionEvent.AXIS_Z,    2);

    	// map a pair of trigger axes to vJoy axes 10 and 11
    	boolean haveTwo = false;
	    int type1 = getAxisType(InputDevice.getDevice(joyContext.getDeviceId()), MotionEvent.AXIS_LTRIGGER);
	    int type2 = getAxisType(InputDevice.getDevice(joyContext.getDeviceId()), MotionEvent.AXIS_RTRIGGER);

		// Both axes of a pair must exist. A lone LTRIGGER falls through to the BRAKE/GAS check,
		// and its earlier mapping to 10 stays in the map.
		if(type1 != AXIS_NOT_EXISTS && type2 != AXIS_NOT_EXISTS) {
			addAxisIfExists(joyContext, MotionEvent.AXIS_LTRIGGER, 10);
			addAxisIfExists(joyContext, MotionEvent.AXIS_RTRIGGER, 11);
			haveTwo = true;
        }
		else
		{
			type1 = getAxisType(InputDevice.getDevice(joyContext.getDeviceId()), MotionEvent.AXIS_BRAKE);
			type2 = getAxisType(InputDevice.getDevice(joyContext.getDeviceId()), MotionEvent.AXIS_GAS);
			if(type1 != AXIS_NOT_EXISTS && type2 != AXIS_NOT_EXISTS) {
				addAxisIfExists(joyContext, MotionEvent.AXIS_BRAKE, 10);
				addAxisIfExists(joyContext, MotionEvent.AXIS_GAS, 11);
				haveTwo = true;
			}
		}

        // The device type comes from the name alone. A DUAL_SHOCK4 moves RX and RY onto the
        // trigger slots, while an Xbox pad with no trigger pair uses Z and RZ for them.
        DeviceType type = DeviceType.DeviceIdFromName(joyContext.getDeviceName());
        switch (type)
        {
            case DUAL_SHOCK4:
                addAxisIfExists(joyContext, MotionEvent.AXIS_RX, 10);
                addAxisIfExists(joyContext, MotionEvent.AXIS_RY, 11);
                haveTwo = true;
                break;
            case XBOX:
                if (!haveTwo)
                {
                    addAxisIfExists(joyContext, MotionEvent.AXIS_Z, 10);
                    addAxisIfExists(joyContext, MotionEvent.AXIS_RZ, 11);
                    haveTwo = true;
                }
                break;
        }
		
		// no trigger axes found: use the L2/R2 buttons as axes
		if(!haveTwo) {
			joyContext.setButtonAsAxis(KeyEvent.KEYCODE_BUTTON_L2, 10);
			joyContext.setButtonAsAxis(KeyEvent.KEYCODE_BUTTON_R2, 11);
		}
		
		// right stick: Z/RZ on non-Xbox devices, otherwise RX/RY
	    type1 = getAxisType(InputDevice.getDevice(joyContext.getDeviceId()), MotionEvent.AXIS_Z);
	    type2 = getAxisType(InputDevice.getDevice(joyContext.getDeviceId()), MotionEvent.AXIS_RZ);
		
	    // On a DUAL_SHOCK4 with Z and RZ, RX and RY stay on 10 and 11 and Z/RZ become the right
	    // stick. If Z or RZ is missing, the else branch moves RX and RY back to 3 and 4, replacing
	    // their trigger mapping. Xbox devices always take the else branch.
	    if(type != DeviceType.XBOX && type1 != AXIS_NOT_EXISTS && type2 != AXIS_NOT_EXISTS) {
			addAxisIfExists(joyContext, MotionEvent.AXIS_Z, 3);
			addAxisIfExists(joyContext, MotionEvent.AXIS_RZ, 4, true);
	    } else {
	    	type1 = getAxisType(InputDevice.getDevice(joyContext.getDeviceId()), MotionEvent.AXIS_RX);
		    type2 = getAxisType(InputDevice.getDevice(joyContext.getDeviceId()), MotionEvent.AXIS_RY);
			
			if(type1 != AXIS_NOT_EXISTS && type2 != AXIS_NOT_EXISTS) {
				addAxisIfExists(joyContext, MotionEvent.AXIS_RX, 3);
				addAxisIfExists(joyContext, MotionEvent.AXIS_RY, 4, true);
			}
	    } 	    
	}

	/**
	 * Logs a readable name for the common gamepad key codes and the raw number for any other code.
	 */
	public static void DebugKeyPrinter(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				Timber.d( "JoystickHandler : KEYCODE_DPAD_UP");
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				Timber.d( "JoystickHandler : KEYCODE_DPAD_DOWN");
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				Timber.d( "JoystickHandler : KEYCODE_DPAD_LEFT");
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				Timber.d( "JoystickHandler : KEYCODE_DPAD_RIGHT");
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				Timber.d( "JoystickHandler : KEYCODE_DPAD_CENTER");
				break;
			case KeyEvent.KEYCODE_BUTTON_A:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_A");
				break;
			case KeyEvent.KEYCODE_BUTTON_B:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_B");
				break;
			case KeyEvent.KEYCODE_BUTTON_C:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_C");
				break;
			case KeyEvent.KEYCODE_BUTTON_X:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_X");
				break;
			case KeyEvent.KEYCODE_BUTTON_Y:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_Y");
				break;
			case KeyEvent.KEYCODE_BUTTON_Z:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_Z");
				break;
			case KeyEvent.KEYCODE_BUTTON_L1:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_L1");
				break;
			case KeyEvent.KEYCODE_BUTTON_R1:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_R1");
				break;
			case KeyEvent.KEYCODE_BUTTON_L2:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_L2");
				break;
			case KeyEvent.KEYCODE_BUTTON_R2:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_R2");
				break;
			case KeyEvent.KEYCODE_BUTTON_THUMBL:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_THUMBL");
				break;
			case KeyEvent.KEYCODE_BUTTON_THUMBR:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_THUMBR");
				break;
			case KeyEvent.KEYCODE_BUTTON_START:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_START");
				break;
			case KeyEvent.KEYCODE_BUTTON_SELECT:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_SELECT");
				break;
			case KeyEvent.KEYCODE_BUTTON_MODE:
				Timber.d( "JoystickHandler : KEYCODE_BUTTON_MODE");
				break;
			case KeyEvent.KEYCODE_MENU:
				Timber.d( "JoystickHandler : KEYCODE_MENU");
				break;
			case KeyEvent.KEYCODE_BACK:
				Timber.d( "JoystickHandler : KEYCODE_BACK");
				break;
			default:
				Timber.d( "JoystickHandler : unknown key " + Integer.toString(keyCode));
				break;
		}
	}

	/**
	 * Clears the current layout before parsing, so entries absent from the JSON are gone
	 * afterwards. Every button entry becomes a vJoyJoystickButtonHandler and every axis entry a
	 * vJoyJoystickAxisHandler, whatever class was in the map when it was saved. Always returns
	 * true; Gson syntax errors surface as exceptions.
	 */
	public static boolean LoadGamePadKeyMap(JoystickContext context, String gamePadKeyMapJson) {
		Gson gson = new Gson();
		context.resetLayout();
		GamePadKeyMapModel checkKeyMapModel = gson.fromJson(gamePadKeyMapJson, GamePadKeyMapModel.class);
		Timber.i("loadGamePad name -> " + checkKeyMapModel.getName());
		Timber.i("loadGamePad Axis Map -> " + checkKeyMapModel.getAxisMapJsonString());
		Timber.i("loadGamePad Button Map -> " + checkKeyMapModel.getButtonMapJsonString());

		// TypeToken keeps the generic key and value types, so Gson turns the string keys written
		// by toJson back into Integer key codes.
		Type type_button = new TypeToken<Map<Integer, vJoyJoystickButtonHandler>>(){}.getType();
		Map<Integer, vJoyJoystickButtonHandler> buttonMap = gson.fromJson(checkKeyMapModel.getButtonMapJsonString(), type_button);
		for(Iterator<Map.Entry<Integer, vJoyJoystickButtonHandler>> it = buttonMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Integer, vJoyJoystickButtonHandler> entry = it.next();
			context.getButtonMap().put(entry.getKey(), entry.getValue());
			// Removing each copied entry only empties the temporary map as it goes; the handlers
			// now belong to the context's map.
			it.remove();
		}

		Type type_axis = new TypeToken<Map<Integer, vJoyJoystickAxisHandler>>(){}.getType();
		Map<Integer, vJoyJoystickAxisHandler> aixsMap = gson.fromJson(checkKeyMapModel.getAxisMapJsonString(), type_axis);
		for(Iterator<Map.Entry<Integer, vJoyJoystickAxisHandler>> it = aixsMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Integer, vJoyJoystickAxisHandler> entry = it.next();
			context.getAxisMap().put(entry.getKey(), entry.getValue());
			it.remove();
		}
		return true;
	}

	public static String SaveGamePadKeyMap(JoystickContext context) {
		// Pretty printing applies at both levels, so the stored text holds each inner map's JSON
		// as an escaped string inside the outer object.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();

		// the maps are stored as json strings inside the model
		String axismapJsonStr = gson.toJson(context.getAxisMap());
		String buttonMapJsonStr = gson.toJson(context.getButtonMap());

		GamePadKeyMapModel model = new GamePadKeyMapModel();
		model.setAxisMapJsonString(axismapJsonStr);
		model.setButtonMapJsonString(buttonMapJsonStr);
		model.setName(context.getDeviceName());

		Timber.i("loadGamePad save name -> " + model.getName());
		Timber.i("loadGamePad  save Axis Map -> " + model.getAxisMapJsonString());
		Timber.i("loadGamePad save  Button Map -> " + model.getButtonMapJsonString());

		return gson.toJson(model);
	}
}
