/*
 * Drives a small state machine that maps physical gamepad input onto virtual button and axis ids.
 * Each Detect method records in _state which kind of input it awaits, then arms the shared
 * detector with a callback bound to the active JoystickContext and a target id. When the detector
 * sees input, the callback writes the mapping into that context and reports back through
 * OnActionDetected. That method disarms the detector and then either finishes or, for a whole
 * stick, asks via a dialog for the second axis and re-arms the detector. The detector's ignore
 * list carries over between the two axes of a stick and is cleared only when a sequence ends.
 */
package com.obradex.utils;

import android.content.Context;

import co.obradex.R;

import com.obradex.dialogs.CustomDialog;

import timber.log.Timber;

public class JoystickActionMapperController {

    /**
     * One detector is kept for the controller's lifetime and reused by every detection, so its
     * ignore list carries over until resetIgnoreList runs.
     */
    private JoystickActionMapperDetector _joystickActionDetector = new JoystickActionMapperDetector();
    /**
     * Tells OnActionDetected whether a success finishes the sequence or moves on to a stick's
     * vertical axis; it is STATE_NONE between sequences.
     */
    private int _state = STATE_NONE;

    /**
     * The vertical states are never set by a Detect method; they are entered only from the
     * matching horizontal state after that axis is detected.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_WAIT_BUTTON_DETECT = 1;
    public static final int STATE_WAIT_AXIS_DETECT = 2;
    public static final int STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT = 3;
    public static final int STATE_WAIT_JOY1_VERTICAL_AXIS_DETECT = 4;
    public static final int STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT = 5;
    public static final int STATE_WAIT_JOY2_VERTICAL_AXIS_DETECT = 6;
    private Context context;
    private OnJoystickActionMappingEventListener onJoystickActionMappingEventListener;
    /**
     * Supplies the active JoystickContext, which is fetched again on each call rather than stored
     * here.
     */
    private JoystickHandler _jhandler;

    public JoystickActionMapperController(final Context context, OnJoystickActionMappingEventListener onJoystickActionMappingEventListener, JoystickHandler _jhandler) {
        this.onJoystickActionMappingEventListener = onJoystickActionMappingEventListener;
        this._jhandler = _jhandler;
        this.context = context;
    }

    /**
     * Arms detection for a single virtual axis id. A key or an axis movement can complete it: the
     * callback maps a key as a button acting on the axis, and a movement as that axis itself.
     */
    public void DetectAxis(int vjoyBtnId) {
        _state = STATE_WAIT_AXIS_DETECT;
        ToastUtils.showToastShort(context, context.getString(R.string.alert_msg_axis_move));
        final JoystickContext ctx = _jhandler.getActiveContext();
        _joystickActionDetector.BeginActionDetection(ctx,
                new JoystickActionMapperDetectionCallback(this, ctx,
                        JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS,
                        vjoyBtnId));

    }

    /**
     * Like DetectAxis but for a virtual button, and without a prompt toast; an axis movement
     * completes it only if a key was seen first during the same detection.
     */
    public void DetectButton(int vjoyBtnId) {
        Timber.e("DetectButton");
        _state = STATE_WAIT_BUTTON_DETECT;
        final JoystickContext ctx = _jhandler.getActiveContext();
        _joystickActionDetector.BeginActionDetection(ctx,
                new JoystickActionMapperDetectionCallback(this, ctx,
                        JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_BUTTON,
                        vjoyBtnId));
    }

    /**
     * Starts a two-step stick mapping: the first detection uses target id 48, and on success
     * OnActionDetected prompts for the vertical movement and re-arms with 49.
     */
    public void DetectLeftJoystick() {
        Timber.e("DetectLeftJoystick");
        _state = STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT;
        final JoystickContext ctx = _jhandler.getActiveContext();
        _joystickActionDetector.BeginActionDetection(ctx,
                new JoystickActionMapperDetectionCallback(this, ctx,
                        JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS,
                        48));
    }

    /**
     * Same two-step flow as DetectLeftJoystick, with target id 51 for the first step and 52 for
     * the second.
     */
    public void DetectRightJoystick() {
        Timber.e("DetectRightJoystick");
        _state = STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT;
        final JoystickContext ctx = _jhandler.getActiveContext();
        _joystickActionDetector.BeginActionDetection(ctx,
                new JoystickActionMapperDetectionCallback(this, ctx,
                        JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS,
                        51));
    }

