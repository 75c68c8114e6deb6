/*
 * Tracks connected game controllers and relays their input. The constructor registers with the
 * system InputManager and then scans existing device ids, and the add, remove and change callbacks
 * keep mJoysticks in step, forwarding added and removed notices to registered DeviceListeners. Key
 * and motion events that callers feed in are routed to the matching JoystickContext, optionally
 * through an action-mapper detector first, and the context that was used most recently is
 * remembered. Raw button and axis callbacks are fanned out to DeviceEventsListeners, and sendStat
 * posts a gamepad configuration to the stat service.
 */
package co.obradex.repository.Device;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import co.obradex.ObraDex;
import co.obradex.model.Device.DeviceEventsListener;
import co.obradex.model.Device.DeviceListener;
import co.obradex.model.Device.JoystickActionMapperDetector;
import co.obradex.model.Device.JoystickContext;
import co.obradex.model.Device.JoystickContextHelper;
import co.obradex.network.Base.BaseResponse;
import co.obradex.network.Stat.StatNetwork;
import co.obradex.network.Stat.request.GamepadStat;
import co.obradex.utils.DeviceType;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

@Singleton
public class DeviceRepository implements InputManager.InputDeviceListener, DeviceEventsListener, DeviceListener {
    /**
     * Contexts are kept in the order their devices were added; the last entry becomes
     * mLastJoystickContext when the current one is removed.
     */
    private List<JoystickContext> mJoysticks = new ArrayList<>();
    private List<DeviceListener> mDeviceListeners = new ArrayList<>();
    private List<DeviceEventsListener> mEventListeners = new ArrayList<>();

    /**
     * Holds the context of the device that was added or produced input most recently, or null once
     * none remain.
     */
    private JoystickContext mLastJoystickContext = null;

    /**
     * An optional detector that gets the first chance at events when the process methods are
     * called with a true flag; null skips it.
     */
    private JoystickActionMapperDetector mDetector = null;
    private StatNetwork statNetwork;

    @Inject
    public DeviceRepository(StatNetwork statNetwork) {
        this.statNetwork = statNetwork;
        // The listener is registered before the initial scan, and Init treats every current device
        // as changed.
        register();
        Init();
    }

    public void Init() {
        int[] devices = InputDevice.getDeviceIds();
        for (int deviceId : devices) {
            // Reusing the change path removes any context already tracked for the id before
            // re-adding it, so calling Init again does not duplicate entries.
            onInputDeviceChanged(deviceId);
        }
    }

    public void Deinit() {
        unregister();
        mLastJoystickContext = null;
        // Each tracked context is reported to DeviceListeners as removed, without saving its
        // preset.
        for (JoystickContext context : mJoysticks) {
            onJoystickDeviceRemoved(context);
        }
    }

    private void register() {
        InputManager im = (InputManager) ObraDex.getContext().getSystemService(Context.INPUT_SERVICE);
        // A null handler means callbacks run on the calling thread's looper.
        im.registerInputDeviceListener(this, null);
    }

    private void unregister() {
        InputManager im = (InputManager) ObraDex.getContext().getSystemService(Context.INPUT_SERVICE);
        im.unregisterInputDeviceListener(this);
    }

    public void registerDeviceListener(DeviceListener listener) {
        // Duplicate registrations are ignored, so each listener is notified once per event.
        if (!mDeviceListeners.contains(listener))
            mDeviceListeners.add(listener);
    }

    public void unregisterDeviceListener(DeviceListener listener) {
        if (mDeviceListeners.contains(listener))
            mDeviceListeners.remove(listener);
    }

