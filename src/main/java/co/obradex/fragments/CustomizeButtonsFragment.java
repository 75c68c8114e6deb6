/*
 * Shows an on-screen gamepad whose controls the user taps to remap, and mirrors live controller
 * input on it. onCreate builds the action mapper controller and hands its detector to the gamepad
 * context. Between onResume and onPause an inner listener receives controller events, lights up
 * the matching views and moves the stick views. Tapping a control opens a confirmation dialog;
 * continuing makes that control blink and asks the mapper to detect a button, axis or stick for
 * the control's tag. The mapper's stopAnimation callback ends the blink. The tags set in
 * initGamePadMapperView use the same key codes as the switch in highlightKey.
 */
package co.obradex.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.obradex.ObraDex;
import co.obradex.Models.CustomDialog;
import co.obradex.Models.DPadView;
import co.obradex.Models.JoystickView;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.JoystickActionMapperController;
import co.obradex.jni.gamepad.JoystickHandlerListener;

import timber.log.Timber;

public class CustomizeButtonsFragment extends Fragment implements View.OnClickListener, JoystickActionMapperController.OnJoystickActionMappingEventListener {

    private ImageView mBtnRb;
    private ImageView mBtnLb;
    private ImageView mBtnLt;
    private ImageView mBtnRt;
    private ImageView mBtnStart;
    private ImageView mBtnBack;
    private ImageView mBtnRs;
    private ImageView mBtnLs;
    private DPadView mDpad1;
    private DPadView mDpad2;
    private JoystickView mJoystick1;
    private JoystickView mJoystick2;

    private ObraDexTextView action;
    private ObraDexTextView key;
    private AppCompatImageView action_img;
    private AppCompatImageView key_img;

    private RelativeLayout mLayout;
    /**
     * Created in onCreate, so it exists before any view is tapped; its detector is also registered
     * with the gamepad context there.
     */
    private JoystickActionMapperController _joystickActionMapperController;
    /**
     * Holds at most one blink at a time: animateKey ends the previous animator before it replaces
     * it, and stopAnimateKey finds the blinking view through its target.
     */
    public ObjectAnimator blinkAnimator;

    /**
     * Created with the fragment but only registered with the gamepad context while the fragment is
     * resumed.
     */
    private JoystickHandlerListenerUserInterface joystickHandlerListenerUserInterface = new JoystickHandlerListenerUserInterface();

    public CustomizeButtonsFragment() {
    }

    /**
     * Both arguments are ignored; every call returns a fresh fragment with no arguments bundle.
     */
    public static CustomizeButtonsFragment newInstance(String param1, String param2) {
        CustomizeButtonsFragment fragment = new CustomizeButtonsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() is non-null here because onCreate runs after the fragment is attached.
        _joystickActionMapperController = new JoystickActionMapperController(getActivity(), this, ObraDex.getGamepadContext().getJoystickHandler());
        ObraDex.getGamepadContext().setJoystickActionMapperDetector(_joystickActionMapperController.getDetector());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_customize_buttons, container, false);

        //init UI Views
        mJoystick1 = (JoystickView) v.findViewById(R.id.joystick1);
        mDpad1 = (DPadView) v.findViewById(R.id.dpad1);
        mDpad2 = (DPadView) v.findViewById(R.id.dpad2);
        mJoystick2 = (JoystickView) v.findViewById(R.id.joystick2);
        mBtnLs = (ImageView) v.findViewById(R.id.ls);
        mBtnRs = (ImageView) v.findViewById(R.id.rs);
        mBtnLb = (ImageView) v.findViewById(R.id.lb);
        mBtnLt = (ImageView) v.findViewById(R.id.lt);
        mBtnRb = (ImageView) v.findViewById(R.id.rb);
        mBtnRt = (ImageView) v.findViewById(R.id.rt);
        mBtnStart = (ImageView) v.findViewById(R.id.start);
        mBtnBack = (ImageView) v.findViewById(R.id.back);

