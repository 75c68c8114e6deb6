/*
 * Reacts to joystick connect and disconnect: each sends a local "action_gamepad_connection"
 * broadcast whose boolean "status" extra is true on add and false on removal, and the pair loads
 * and saves the per-device preset, keyed by device name, through Settings.
 */
package co.obradex.jni.gamepad;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import co.obradex.repository.User.Settings;
import co.obradex.utils.DeviceType;
import co.obradex.model.Device.JoystickContext;
import co.obradex.model.Device.JoystickContextHelper;

import timber.log.Timber;

public class JoystickHandlerDeviceEventsListenerImpl implements JoystickHandlerDeviceEventsListener {

    private Context _ctx;

    public JoystickHandlerDeviceEventsListenerImpl(Context ctx) {
        _ctx = ctx;
    }

    @Override
    public void onJoystickDeviceAdded(JoystickContext context) {
        Timber.i("onJoystickDeviceAdded");
        Timber.i("Device Name : " + context.getDeviceName());

        LocalBroadcastManager.getInstance(_ctx).sendBroadcast(new Intent("action_gamepad_connection").putExtra("status", true));

        String gamePadName = context.getDeviceName();
        DeviceType gamePadPreset = Settings.getInstance().getGamePadPreset(gamePadName);
        // A stored preset wins; NONE means nothing was stored, so the preset is derived from the
        // device name instead.
        gamePadPreset = gamePadPreset != DeviceType.NONE ? gamePadPreset : DeviceType.DeviceIdFromName(gamePadName);
        context.loadPreset(gamePadPreset);
    }

    @Override
    public void onJoystickDeviceRemoved(JoystickContext context) {
        Timber.i("onJoystickDeviceRemoved");
        Timber.i("Device Name : " + context.getDeviceName());

        LocalBroadcastManager.getInstance(_ctx).sendBroadcast(new Intent("action_gamepad_connection").putExtra("status", false));

        String gamePadName = context.getDeviceName();
        // The key map is serialized on every removal, though only the DEFAULT branch below uses
        // it.
        String gamePadKeyMap = JoystickContextHelper.SaveGamePadKeyMap(context);

        // The preset is saved on every disconnect, while the custom key map is saved only when the
        // preset is DEFAULT.
        Settings.getInstance().saveGamePadPreset(gamePadName, context.getPreset());
        if (DeviceType.DEFAULT == context.getPreset()) {
            context.saveGamePadKeyMap(gamePadName, gamePadKeyMap);
        }
    }
}
