/*
 * Drives a controller remapping session. Each Detect method records what is awaited in _state,
 * clears the detector's ignore list and starts detection on the most recent joystick context, with
 * a callback naming the target kind and id. The detector reports through that callback, which maps
 * the input and calls OnActionDetected here. That method stops detection and then either finishes
 * (toast, saved preset, listener told) or, for a stick, moves to the vertical step and asks the
 * user to continue before detecting the second axis.
 */
package co.obradex.model.Device;

import android.content.Context;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.utils.ToastUtils;
import co.obradex.view.dialog.CustomDialog;

import timber.log.Timber;

public class JoystickActionMapperController {

    /**
     * OnActionDetected switches on these _state values to decide whether a detection ends the
     * session or starts the vertical half of a stick.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_WAIT_BUTTON_DETECT = 1;
    public static final int STATE_WAIT_AXIS_DETECT = 2;
    public static final int STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT = 3;
    public static final int STATE_WAIT_JOY1_VERTICAL_AXIS_DETECT = 4;
    public static final int STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT = 5;
    public static final int STATE_WAIT_JOY2_VERTICAL_AXIS_DETECT = 6;

    /**
     * One detector lives as long as this controller; getDetector exposes it so callers can pass
     * input events to its handleEvent methods.
     */
    private JoystickActionMapperDetector _joystickActionDetector = new JoystickActionMapperDetector();
    private int _state = STATE_NONE;
    private OnJoystickActionMappingEventListener onJoystickActionMappingEventListener;
    private Context context;

    public JoystickActionMapperController (Context context, OnJoystickActionMappingEventListener onJoystickActionMappingEventListener) {
        this.onJoystickActionMappingEventListener = onJoystickActionMappingEventListener;
        this.context = context;
    }

    public JoystickActionMapperDetector getDetector()
    {
        return _joystickActionDetector;
    }

    public void DetectButton(final int targetId)
    {
        Timber.d("DetectButton");
        _state = STATE_WAIT_BUTTON_DETECT;
        // A null context makes BeginActionDetection return at once, leaving the detector idle.
        final JoystickContext ctx = ObraDex.getDeviceComponent().deviceRepository().getLastJoystickContext();
        // Clearing the ignore list lets axes detected in an earlier session be detected again.
        _joystickActionDetector.resetIgnoreList();
        _joystickActionDetector.BeginActionDetection(ctx,
                new JoystickActionMapperDetectionCallback(this, ctx,
                        JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_BUTTON, targetId));
    }

    public void DetectAxis(final int targetId)
    {
        _state = STATE_WAIT_AXIS_DETECT;
        final JoystickContext ctx = ObraDex.getDeviceComponent().deviceRepository().getLastJoystickContext();
        _joystickActionDetector.resetIgnoreList();
        _joystickActionDetector.BeginActionDetection(ctx,
                new JoystickActionMapperDetectionCallback( this,
                        ctx, JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS, targetId));
    }

    public void DetectLeftJoystick()
    {
        Timber.d("DetectLeftJoystick");
        // The left stick is mapped in two steps: this detects target id 0 as the horizontal axis,
        // and OnActionDetected later detects id 1 for the vertical one.
        _state = STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT;
        final JoystickContext ctx = ObraDex.getDeviceComponent().deviceRepository().getLastJoystickContext();
        _joystickActionDetector.resetIgnoreList();
        _joystickActionDetector.BeginActionDetection(ctx,
                new JoystickActionMapperDetectionCallback( this,
                        ctx, JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS, 0));
    }

    public void DetectRightJoystick()
    {
        Timber.d("DetectRightJoystick");
        // Same two-step flow as the left stick, with target ids 3 then 4.
        _state = STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT;
        final JoystickContext ctx = ObraDex.getDeviceComponent().deviceRepository().getLastJoystickContext();
        _joystickActionDetector.resetIgnoreList();
        _joystickActionDetector.BeginActionDetection(ctx,
                new JoystickActionMapperDetectionCallback( this,
                        ctx, JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS, 3));
    }

    public void OnActionDetected(boolean result)
    {
        Timber.d("OnActionDetected -> %s", String.valueOf(result));
        // Detection is stopped on every result, clearing the callback and the axis baseline, so
        // any later BeginActionDetection starts from a fresh baseline.
        _joystickActionDetector.StopActionDetection();
        if (!result) {
            _state = STATE_NONE;
            ToastUtils.showToast(context, context.getString(R.string.controller_failed_to_map));
            if (onJoystickActionMappingEventListener != null) onJoystickActionMappingEventListener.stopAction(result);
        }
        else
        {
            // The context is looked up again here; the preset saved below and the vertical step
            // both use this lookup.
            final JoystickContext ctx = ObraDex.getDeviceComponent().deviceRepository().getLastJoystickContext();

            switch (_state)
            {
                case STATE_WAIT_BUTTON_DETECT:
                case STATE_WAIT_AXIS_DETECT:
                case STATE_WAIT_JOY1_VERTICAL_AXIS_DETECT:
                case STATE_WAIT_JOY2_VERTICAL_AXIS_DETECT:
                    // Single-step mappings and the second half of a stick end here: state goes
                    // back to NONE, the preset is saved and the listener is told of success.
                    _state = STATE_NONE;
                    ToastUtils.showToast(context, context.getString(R.string.saved));
                    ctx.savePreset();
                    if (onJoystickActionMappingEventListener != null) onJoystickActionMappingEventListener.stopAction(result);
                    break;
                case STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT:
                    Timber.d("STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT");
                    // State moves to the vertical step before the dialog is shown, so the next
                    // successful detection ends the session.
                    _state = STATE_WAIT_JOY1_VERTICAL_AXIS_DETECT;
                    final CustomDialog dialog = new CustomDialog(context, R.style.AppTheme_Dialog_Alert);
                    dialog.setMessage(context.getString(R.string.controller_stick_continue));
                    dialog.setCancelBtnVisible(false);
                    dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {

                        @Override
                        public void onClickContinue(CustomDialog dialog) {
                            dialog.dismiss();
                            // The ignore list is not reset here, so the horizontal axis just
                            // detected stays ignored. Example: the stick's X axis fires for id 0
                            // and is added to the list, so only a different axis can fire for id
                            // 1.
                            _joystickActionDetector.BeginActionDetection(ctx,
                                    new JoystickActionMapperDetectionCallback( JoystickActionMapperController.this,
                                            ctx, JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS, 1));
                        }

                        @Override
                        public void onClickCancel(CustomDialog dialog) {
                            // Cancel only dismisses: _state stays at the vertical step and
                            // detection stays stopped until a Detect method runs.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                case STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT:
                    Timber.d("STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT");
                    _state = STATE_WAIT_JOY2_VERTICAL_AXIS_DETECT;
                    final CustomDialog dialog2 = new CustomDialog(context, R.style.AppTheme_Dialog_Alert);
                    dialog2.setMessage(context.getString(R.string.controller_stick_continue));
                    dialog2.setCancelBtnVisible(false);
                    dialog2.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {

                        @Override
                        public void onClickContinue(CustomDialog dialog) {
                            dialog.dismiss();
                            _joystickActionDetector.BeginActionDetection(ctx,
                                    new JoystickActionMapperDetectionCallback( JoystickActionMapperController.this,
                                            ctx, JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS, 4));
                        }

                        @Override
                        public void onClickCancel(CustomDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog2.show();
                    break;
            }
        }
    }

    /**
     * Told when a mapping session ends: true on success, false on failure.
     */
    public interface OnJoystickActionMappingEventListener {
        void stopAction(boolean result);
    }
}
