/*
 * Watches raw key and motion events while a mapping callback is set and reports the first
 * meaningful input to it. Axes are compared against a baseline snapshot taken at start or from the
 * first motion event, and a move of more than 30 percent of an axis's range counts. A key is
 * reported once it changes between down and up. The ignore list survives StopActionDetection and
 * is cleared only by resetIgnoreList.
 */
package co.obradex.model.Device;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import co.obradex.model.Device.gamepad.JoystickActionMapperDetectionCallbackInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class JoystickActionMapperDetector{
    private static final String TAG = "JoystickActionMapperDetector";

    private boolean _inDetectionMode = false;
    private JoystickActionMapperDetectionCallbackInterface _activeCallback = null;
    /**
     * Baseline axis values by axis id; null means the next motion event takes the snapshot instead
     * of being compared.
     */
    private Map<Integer, Float> _initialAxisesValues = null;
    private List<Integer> ignoreAxisList = new ArrayList<>();
    private  ButtonAction _action = ButtonAction.NONE;
    private int _buttonId = 0;

    private enum ButtonAction {NONE, PRESSED, RELEASED};

    public void BeginActionDetection(JoystickContext jcontext, JoystickActionMapperDetectionCallbackInterface callback)
    {
        if (jcontext == null) {
            return;
        }
        Map<Integer, Float> currentAxisesValues = jcontext.getAxesStateMap();
        // An empty state map leaves the previous baseline in place; after StopActionDetection that
        // is null, so the first motion event provides it.
        if (currentAxisesValues.size() > 0) {
         _initialAxisesValues = new HashMap<>(currentAxisesValues);
        }
        _activeCallback = callback;
        _inDetectionMode = true;
        _action = ButtonAction.NONE;
        _buttonId = 0;
    }

    public void StopActionDetection()
    {
        _activeCallback = null;
        _inDetectionMode = false;
        _initialAxisesValues = null;
        _action = ButtonAction.NONE;
        _buttonId = 0;
    }

    public boolean handleEvent(MotionEvent e)
    {
        if (_activeCallback == null)
        {
            return false;
        }

        InputDevice dev = e.getDevice();
        List<InputDevice.MotionRange> ranges = dev.getMotionRanges();
        // The first event only records the baseline and returns false.
        if (_initialAxisesValues == null)
        {
            _initialAxisesValues = new HashMap<>();
            for (InputDevice.MotionRange range: ranges)
            {
                _initialAxisesValues.put(range.getAxis(), e.getAxisValue(range.getAxis()));
            }
        }
        else
        {
            for (InputDevice.MotionRange range: ranges)
            {
                float value = e.getAxisValue(range.getAxis());
                float initialValue = _initialAxisesValues.get(range.getAxis());
                if(value != initialValue ) {
                    Timber.d("Range -> " + range.getAxis() + "newVal -> " + value + " oldVal -> " + initialValue);
                    // Positions are compared as percentages of the axis range. Example: with min
                    // -1 and range 2, a baseline of 0 gives 50 and a value of 0.8 gives 90. The
                    // 40-point gap exceeds 30, so action 2 is reported with the axis id and any
                    // key recorded so far.
                    double newProc = (value - range.getMin()) / range.getRange() * 100.0;
                    double oldProc = (initialValue - range.getMin()) / range.getRange() * 100.0;
                    if (Math.abs(newProc - oldProc) > 30) {
                        if (!ignoreAxisList.contains(range.getAxis())) {
                            // Ignoring the axis before reporting it stops it from firing again in
                            // later detections until the list is reset.
                            ignoreAxis(range.getAxis());
                            // 2 - axis moved positive, 3 - axis moved negative
                            int actionType = newProc > oldProc ? 2 : 3;
                            _activeCallback.OnActionDetected(actionType, range.getAxis(), _buttonId);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean handleEvent(KeyEvent event)
    {
        if (_activeCallback == null)
        {
            return false;
        }
        if (!_inDetectionMode || _activeCallback == null) {
            return false;
        }
        int keyCode = event.getKeyCode();

        // The first event of a key only records its id and direction. Repeats in the same
        // direction are swallowed, and the first opposite event is reported: down then up yields
        // code 0 for that key. An event for a different key restarts the recording.
        if (_action != ButtonAction.NONE && (keyCode == _buttonId)) {
            if ( (event.getAction() == KeyEvent.ACTION_UP && _action == ButtonAction.RELEASED)
                    || (event.getAction() == KeyEvent.ACTION_DOWN && _action == ButtonAction.PRESSED ) ) {
                return true;
            }
            // 1 - button pressed, 0 - button released
            int action_code = event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0;
            _activeCallback.OnActionDetected(action_code, keyCode, 0);
        }
        else
        {
            _buttonId = keyCode;
            if( event.getAction() == KeyEvent.ACTION_UP ) {
                _action = ButtonAction.RELEASED;
            } else {
                _action = ButtonAction.PRESSED;
            }
        }
        // While detection is active, every key event is consumed even if nothing is reported.
        return true;
    }

    public void ignoreAxis(int axisId) {
        ignoreAxisList.add(axisId);
    }

    public void resetIgnoreList() {
        ignoreAxisList.clear();
    }
}
