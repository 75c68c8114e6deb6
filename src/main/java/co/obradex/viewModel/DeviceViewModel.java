/*
 * Forwards input-device work from the UI to one injected repository: registering and removing
 * device and device-event listeners, checking for joysticks, reading and changing the joystick
 * preset, and passing motion and key events on for processing. Preset calls go through the
 * repository's last joystick context, which is fetched anew on every call. No state lives here
 * besides the repository reference.
 */
package co.obradex.viewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;

import co.obradex.ObraDex;
import co.obradex.model.Device.DeviceEventsListener;
import co.obradex.model.Device.DeviceListener;
import co.obradex.model.Device.JoystickActionMapperDetector;
import co.obradex.repository.Device.DeviceRepository;
import co.obradex.utils.DeviceType;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class DeviceViewModel extends AndroidViewModel {

    /**
     * Filled by injection; all methods use it without checks.
     */
    @Inject
    public DeviceRepository deviceRepository;

    @Inject
    public DeviceViewModel(@NonNull Application application) {
        super(application);
        ObraDex.getDeviceComponent().inject(this);
    }

    public void registerDeviceListener(DeviceListener deviceListener) {
        deviceRepository.registerDeviceListener(deviceListener);
    }

    public void unregisterDeviceListener(DeviceListener deviceListener) {
        deviceRepository.unregisterDeviceListener(deviceListener);
    }

    public void registerDeviceEventListener(DeviceEventsListener deviceListener) {
        deviceRepository.registerDeviceEventListener(deviceListener);
    }

    public void unregisterDeviceEventListener(DeviceEventsListener deviceListener) {
        deviceRepository.unregisterDeviceEventListener(deviceListener);
    }

    public boolean isAnyJoystickDeviceExists() {
        return deviceRepository.isAnyJoystickDeviceExists();
    }

    /**
     * Reads from whichever context getLastJoystickContext returns at this moment, so a preset set
     * earlier may belong to a different context if the last one has changed since.
     */
    public DeviceType getJoystickPreset() {
        return deviceRepository.getLastJoystickContext().getPreset();
    }

    public void setJoystickPreset(DeviceType preset) {
        deviceRepository.getLastJoystickContext().setPreset(preset);
    }

    public void loadJoystickPreset(DeviceType preset) {
        deviceRepository.getLastJoystickContext().loadPreset(preset);
    }

    /**
     * The boolean result and the fromSystem flag pass through unchanged; their meaning is set by
     * the repository.
     */
    public boolean processingMotionEvent(MotionEvent motionEvent, boolean fromSystem) {
        return deviceRepository.processingMotionEvent(motionEvent, fromSystem);
    }

    public boolean processingKeyEvent(KeyEvent keyEvent, boolean fromSystem) {
        return deviceRepository.processingKeyEvent(keyEvent, fromSystem);
    }

    public void setJoystickActionMapperDetector(JoystickActionMapperDetector joystickActionMapperDetector) {
        deviceRepository.setJoystickActionMapperDetector(joystickActionMapperDetector);
    }
}
