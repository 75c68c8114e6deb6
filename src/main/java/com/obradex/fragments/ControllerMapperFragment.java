/*
 * Lets a user remap physical gamepad controls by tapping the matching control on an on-screen
 * gamepad. Every mappable control shares one click listener, which opens a confirmation dialog.
 * After the user confirms, the key blinks and JoystickActionMapperController is told to detect a
 * button or an axis for the key id stored in the view's tag. Joysticks go through a second dialog
 * before left or right stick detection starts. The controller calls stopAction to end the blink.
 * While the fragment is resumed, an inner listener receives device events and mirrors them on the
 * views, and holding the exit button for more than three seconds leaves the screen.
 */
package com.obradex.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.obradex.R;

import co.obradex.ObraDex;
import co.obradex.view.dialog.CustomDialog;
import co.obradex.model.Device.DeviceEventsListener;
import co.obradex.model.Device.JoystickActionMapperController;
import co.obradex.view.widgets.ObraDexDPadView;
import co.obradex.view.widgets.ObraDexJoystickView;

import timber.log.Timber;

public class ControllerMapperFragment extends Fragment implements JoystickActionMapperController.OnJoystickActionMappingEventListener {

    @Bind(R.id.btn_lt)
    AppCompatButton mBtnLt;

    @Bind(R.id.btn_lb)
    AppCompatButton mBtnLb;

    @Bind(R.id.btn_rt)
    AppCompatButton mBtnRt;

    @Bind(R.id.btn_rb)
    AppCompatButton mBtnRb;

    @Bind(R.id.joystick1)
    ObraDexJoystickView mJoystick1;

    @Bind(R.id.btn_ls)
    AppCompatButton mBtnLs;

    @Bind(R.id.dpad1)
    ObraDexDPadView mDpad1;

    @Bind(R.id.btn_select)
    AppCompatButton mBtnSelect;

    @Bind(R.id.btn_start)
    AppCompatButton mBtnStart;

    @Bind(R.id.dpad2)
    ObraDexDPadView mDpad2;

    @Bind(R.id.joystick2)
    ObraDexJoystickView mJoystick2;

    @Bind(R.id.btn_rs)
    AppCompatButton mBtnRs;

    @Bind(R.id.btn_finish)
    AppCompatImageView mBtnFinish;
    /**
     * Created in onCreate; its detector is handed to the device repository while the view exists.
     */
    private JoystickActionMapperController _joystickActionMapperController;


    /**
     * A single instance is kept so the object unregistered in onPause is the same one registered
     * in onResume.
     */
    private JoystickHandlerListenerUserInterface joystickHandlerListenerUserInterface = this.new JoystickHandlerListenerUserInterface();
    /**
     * Only one key blinks at a time; starting a new blink ends the previous one.
     */
    public ObjectAnimator blinkAnimator;

    // type: 0 = arrows, 1 = shapes, 2 = letters
    private void initDpadButtonImages(ObraDexDPadView dpad, int type) {
        // Values other than 0, 1 and 2 match no case and leave the images unchanged.
        switch (type) {
            case 0:
                dpad.setLeftBtnImage(R.drawable.selector_dpad_btn_left_arrow);
                dpad.setRightBtnImage(R.drawable.selector_dpad_btn_right_arrow);
                dpad.setUpBtnImage(R.drawable.selector_dpad_btn_up_arrow);
                dpad.setDownBtnImage(R.drawable.selector_dpad_btn_down_arrow);
                break;
            case 1:
                dpad.setLeftBtnImage(R.drawable.selector_dpad_btn_left_shape);
                dpad.setRightBtnImage(R.drawable.selector_dpad_btn_right_shape);
                dpad.setUpBtnImage(R.drawable.selector_dpad_btn_up_shape);
                dpad.setDownBtnImage(R.drawable.selector_dpad_btn_down_shape);
                break;
            case 2:
                dpad.setLeftBtnImage(R.drawable.selector_dpad_btn_left_letter);
                dpad.setRightBtnImage(R.drawable.selector_dpad_btn_right_letter);
                dpad.setUpBtnImage(R.drawable.selector_dpad_btn_up_letter);
                dpad.setDownBtnImage(R.drawable.selector_dpad_btn_down_letter);
                break;
        }
    }