        action = (ObraDexTextView) v.findViewById(R.id.action);
        key = (ObraDexTextView) v.findViewById(R.id.key_assignment);

        action_img = (AppCompatImageView) v.findViewById(R.id.action_btn);

        action.setText("1.Click buttons or joystick on controller\nto remap it.");
        key.setText("2.Select controller action\n(Tap the desired key)");

        mLayout = (RelativeLayout) v.findViewById(R.id.buttonsLayout);

        return v;
    }

    /**
     * Type 0 gives the pad arrow images and type 2 letter images; any other type leaves the
     * DPadView's images unchanged.
     */
    private void initDpadButtonImages(DPadView dPadView, int type) {
        switch (type) {
            case 0:
                dPadView.setLeftBtnImage(R.drawable.selector_dpad_left);
                dPadView.setRightBtnImage(R.drawable.selector_dpad_right);
                dPadView.setUpBtnImage(R.drawable.selector_dpad_up);
                dPadView.setDownBtnImage(R.drawable.selector_dpad_down);
                break;

            case 2:
                dPadView.setLeftBtnImage(R.drawable.selector_dpad_btn_left_letter);
                dPadView.setRightBtnImage(R.drawable.selector_dpad_btn_right_letter);
                dPadView.setUpBtnImage(R.drawable.selector_dpad_btn_up_letter);
                dPadView.setDownBtnImage(R.drawable.selector_dpad_btn_down_letter);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the view fields it uses are already set.
        initGamePadMapperView();
    }

    private void initGamePadMapperView() {
        initDpadButtonImages(mDpad1, 2);
        initDpadButtonImages(mDpad2, 0);
        mJoystick1.setEditMode(true);
        mJoystick2.setEditMode(true);

        mJoystick1.setOnClickListener(this);
        mJoystick2.setOnClickListener(this);
        mBtnRb.setOnClickListener(this);
        mBtnLb.setOnClickListener(this);
        mBtnRt.setOnClickListener(this);
        mBtnLt.setOnClickListener(this);
        mBtnRs.setOnClickListener(this);
        mBtnLs.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);


        mDpad1.leftKey.setOnClickListener(this);
        mDpad1.rightKey.setOnClickListener(this);
        mDpad1.upKey.setOnClickListener(this);
        mDpad1.downKey.setOnClickListener(this);

        mDpad2.leftKey.setOnClickListener(this);
        mDpad2.rightKey.setOnClickListener(this);
        mDpad2.upKey.setOnClickListener(this);
        mDpad2.downKey.setOnClickListener(this);


        // Each tag is the key or axis code passed to the mapper when the control is confirmed.
        // highlightKey maps the same codes back to views, so a change here must also be made
        // there.
        mBtnRb.setTag(5);
        mBtnLb.setTag(4);
        mBtnRt.setTag(+11);
        mBtnLt.setTag(10);


        // The stick buttons share codes 10 and 11 with the triggers. The triggers are told apart
        // by view id in showKeyMapUpdateAlert and by axis number in highlightAxis.
        mBtnLs.setTag(10);
        mBtnRs.setTag(11);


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

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so controller events reach the views only while
        // the fragment is in the foreground.
        ObraDex.getGamepadContext().registerJoystickHandlerListener(joystickHandlerListenerUserInterface);
    }

    @Override
    public void onPause() {
        super.onPause();

        ObraDex.getGamepadContext().unregisterJoystickHandlerListener(joystickHandlerListenerUserInterface);

        // Ends a running blink so that it does not keep running while the screen is hidden.
        if (blinkAnimator != null) {
            if (blinkAnimator.isRunning()) {
                blinkAnimator.end();
            }
        }
    }

    /**
     * Only acts when an animator exists and still has a target view; otherwise it does nothing.
     */
    public void stopAnimateKey() {
        if (blinkAnimator != null && blinkAnimator.getTarget() != null) {
            animateKey((View) blinkAnimator.getTarget(), false);
        }
    }

    /**
     * Turns a controller key code into the on-screen view for it. Codes with no case, such as 6 or
     * 7, match no view and nothing changes. For example, code 12 selects mDpad2.upKey.
     */
    public void highlightKey(int KeyCode, boolean isPressed) {
        View target = null;

        switch (KeyCode) {
            case 0:
                target = mDpad1.downKey;
                break;
            case 1:
                target = mDpad1.rightKey;
                break;
            case 2:
                target = mDpad1.leftKey;
                break;
            case 3:
                target = mDpad1.upKey;
                break;

            case 4:
                target = mBtnLb;
                break;
            case 5:
                target = mBtnRb;
                break;

            case 8:
                target = mBtnBack;
                break;
            case 9:
                target = mBtnStart;
                break;
            case 10:
                target = mBtnLs;
                break;
            case 11:
                target = mBtnRs;
                break;

            case 12:
                target = mDpad2.upKey;
                break;
            case 13:
                target = mDpad2.downKey;
                break;
            case 14:
                target = mDpad2.leftKey;
                break;
            case 15:
                target = mDpad2.rightKey;
                break;


        }

        // The view is both selected and pressed so that its state-list drawable shows the
        // highlighted image.
        if (target != null) {
            target.setSelected(isPressed);
            target.setPressed(isPressed);
        }

    }

    /**
     * Only axes 10 and 11 (left and right trigger) have a view. Stick axes also pass through here
     * but change nothing.
     */
    public void highlightAxis(int axis, boolean isPressed) {
        View target = null;

        switch (axis) {

            case 10:
                target = mBtnLt;
                break;
            case 11:
                target = mBtnRt;
                break;

        }

        if (target != null) {
            target.setSelected(isPressed);
            target.setPressed(isPressed);
        }

    }

    @Override
    public void onClick(View v) {
        // The dialog opens first; the tapped view's image is then copied into action_img. The
        // ImageView check comes first, so a view that is both an ImageView and a Button uses its
        // drawable, not its background.
        showKeyMapUpdateAlert(v);

        if (v instanceof ImageView) {
            action_img.setImageDrawable(((ImageView) v).getDrawable());
        } else if (v instanceof Button) {
            action_img.setImageDrawable(((Button) v).getBackground());
        }

    }

    @Override
    public void stopAnimation() {
        stopAnimateKey();
    }

    /**
     * Receives controller events and applies them to the fragment's views. It keeps the latest
     * position of each stick, because every axis event carries only one coordinate.
     */
    class JoystickHandlerListenerUserInterface implements JoystickHandlerListener {

        /**
         * Sticks start at 50, so the first event on one axis is drawn with the other axis at 50.
         */
        int _joystick1X = 50;
        int _joystick1Y = 50;
        int _joystick2X = 50;
        int _joystick2Y = 50;
        /**
         * Code 9 is the same code as the Start button tag.
         */
        int _exitButton = 9;
        /**
         * Starts at construction time, so a release of button 9 with no tracked press is timed
         * from when the listener was made.
         */
        Long _lastExitButtonPress = System.currentTimeMillis();

        @Override
        public void JoystickButtonDown(final int JoystickIndex, final int KeyCode) {
            CustomizeButtonsFragment.this.highlightKey(KeyCode, true);

            if (KeyCode == _exitButton) {
                _lastExitButtonPress = System.currentTimeMillis();
            }
        }

        @Override
        public void JoystickButtonUp(final int JoystickIndex, final int KeyCode) {
            CustomizeButtonsFragment.this.highlightKey(KeyCode, false);

            // Holding the exit button for more than 3 seconds leaves the screen
            if (KeyCode == _exitButton) {
                // Example: pressed at t and released at t+3500 ms gives 3500 > 3000, so the
                // activity's back action runs. A release at t+2000 ms only removes the highlight.
                if ((System.currentTimeMillis() - _lastExitButtonPress) > 3000) {
                    CustomizeButtonsFragment.this.getActivity().onBackPressed();
                }
            }
        }

        @Override
        public void JoystickAxisMove(final int JoystickIndex, final int axis, final int value) {
            // Axes 0 and 1 drive the left stick view and axes 3 and 4 the right one. The stored
            // other coordinate is passed along so the stick keeps its position on that axis.
            if (axis == 0) {
                this._joystick1X = value;
                CustomizeButtonsFragment.this.mJoystick1.movePercent(this._joystick1X, this._joystick1Y);
            }

            if (axis == 1) {
                this._joystick1Y = value;
                CustomizeButtonsFragment.this.mJoystick1.movePercent(this._joystick1X, this._joystick1Y);
            }

            if (axis == 3) {
                this._joystick2X = value;
                CustomizeButtonsFragment.this.mJoystick2.movePercent(this._joystick2X, this._joystick2Y);
            }

            if (axis == 4) {
                this._joystick2Y = value;
                CustomizeButtonsFragment.this.mJoystick2.movePercent(this._joystick2X, this._joystick2Y);
            }

            // Every axis event reaches highlightAxis; a value above 50 highlights the trigger, and
            // 50 or below clears it.
            CustomizeButtonsFragment.this.highlightAxis(axis, value > 50 ? true : false);
        }
    }


    public void showKeyMapUpdateAlert(final View v) {

        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.AppTheme_Dialog_Alert);
        dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onClickContinue(CustomDialog dialog) {

                // Buttons and triggers start detection right away. A JoystickView only starts it
                // through the second dialog below.
                if (v instanceof ImageView || v instanceof Button) {
                    animateKey(v, true);

                    // Trigger detection
                    if (v.getId() == R.id.rt || v.getId() == R.id.lt) {
                        _joystickActionMapperController.DetectAxis((Integer) v.getTag());
                    } else {
                        _joystickActionMapperController.DetectButton((Integer) v.getTag());
                    }
                }
                // The first dialog is dismissed before the stick prompt opens, so only one dialog
                // shows at a time.
                dialog.dismiss();

                // For move joystick
                if (v instanceof JoystickView) {
                    // The direction is always "right", so the prompt always asks for a move to the
                    // right.
                    showMoveAlert(v, "right");
                }
            }

            @Override
            public void onClickCancel(CustomDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showMoveAlert(final View v, String direction) {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.AppTheme_Dialog_Alert);
        dialog.setMessage("After tapping continue, please move the analog stick " + direction);
        // Hiding cancel leaves continue as the only choice, so detection starts once the prompt is
        // accepted.
        dialog.setCancelBtnVisible(false);
        dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onClickContinue(CustomDialog dialog) {

                dialog.dismiss();
                // The stick view starts blinking before detection starts, matching the button flow
                // in showKeyMapUpdateAlert.
                animateKey(v, true);

                if (v instanceof JoystickView) {
                    // The joystick1 id selects the left stick; any other JoystickView is treated
                    // as the right one.
                    if (v.getId() == R.id.joystick1) {
                        _joystickActionMapperController.DetectLeftJoystick();
                    } else {
                        _joystickActionMapperController.DetectRightJoystick();
                    }
                }
            }

            @Override
            public void onClickCancel(CustomDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void animateKey(View v, boolean animate) {

        Timber.d("Animate -> " + animate);
        if (animate) {

            // Ending the old animator first puts the previous view back at full alpha, so only one
            // control blinks at a time.
            if (blinkAnimator != null) {
                if (blinkAnimator.isRunning()) {
                    blinkAnimator.end();
                }
            }

            // One cycle fades the view from fully opaque to transparent and back over 250 ms, and
            // the repeat count makes it loop until end() is called.
            blinkAnimator = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f, 1f);
            blinkAnimator.setRepeatMode(ValueAnimator.INFINITE);
            blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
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
            // The else branch expects an animator from an earlier animate=true call. end() jumps
            // to the final value, so the view ends fully opaque.
            blinkAnimator.end();
        }
    }
}
