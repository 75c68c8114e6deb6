/*
 * Maps a gamepad control to a button, an axis or a whole stick through a small state machine. Each
 * Detect method sets _state, clears the detector's ignored axes and starts detection on the
 * handler's active context. The detection callback it passes in names the target and reports back
 * through OnActionDetected. A stick takes two rounds, horizontal and then vertical, with a dialog
 * between them. Only the final round saves the key map and tells the listener.
 */
package co.obradex.utils;

import android.content.Context;

import co.obradex.Models.CustomDialog;
import co.obradex.R;

import timber.log.Timber;

public class JoystickActionMapperController {
    /**
     * Called once a mapping run ends: detected is false when the run failed, and true after the
     * last round was saved.
     */
    public interface OnJoystickActionMappingEventListener {
        void stopAction(boolean detected);
    }

    private OnJoystickActionMappingEventListener onJoystickActionMappingEventListener;
    private Context context;
    private JoystickActionMapperDetector _joystickActionDetector;
    private JoystickHandler _jhandler;
    /**
     * Holds one of the STATE_ values below. OnActionDetected reads it to decide whether a
     * detection finishes the run or moves a stick on to its vertical axis.
     */
    private int _state;

    public static final int STATE_NONE = 0;
    public static final int STATE_WAIT_BUTTON_DETECT = 1;
    public static final int STATE_WAIT_AXIS_DETECT = 2;
    public static final int STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT = 3;
    public static final int STATE_WAIT_JOY1_VERTICAL_AXIS_DETECT = 4;
    public static final int STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT = 5;
    public static final int STATE_WAIT_JOY2_VERTICAL_AXIS_DETECT = 6;

    public JoystickActionMapperController(Context context, OnJoystickActionMappingEventListener onJoystickActionMappingEventListener, JoystickHandler jh) {

        _joystickActionDetector = new JoystickActionMapperDetector();
        _state = STATE_NONE;
        this.onJoystickActionMappingEventListener = onJoystickActionMappingEventListener;
        this._jhandler = jh;
        this.context = context;
    }

    public JoystickActionMapperDetector getDetector() {
        return this._joystickActionDetector;
    }

    public void DetectButton(int target) {
        Timber.d("DetectButton");
        _state = STATE_WAIT_BUTTON_DETECT;
        JoystickContext ctx = _jhandler.getActiveContext();
        // The ignored axes are cleared, so an axis picked in an earlier run can be detected again.
        _joystickActionDetector.resetIgnoreList();
        _joystickActionDetector.BeginActionDetection(ctx, new JoystickActionMapperDetectionCallback(this, ctx, JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_BUTTON, target));
    }

    public void DetectAxis(int target) {
        _state = STATE_WAIT_AXIS_DETECT;
        ToastUtils.showToastShort(this.context, context.getString(R.string.controller_move_axis));
        JoystickContext ctx = _jhandler.getActiveContext();
        _joystickActionDetector.resetIgnoreList();
        _joystickActionDetector.BeginActionDetection(ctx, new JoystickActionMapperDetectionCallback(this, ctx, JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS, target));
    }

    // left stick: horizontal axis (target 0) first, vertical axis (target 1) after the dialog
    public void DetectLeftJoystick() {
        Timber.d("DetectLeftJoystick");
        _state = STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT;
        JoystickContext ctx = _jhandler.getActiveContext();
        // The list is cleared only when a stick starts, so its horizontal axis stays ignored
        // during the vertical round and cannot be detected for both.
        _joystickActionDetector.resetIgnoreList();
        _joystickActionDetector.BeginActionDetection(ctx, new JoystickActionMapperDetectionCallback(this, ctx, JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS, 0));
    }

    // right stick: horizontal axis (target 3) first, vertical axis (target 4) after the dialog
    public void DetectRightJoystick() {
        Timber.d("DetectRightJoystick");
        _state = STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT;
        JoystickContext ctx = _jhandler.getActiveContext();
        _joystickActionDetector.resetIgnoreList();
        _joystickActionDetector.BeginActionDetection(ctx, new JoystickActionMapperDetectionCallback(this, ctx, JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS, 3));
    }

    /**
     * The callback calls this after every attempt. Stopping detection first drops the detector's
     * callback, so no further events are passed on until a new round begins.
     */
    public void OnActionDetected(boolean detected) {
        Timber.d("OnActionDetected -> " + String.valueOf(detected));
        _joystickActionDetector.StopActionDetection();
        // A failed attempt ends the whole run, even a stick half way through. One example is a key
        // released and then pressed, which arrives as op 1.
        if (!detected) {
            _state = STATE_NONE;
            ToastUtils.showToastShort(this.context, context.getString(R.string.controller_failed_to_map));

            if (onJoystickActionMappingEventListener != null)
                onJoystickActionMappingEventListener.stopAction(detected);

            return;
        }

        final JoystickContext ctx = _jhandler.getActiveContext();
        // With _state at STATE_NONE no case matches, and nothing happens beyond stopping
        // detection.
        switch (_state) {
            case STATE_WAIT_BUTTON_DETECT:
            case STATE_WAIT_AXIS_DETECT:
            case STATE_WAIT_JOY1_VERTICAL_AXIS_DETECT:
            case STATE_WAIT_JOY2_VERTICAL_AXIS_DETECT:
                _state = STATE_NONE;
                ToastUtils.showToastShort(this.context, context.getString(R.string.Done));
                // The map is saved under the device name only when a run finishes, so a stick's
                // horizontal axis is stored together with its vertical one.
                ctx.saveGamePadKeyMap(ctx.getDeviceName(), JoystickContextHelper.SaveGamePadKeyMap(ctx));

                if (onJoystickActionMappingEventListener != null)
                    onJoystickActionMappingEventListener.stopAction(detected);

                break;
            case STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT: {
                Timber.d("STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT");

                // The state advances before the dialog, so the next successful detection completes
                // the run instead of showing another dialog.
                _state = STATE_WAIT_JOY1_VERTICAL_AXIS_DETECT;

                CustomDialog dialog = new CustomDialog(context, R.style.AppTheme_Dialog_Alert);
                dialog.setMessage(context.getString(R.string.controller_stick_continue));
                // Only Continue is offered. Pressing it starts detection of the vertical axis
                // (target 1), reusing the context captured above, without clearing the ignored
                // axes.
                dialog.setCancelBtnVisible(false);
                dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClickContinue(CustomDialog customDialog) {
                        customDialog.dismiss();
                        _joystickActionDetector.BeginActionDetection(ctx, new JoystickActionMapperDetectionCallback(JoystickActionMapperController.this, ctx, JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS, 1));
                    }

                    @Override
                    public void onClickCancel(CustomDialog customDialog) {
                        customDialog.dismiss();
                    }
                });
                dialog.show();

                break;
            }

            // Works like the left stick, but the vertical round uses target 4.
            case STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT: {
                Timber.d("STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT");
                _state = STATE_WAIT_JOY2_VERTICAL_AXIS_DETECT;

                CustomDialog dialog = new CustomDialog(context, R.style.AppTheme_Dialog_Alert);
                dialog.setMessage(context.getString(R.string.controller_stick_continue));
                dialog.setCancelBtnVisible(false);
                dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClickContinue(CustomDialog customDialog) {
                        customDialog.dismiss();
                        _joystickActionDetector.BeginActionDetection(ctx, new JoystickActionMapperDetectionCallback(JoystickActionMapperController.this, ctx, JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS, 4));
                    }

                    @Override
                    public void onClickCancel(CustomDialog customDialog) {
                        customDialog.dismiss();
                    }
                });
                dialog.show();

                break;
            }
        }

    }
}
