/*
 * Watches gamepad key and motion events during a detection round and passes the first meaningful
 * change to the active callback. It sends an op code, a key or axis id, and the last key seen. A
 * key needs a press and release pair from one key. An axis must move more than 30 percent of its
 * range away from a baseline taken when the round begins. Detection runs between
 * BeginActionDetection and StopActionDetection, and detected axes stay ignored until
 * resetIgnoreList is called.
 */
package co.obradex.utils;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import co.obradex.jni.gamepad.JoystickActionMapperDetectionCallbackInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class JoystickActionMapperDetector {
    private static final String TAG = JoystickActionMapperDetector.class.getSimpleName();

    private enum ButtonAction {
        NONE,
        PRESSED,
        RELEASED
    }

    private JoystickActionMapperDetectionCallbackInterface _activeCallback;
    private boolean _inDetectionMode;

    /**
     * Key code of the last key event seen this round, or 0 when none. It is also passed as
     * old_value when an axis is detected.
     */
    private int _buttonId;
    private ButtonAction _action;

    /**
     * Maps each axis id to its value at the start of the round; every motion event is compared
     * with this baseline.
     */
    private Map< Integer, Float> _initialAxisesValues;

    private List<Integer> ignoreAxisList;

    public JoystickActionMapperDetector() {
        _activeCallback = null;
        _inDetectionMode = false;
        _initialAxisesValues = null;

        _action = ButtonAction.NONE;
        _buttonId = 0;

        ignoreAxisList = new ArrayList<Integer>();
    }

    public void BeginActionDetection(final JoystickContext ctx, JoystickActionMapperDetectionCallbackInterface cb) {
        // A null context leaves detection off.
        if (ctx == null) {
            return;
        }

        Map< Integer, Float> axisStateMap = ctx.getAxesStateMap();
        // An empty state map leaves the baseline unchanged. After construction or
        // StopActionDetection the baseline is null, so the first motion event records it instead.
        if (axisStateMap.size() > 0) {
            _initialAxisesValues = new HashMap<>(axisStateMap);
        }
        _activeCallback = cb;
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

    public boolean handleEvent(MotionEvent event) {
        if (_activeCallback == null) {
            return false;
        }

        List<InputDevice.MotionRange> rangeList = event.getDevice().getMotionRanges();

        if (_initialAxisesValues != null) {
            for (InputDevice.MotionRange range : rangeList) {
                float newVal = event.getAxisValue(range.getAxis());
                float oldVal = _initialAxisesValues.get(range.getAxis());

                if (newVal != oldVal) {
                    Timber.d("Range -> " + range.getAxis() + "newVal -> " + newVal + " oldVal -> " + oldVal);


                    // Example: a range with minimum -1 and size 2 puts a baseline of 0 at 50
                    // percent. A new value of 0.8 lands at 90 percent, a change of 40, which is
                    // above 30 and reported as op 2.
                    double percNewVal = ((newVal - range.getMin()) / range.getRange()) * 100;
                    double percOldVal = ((oldVal - range.getMin()) / range.getRange()) * 100;

                    if (Math.abs(percNewVal - percOldVal) > 30 && !ignoreAxisList.contains(range.getAxis())) {
                        // The axis is ignored before reporting so it is not reported again until
                        // the list is reset.
                        ignoreAxis(range.getAxis());
                        // 2: axis value grew, 3: axis value shrank
                        int op = (percNewVal > percOldVal) ? 2 : 3;

                        _activeCallback.OnActionDetected(op, range.getAxis(), _buttonId);
                        return true;
                    }
                }
            }
        } else {
            // With no baseline yet, this event's values become the baseline and nothing is
            // reported for it.
            _initialAxisesValues = new HashMap<>();
            for (InputDevice.MotionRange range : rangeList) {
                _initialAxisesValues.put(range.getAxis(), event.getAxisValue(range.getAxis()));
            }
        }

        return false;
    }

    public boolean  handleEvent(KeyEvent event) {
        if (_activeCallback == null) {
            return false;
        }

        if (!_inDetectionMode) {
            return false;
        }

        if (_activeCallback == null) {
            return false;
        }

        // From here every key event returns true, so keys are consumed while a round is active.
        int keyCode = event.getKeyCode();

        // a second event for the button seen before
        if (_action != ButtonAction.NONE) {
            // Trace: DOWN A records PRESSED, then UP A reports op 0. If UP A comes first it
            // records RELEASED, and a later DOWN A reports op 1. A different key, or no earlier
            // key, falls through and starts over with that key.
            if (keyCode == _buttonId) {
                // same state as last time: ignore the repeat
                if ((event.getAction() == KeyEvent.ACTION_UP && _action == ButtonAction.RELEASED)
                        || (event.getAction() == KeyEvent.ACTION_DOWN && _action == ButtonAction.PRESSED)) {
                    return true;
                }
                int op;

                // otherwise report the state change: 1 = pressed, 0 = released
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    op = 1;
                } else {
                    op = 0;
                }
                _activeCallback.OnActionDetected(op, keyCode, 0);
                return true;
            }
        }

        _buttonId = keyCode;

        if (event.getAction() == KeyEvent.ACTION_UP) {
            _action = ButtonAction.RELEASED;
        } else {
            _action = ButtonAction.PRESSED;
        }
        return true;
    }

    public void ignoreAxis(int axisId) {
        // handleEvent(MotionEvent) skips listed axes. The list survives StopActionDetection and is
        // emptied only by resetIgnoreList.
        ignoreAxisList.add(axisId);
    }

    public void resetIgnoreList() {
        ignoreAxisList.clear();
    }
}
