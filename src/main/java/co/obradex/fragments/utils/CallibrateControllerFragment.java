/*
 * Runs a gamepad remapping screen in which each on-screen key carries an integer code as its tag.
 * Tapping a key opens a confirmation dialog; on continue the key blinks while the mapper
 * controller is asked to detect a button or an axis for that code, and the analog sticks go
 * through a second dialog first. The controller's detector is installed on the shared gamepad
 * context in onCreate and cleared in onDestroyView. The inner listener is registered only between
 * onResume and onPause, and it mirrors live button presses and stick axes onto the same views. The
 * mapper reports the end of a detection through stopAction, which stops the blink.
 */
package co.obradex.fragments.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import co.obradex.ObraDex;
import co.obradex.view.dialog.CustomDialog;
import co.obradex.view.widgets.ObraDexDPadView;
import co.obradex.view.widgets.ObraDexJoystickView;
import co.obradex.R;
import co.obradex.utils.DeviceType;
import co.obradex.model.Device.JoystickActionMapperController;
import co.obradex.jni.gamepad.JoystickHandlerListener;

import timber.log.Timber;

public class CallibrateControllerFragment extends Fragment implements View.OnClickListener, JoystickActionMapperController.OnJoystickActionMappingEventListener {
    private ObraDexDPadView mDpad1, mDpad2;
    private ObraDexJoystickView mJoystick1, mJoystick2;
    private AppCompatButton mBtnBack, mBtnStart, mBtnLb, mBtnLt, mBtnRb, mBtnRt;
    private JoystickActionMapperController _joystickActionMapperController;
    /**
     * Kept in a field so that the very object registered in onResume is the one unregistered in
     * onPause.
     */
    private JoystickHandlerListenerUserInterface joystickHandlerListenerUserInterface = new JoystickHandlerListenerUserInterface();
    /**
     * Holds the single blink animation for the key currently being mapped; stopAnimateKey reads
     * its target to find which key to stop.
     */
    public ObjectAnimator blinkAnimator;

    public static CallibrateControllerFragment newInstance() {
        return new CallibrateControllerFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller gets this fragment as its event listener, and it is built before any view
        // exists so its detector can be handed to the gamepad context straight away.
        _joystickActionMapperController = new JoystickActionMapperController(getActivity(), this);
        ObraDex.getGamepadContext().setJoystickActionMapperDetector(_joystickActionMapperController.getDetector());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_callibrate_controller, container, false);
        mJoystick1 = (ObraDexJoystickView) rootView.findViewById(R.id.joystick1);

        mDpad1 = (ObraDexDPadView) rootView.findViewById(R.id.dpad1);

        mDpad2 = (ObraDexDPadView) rootView.findViewById(R.id.dpad2);

        mJoystick2 = (ObraDexJoystickView) rootView.findViewById(R.id.joystick2);

        mBtnLb = (AppCompatButton) rootView.findViewById(R.id.lb);
        mBtnLt = (AppCompatButton) rootView.findViewById(R.id.lt);

        mBtnRb = (AppCompatButton) rootView.findViewById(R.id.rb);
        mBtnRt = (AppCompatButton) rootView.findViewById(R.id.rt);

