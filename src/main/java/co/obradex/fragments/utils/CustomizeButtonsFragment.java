/*
 * Shows a gamepad remapping screen with controller preset radio buttons and on-screen sticks,
 * d-pads, shoulder, trigger and center buttons that mirror live gamepad input. onCreate builds a
 * JoystickActionMapperController and hands its detector to the shared gamepad context.
 * onCreateView binds the views and the preset radios, and onViewCreated wires click listeners and
 * integer tags. Tapping a control opens a confirmation dialog, then starts a blink and asks the
 * controller to detect a button, axis or stick for that control's tag. The controller answers
 * through stopAction, which ends the blink, and between onResume and onPause an inner listener
 * highlights views for incoming gamepad events.
 */
package co.obradex.fragments.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import co.obradex.ObraDex;
import co.obradex.Models.CustomDialog;
import co.obradex.view.widgets.ObraDexDPadView;
import co.obradex.view.widgets.ObraDexJoystickView;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.DeviceType;
import co.obradex.Utils.JoystickActionMapperController;
import co.obradex.jni.gamepad.JoystickHandlerListener;

import timber.log.Timber;

@SuppressWarnings("unused")
public class CustomizeButtonsFragment extends Fragment implements View.OnClickListener, JoystickActionMapperController.OnJoystickActionMappingEventListener {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String SETTINGS_ARG = "settings";
    /**
     * Created in onCreate; the dialog callbacks call its Detect methods, so it must exist before
     * any control is tapped.
     */
    private JoystickActionMapperController _joystickActionMapperController;

