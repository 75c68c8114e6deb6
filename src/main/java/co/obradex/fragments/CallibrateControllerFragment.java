/*
 * Shows a gamepad layout of two d-pads, two sticks and shoulder, trigger, start and back buttons,
 * and lets the user remap each control; every control is tagged with the numeric key code that
 * highlightKey also uses. An inner listener, registered with the shared gamepad context only
 * between onResume and onPause, mirrors live button and axis input onto these views. Tapping a
 * control opens a confirm dialog; on continue the control blinks and the
 * JoystickActionMapperController is told to detect a button, an axis for lt and rt, or, after a
 * second prompt, the left or right stick. The mapper's detector is installed on the gamepad
 * context in onCreate and onViewCreated and cleared in onDestroyView, and stopAnimation, the
 * mapper's callback, ends the blink.
 */
package co.obradex.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import co.obradex.ObraDex;
import co.obradex.Models.CustomDialog;
import co.obradex.Models.DPadView;
import co.obradex.Models.JoystickView;
import co.obradex.R;
import co.obradex.Utils.JoystickActionMapperController;
import co.obradex.jni.gamepad.JoystickHandlerListener;

import timber.log.Timber;

/**
 * Serves as the click listener for every mapped control and as the mapping-event listener handed
 * to the mapper controller in onCreate.
 */
public class CallibrateControllerFragment extends Fragment implements View.OnClickListener, JoystickActionMapperController.OnJoystickActionMappingEventListener {

    /**
     * View references bound in onCreateView. They stay null until then, so initGamePadMapperView
     * and the joystick listener both depend on the view having been created.
     */
    private DPadView mDpad1;
    private DPadView mDpad2;
    private JoystickView mJoystick1;
    private JoystickView mJoystick2;
    private AppCompatButton mBtnLb;
    private AppCompatButton mBtnRb;
    private AppCompatButton mBtnLt;
    private AppCompatButton mBtnRt;
    private AppCompatButton mBtnStart;
    private AppCompatButton mBtnBack;

    /**
     * Created in onCreate with this fragment as its callback target. Its detector is the object
     * installed on the shared gamepad context.
     */
    private JoystickActionMapperController _joystickActionMapperController;


    /**
     * Type of gamepad for the key mapper.
     */
    private interface EMapperType {
        /**
         * Shield controller
         */
        int SHIELD = 0 ;

        /**
         * Custom controller
         */
        int CUSTOM = 2 ;
    }

    public static CallibrateControllerFragment newInstance(){
        return new CallibrateControllerFragment();
    }

    /**
     * Joystick Handler Listener that mirrors the received gamepad events on the mapper view
     */
    private JoystickHandlerListenerUserInterface joystickHandlerListenerUserInterface = new JoystickHandlerListenerUserInterface();

    /**
     * Keeps the last value of each stick axis because every axis event carries only one
     * coordinate, while movePercent needs both coordinates of a stick.
     */
    class JoystickHandlerListenerUserInterface implements JoystickHandlerListener {
        /**
         * Each stick coordinate starts at 50 and is passed to movePercent until the first event
         * for that axis replaces it.
         */
        int _joystick1X =50; int _joystick1Y = 50; int _joystick2X = 50; int _joystick2Y = 50;
        /**
         * Button code 9 is the code highlightKey draws on mBtnStart; holding that button is the
         * exit gesture.
         */
        int _exitButton = 9;
        /**
         * Seeded with the creation time, so a release seen without a matching press is measured
         * from when this listener was built.
         */
        Long _lastExitButtonPress = System.currentTimeMillis();

        @Override
        public void JoystickButtonDown(int controller, int button) {
            // Every button code is highlighted, including the exit button.
            highlightKey(button, true);
            if (button == _exitButton)
            {
                _lastExitButtonPress = System.currentTimeMillis(); //start
            }
        }

        @Override
        public void JoystickButtonUp(int controller, int button) {
            highlightKey(button, false);
            if (button == _exitButton)
            {
                // A release more than 3000 ms after the press triggers a back press: pressed at t
                // and released at t+3200 exits, while a release at t+2000 only clears the
                // highlight.
                if (System.currentTimeMillis()-_lastExitButtonPress > 3000) {
                    getActivity().onBackPressed();
                }
            }
        }