    /**
     * Called by the detection callback with the outcome of tryToMap. The detector is stopped first
     * in every case, which drops its callback, so further input is ignored until the next
     * BeginActionDetection.
     */
    public void OnActionDetected(boolean succeeded) {
        Timber.e("OnActionDetected -> " + String.valueOf(succeeded));
        _joystickActionDetector.StopActionDetection();
        // On failure any partial stick sequence is abandoned: state and ignore list are reset, so
        // the next Detect call starts fresh.
        if (succeeded == false) {
            _joystickActionDetector.resetIgnoreList();
            _state = STATE_NONE;
            ToastUtils.showToastShort(context,
                    context.getString(R.string.alert_msg_failed_to_map_btn));

            if (onJoystickActionMappingEventListener != null)
                onJoystickActionMappingEventListener.stopAnimation();

        } else {
            // Captured now and reused when Continue is tapped, so the vertical axis lands in the
            // same context as the horizontal one.
            final JoystickContext ctx = _jhandler.getActiveContext();
            // Single-step states and the vertical stick states end the sequence; the horizontal
            // stick states advance to their vertical state instead.
            switch (_state) {
                case STATE_WAIT_BUTTON_DETECT:
                case STATE_WAIT_AXIS_DETECT:
                case STATE_WAIT_JOY1_VERTICAL_AXIS_DETECT:
                case STATE_WAIT_JOY2_VERTICAL_AXIS_DETECT:
                    // Clearing the ignore list here lets the axes used in this sequence be
                    // detected again in a later one.
                    _joystickActionDetector.resetIgnoreList();
                    _state = STATE_NONE;
                    ToastUtils.showToastShort(context,
                            context.getString(R.string.label_btn_done));

                    if (onJoystickActionMappingEventListener != null)
                        onJoystickActionMappingEventListener.stopAnimation();

                    break;
                // State moves to vertical before the dialog shows, so the next success ends the
                // sequence. The horizontal axis stays in the ignore list, so moving it again
                // cannot complete the vertical step.
                case STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT: {
                    Timber.e("STATE_WAIT_JOY1_HORIZONTAL_AXIS_DETECT");
                    _state = STATE_WAIT_JOY1_VERTICAL_AXIS_DETECT;
                    CustomDialog dialog = new CustomDialog(context, R.style.AppTheme_AlertDialog_Light);
                    dialog.setMessage("After tapping continue, please move the analog stick top");
                    // With the cancel button hidden, the dialog offers only Continue, and
                    // detection stays stopped until Continue is tapped.
                    dialog.setCancelBtnVisible(false);
                    dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClickCancel(CustomDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onClickContinue(CustomDialog customDialog) {
                            customDialog.dismiss();
                            _joystickActionDetector.BeginActionDetection(ctx,
                                    new JoystickActionMapperDetectionCallback(JoystickActionMapperController.this, ctx,
                                            JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS,
                                            49));
                        }
                    });
                    dialog.show();
                }
                break;
                // Same as the left stick case, re-arming with target id 52 for the vertical step.
                case STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT: {
                    Timber.e("STATE_WAIT_JOY2_HORIZONTAL_AXIS_DETECT");
                    _state = STATE_WAIT_JOY2_VERTICAL_AXIS_DETECT;
                    CustomDialog dialog = new CustomDialog(context, R.style.AppTheme_AlertDialog_Light);
                    dialog.setMessage("After tapping continue, please move the analog stick top");
                    dialog.setCancelBtnVisible(false);
                    dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClickCancel(CustomDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onClickContinue(CustomDialog customDialog) {
                            customDialog.dismiss();
                            _joystickActionDetector.BeginActionDetection(ctx,
                                    new JoystickActionMapperDetectionCallback(JoystickActionMapperController.this, ctx,
                                            JoystickActionMapperDetectionCallback.TARGET_JOYSTICK_AXIS,
                                            52));
                        }
                    });
                    dialog.show();
                }
                break;
                // A success arriving while in STATE_NONE changes nothing beyond stopping the
                // detector.
                default:
                    break;
            }
        }
    }

    /**
     * Only route by which other code reaches the detector, including the handleEvent methods that
     * must be fed input for any detection to finish.
     */
    public JoystickActionMapperDetector getDetector() {
        return _joystickActionDetector;
    }

    /**
     * Lets the UI stop its waiting animation. It is called when a sequence fails or fully
     * completes, not after a stick's horizontal step; a null listener is allowed.
     */
    public interface OnJoystickActionMappingEventListener {
        void stopAnimation();
    }
}
