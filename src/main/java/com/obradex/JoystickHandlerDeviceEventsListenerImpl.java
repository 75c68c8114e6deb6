/*
 * Persists a gamepad key map per device name across connect and disconnect events. On add, the
 * activity is asked for a map stored under the device's name, and any map found is applied to the
 * joystick context. On remove, the context's current map is serialized and handed back to the
 * activity under the same name. Both paths end by refreshing the gamepad UI status.
 */
package com.obradex;

import android.util.Log;

import com.obradex.interfaces.JoystickHandlerDeviceEventsListener;
import com.obradex.utils.JoystickContext;
import com.obradex.utils.JoystickContextHelper;

class JoystickHandlerDeviceEventsListenerImpl implements JoystickHandlerDeviceEventsListener
{
    public static final String TAG = JoystickHandlerDeviceEventsListenerImpl.class.getSimpleName();

    private GL2JNIActivity _activity;

    public JoystickHandlerDeviceEventsListenerImpl(GL2JNIActivity activity)
    {
        _activity=activity;
    }

    @Override
    public void onJoystickDeviceAdded(JoystickContext joystickContext)
    {
        Log.i(TAG, "onJoystickDeviceAdded");
        Log.i(TAG, "Device Name : " + joystickContext.getDeviceName());

        String deviceName=joystickContext.getDeviceName();
        String gpKeyMap=_activity.loadGamePadKeyMap(deviceName);

        // A null result means nothing was stored for this device name, so the context keeps the
        // map it already had.
        if(gpKeyMap!=null)
        {
            JoystickContextHelper.LoadGamePadKeyMap(
                    joystickContext,
                    gpKeyMap
            );
        }

        _activity.updateGamePadUiStatus();
    }

    @Override
    public void onJoystickDeviceRemoved(JoystickContext joystickContext)
    {
        Log.i(TAG,"onJoystickDeviceRemoved");
        Log.i(TAG,"Device Name : " + joystickContext.getDeviceName());

        String deviceName=joystickContext.getDeviceName();
        String gpKeyMap=JoystickContextHelper.SaveGamePadKeyMap(joystickContext);
        _activity.saveGamePadKeyMap(deviceName,gpKeyMap);

        _activity.updateGamePadUiStatus();
    }
}