        @Override
        public void JoystickAxisMove(int controller, int axis, int value) {
            // Axes 0 and 1 drive the first stick and axes 2 and 5 the second; no other axis moves
            // a stick.
            if (axis == 0) {_joystick1X = value; mJoystick1.movePercent(_joystick1X, _joystick1Y); }
            if (axis == 1) {_joystick1Y = value; mJoystick1.movePercent(_joystick1X, _joystick1Y); }
            if (axis == 2) {_joystick2X = value; mJoystick2.movePercent(_joystick2X, _joystick2Y); }
            if (axis == 5) {_joystick2Y = value; mJoystick2.movePercent(_joystick2X, _joystick2Y); }
            // The axis number is also fed to highlightKey as a key code, lit when the value is
            // above 50. For example, axis 5 at 80 presses mBtnRb (code 5), and axis 2 at 30 clears
            // the highlight on mDpad1.leftKey.
            highlightKey(axis, value>50);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mapper detector is installed on the shared gamepad context here and in
        // onViewCreated, and set back to null in onDestroyView.
        _joystickActionMapperController = new JoystickActionMapperController(getActivity(), this, ObraDex.getGamepadContext().getJoystickHandler());
        ObraDex.getGamepadContext().setJoystickActionMapperDetector(_joystickActionMapperController.getDetector());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_callibrate_controller, container, false);

        // Each id must exist in this layout with the matching view type, because these casts and
        // the later calls in initGamePadMapperView assume it.
        mJoystick1 = (JoystickView) view.findViewById(R.id.joystick1);
        mDpad1 = (DPadView) view.findViewById(R.id.dpad1);
        mDpad2 = (DPadView) view.findViewById(R.id.dpad2);
        mJoystick2 = (JoystickView) view.findViewById(R.id.joystick2);
        mBtnLb = (AppCompatButton) view.findViewById(R.id.lb);
        mBtnLt = (AppCompatButton) view.findViewById(R.id.lt);
        mBtnRb = (AppCompatButton) view.findViewById(R.id.rb);
        mBtnRt = (AppCompatButton) view.findViewById(R.id.rt);
        mBtnStart = (AppCompatButton) view.findViewById(R.id.start);
        mBtnBack = (AppCompatButton) view.findViewById(R.id.back);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Installed again here because a view recreated after onDestroyView cleared the detector
        // does not pass through onCreate a second time.
        ObraDex.getGamepadContext().setJoystickActionMapperDetector(_joystickActionMapperController.getDetector());
        // Must run after onCreateView has bound the views, which it configures.
        initGamePadMapperView();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away, so the shared context stops holding this fragment's
        // detector.
        ObraDex.getGamepadContext().setJoystickActionMapperDetector(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Live mirroring runs only while the fragment is resumed, and onPause unregisters this
        // same instance.
        ObraDex.getGamepadContext().registerJoystickHandlerListener(joystickHandlerListenerUserInterface);
    }

    @Override
    public void onPause() {
        super.onPause();
        ObraDex.getGamepadContext().unregisterJoystickHandlerListener(joystickHandlerListenerUserInterface);

        // Ends a blink that is still running, so no key keeps animating while the fragment is
        // paused.
        if (blinkAnimator != null) {
            if (blinkAnimator.isRunning()) {
                blinkAnimator.end();
            }
        }

    }

    @Override
    public void stopAnimation() {
        stopAnimateKey();
    }

