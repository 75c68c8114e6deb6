/*
 * Lets the user remap a physical gamepad onto the on-screen controller. Each on-screen control is
 * tagged with an input code and opens a confirmation alert when tapped; confirming makes that
 * control blink and asks the JoystickActionMapperController to detect the matching button, axis or
 * stick. The controller is created in onCreate and its detector is handed to the shared gamepad
 * context, which is cleared again in onDestroyView. Between onResume and onPause, an inner
 * listener mirrors live gamepad events by highlighting keys and moving the stick views. The
 * controller calls back through stopAnimation to end the blinking.
 */
package com.obradex.dialogs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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

import com.obradex.ObraDex;
import com.obradex.interfaces.JoystickHandlerListener;
import com.obradex.utils.JoystickActionMapperController;
import com.obradex.widget.DPadView;
import com.obradex.widget.JoystickView;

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
    JoystickView mJoystick1;
    @Bind(R.id.btn_ls)
    AppCompatButton mBtnLs;
    @Bind(R.id.dpad1)
    DPadView mDpad1;
    @Bind(R.id.btn_select)
    AppCompatButton mBtnSelect;
    @Bind(R.id.btn_start)
    AppCompatButton mBtnStart;
    @Bind(R.id.dpad2)
    DPadView mDpad2;
    @Bind(R.id.joystick2)
    JoystickView mJoystick2;
    @Bind(R.id.btn_rs)
    AppCompatButton mBtnRs;
    @Bind(R.id.btn_finish)
    AppCompatImageView mBtnFinish;

    /**
     * Created in onCreate, which runs before the views exist, so it is ready before any tap can
     * reach showKeyMapUpdateAlert or showMoveAlert.
     */
    private JoystickActionMapperController _joystickActionMapperController;
    /**
     * One instance kept in a field, so onPause unregisters the same object that onResume
     * registered.
     */
    private JoystickHandlerListenerUserInterface joystickHandlerListenerUserInterface = new JoystickHandlerListenerUserInterface();
    /**
     * Holds at most one blinking key at a time; animateKey replaces it, and onPause and
     * stopAnimateKey end it.
     */
    public ObjectAnimator blinkAnimator;

    public static ControllerMapperFragment newInstance() {
        return new ControllerMapperFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this fragment as the mapping listener, which is how stopAnimation gets called.
        _joystickActionMapperController = new JoystickActionMapperController(getActivity(), this,
                ObraDex.getGamepadContext().getJoystickHandler());
        ObraDex.getGamepadContext().setJoystickActionMapperDetector(_joystickActionMapperController.getDetector());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_gamepad_action_mapper, container, false);
        // Fills the @Bind fields through the generated ViewBinder; they stay null until this call.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after ButterKnife.bind because it dereferences every bound control.
        initGamePadMapperView();
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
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
        // end() jumps to the final alpha of 1.0, so a key paused mid-blink is left fully visible
        // instead of half faded.
        if (blinkAnimator != null && blinkAnimator.isRunning()) {
            blinkAnimator.end();
        }
    }

    /**
     * One shared listener sends every mappable control to the same confirmation alert.
     */
    private View.OnClickListener gamePadDialogButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showKeyMapUpdateAlert(v);
        }
    };

    /**
     * Maps an input code to the on-screen view that shows it, using the same numbers
     * initGamePadMapperView stores as tags. For example, 9 selects mBtnStart and 64 selects
     * mBtnLt. A code with no case leaves btn null, so nothing changes.
     */
    public void highlightKey(int bid, boolean isAnimate) {
        View btn = null;

        switch (bid) {
            case 2:
                btn = mDpad1.leftKey;
                break;
            case 1:
                btn = mDpad1.rightKey;
                break;
            case 3:
                btn = mDpad1.upKey;
                break;
            case 0:
                btn = mDpad1.downKey;
                break;

            case 12:
                btn = mDpad2.upKey;
                break;
            case 13:
                btn = mDpad2.downKey;
                break;
            case 14:
                btn = mDpad2.leftKey;
                break;
            case 15:
                btn = mDpad2.rightKey;
                break;

            case 4:
                btn = mBtnLb;
                break;
            case 5:
                btn = mBtnRb;
                break;
            case 8:
                btn = mBtnSelect;
                break;
            case 9:
                btn = mBtnStart;
                break;
            case 10:
                btn = mBtnLs;
                break;
            case 11:
                btn = mBtnRs;
                break;
            case 64:
                btn = mBtnLt;
                break;
            case 65:
                btn = mBtnRt;
                break;
        }

        if (btn != null) {
            // Buttons show input through the pressed state; any other view, such as a d-pad key
            // that is not a Button, uses the selected state.
            if (btn instanceof Button) {
                btn.setPressed(isAnimate);
            } else {
                btn.setSelected(isAnimate);
            }
        }
    }

    /**
     * Blinks one key by animating its alpha from 1.0 to 0.0 and back every 250 ms, with a repeat
     * count that keeps it going until it is ended. A running blink is ended first, so starting a
     * new one never leaves an old key flashing. Calling with false ends the current animator
     * whatever key is passed. stopAnimateKey checks for an existing animator before making that
     * call.
     */
    public void animateKey(final View key, boolean animate) {

        Timber.e("Animate -> " + animate);
        if (animate) {

            if (blinkAnimator != null && blinkAnimator.isRunning()) {
                blinkAnimator.end();
            }

            int duration = 250;

            blinkAnimator = ObjectAnimator.ofFloat(key, "alpha",
                    new float[]{1.0f, 0.0f, 1.0f});

            blinkAnimator.setRepeatMode(ValueAnimator.INFINITE);
            blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);

            blinkAnimator.setDuration(duration);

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

    public void stopAnimateKey() {
        // The target is read only to pass something to animateKey, because animateKey with false
        // ends the current animator regardless of the view.
        if (blinkAnimator != null && blinkAnimator.getTarget() != null)
            animateKey(((View) blinkAnimator.getTarget()), false);
    }

    /**
     * Asks the user to confirm before detection starts. On Continue, a Button or ImageView starts
     * blinking and detection begins with its Integer tag; the two trigger buttons use axis
     * detection and every other key uses button detection. A JoystickView instead leads to a
     * second alert. Cancel only closes the dialog.
     */
    public void showKeyMapUpdateAlert(final View v) {
        new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog_Light)
                .setMessage(getString(R.string.alert_button_press))
                .setPositiveButton(getString(R.string.str_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (v instanceof ImageView || v instanceof Button) {

                            // animate selected key
                            animateKey(v, true);

                            // For example, tapping mBtnRt calls DetectAxis(65), while tapping
                            // mBtnStart calls DetectButton(9).
                            if (v.getId() == R.id.btn_rt || v.getId() == R.id.btn_lt) {
                                // The cast relies on the tag being set; initGamePadMapperView tags
                                // every control given this listener except the two joysticks.
                                _joystickActionMapperController.DetectAxis((Integer) v.getTag());
                            } else {
                                _joystickActionMapperController.DetectButton((Integer) v.getTag());
                            }
                        }
                        dialog.dismiss();
                        if (v instanceof JoystickView) {
                            // The right-direction label is appended to the move prompt text.
                            showMoveAlert(v, getString(R.string.label_tv_right));
                        }

                    }
                })
                .setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Second step for a stick: there is no cancel button here, and Continue starts blinking and
     * then chooses left-stick detection for joystick1 and right-stick detection for any other
     * joystick.
     */
    public void showMoveAlert(final View v, String tv_direction) {
        new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog_Light)
                .setMessage(getString(R.string.alert_joystick_move) + tv_direction)
                .setPositiveButton(getString(R.string.str_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // animate selected key
                        animateKey(v, true);

                        if (v instanceof JoystickView) {
                            if (v.getId() == R.id.joystick1) {
                                _joystickActionMapperController.DetectLeftJoystick();
                            } else {
                                _joystickActionMapperController.DetectRightJoystick();
                            }
                        }
                    }
                })
                .show();
    }

    @Override
    public void onDestroyView() {
        // Undoes the detector registration made in onCreate before the views are released.
        ObraDex.getGamepadContext().setJoystickActionMapperDetector(null);
        super.onDestroyView();
        // Nulls every bound field through the ViewBinder's unbind.
        ButterKnife.unbind(this);
    }

    private void initGamePadMapperView() {
        // Only the first d-pad gets custom images; mDpad2 keeps whatever DPadView shows by
        // default.
        initDpadButtonImages(mDpad1, 2);  // 0 - arrows , 1 - shapes , 2 - letters

        // Both sticks are switched to edit mode here, where they also receive the shared click
        // listener.
        mJoystick1.setEditMode(true);
        mJoystick2.setEditMode(true);

        // add click listener to individual controls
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

        mDpad1.leftKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad1.rightKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad1.upKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad1.downKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad2.leftKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad2.rightKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad2.upKey.setOnClickListener(gamePadDialogButtonClickListener);
        mDpad2.downKey.setOnClickListener(gamePadDialogButtonClickListener);

        // These tags are the codes passed to detection and the same codes highlightKey maps back
        // to views. A new or renumbered control must change both places together. The joysticks
        // get no tag because they go through showMoveAlert instead.
        mBtnRb.setTag(5);
        mBtnLb.setTag(4);
        mBtnRt.setTag(65);
        mBtnLt.setTag(64);
        mBtnLs.setTag(10);
        mBtnRs.setTag(11);
        mBtnStart.setTag(9);
        mBtnSelect.setTag(8);
        mDpad1.leftKey.setTag(2);
        mDpad1.rightKey.setTag(1);
        mDpad1.upKey.setTag(3);
        mDpad1.downKey.setTag(0);
        mDpad2.leftKey.setTag(14);
        mDpad2.rightKey.setTag(15);
        mDpad2.upKey.setTag(12);
        mDpad2.downKey.setTag(13);
    }

    /**
     * A type with no case (anything other than 0, 1 or 2) leaves the d-pad images unchanged.
     */
    private void initDpadButtonImages(DPadView dpad, int type) {

        switch (type) {
            case 0:
                // arrows selector
                dpad.setLeftBtnImage(R.drawable.selector_dpad_btn_left_arrow);
                dpad.setRightBtnImage(R.drawable.selector_dpad_btn_right_arrow);
                dpad.setUpBtnImage(R.drawable.selector_dpad_btn_up_arrow);
                dpad.setDownBtnImage(R.drawable.selector_dpad_btn_down_arrow);
                break;

            case 1:
                // shape selectors
                dpad.setLeftBtnImage(R.drawable.selector_dpad_btn_left_shape);
                dpad.setRightBtnImage(R.drawable.selector_dpad_btn_right_shape);
                dpad.setUpBtnImage(R.drawable.selector_dpad_btn_up_shape);
                dpad.setDownBtnImage(R.drawable.selector_dpad_btn_down_shape);
                break;


            case 2:
                // letter selector
                dpad.setLeftBtnImage(R.drawable.selector_dpad_btn_left_letter);
                dpad.setRightBtnImage(R.drawable.selector_dpad_btn_right_letter);
                dpad.setUpBtnImage(R.drawable.selector_dpad_btn_up_letter);
                dpad.setDownBtnImage(R.drawable.selector_dpad_btn_down_letter);
                break;
        }
    }

    /**
     * Callback from the mapper controller that ends the current key's blinking.
     */
    @Override
    public void stopAnimation() {
        stopAnimateKey();
    }

    /***
     * Mirrors joystick button and axis events on the on-screen controller keys and joysticks.
     * Releasing the exit button more than 3 seconds after pressing it closes the screen.
     */
    class JoystickHandlerListenerUserInterface implements JoystickHandlerListener {
        /**
         * Last known percent position of each stick axis; both start at 50, the same value
         * JoystickAxisMove uses as the highlight threshold.
         */
        int _joystick1X = 50;
        int _joystick1Y = 50;
        int _joystick2X = 50;
        int _joystick2Y = 50;

        /**
         * Code 9 is the one highlightKey maps to mBtnStart.
         */
        int _exitButton = 9;
        /**
         * Set at construction, so a release with no recorded press is timed from when this
         * listener was created.
         */
        Long _lastExitButtonPress = System.currentTimeMillis();

        public void JoystickButtonDown(int jid, int bid) {
            highlightKey(bid, true);

            if (bid == _exitButton) {
                // Only the press time is recorded here; the decision to close waits for the
                // release.
                _lastExitButtonPress = System.currentTimeMillis();
            }
        }

        public void JoystickButtonUp(int jid, int bid) {
            highlightKey(bid, false);
            // A hold longer than 3000 ms closes the screen: a press at t and release at t+3500
            // exits, while a release at exactly t+3000 does not.
            if (bid == _exitButton &&
                    System.currentTimeMillis() - _lastExitButtonPress > 3000) {
                getActivity().onBackPressed();
            }
        }

        /**
         * movePercent needs both coordinates, so each axis updates its own stored value and
         * redraws with the other stored one. For example, axis 48 at 80 moves joystick1 to (80,
         * its current Y).
         */
        public void JoystickAxisMove(int jid, int aid, int val) {
            if (aid == 48) {
                _joystick1X = val;
                mJoystick1.movePercent(_joystick1X, _joystick1Y);
            }

            if (aid == 49) {
                _joystick1Y = val;
                mJoystick1.movePercent(_joystick1X, _joystick1Y);
            }

            if (aid == 51) {
                _joystick2X = val;
                mJoystick2.movePercent(_joystick2X, _joystick2Y);
            }

            if (aid == 52) {
                _joystick2Y = val;
                mJoystick2.movePercent(_joystick2X, _joystick2Y);
            }

            // Runs for every axis. Ids with a case in highlightKey, such as 64 and 65 for the
            // trigger buttons, are shown pressed while the value is above 50. Ids 48, 49, 51 and
            // 52 have no case there, so for them only the stick moves.
            highlightKey(aid, val > 50);
        }
    }
}
