/*
 * Shows an on-screen gamepad whose keys, triggers and sticks the user taps to remap controller
 * inputs, and mirrors live controller input onto the same views. After the view is built, each key
 * gets an integer tag and this fragment as its click listener; a click opens a confirm dialog, and
 * on Continue the key starts blinking and the tag goes to the injected mapper controller to detect
 * a button, an axis or a stick. While resumed, an inner listener gets device events and highlights
 * keys by the same tags, moves the two stick widgets and backs out after a long hold of the exit
 * button. The single blink animator is shared state, so only one key blinks at a time.
 */
package co.obradex.view.fragment.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import co.obradex.R;
import co.obradex.model.Device.DeviceEventsListener;
import co.obradex.model.Device.JoystickActionMapperController;
import co.obradex.view.dialog.CustomDialog;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexDPadView;
import co.obradex.view.widgets.ObraDexJoystickView;

import timber.log.Timber;

public class ControllerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key views looked up in onViewCreated; their tags and listeners are set later in
     * initGamePadMapperView, so both must run before any click or highlight.
     */
    private ImageView mBtnLt, mBtnRt, mBtnLb, mBtnRb, mUp, mDown, mLeft, mRight, mBtnSelect, mBtnStart;
    private ImageView mBtnLs, mBtnRs;
    private ObraDexDPadView mDpad;
    private ObraDexJoystickView mJoystick1, mJoystick2;
    /**
     * Injected by the host through setJoystickActionMapperController; it must be set before a
     * dialog's Continue runs, because both dialogs call it without a null check.
     */
    private JoystickActionMapperController mJoystickActionMapperController;
    /**
     * Holds the only running blink; animateKey ends the previous one before starting another, and
     * stopAnimateKey reads its target to find the key to clear.
     */
    private ObjectAnimator blinkAnimator;
    /**
     * Created once with the fragment, so onPause unregisters the same instance that onResume
     * registered.
     */
    private JoystickHandlerListenerUserInterface joystickHandlerListenerUserInterface = new JoystickHandlerListenerUserInterface();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_controller, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnLt = view.findViewById(R.id.lt);
        mBtnRt = view.findViewById(R.id.rt);
        mBtnLb = view.findViewById(R.id.lb);
        mBtnRb = view.findViewById(R.id.rb);
        mBtnSelect = view.findViewById(R.id.select);
        mBtnStart = view.findViewById(R.id.start);

        mUp = view.findViewById(R.id.up);
        mRight = view.findViewById(R.id.right);
        mDown = view.findViewById(R.id.down);
        mLeft = view.findViewById(R.id.left);

        mDpad = view.findViewById(R.id.dpad);

        mBtnLs = view.findViewById(R.id.ls);
        mBtnRs = view.findViewById(R.id.rs);

        mJoystick1 = view.findViewById(R.id.joystick1);
        mJoystick2 = view.findViewById(R.id.joystick2);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onViewCreated, so every view field is already looked up.
        initGamePadMapperView();
    }

    public void setJoystickActionMapperController(JoystickActionMapperController joystickActionMapperController) {
        this.mJoystickActionMapperController = joystickActionMapperController;
    }

    /**
     * Each tag is the code sent to the mapper on Continue and the code highlightKey and
     * highlightAxis switch on, so a tag changed here must also change in those switches. The
     * triggers and stick buttons share codes: LT and LS both get 10, RT and RS both get 11. The
     * two stick widgets get no tag; their clicks go through showMoveAlert instead.
     */
    private void initGamePadMapperView() {
        mBtnRt.setTag(11);
        mBtnLt.setTag(10);
        mBtnRt.setOnClickListener(this);
        mBtnLt.setOnClickListener(this);
        mBtnRb.setOnClickListener(this);
        mBtnLb.setOnClickListener(this);
        mBtnRb.setTag(5);
        mBtnLb.setTag(4);
        mBtnSelect.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnSelect.setTag(8);
        mBtnStart.setTag(9);
        mLeft.setTag(2);
        mRight.setTag(1);
        mUp.setTag(3);
        mDown.setTag(0);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mUp.setOnClickListener(this);
        mDown.setOnClickListener(this);

        mDpad.leftKey.setTag(14);
        mDpad.rightKey.setTag(15);
        mDpad.upKey.setTag(12);
        mDpad.downKey.setTag(13);
        mDpad.leftKey.setOnClickListener(this);
        mDpad.rightKey.setOnClickListener(this);
        mDpad.upKey.setOnClickListener(this);
        mDpad.downKey.setOnClickListener(this);

        mBtnLs.setOnClickListener(this);
        mBtnRs.setOnClickListener(this);
        mBtnLs.setTag(10);
        mBtnRs.setTag(11);
        // Edit mode is set on both sticks before their click listeners are added.
        mJoystick1.setEditMode(true);
        mJoystick2.setEditMode(true);
        mJoystick1.setOnClickListener(this);
        mJoystick2.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Live highlighting runs only between onResume and onPause.
        deviceViewModel.registerDeviceEventListener(joystickHandlerListenerUserInterface);
    }

    @Override
    public void onPause() {
        super.onPause();
        deviceViewModel.unregisterDeviceEventListener(joystickHandlerListenerUserInterface);
        // Ending on pause stops an endless blink from running while the fragment is not visible.
        if (blinkAnimator != null && blinkAnimator.isRunning())
            blinkAnimator.end();
    }

    /**
     * With animate true, a D-pad arrow is also marked selected and pressed and the pad background
     * is lit, then the view fades 1 to 0 to 1 alpha every 250 ms, repeating until ended. With
     * animate false, the D-pad state is cleared and the current animator is ended; ending leaves
     * alpha at its final value, 1.
     */
    public void animateKey(final View view, boolean animate) {
        Timber.d("Animate -> " + animate);
        if (view == mDpad.leftKey || view == mDpad.rightKey || view == mDpad.upKey || view == mDpad.downKey) {
            view.setSelected(animate);
            view.setPressed(animate);
            mDpad.setBackgroundSelected(animate);
        }
        if (animate) {
            // Ends the previous blink so that two keys never blink together when the user picks a
            // second key before detection finishes.
            if (blinkAnimator != null && blinkAnimator.isRunning()) {
                blinkAnimator.end();
            }
            blinkAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f);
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
            blinkAnimator.end();
        }
    }

    /**
     * Clears whichever key the last animator targeted, so the caller does not need to know which
     * key was being mapped; nothing happens if no blink was ever started.
     */
    public void stopAnimateKey() {
        if (blinkAnimator != null && blinkAnimator.getTarget() != null)
            animateKey((View) blinkAnimator.getTarget(), false);
    }

    /**
     * Maps a button code to its view, the reverse of the tags in initGamePadMapperView; for
     * example, code 14 gives the D-pad left arrow and also lights the pad background. Codes with
     * no case leave view null and return without change.
     */
    public void highlightKey(int tag, boolean selected) {
        View view = null;

        switch (tag) {
            case 14:
                view = mDpad.leftKey;
                mDpad.setBackgroundSelected(selected);
                break;
            case 15:
                view = mDpad.rightKey;
                mDpad.setBackgroundSelected(selected);
                break;
            case 12:
                view = mDpad.upKey;
                mDpad.setBackgroundSelected(selected);
                break;
            case 13:
                view = mDpad.downKey;
                mDpad.setBackgroundSelected(selected);
                break;
            case 5:
                view = mBtnRb;
                break;
            case 4:
                view = mBtnLb;
                break;
            case 8:
                view = mBtnSelect;
                break;
            case 9:
                view = mBtnStart;
                break;
            case 10:
                view = mBtnLs;
                break;
            case 11:
                view = mBtnRs;
                break;
            case 2:
                view = mLeft;
                break;
            case 1:
                view = mRight;
                break;
            case 3:
                view = mUp;
                break;
            case 0:
                view = mDown;
                break;
        }

        if (view == null)
            return;

        view.setSelected(selected);
        view.setPressed(selected);
    }

    /**
     * Only codes 10 and 11 map to the LT and RT views; every other axis id is ignored. These are
     * the same numbers that highlightKey maps to LS and RS.
     */
    public void highlightAxis(int tag, boolean selected) {
        View view = null;

        switch (tag) {
            case 11:
                view = mBtnRt;
                break;
            case 10:
                view = mBtnLt;
                break;
        }

        if (view == null)
            return;

        view.setSelected(selected);
        view.setPressed(selected);
    }

    @Override
    public void onClick(View v) {
        // Every key and stick click goes through the confirm dialog first.
        showKeyMapUpdateAlert(v);
    }

    public void showKeyMapUpdateAlert(final View v) {

        CustomDialog dialog = new CustomDialog(getActivity(), R.style.AppTheme_Dialog_Alert);
        dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onClickContinue(CustomDialog dialog) {
                // Keys start detection at once with their tag as the code; LT and RT go to axis
                // detection, all others go to button detection. The cast expects an Integer tag
                // set in initGamePadMapperView.
                if (v instanceof ImageView || v instanceof Button) {
                    animateKey(v, true);
                    if (v.getId() == R.id.rt || v.getId() == R.id.lt) {
                        mJoystickActionMapperController.DetectAxis((Integer) v.getTag());
                    } else {
                        mJoystickActionMapperController.DetectButton((Integer) v.getTag());
                    }
                }

                dialog.dismiss();

                // A stick view skips the branch above and, after this dialog closes, opens a
                // second dialog asking the user to move the stick.
                if (v instanceof ObraDexJoystickView) {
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

    /**
     * The direction text is appended to the message after a space. The cancel button is hidden, so
     * Continue is the usual way out. On Continue the stick blinks, and joystick1 starts left-stick
     * detection while any other stick view starts right-stick detection.
     */
    public void showMoveAlert(final View v, String direction) {

        CustomDialog dialog = new CustomDialog(getActivity(), R.style.AppTheme_Dialog_Alert);
        dialog.setMessage(getString(R.string.controller_analog_stick_move) + " " + direction);
        dialog.setCancelBtnVisible(false);
        dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
            @Override
            public void onClickContinue(CustomDialog dialog) {
                dialog.dismiss();
                animateKey(v, true);
                if (v instanceof ObraDexJoystickView) {
                    if (v.getId() == R.id.joystick1) {
                        mJoystickActionMapperController.DetectLeftJoystick();
                    } else {
                        mJoystickActionMapperController.DetectRightJoystick();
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
     * Receives device events while the fragment is resumed and turns them into highlights, stick
     * movement and the exit gesture.
     */
    class JoystickHandlerListenerUserInterface implements DeviceEventsListener {
        /**
         * Last known axis percentages per stick, starting at 50; movePercent always gets both axes
         * of a stick, so an event for one axis reuses the stored value of the other.
         */
        int _joystick1X = 50;
        int _joystick1Y = 50;
        int _joystick2X = 50;
        int _joystick2Y = 50;
        /**
         * Code 9 is the code given to Start in initGamePadMapperView.
         */
        int _exitButton = 9;
        /**
         * Time of the latest exit-button press, starting at fragment creation.
         */
        Long _lastExitButtonPress = System.currentTimeMillis();

        @Override
        public void JoystickButtonDown(int joystickId, int keyCode) {
            int mappedButton = keyCode;
            highlightKey(mappedButton, true);

            if(mappedButton == _exitButton){
                _lastExitButtonPress = System.currentTimeMillis();
            }
        }

        @Override
        public void JoystickButtonUp(int joystickId, int keyCode) {
            int mappedButton = keyCode;
            highlightKey(mappedButton, false);

            // Backs out only if the button was held more than 3000 ms: pressed at t and released
            // at t+3500 goes back, released at t+2000 does nothing.
            if(mappedButton == _exitButton
                    && System.currentTimeMillis() - _lastExitButtonPress > 3000){
                getActivity().onBackPressed();
            }

        }

        @Override
        public void JoystickAxisMove(int joystickId, int axisId, int absPercent) {
            // Axis ids 0 and 1 drive stick 1 X and Y, and 3 and 4 drive stick 2; other ids move no
            // stick.
            if (axisId == 0) {
                _joystick1X = absPercent;
                mJoystick1.movePercent(_joystick1X, _joystick1Y);
            }
            if (axisId == 1) {
                _joystick1Y = absPercent;
                mJoystick1.movePercent(_joystick1X, _joystick1Y);
            }
            if (axisId == 3) {
                _joystick2X = absPercent;
                mJoystick2.movePercent(_joystick2X, _joystick2Y);
            }
            if (axisId == 4) {
                _joystick2Y = absPercent;
                mJoystick2.movePercent(_joystick2X, _joystick2Y);
            }

            // The raw axis id is used as the highlight code, so only ids 10 and 11 light LT or RT;
            // a value of 80 selects the trigger, and 50 or less clears it.
            int mappedButton = axisId;
            highlightAxis(mappedButton, absPercent > 50);

        }
    }

}