    /**
     * UI Element
     */
    private ObraDexJoystickView mJoystick1;
    private ObraDexDPadView mDpad1;
    private ObraDexJoystickView mJoystick2;
    private ObraDexDPadView mDpad2;
    private ImageView mBtnLs;
    private ImageView mBtnRs;
    private ImageView mBtnLb;
    private ImageView mBtnRb;
    private ImageView mBtnLt;
    private ImageView mBtnRt;
    private ImageView mBtnStart;
    private ImageView mBtnBack;
    private RadioButton mCustom;
    private RelativeLayout mExplanation;
    private RelativeLayout mLayout;
    private ScrollView mCallibrateLayout;
    private ObraDexTextView action;
    private ObraDexTextView key;
    private AppCompatImageView action_img;
    /**
     * Only one blink runs at a time: animateKey ends this animator before replacing it, and
     * stopAnimateKey finds the blinking view through its target.
     */
    public ObjectAnimator blinkAnimator;
    /**
     * The same instance is registered in onResume and unregistered in onPause, so the reference
     * must not change between them.
     */
    private JoystickHandlerListenerUserInterface joystickHandlerListenerUserInterface = new JoystickHandlerListenerUserInterface();
    /**
     * True when opened from settings; it only changes the calibration layout's bottom margin.
     */
    private boolean goToSettings = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is built without newInstance, goToSettings stays
        // false.
        if (getArguments() != null) {
            goToSettings = getArguments().getBoolean(SETTINGS_ARG);
        }
        _joystickActionMapperController = new JoystickActionMapperController(getActivity(), this, ObraDex.getGamepadContext().getJoystickHandler());
        // Giving the mapper's detector to the global gamepad context lets later DetectButton,
        // DetectAxis and stick detection calls capture the next input.
        ObraDex.getGamepadContext().setJoystickActionMapperDetector(_joystickActionMapperController.getDetector());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customize_buttons, container, false);
        mJoystick1 = view.findViewById(R.id.joystick1);
        mDpad1 = view.findViewById(R.id.dpad1);
        mDpad2 = view.findViewById(R.id.dpad2);
        mJoystick2 = view.findViewById(R.id.joystick2);
        mBtnLs = view.findViewById(R.id.ls);
        mBtnRs = view.findViewById(R.id.rs);
        mBtnLb = view.findViewById(R.id.lb);
        mBtnLt = view.findViewById(R.id.lt);
        mBtnRb = view.findViewById(R.id.rb);
        mBtnRt = view.findViewById(R.id.rt);
        mBtnStart = view.findViewById(R.id.start);
        mBtnBack = view.findViewById(R.id.back);
        action = view.findViewById(R.id.action);
        key = view.findViewById(R.id.key_assignment);
        action_img = view.findViewById(R.id.action_btn);
        action.setText(getString(R.string.controller_action_text));
        key.setText(getString(R.string.controller_key_text));
        mExplanation = view.findViewById(R.id.explanation);
        mLayout = view.findViewById(R.id.buttonsLayout);
        mCallibrateLayout = view.findViewById(R.id.callibrateLayout);

        // setMargins takes pixels, so from settings the calibration scroll view gets a 50-pixel
        // bottom margin and no other change.
        if (goToSettings) {
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) mCallibrateLayout.getLayoutParams());
            params.setMargins(0, 0, 0, 50);
            mCallibrateLayout.setLayoutParams(params);
        }

        // mPsButton holds the view with id XBox and is paired with DeviceType.XBOX below;
        // mXboxButton holds the view with id Sony and is paired with SONY.
        final RadioButton mPsButton = view.findViewById(R.id.XBox);
        final RadioButton mXboxButton = view.findViewById(R.id.Sony);
        mCustom = view.findViewById(R.id.Custom);
        final RadioButton mGamesirButton = view.findViewById(R.id.Gamesir);

        DeviceType preset = ObraDex.getGamepadContext().getPreset();

        // The stored preset is checked before any change listener is attached, so this initial
        // check does not call loadPreset. A preset outside these four cases leaves every radio
        // unchecked.
        switch (preset) {
            case XBOX: {
                mPsButton.setChecked(true);
                break;
            }
            case SONY: {
                mXboxButton.setChecked(true);
                break;
            }
            case GAMESIR: {
                mGamesirButton.setChecked(true);
                break;
            }
            case DEFAULT: {
                mCustom.setChecked(true);
                break;
            }
        }

        // Each listener acts only on becoming checked; the callback with false for a button being
        // unchecked is ignored, so no preset is loaded for it.
        mPsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    ObraDex.getGamepadContext().loadPreset(DeviceType.XBOX);
            }
        });

        mXboxButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    ObraDex.getGamepadContext().loadPreset(DeviceType.SONY);
            }
        });
        mGamesirButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    ObraDex.getGamepadContext().loadPreset(DeviceType.GAMESIR);
            }
        });
        mCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    ObraDex.getGamepadContext().loadPreset(DeviceType.DEFAULT);
            }
        });

        return view;
    }
    /**
     * Style 0 gives the arrow selectors and style 2 the letter selectors; any other value leaves
     * the d-pad images unchanged.
     */
    private void initDpadButtonImages(ObraDexDPadView dPadView, int positionMapped){
        switch (positionMapped){
            case 0:{
                dPadView.setLeftBtnImage(R.drawable.selector_dpad_left);
                dPadView.setRightBtnImage(R.drawable.selector_dpad_right);
                dPadView.setUpBtnImage(R.drawable.selector_dpad_up);
                dPadView.setDownBtnImage(R.drawable.selector_dpad_down);
                break;
            }
            case 2:{
                dPadView.setLeftBtnImage(R.drawable.selector_dpad_btn_left_letter);
                dPadView.setRightBtnImage(R.drawable.selector_dpad_btn_right_letter);
                dPadView.setUpBtnImage(R.drawable.selector_dpad_btn_up_letter);
                dPadView.setDownBtnImage(R.drawable.selector_dpad_btn_down_letter);
                break;
            }
        }
    }
    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGamePadMapperView();
    }
    private void initGamePadMapperView(){
        // mDpad1 shows letters and mDpad2 arrows, matching the tags set below: mDpad1 keys use
        // codes 0 to 3 and mDpad2 keys use 12 to 15.
        initDpadButtonImages(mDpad1,2);
        initDpadButtonImages(mDpad2,0);
        /**
         * Enable Joystick EditView for Observable Mapping
         * for edit view there are two type joystick and button presence on this screen
         * register callback when click on them
         */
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
        /**
         * Tags hold the gamepad button or axis index that each view maps to;
         * the same indices are used by highlightKey and highlightAxis
         */
        //Triggers
        mBtnRb.setTag(5);
        mBtnLb.setTag(4);
        // The Rt and Lt tags, 11 and 10, are axis indices: showKeyMapUpdateAlert passes them to
        // DetectAxis, and highlightAxis matches the same numbers.
        mBtnRt.setTag(11);
        mBtnLt.setTag(10);
        //sticks
        mBtnLs.setTag(10);
        // Ls and Rs reuse 10 and 11 as button codes; they go to DetectButton, and highlightKey
        // maps those codes to mBtnLs and mBtnRs.
        mBtnRs.setTag(11);
        //Center buttons
        mBtnStart.setTag(9);
        // Start is 9, the same code the inner listener treats as the exit button.
        mBtnBack.setTag(8);
        //dpad 1 directions
        mDpad1.leftKey.setTag(2);
        // Tags are read back with an Integer cast before each Detect call, so every clickable
        // control needs an int tag.
        mDpad1.rightKey.setTag(1);
        mDpad1.upKey.setTag(3);
        mDpad1.downKey.setTag(0);
        //dpad 2 directions
        mDpad2.leftKey.setTag(14);
        mDpad2.rightKey.setTag(15);
        mDpad2.upKey.setTag(12);
        mDpad2.downKey.setTag(13);
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, gamepad events reach the inner listener and redraw sticks and highlights.
        ObraDex.getGamepadContext().registerJoystickHandlerListener(joystickHandlerListenerUserInterface);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops highlight updates while the fragment is not visible, and ending the
        // blink keeps it from running in the background.
        ObraDex.getGamepadContext().unregisterJoystickHandlerListener(joystickHandlerListenerUserInterface);
        if (blinkAnimator != null && blinkAnimator.isRunning())
            blinkAnimator.end();

    }

    /**
     * Does nothing when no blink was ever started or the animator has no target.
     */
    public void stopAnimateKey() {
        if (blinkAnimator != null && blinkAnimator.getTarget() != null)
            animateKey(((View) blinkAnimator.getTarget()), false);
    }



    /**
     * Keeps the last stick positions in percent, starting at 50 (centered). Each axis event
     * changes one coordinate, and the whole pair is redrawn.
     */
    class JoystickHandlerListenerUserInterface implements JoystickHandlerListener {
        int _joystick1X = 50;
        int _joystick1Y = 50;
        int _joystick2X = 50;
        int _joystick2Y = 50;
        int _exitButton = 9;
        /**
         * Time of the last exit button press; JoystickButtonUp compares against it.
         */
        Long _lastExitButtonPress = System.currentTimeMillis();

        @Override
        public void JoystickButtonDown(int deviceId, int keyCode) {
            // Any button press lights its view; codes that highlightKey does not know are ignored.
            highlightKey(keyCode, true);

            if(keyCode == _exitButton)
                _lastExitButtonPress = System.currentTimeMillis();
        }

        @Override
        public void JoystickButtonUp(int deviceId, int keyCode) {
            highlightKey(keyCode, false);

            // holding the exit button for more than 3 seconds leaves the screen
            if(keyCode == _exitButton) {
                // Example: pressed at t and released at t plus 3500 ms gives 3500 > 3000, so the
                // screen closes. A release at exactly 3000 ms keeps it open.
                if (System.currentTimeMillis() - _lastExitButtonPress > 3000)
                    getActivity().onBackPressed();
            }


        }

        @Override
        public void JoystickAxisMove(int deviceId, int axis, int value) {

            // Axes 0 and 1 drive the left stick view and 3 and 4 the right; other axes only reach
            // highlightAxis.
            if (axis == 0) {
                _joystick1X = value;
                mJoystick1.movePercent(_joystick1X, _joystick1Y);
            }
            if (axis == 1) {
                _joystick1Y = value;
                mJoystick1.movePercent(_joystick1X, _joystick1Y);
            }
            if (axis == 3) {
                _joystick2X = value;
                mJoystick2.movePercent(_joystick2X, _joystick2Y);
            }
            if (axis == 4) {
                _joystick2Y = value;
                mJoystick2.movePercent(_joystick2X, _joystick2Y);
            }

            // Every axis is passed on, but only 10 and 11 have a view. A value above 50 counts as
            // pressed, so 51 lights the trigger and 50 clears it.
            highlightAxis(axis, value > 50);
        }
    }

    /**
     * Looks up the view for a button code, using the same numbers as the tags in
     * initGamePadMapperView. Both selected and pressed are set so selector drawables change, and
     * an unknown code changes nothing.
     */
    public void highlightKey(int keyCode, boolean isSelected) {
        View key = null;

        //highlight button
        switch (keyCode) {
            case 14: {
                key = mDpad2.leftKey;
                break;
            }
            case 15: {
                key = mDpad2.rightKey;
                break;
            }
            case 12: {
                key = mDpad2.upKey;
                break;
            }
            case 13: {
                key = mDpad2.downKey;
                break;
            }
            case 2: {
                key = mDpad1.leftKey;
                break;
            }
            case 1: {
                key = mDpad1.rightKey;
                break;
            }
            case 3: {
                key = mDpad1.upKey;
                break;
            }
            case 0: {
                key = mDpad1.downKey;
                break;
            }
            case 8: {
                key = mBtnBack;
                break;
            }
            case 9: {
                key = mBtnStart;
                break;
            }
            case 4: {
                key = mBtnLb;
                break;
            }
            case 5: {
                key = mBtnRb;
                break;
            }
            case 10: {
                key = mBtnLs;
                break;
            }
            case 11: {
                key = mBtnRs;
                break;
            }
        }

        if (key != null) {
            key.setSelected(isSelected);
            key.setPressed(isSelected);
        }
    }

    /**
     * Only axes 10 and 11 light a view, the Lt and Rt images; every other axis id is ignored.
     */
    public void highlightAxis(int axisID, boolean isSelected) {
        View view = null;
        switch (axisID) {
            case 10:
                view = mBtnLt;
                break;
            case 11:
                view = mBtnRt;
                break;
        }
        if (view != null) {
            view.setSelected(isSelected);
            view.setPressed(isSelected);
        }
    }

    /**
     * Clicked Event
     *
     * @param in_view the clicked joystick, button or d-pad key
     */
    @Override
    public void onClick(View in_view) {
        // When you click the element
        showKeyMapUpdateAlert(in_view);
        // Copies the tapped control's look into the action preview: an ImageView's drawable or a
        // Button's background. Any other view type leaves the preview unchanged.
        if (in_view instanceof ImageView) {
            ImageView view = (ImageView) in_view;
            action_img.setImageDrawable(view.getDrawable());
        } else if (in_view instanceof Button) {
            Button btn = (Button) in_view;
            action_img.setImageDrawable(btn.getBackground());
        }
    }

    /**
     * Ends key detection; a true argument switches to the custom preset.
     *
     * @param stopDetection whether the custom preset should be selected
     */

    @Override
    public void stopAction(boolean stopDetection) {
        // A true argument checks the Custom radio, whose listener loads the DEFAULT preset, and
        // also stores DEFAULT as the preset.
        if (stopDetection) {
            mCustom.setChecked(true);
            ObraDex.getGamepadContext().setPreset(DeviceType.DEFAULT);
        }
        // Runs in both cases, so the blink ends whenever detection stops.
        stopAnimateKey();
    }

    //alert dialog
    // If you click the arbitrary between the elements
    // joystick button D-pad
    public void showKeyMapUpdateAlert(final View in_view) {
        // A new dialog is built for each tap; Continue starts detection and Cancel only dismisses
        // it.
        CustomDialog myQuittingDialogBox = new CustomDialog(getActivity(), R.style.AppTheme_Dialog_Alert);
        myQuittingDialogBox.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onClickContinue(CustomDialog dialog) {
                // For ImageViews and Buttons the blink starts before detection. The rt and lt ids
                // use axis detection, and every other id uses button detection with its tag.
                if (in_view instanceof ImageView || in_view instanceof Button) {
                    animateKey(in_view, true);
                    if (in_view.getId() == R.id.rt || in_view.getId() == R.id.lt) {
                        _joystickActionMapperController.DetectAxis((Integer) in_view.getTag());
                    } else {
                        _joystickActionMapperController.DetectButton((Integer) in_view.getTag());
                    }
                }
                dialog.dismiss();
                // Stick views get a second dialog asking the user to move the stick, with "right"
                // appended to its message.
                if (in_view instanceof ObraDexJoystickView) {
                    showMoveAlert(in_view, "right");
                }
            }

            @Override
            public void onClickCancel(CustomDialog dialog) {
                dialog.dismiss();
            }
        });
        myQuittingDialogBox.show();
    }

    public void showMoveAlert(final View in_view, String dir) {
        CustomDialog myQuittingDialogBox = new CustomDialog(getActivity(), R.style.AppTheme_Dialog_Alert);
        // The message is the string resource, a space, and dir.
        myQuittingDialogBox.setMessage(getString(R.string.controller_analog_stick_move) + " " + dir);
        // With the cancel button hidden, this dialog offers only Continue.
        myQuittingDialogBox.setCancelBtnVisible(false);
        myQuittingDialogBox.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onClickContinue(CustomDialog dialog) {
                dialog.dismiss();
                animateKey(in_view, true);
                if (in_view instanceof ObraDexJoystickView) {
                    // joystick1 maps the left stick; any other ObraDexJoystickView id maps the right.
                    if (in_view.getId() == R.id.joystick1)
                        _joystickActionMapperController.DetectLeftJoystick();
                    else
                        _joystickActionMapperController.DetectRightJoystick();
                }
            }

            @Override
            public void onClickCancel(CustomDialog dialog) {
                dialog.dismiss();
            }
        });
        myQuittingDialogBox.show();
    }

    /**
     * A true argument starts an alpha blink on the view. A false argument only ends the current
     * animator, so it needs a blink to have been started first, as stopAnimateKey ensures.
     */
    public void animateKey(View in_view, boolean is_running) {
        Timber.d("Animate -> " + is_running);
        if (is_running) {
            // Ending the old animator first keeps a previously tapped control from blinking
            // alongside the new one.
            if (blinkAnimator != null && blinkAnimator.isRunning()) {
                blinkAnimator.end();
            }
            // Each 250 ms cycle fades the view from alpha 1 to 0 and back to 1, repeating until
            // end() is called.
            blinkAnimator = ObjectAnimator.ofFloat(in_view, "alpha", 1f, 0f, 1f);
            blinkAnimator.setRepeatMode(-1);
            blinkAnimator.setRepeatCount(Animation.INFINITE);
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
            // end() runs the animation to its final value, alpha 1, so the view is left fully
            // visible.
            blinkAnimator.end();
        }
    }

    /**
     * Initialize new Fragment Class
     * @param settings whether the fragment is shown from the settings screen
     * @return the new fragment
     */
    public static CustomizeButtonsFragment newInstance(boolean settings){
        // Packing the flag into arguments lets onCreate read it even if the fragment is recreated
        // by the system.
        CustomizeButtonsFragment customizeButtonsFragment = new CustomizeButtonsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SETTINGS_ARG, settings);
        customizeButtonsFragment.setArguments(bundle);
        return customizeButtonsFragment;
    }
}