    /**
     * Maps a gamepad key code to the view drawn for it and marks that view on or off. Codes 6, 7
     * and 17 to 20, and any unlisted code such as 16, have no view and change nothing.
     */
    public void highlightKey(int keyCode, boolean isDown) {
        View toBright = null;
        // These codes match the tags set in initGamePadMapperView, so one number names the same
        // view for live input and for mapping.
        switch (keyCode) {
            case 0:
                toBright = mDpad1.downKey;
                break;
            case 1:
                toBright = mDpad1.rightKey;
                break;
            case 2:
                toBright = mDpad1.leftKey;
                break;
            case 3:
                toBright = mDpad1.upKey;
                break;
            case 12:
                toBright = mDpad2.upKey;
                break;
            case 13:
                toBright = mDpad2.downKey;
                break;
            case 14:
                toBright = mDpad2.leftKey;
                break;
            case 15:
                toBright = mDpad2.rightKey;
                break;
            case 4: //lb
                toBright = mBtnLb;
                break;
            case 5: //rb
                toBright = mBtnRb;
                break;
            case 6:
                toBright = null;
                break;
            case 7:
                toBright = null;
                break;
            case 8:
                toBright = mBtnBack;
                break;
            case 9:
                toBright = mBtnStart;
                break;
            case 10:
                toBright = mBtnLt;
                break;
            case 11:
                toBright = mBtnRt;
                break;
            case 17:
                toBright = null;
                break;
            case 18:
                toBright = null;
                break;
            case 19:
                toBright = null;
                break;
            case 20:
                toBright = null;
                break;
        }
        if (toBright != null) {
            // For example, code 9 going down presses mBtnStart, while a d-pad key that is not a
            // Button is marked selected instead.
            if (toBright instanceof Button) {
                toBright.setPressed(isDown);
            } else {
                toBright.setSelected(isDown);
            }
        }
    }

    /**
     * Initialize the default view of the custom mapper view.
     */
    private void initGamePadMapperView() {

        // mDpad1 gets the CUSTOM letter selector images and mDpad2 the SHIELD set.
        initDpadButtonImages(this.mDpad1, EMapperType.CUSTOM);
        initDpadButtonImages(this.mDpad2, EMapperType.SHIELD);
        this.mJoystick1.setEditMode(true);
        this.mJoystick2.setEditMode(true);
        // The stick views get no tag; clicking one leads to showMoveAlert instead of tag-based
        // detection.
        this.mJoystick1.setOnClickListener(this);
        this.mJoystick2.setOnClickListener(this);

        // Each tag is the key code highlightKey uses for the same view, and it is boxed as the
        // Integer that DetectButton or DetectAxis receives when mapping starts.
        this.mBtnRb.setTag(5);
        this.mBtnRb.setOnClickListener(this);

        this.mBtnLb.setTag(4);
        this.mBtnLb.setOnClickListener(this);

        // Rt and Lt carry codes 11 and 10, and their clicks go to DetectAxis rather than
        // DetectButton.
        this.mBtnRt.setTag(11);
        this.mBtnRt.setOnClickListener(this);

        this.mBtnLt.setTag(10);
        this.mBtnLt.setOnClickListener(this);

        this.mBtnStart.setTag(9);
        this.mBtnStart.setOnClickListener(this);

        this.mBtnBack.setTag(8);
        this.mBtnBack.setOnClickListener(this);

        this.mDpad1.leftKey.setTag(2);
        this.mDpad1.leftKey.setOnClickListener(this);

        this.mDpad1.rightKey.setTag(1);
        this.mDpad1.rightKey.setOnClickListener(this);

        this.mDpad1.upKey.setTag(3);
        this.mDpad1.upKey.setOnClickListener(this);

        this.mDpad1.downKey.setTag(0);
        this.mDpad1.downKey.setOnClickListener(this);

        this.mDpad2.leftKey.setTag(14);
        this.mDpad2.leftKey.setOnClickListener(this);

        this.mDpad2.rightKey.setTag(15);
        this.mDpad2.rightKey.setOnClickListener(this);

        this.mDpad2.upKey.setTag(12);
        this.mDpad2.upKey.setOnClickListener(this);

        this.mDpad2.downKey.setTag(13);
        this.mDpad2.downKey.setOnClickListener(this);

    }