        mBtnStart = (AppCompatButton) rootView.findViewById(R.id.start);
        mBtnBack = (AppCompatButton) rootView.findViewById(R.id.back);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGamePadMapperView();
    }

    @Override
    public void onDestroyView() {
        // Detaches the detector before the views go away, so mapping input is no longer routed to
        // a controller whose keys are gone.
        ObraDex.getGamepadContext().setJoystickActionMapperDetector(null);
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        ObraDex.getGamepadContext().registerJoystickHandlerListener(joystickHandlerListenerUserInterface);

    }

    @Override
    public void onPause() {
        super.onPause();
        ObraDex.getGamepadContext().unregisterJoystickHandlerListener(joystickHandlerListenerUserInterface);
        // end() jumps to the last keyframe, alpha 1.0, so a key paused mid-blink is left fully
        // visible rather than faded.
        if (blinkAnimator != null && blinkAnimator.isRunning()) {
            blinkAnimator.end();
        }

    }

    @Override
    public void stopAction(boolean isOnPause) {
        if (isOnPause) {
            ObraDex.getGamepadContext().setPreset(DeviceType.DEFAULT);
        }

        stopAnimateKey();
    }

    public void stopAnimateKey() {
        // Needs an existing animator that still has a target, because animateKey with false ends
        // blinkAnimator directly.
        if (blinkAnimator != null && blinkAnimator.getTarget() != null) {
            animateKey((View) blinkAnimator.getTarget(), false);
        }
    }

    /**
     * Translates a button code into the view that initGamePadMapperView tagged with the same code,
     * for example 9 to the start button; codes missing from the switch leave key null and nothing
     * changes. Buttons show the highlight through their pressed state, and the D-pad keys through
     * their selected state.
     */
    public void highlightKey(int button, boolean highlight) {
        View key = null;
        switch (button) {
            case 2:
                key = mDpad1.leftKey;
                break;
            case 1:
                key = mDpad1.rightKey;
                break;
            case 0:
                key = mDpad1.downKey;
                break;
            case 3:
                key = mDpad1.upKey;
                break;
            case 4:
                key = mBtnLb;
                break;
            case 5:
                key = mBtnRb;
                break;
            case 12:
                key = mDpad2.upKey;
                break;
            case 13:
                key = mDpad2.downKey;
                break;
            case 14:
                key = mDpad2.leftKey;
                break;
            case 15:
                key = mDpad2.rightKey;
                break;
            case 10:
                key = mBtnLt;
                break;
            case 11:
                key = mBtnRt;
                break;
            case 9:
                key = mBtnStart;
                break;
            case 8:
                key = mBtnBack;
                break;

        }


        if (key != null) {
            if (key instanceof Button) {
                key.setPressed(highlight);
            } else {
                key.setSelected(highlight);
            }

        }
    }

    /**
     * Must run after onCreateView has looked up the views, and every tag set here has to agree
     * with the cases in highlightKey.
     */
    private void initGamePadMapperView() {
        // The first D-pad gets the letter images (type 2) and the second the arrow images (type
        // 0).
        initDpadButtonImages(mDpad1, 2);
        initDpadButtonImages(mDpad2, 0);
        mJoystick1.setEditMode(true);
        mJoystick2.setEditMode(true);


        mBtnRb.setTag(5);
        mBtnLb.setTag(4);

        mBtnRt.setTag(11);
        mBtnLt.setTag(10);


        mBtnStart.setTag(9);
        mBtnBack.setTag(8);

        mDpad1.leftKey.setTag(2);
        mDpad1.rightKey.setTag(1);
        mDpad1.upKey.setTag(3);
        mDpad1.downKey.setTag(0);

        mDpad2.leftKey.setTag(14);
        mDpad2.rightKey.setTag(15);
        mDpad2.upKey.setTag(12);
        mDpad2.downKey.setTag(13);

        // The two joysticks are clickable but carry no tag; their clicks go down the showMoveAlert
        // path instead of button or axis detection.
        for (View key : new View[]{mBtnRb, mBtnLb, mBtnRt, mBtnLt, mBtnStart, mBtnBack,
                mDpad1.leftKey, mDpad1.rightKey, mDpad1.upKey, mDpad1.downKey,
                mDpad2.leftKey, mDpad2.rightKey, mDpad2.upKey, mDpad2.downKey,
                mJoystick1, mJoystick2}) {
            key.setOnClickListener(this);
        }

    }


    /**
     * Any deviceType other than 0 or 2 leaves the view's images as they are.
     */
    private void initDpadButtonImages(ObraDexDPadView dpadView, int deviceType) {
        switch (deviceType) {
            case 0:
                dpadView.setLeftBtnImage(R.drawable.selector_on_dpad_left);
                dpadView.setRightBtnImage(R.drawable.selector_on_dpad_right);
                dpadView.setUpBtnImage(R.drawable.selector_on_dpad_up);
                dpadView.setDownBtnImage(R.drawable.selector_on_dpad_down);
                break;
            case 2:
                dpadView.setLeftBtnImage(R.drawable.selector_on_dpad_btn_left_letter);
                dpadView.setRightBtnImage(R.drawable.selector_on_dpad_btn_right_letter);
                dpadView.setUpBtnImage(R.drawable.selector_on_dpad_btn_up_letter);
                dpadView.setDownBtnImage(R.drawable.selector_on_dpad_btn_down_letter);
                break;
        }
    }

    public void showKeyMapUpdateAlert(final View v) {
        CustomDialog alertDialog = new CustomDialog(getActivity(), R.style.AppTheme_Dialog_Alert);
        alertDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onClickContinue(CustomDialog customDialog) {
                // Joystick views fail this check, so for them no detection starts here; they are
                // handled after the dialog closes.
                if (v instanceof ImageView || v instanceof Button) {
                    animateKey(v, true);
                    // triggers are detected as axes, everything else as buttons
                    if (v.getId() == R.id.rt || v.getId() == R.id.lt) {
                        // Casting the tag is safe for every ImageView or Button wired up in
                        // initGamePadMapperView, because each one received an Integer tag there.
                        _joystickActionMapperController.DetectAxis((Integer) v.getTag());
                    } else {
                        _joystickActionMapperController.DetectButton((Integer) v.getTag());
                    }
                }
                customDialog.dismiss();
                // The first dialog is dismissed before the stick dialog opens, so the two are
                // never shown together; joystick1 is labelled "left" and the other stick "right".
                if (v instanceof ObraDexJoystickView) {
                    showMoveAlert(v, v.getId() == R.id.joystick1 ? "left" : "right");
                }
            }

            @Override
            public void onClickCancel(CustomDialog customDialog) {
                customDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public void showMoveAlert(final View v, String message) {
        CustomDialog alertDialog = new CustomDialog(getActivity(), R.style.AppTheme_Dialog_Alert);
        // The side word is appended after a space, e.g. the move prompt followed by " left".
        alertDialog.setMessage(getString(R.string.controller_analog_stick_move) + " " + message);
        // The Cancel button is hidden, so Continue is the only button, and pressing it always
        // starts stick detection.
        alertDialog.setCancelBtnVisible(false);
        alertDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onClickContinue(CustomDialog customDialog) {
                customDialog.dismiss();
                animateKey(v, true);

                if (v instanceof ObraDexJoystickView) {
                    if (v.getId() == R.id.joystick1) {
                        _joystickActionMapperController.DetectLeftJoystick();
                    } else {
                        _joystickActionMapperController.DetectRightJoystick();
                    }

                }

            }

            @Override
            public void onClickCancel(CustomDialog customDialog) {
                customDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    /**
     * Starting a blink first ends any running one, so only one key ever blinks; the alpha goes 1
     * to 0 to 1 every 250 ms and repeats until end() is called. Stopping assumes an animator has
     * already been created.
     */
    public void animateKey(View v, boolean start) {
        Timber.d("Animate -> " + start);
        if (start) {
            if (blinkAnimator != null && blinkAnimator.isRunning()) {
                blinkAnimator.end();
            }
            blinkAnimator =
                    ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f, 1.0f);
            blinkAnimator.setRepeatMode(ObjectAnimator.INFINITE);
            blinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            blinkAnimator.setDuration(250);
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
            blinkAnimator.end();
        }
    }


    @Override
    public void onClick(View v) {
        // Every click, joystick or key, begins with the same confirmation dialog.
        showKeyMapUpdateAlert(v);
    }


    class JoystickHandlerListenerUserInterface implements JoystickHandlerListener {
        /**
         * Both coordinates of each stick are kept, so an event for one axis can redraw the stick
         * with the other axis's last value; all start at 50.
         */
        int _joystick1X = 50;
        int _joystick1Y = 50;
        int _joystick2X = 50;
        int _joystick2Y = 50;
        /**
         * Code 9 is the code that highlightKey maps to the start button.
         */
        int _exitButton = 9;
        Long _lastExitButtonPress = System.currentTimeMillis();

        @Override
        public void JoystickButtonDown(int controller, int button) {
            highlightKey(button, true);
            if (button == _exitButton) {
                // Only the exit button's press time is recorded; JoystickButtonUp compares the
                // release against it.
                _lastExitButtonPress = System.currentTimeMillis();
            }
        }

        @Override
        public void JoystickButtonUp(int controller, int button) {
            highlightKey(button, false);
            // holding the exit button for more than 3 seconds leaves the screen
            if (button == _exitButton) {
                // For example, a press at 1000 ms released at 4500 ms gives 3500, which is over
                // 3000, so the activity goes back; a release at 3900 ms gives 2900 and does
                // nothing.
                if (System.currentTimeMillis() - _lastExitButtonPress > 3000) {
                    getActivity().onBackPressed();
                }
            }
        }

        @Override
        public void JoystickAxisMove(int controller, int axis, int axisValue) {
            // Axes 0 and 1 move the first stick view, and axes 2 and 5 move the second.
            if (axis == 0) {
                _joystick1X = axisValue;
                mJoystick1.movePercent(_joystick1X, _joystick1Y);
            }

            if (axis == 1) {
                _joystick1Y = axisValue;
                mJoystick1.movePercent(_joystick1X, _joystick1Y);
            }

            if (axis == 2) {
                _joystick2X = axisValue;
                mJoystick2.movePercent(_joystick2X, _joystick2Y);
            }

            if (axis == 5) {
                _joystick2Y = axisValue;
                mJoystick2.movePercent(_joystick2X, _joystick2Y);
            }
            // The axis number doubles as a key code, so axis 10 at value 80 presses the lt button
            // view, and a later value of 50 or less releases it.
            highlightKey(axis, axisValue > 50);
        }
    }


}