    @Override
    public void onInputDeviceAdded(int i) {
        InputDevice device = InputDevice.getDevice(i);
        // getDevice returns null when the id is no longer known.
        if (device == null)
            return;
        Timber.i("Connect device : " + device.getName());
        boolean isJoystick = ((device.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK);
        boolean isDpad = ((device.getSources() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD);
        boolean isGamepad = ((device.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD);
        // A device qualifies only if its source mask holds all bits of the joystick, gamepad or
        // dpad source; for example, a keyboard reporting only SOURCE_KEYBOARD returns here.
        if (!(isJoystick || isGamepad || isDpad))
            return;
        // Even a qualifying device is dropped unless both X and Y report a motion range under the
        // joystick or gamepad source.
        if (getAxisRange(device, MotionEvent.AXIS_X) == null || getAxisRange(device, MotionEvent.AXIS_Y) == null)
            return;
        JoystickContext context = new JoystickContext(device);
        JoystickContextHelper.DetectJoystickLayout(context);
        String name = context.getDeviceName();
        // A preset saved in user settings for this name wins; NONE means none was found, so a type
        // derived from the name is used instead.
        DeviceType type = ObraDex.getUserComponent().userRepository().getSettings().getGamePadPreset(name);
        if (type == DeviceType.NONE)
            type = DeviceType.DeviceIdFromName(name);
        context.loadPreset(type);
        mJoysticks.add(context);
        // A newly added device becomes current before listeners hear of it.
        mLastJoystickContext = context;
        onJoystickDeviceAdded(context);
    }

    @Override
    public void onInputDeviceRemoved(int i) {
        for (JoystickContext context : mJoysticks) {
            if (context.getDeviceId() == i) {
                Timber.i("Disconnect device : " + context.getDeviceName());
                // The preset is saved before the context is dropped and before listeners are
                // notified.
                context.savePreset();
                // Removing inside the for-each works only because the loop breaks right after;
                // continuing to iterate would throw ConcurrentModificationException.
                mJoysticks.remove(context);
                onJoystickDeviceRemoved(context);
                // If the removed device was current, the most recently added remaining one takes
                // over; for example, with contexts A, B and C where B is current, removing B makes
                // C current.
                if (mLastJoystickContext == context) {
                    if (mJoysticks.size() > 0)
                        mLastJoystickContext = mJoysticks.get(mJoysticks.size() - 1);
                    else
                        mLastJoystickContext = null;
                }
                break;
            }
        }
    }

    @Override
    public void onInputDeviceChanged(int i) {
        // Remove-then-add rebuilds the context from the device's new state; a device that no
        // longer qualifies ends up untracked.
        onInputDeviceRemoved(i);
        onInputDeviceAdded(i);
    }

    public boolean isAnyJoystickDeviceExists() {
        return !mJoysticks.isEmpty();
    }

    public List<JoystickContext> getJoysticks() {
        // Returns the live list rather than a copy, so changes made through it alter the
        // repository's state.
        return mJoysticks;
    }

    /**
     * Linear search that returns null when the id is not tracked.
     */
    public JoystickContext findJoystickContext(int deviceID) {
        for (JoystickContext context : mJoysticks) {
            if (context.getDeviceId() == deviceID)
                return context;
        }
        return null;
    }

    public JoystickContext getLastJoystickContext() {
        return mLastJoystickContext;
    }

    private static InputDevice.MotionRange getAxisRange(InputDevice device, int axis) {
        // Tries the joystick source first and falls back to gamepad, returning null if neither
        // reports the axis.
        InputDevice.MotionRange range = device.getMotionRange(axis, InputDevice.SOURCE_JOYSTICK);
        if (range == null)
            range = device.getMotionRange(axis, InputDevice.SOURCE_GAMEPAD);
        return range;
    }

    @Override
    public void onJoystickDeviceAdded(JoystickContext context) {
        for (DeviceListener listener : mDeviceListeners) {
            listener.onJoystickDeviceAdded(context);
        }
    }

    @Override
    public void onJoystickDeviceRemoved(JoystickContext context) {
        for (DeviceListener listener : mDeviceListeners) {
            listener.onJoystickDeviceRemoved(context);
        }
    }

    public boolean processingMotionEvent(MotionEvent motionEvent, boolean b) {
        // Only motion events with any joystick source bit go further; all others return false.
        if ((motionEvent.getSource() & InputDevice.SOURCE_JOYSTICK) != 0) {
            // When b is true the event may be consumed, with the detector asked first and then the
            // context, and the result is returned. When b is false the context still processes the
            // event, but false is returned.
            if (b) {
                if (mDetector != null) {
                    if (mDetector.handleEvent(motionEvent))
                        return true;
                }
                if (OnJoystickAxisEvent(motionEvent))
                    return true;
                return false;
            } else {
                OnJoystickAxisEvent(motionEvent);
            }
        }
        return false;
    }

    public boolean processingKeyEvent(KeyEvent keyEvent, boolean b) {
        // Key events are filtered by tracked device id rather than by source.
        if (findJoystickContext(keyEvent.getDeviceId()) != null) {
            if (b) {
                if (mDetector != null) {
                    if (mDetector.handleEvent(keyEvent))
                        return true;
                }
                if (OnJoystickButtonEvent(keyEvent))
                    return true;
                return false;
            } else {
                OnJoystickButtonEvent(keyEvent);
            }
        }
        return false;
    }

    public void setJoystickActionMapperDetector(JoystickActionMapperDetector detector) {
        mDetector = detector;
    }

    public boolean OnJoystickButtonEvent(KeyEvent keyEvent) {
        JoystickContext context = findJoystickContext(keyEvent.getDeviceId());
        if (context == null)
            return false;
        // Any key from a tracked device makes it current, even one that is skipped below.
        mLastJoystickContext = context;
        int keyCode = keyEvent.getKeyCode();
        int scanCode = keyEvent.getScanCode();
        // Dpad codes UP through RIGHT that carry a nonzero scan code are left unhandled, while the
        // same codes with scan code zero reach the context.
        if ((keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT) && scanCode != 0)
            return false;
        // The flag is true for key release and false for a press or any other action.
        return context.HandleButtonEvent(keyCode, keyEvent.getAction() == KeyEvent.ACTION_UP);
    }

    public boolean OnJoystickAxisEvent(MotionEvent motionEvent) {
        JoystickContext context = findJoystickContext(motionEvent.getDeviceId());
        if (context == null)
            return false;
        mLastJoystickContext = context;
        if (context.HandleAxisesEvent(motionEvent))
            return true;
        return false;
    }

    public void registerDeviceEventListener(DeviceEventsListener listener) {
        if (!mEventListeners.contains(listener))
            mEventListeners.add(listener);
    }

    public void unregisterDeviceEventListener(DeviceEventsListener listener) {
        if (mEventListeners.contains(listener))
            mEventListeners.remove(listener);
    }

    @Override
    public void JoystickButtonDown(int deviceId, int scanCode) {
        // Forwards to every registered DeviceEventsListener in registration order; the axis and
        // button-up methods below do the same.
        for (DeviceEventsListener listener : mEventListeners) {
            listener.JoystickButtonDown(deviceId, scanCode);
        }
    }

    @Override
    public void JoystickButtonUp(int deviceId, int scanCode) {
        for (DeviceEventsListener listener : mEventListeners) {
            listener.JoystickButtonUp(deviceId, scanCode);
        }
    }

    @Override
    public void JoystickAxisMove(int deviceId, int action, int value) {
        for (DeviceEventsListener listener : mEventListeners) {
            listener.JoystickAxisMove(deviceId, action, value);
        }
    }

    public void sendStat(String name, String gamePadJsonConfig) {
        GamepadStat request = new GamepadStat();
        // The gamepad name serves as the key and the JSON config as the payload.
        request.key = name;
        request.json = gamePadJsonConfig;
        Timber.d("Sen\u0432 statistic of gamepad: " + name);
        // Both callbacks are empty, so the outcome, failure included, is ignored.
        statNetwork.sendGamepadStat(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }
}
