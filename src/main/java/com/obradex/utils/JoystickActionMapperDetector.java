/*
 * Watches key and motion events while armed and decides when one amounts to a deliberate action. A
 * key completes detection on its opposite-direction event. An axis completes it when it moves more
 * than 30 percent of its range from a baseline taken at arming or from the first motion event. The
 * result goes to the one active callback, and the controller stops detection in response. Axes
 * already reported stay in an ignore list until resetIgnoreList.
 */
package com.obradex.utils;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obradex.interfaces.JoystickActionMapperDetectionCallbackInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class JoystickActionMapperDetector {

    // Depending on this variable we detect button action or axis action
    private boolean _inDetectionMode = false;
    // After detection is complete callback is being notified
    // allowing the invoker to take proper action based on the detected data
    private JoystickActionMapperDetectionCallbackInterface _activeCallback = null;
    // Temp variable - used to detect axis motion
    private Map<Integer, Float> _initialAxisesValues = null;
    private enum ButtonAction {NONE, PRESSED, RELEASED}

    ;
    /**
     * Axes that already completed a detection; the motion check skips them until resetIgnoreList
     * clears the list.
     */
    private List<Integer> ignoreAxisList = new ArrayList<>();
    /**
     * Direction of the first event seen for _buttonId: PRESSED for key down, RELEASED for key up,
     * NONE when no key has been seen yet.
     */
    private ButtonAction _action = ButtonAction.NONE;
    // key code of the first event seen during detection
    private int _buttonId = 0;
    private static final String TAG = JoystickActionMapperDetector.class.getSimpleName();

    /**
     * Copies the context's last axis values as the baseline only when some are known. Otherwise
     * the baseline stays as it was (null after StopActionDetection), and the first motion event
     * supplies it. Key tracking restarts, so no key seen before arming is used.
     */
    public void BeginActionDetection(JoystickContext ctx, JoystickActionMapperDetectionCallbackInterface callback) {
        Map<Integer, Float> axesStateMap = ctx.getAxesStateMap();
        if (axesStateMap.size() > 0) {
            _initialAxisesValues = new HashMap<Integer, Float>(axesStateMap);
        }
        _activeCallback = callback;
        _inDetectionMode = true;
        _action = ButtonAction.NONE;
        _buttonId = 0;
    }

    public void StopActionDetection() {
        _activeCallback = null;
        _inDetectionMode = false;
        _initialAxisesValues = null;
        _action = ButtonAction.NONE;
        _buttonId = 0;
    }

    /**
     * Returns true for every key event while armed. Example: key down sets PRESSED, and repeated
     * downs are swallowed; the key up then reports activity 0, which the callback maps. If the
     * first event seen is an up, the later down reports activity 1, which the callback does not
     * map. Any other key's event restarts tracking on that key.
     */
    public boolean handleEvent(KeyEvent ev) {
        if (_activeCallback == null || !_inDetectionMode) {
            return false;
        }
        if (_activeCallback != null) {
            int buttonId = ev.getKeyCode();
            // a second event of the remembered key completes the detection
            if (_action != ButtonAction.NONE && buttonId == _buttonId) {
                // repeated events of the same action are ignored
                if ((ev.getAction() == KeyEvent.ACTION_UP && _action == ButtonAction.RELEASED) ||
                        (ev.getAction() == KeyEvent.ACTION_DOWN && _action == ButtonAction.PRESSED)) {
                    return true;
                }
                int activity = ev.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0;
                _activeCallback.OnActionDetected(activity, buttonId, 0);
            } else {
                _buttonId = buttonId;
                if (ev.getAction() == KeyEvent.ACTION_UP) {
                    _action = ButtonAction.RELEASED;
                } else {
                    _action = ButtonAction.PRESSED;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike the key handler, this checks only that a callback is set. When no baseline exists,
     * the first event records every axis of its device and reports nothing.
     */
    public boolean handleEvent(MotionEvent ev) {
        if (_activeCallback == null) {
            return false;
        }

        InputDevice device = ev.getDevice();
        if (device == null) {
            return false;
        }
        List<InputDevice.MotionRange> motionRanges = device.getMotionRanges();
        if (_initialAxisesValues == null) { // no axis values registered
            _initialAxisesValues = new HashMap<>();
            for (InputDevice.MotionRange range : motionRanges) {
                _initialAxisesValues.put(range.getAxis(), ev.getAxisValue(range.getAxis()));
            }
            return false;
        }

        for (InputDevice.MotionRange range : motionRanges) {
            float newVal = ev.getAxisValue(range.getAxis());
            float oldVal = _initialAxisesValues.get(range.getAxis());
            if (oldVal != newVal) {
                Timber.e("Range -> " + range.getAxis() + "newVal -> " + newVal + " oldVal -> " + oldVal);
                // Values are compared as percentages of each axis range. Example: min -1, range 2,
                // old 0 gives 50 and new 0.8 gives 90; the 40-point change exceeds 30, so activity
                // 2 (increase) is reported.
                double newPercentage = (double) ((newVal - range.getMin()) / range.getRange()) * 100.0d;
                double oldPercentage = (double) ((oldVal - range.getMin()) / range.getRange()) * 100.0d;
                if (Math.abs(newPercentage - oldPercentage) > 30) {
                    // Only the first qualifying axis not already ignored is reported, and it joins
                    // the ignore list before the callback runs. _buttonId passes any key seen
                    // during this detection, so the callback can reconcile the key and axis
                    // mappings.
                    if (!ignoreAxisList.contains(range.getAxis())) {
                        ignoreAxis(range.getAxis());  //don't detect this axis
                        int activity = newPercentage > oldPercentage ? 2 : 3;
                        _activeCallback.OnActionDetected(activity, range.getAxis(), _buttonId);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void ignoreAxis(int rangeAxis) {
        ignoreAxisList.add(rangeAxis);
    }

    public void resetIgnoreList() {
        ignoreAxisList.clear();
    }

}