    /**
     * Every mappable control shares this listener, so the tapped view is the only thing that tells
     * the dialog which key to map.
     */
    private View.OnClickListener gamePadDialogButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showKeyMapUpdateAlert(v);
        }
    };


    private void initGamePadMapperView() {
        // Only mDpad1 gets the letter images; mDpad2 keeps whatever images its layout gives it.
        initDpadButtonImages(mDpad1, 2);

        // Edit mode is set on both joysticks before their click listeners are attached.
        mJoystick1.setEditMode(true);
        mJoystick2.setEditMode(true);

        mJoystick1.setOnClickListener(gamePadDialogButtonClickListener);
        mJoystick2.setOnClickListener(gamePadDialogButtonClickListener);

        mBtnRb.setOnClickListener(gamePadDialogButtonClickListener);
        mBtnLb.setOnClickListener(gamePadDialogButtonClickListener);
        mBtnRt.setOnClickListener(gamePadDialogButtonClickListener);
        mBtnLt.setOnClickListener(gamePadDialogButtonClickListener);
        mBtnLs.setOnClickListener(gamePadDialogButtonClickListener);
        mBtnRs.setOnClickListener(gamePadDialogButtonClickListener);
        mBtnSelect.setOnClickListener(gamePadDialogButtonClickListener);
        mBtnStart.setOnClickListener(gamePadDialogButtonClickListener);

        // Each dpad direction is its own clickable view, so each direction gets its own mapping.
        mDpad1.leftKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad1.rightKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad1.upKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad1.downKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad2.leftKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad2.rightKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad2.upKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad2.downKey.setOnClickListener(gamePadDialogButtonClickListener);

        // tags hold the key ids used by the action mapper
        mBtnRb.setTag(5);
        // These tags must match the cases in highlightKey, and onClickContinue casts them back to
        // int. A control without an int tag fails that cast when it is confirmed.
        mBtnLb.setTag(4);
        mBtnRt.setTag(65);
        mBtnLt.setTag(64);
        mBtnLs.setTag(10);
        mBtnRs.setTag(11);
        mBtnStart.setTag(9);
        mBtnSelect.setTag(8);

        // mDpad1 uses ids 0 to 3 and mDpad2 uses 12 to 15, so events for the two pads light
        // different views.
        mDpad1.leftKey.setTag(2);
        mDpad1.rightKey.setTag(1);
        mDpad1.upKey.setTag(3);
        mDpad1.downKey.setTag(0);

        mDpad2.leftKey.setTag(14);
        mDpad2.rightKey.setTag(15);
        mDpad2.upKey.setTag(12);
        mDpad2.downKey.setTag(13);
    }

    // ##############################
    //  HELPER METHODS
    // ##############################

    public static ControllerMapperFragment newInstance() {
        // Takes no arguments; all of the fragment's state is built in onCreate and onViewCreated.
        ControllerMapperFragment fragment = new ControllerMapperFragment();
        return fragment;
    }

    /**
     * @param view    view to blink
     * @param animate true will start animation and false is used to stop infinite looped animation.
     */
    public void animateKey(final View view, boolean animate) {
        // Logged at error level on every call, starts and stops alike.
        Timber.e("Animate -> " + animate);
        if (animate) {
            // end() sets the old animator to its final alpha of 1, so the previously blinking key
            // is not left faded.
            if (blinkAnimator != null && blinkAnimator.isRunning()) {
                blinkAnimator.end();
            }

            // One cycle fades the view from full alpha to invisible and back within 250 ms, and it
            // repeats until ended.
            blinkAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f);
            blinkAnimator.setRepeatMode(ObjectAnimator.INFINITE);
            blinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            blinkAnimator.setDuration(250);
            // Every callback is empty, so nothing reacts to the animation's lifecycle.
            blinkAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            blinkAnimator.start();
        } else {
            blinkAnimator.end();//this will reset view alpha back to 1
        }

    }

    /**
     * Maps a key id to its view by the same numbers used as tags. Ids with no case, such as the
     * stick axis ids 48 and 49, leave key null and are ignored. For example, keyId 64 selects
     * mBtnLt, and because that is a Button it gets the pressed state.
     */
    public void highlightKey(int keyId, boolean on) {
        View key = null;
        switch (keyId) {
            case 2:
                key = mDpad1.leftKey;
                break;
            case 1:
                key = mDpad1.rightKey;
                break;
            case 3:
                key = mDpad1.upKey;
                break;
            case 0:
                key = mDpad1.downKey;
                break;
            case 4:
                key = mBtnLb;
                break;
            case 64:
                key = mBtnLt;
                break;
            case 10:
                key = mBtnLs;
                break;
            case 5:
                key = mBtnRb;
                break;
            case 65:
                key = mBtnRt;
                break;
            case 11:
                key = mBtnRs;
                break;
            case 9:
                key = mBtnStart;
                break;
            case 8:
                key = mBtnSelect;
                break;
            case 14:
                key = mDpad2.leftKey;
                break;
            case 15:
                key = mDpad2.rightKey;
                break;
            case 12:
                key = mDpad2.upKey;
                break;
            case 13:
                key = mDpad2.downKey;
                break;
        }
        if (key != null) {
            // AppCompatButton is a Button, so the shoulder, stick, start and select buttons show
            // the pressed state; any other view uses the selected state instead.
            if (key instanceof Button) {
                ((Button) key).setPressed(on);
            } else {
                ((View) key).setSelected(on);
            }
        }
    }

    // ##############################
    //  OVERRIDDEN METHODS
    // ##############################

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ############################
        // INIT GAME CONTEXT
        // ############################

        _joystickActionMapperController = new JoystickActionMapperController(getActivity(), this);
        // The detector is installed here and again in onCreateView, because onDestroyView clears
        // it and onCreate does not run again when only the view is rebuilt.
        ObraDex.getDeviceComponent().deviceRepository().setJoystickActionMapperDetector(_joystickActionMapperController.getDetector());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_controller_mapper, container, false);
        ButterKnife.bind(this, view);
        // This comes after ButterKnife.bind, so detection only starts once the fields are bound.
        ObraDex.getDeviceComponent().deviceRepository().setJoystickActionMapperDetector(_joystickActionMapperController.getDetector());
        return view;
    }

    @Override
    public void onDestroyView() {
        // The repository drops the detector before the views are torn down, so no mapping event
        // arrives for a destroyed view.
        ObraDex.getDeviceComponent().deviceRepository().setJoystickActionMapperDetector(null);
        super.onDestroyView();
        // Unbinding last nulls the view fields, so code after this point must not touch them.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Device events stop while paused, and any blink is ended so no looping animation outlives
        // the visible screen.
        ObraDex.getDeviceComponent().deviceRepository().unregisterDeviceEventListener(joystickHandlerListenerUserInterface);
        if (blinkAnimator != null && blinkAnimator.isRunning()) {
            blinkAnimator.end();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens in each onResume, matching the unregistration in onPause.
        ObraDex.getDeviceComponent().deviceRepository().registerDeviceEventListener(joystickHandlerListenerUserInterface);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the fields bound in onCreateView, so it can only run after the view exists.
        initGamePadMapperView();

        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The finish icon behaves like the back key and leaves the mapper through the
                // host's normal back handling.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Asks the user to confirm before mapping the tapped control. Cancel just closes the dialog.
     */
    public void showKeyMapUpdateAlert(final View v) {
        CustomDialog customDialog = new CustomDialog(getActivity(), R.style.AppTheme_AlertDialog_Light);
        customDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onClickCancel(CustomDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClickContinue(CustomDialog confirmDialog) {
                if (v instanceof ImageView || v instanceof Button) {
                    animateKey(v, true);
                    // The trigger buttons are mapped as axes and everything else as buttons. For
                    // example, btn_rt with tag 65 calls DetectAxis(65), while btn_start with tag 9
                    // calls DetectButton(9).
                    if (v.getId() == R.id.btn_rt || v.getId() == R.id.btn_lt) {
                        _joystickActionMapperController.DetectAxis((int) v.getTag());
                    } else {
                        _joystickActionMapperController.DetectButton((int) v.getTag());
                    }
                }
                confirmDialog.dismiss();
                // Joysticks need a second step, so a move prompt is opened with the
                // right-direction label.
                if (v instanceof ObraDexJoystickView) {
                    showMoveAlert(v, getString(R.string.label_tv_right));
                }
            }
        });
        customDialog.show();
    }

    /**
     * The prompt text is alert_joystick_move followed by the given label. The cancel button is
     * hidden, so continue is the only visible choice.
     */
    public void showMoveAlert(final View v, String s) {
        CustomDialog customDialog = new CustomDialog(getActivity(), R.style.AppTheme_AlertDialog_Light);
        customDialog.setMessage(getString(R.string.alert_joystick_move) + s);
        customDialog.setCancelBtnVisible(false);
        customDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onClickCancel(CustomDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClickContinue(CustomDialog confirmDialog) {
                confirmDialog.dismiss();
                animateKey(v, true);
                if (v instanceof ObraDexJoystickView) {
                    // Only joystick1 starts left stick detection; any other joystick view starts
                    // right stick detection.
                    if (v.getId() == R.id.joystick1) {
                        _joystickActionMapperController.DetectLeftJoystick();
                    } else {
                        _joystickActionMapperController.DetectRightJoystick();
                    }
                }
            }
        });
        customDialog.show();
    }

    /**
     * Uses the animator's own target, so callers do not need to know which key is blinking. It
     * does nothing if no blink has been started.
     */
    public void stopAnimateKey() {
        if (blinkAnimator != null && blinkAnimator.getTarget() != null) {

            animateKey((View) blinkAnimator.getTarget(), false);
        }
    }

    @Override
    public void stopAction(boolean result) {
        stopAnimateKey();
    }

    /**
     * Mirrors live controller input on the on-screen gamepad, so the user can see which physical
     * control produced an event.
     */
    class JoystickHandlerListenerUserInterface implements DeviceEventsListener {

        /**
         * Each stick keeps both coordinates because an event carries only one axis. For example,
         * axis 48 with value 80 and no Y event yet moves mJoystick1 with movePercent(80, 50).
         */
        int _joystick1X = 50;
        int _joystick1Y = 50;
        int _joystick2X = 50;
        int _joystick2Y = 50;
        /**
         * The same id as the tag on mBtnStart, so the start button on screen lights up when the
         * exit button is held.
         */
        int _exitButton = 9;
        /**
         * Starts at construction time and is updated on each exit button press.
         */
        Long _lastExitButtonPress = System.currentTimeMillis();

        @Override
        public void JoystickAxisMove(int controllerNumber, int axisId, int value) {
            if (axisId == 48) {
                _joystick1X = value;
                mJoystick1.movePercent(_joystick1X, _joystick1Y);
            }

            if (axisId == 49) {
                _joystick1Y = value;
                mJoystick1.movePercent(_joystick1X, _joystick1Y);
            }

            if (axisId == 51) {
                _joystick2X = value;
                mJoystick2.movePercent(_joystick2X, _joystick2Y);
            }

            if (axisId == 52) {
                _joystick2Y = value;
                mJoystick2.movePercent(_joystick2X, _joystick2Y);
            }

            // Every axis event is also passed to highlightKey. For example, axis 64 with value 70
            // presses mBtnLt, and a value of 50 or less releases it. Stick axes match no case and
            // are ignored there.
            highlightKey(axisId, value > 50);
        }

        @Override
        public void JoystickButtonDown(int controllerNumber, int buttonId) {
            // The press time is recorded so the release handler can measure how long the button
            // was held.
            highlightKey(buttonId, true);
            if (buttonId == _exitButton) {
                _lastExitButtonPress = System.currentTimeMillis();
            }
        }

        @Override
        public void JoystickButtonUp(int controllerNumber, int buttonId) {
            highlightKey(buttonId, false);
            // holding the exit button for more than 3 seconds leaves the mapper
            if (buttonId == _exitButton && System.currentTimeMillis() - _lastExitButtonPress > 3000L) {
                // The hold must be strictly longer than 3000 ms. For example, a press at 1000 ms
                // and a release at 4500 ms gives 3500 ms and leaves the screen, while exactly 3000
                // ms does not.
                getActivity().onBackPressed();
            }
        }
    }
}