    /**
     * Initialize the DPAD button image for the given gamepad type.
     *
     * @param dpad
     *            the dpad view
     * @param mapperType
     *            gamepad type
     */
    private void initDpadButtonImages(final DPadView dpad, final int mapperType) {

        // Only the SHIELD and CUSTOM values change images; any other value, such as 1, falls to
        // default and leaves the current images.
        switch (mapperType) {

            case EMapperType.SHIELD:
                dpad.setLeftBtnImage(R.drawable.selector_dpad_left);
                dpad.setRightBtnImage(R.drawable.selector_dpad_right);
                dpad.setUpBtnImage(R.drawable.selector_dpad_up);
                dpad.setDownBtnImage(R.drawable.selector_dpad_down);
                break;

            case EMapperType.CUSTOM :
                dpad.setLeftBtnImage(R.drawable.selector_dpad_btn_left_letter);
                dpad.setRightBtnImage(R.drawable.selector_dpad_btn_right_letter);
                dpad.setUpBtnImage(R.drawable.selector_dpad_btn_up_letter);
                dpad.setDownBtnImage(R.drawable.selector_dpad_btn_down_letter);
                break;

            default:
                break;
        }
    }

    /**
     * Show the alert when the user click a cell in the mapper view.
     *
     * @param v
     *            the clicked view
     */
    public void showKeyMapUpdateAlert(final View v) {

        // A new dialog is built for each click, and the clicked view is captured so that continue
        // acts on it.
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.AppTheme_Dialog_Alert);

        dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {

            @Override
            public void onClickContinue(CustomDialog clickedDialog) {

                // Button and ImageView clicks start the blink and then detection at once: the lt
                // and rt ids detect an axis, and everything else a button, keyed by the view's
                // tag. For example, tapping mBtnLt calls DetectAxis(10).
                if ( (v instanceof ImageView) || (v instanceof Button)) {
                    animateKey(v, true);
                    if ((v.getId() == R.id.rt) || (v.getId() == R.id.lt)){
                        _joystickActionMapperController.DetectAxis((Integer) v.getTag());
                    }  else {
                        _joystickActionMapperController.DetectButton((Integer) v.getTag());
                    }
                }

                // Dismissed after detection starts and before any stick prompt, so the two dialogs
                // never show together.
                clickedDialog.dismiss();

                // A stick needs a second prompt that names which stick to move; joystick1 is
                // called left and any other stick right.
                if (v instanceof JoystickView) {
                    showMoveAlert(v, v.getId() == R.id.joystick1 ? "left" : "right");
                }

            }

            @Override
            public void onClickCancel(CustomDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Show move alert for the dectection of joystick.
     *
     * @param v
     *            the joystick view
     */
    public void showMoveAlert(final View v, final String msg) {

        // Cancel is hidden, which leaves continue as the only button.
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.AppTheme_Dialog_Alert);
        dialog.setMessage("After tapping continue, please move the analog stick " + msg);
        dialog.setCancelBtnVisible(false);
        dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {

            @Override
            public void onClickContinue(CustomDialog clickedDialog) {
                // Dismisses first, then starts the blink and the stick detection, so the user
                // moves the stick after the prompt has closed.
                clickedDialog.dismiss();
                animateKey(v, true);
               if (v instanceof JoystickView) {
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

    /**
     * The single blink animator; it is shared across keys, so starting a new blink ends the
     * previous one first.
     */
    public ObjectAnimator blinkAnimator;

    public void stopAnimateKey() {
        // The null and target checks let this run safely when no key has blinked yet.
        if (blinkAnimator != null && blinkAnimator.getTarget() != null) {
            animateKey ((View)(blinkAnimator.getTarget()), false);
        }
    }

    /**
     * Starts an endless alpha blink on v when animate is true. When animate is false it ends the
     * current blink and ignores v.
     */
    public void animateKey(View v, boolean animate) {
        Timber.d("Animate -> "+animate);

        if (animate) {
            // Only one key may blink, so a running animator is ended before it is replaced.
            if (blinkAnimator != null) {
                if (blinkAnimator.isRunning()) {
                    blinkAnimator.end();
                }
            }


            // Alpha goes 1 to 0 to 1 over 250 ms per cycle and repeats until end() is called by
            // stopAnimateKey, a new animateKey or onPause.
            blinkAnimator = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0f,1.0f);
            blinkAnimator.setRepeatMode(-1);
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
            blinkAnimator.end();
        }
    }


    @Override
    public void onClick(View v) {
        showKeyMapUpdateAlert(v);
    }

}
