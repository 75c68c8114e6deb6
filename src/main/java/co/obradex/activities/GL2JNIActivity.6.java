package co.obradex.activities;

import android.content.Context;
import android.hardware.input.InputManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import co.obradex.Models.ButtonModel;
import co.obradex.Models.ButtonView;
import co.obradex.Models.Container;
import co.obradex.Models.DPad;
import co.obradex.Models.DPadView;
import co.obradex.Models.JoyStick;
import co.obradex.Models.JoystickView;
import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.interfaces.JoystickMovedListener;
import co.obradex.interfaces.StreamEventCallback;
import co.obradex.widgets.PresetView;

import timber.log.Timber;

/**
 * Hosts on-screen controller widgets (joystick, d-pad, buttons). Each widget is wrapped in a
 * parent view carrying delete, resize, settings and rotate handles. Widget input becomes keyboard
 * or gamepad events.
 */
public class GL2JNIActivity extends BaseActivity implements InputManager.InputDeviceListener, View.OnClickListener,
        StreamEventCallback, PresetView.OnPresetClickListener, Runnable {
    private RelativeLayout container;
    private Context context;
    /**
     * While true, the next joystick move or d-pad release leaves edit mode for that control and
     * clears this flag.
     */
    protected boolean isEditModeEnabled = false;
    private ObraDexPreferences mPrefs;
    /**
     * True only while the stored mouse mode is 2. Updated by the mouse lock checkbox.
     */
    public boolean isRelativeModeEnable;

    private View initJoyStickView(final JoyStick joyStick) {
        final View parentView = LayoutInflater.from(context).inflate(R.layout.include_layout_controller_joystick, null);
        // The parent carries a Container tag. The control's model sits on the inner joystick's
        // tag, which the listeners read back.
        parentView.setTag(new Container());
        // Each edit action is bound to parentView, so delete, resize and settings act on the whole
        // control.
        parentView.findViewById(R.id.delete).setOnClickListener(new ViewClickListener(parentView));
        parentView.findViewById(R.id.minus).setOnClickListener(new ViewClickListener(parentView));
        parentView.findViewById(R.id.plus).setOnClickListener(new ViewClickListener(parentView));
        parentView.findViewById(R.id.setting).setOnClickListener(new ViewClickListener(parentView));
        final JoystickView joystickView = parentView.findViewById(R.id.joystick);
        joystickView.setCircleColor(this, R.color.liquidBlack1570opacity);
        joystickView.setOnScreenBackground(true);

        // joystick type 1 drives the mouse and offers a mouse lock toggle
        if (joyStick.getJoystickType() == 1) {

            parentView.findViewById(R.id.mouseLock).setVisibility(View.VISIBLE);
            final AppCompatCheckBox checkBox = parentView.findViewById(R.id.mouseLock);
            // Stored mode 1 shows the joystick with the lock unchecked. Any other stored value
            // checks the lock and hides the joystick, matching the listener below.
            if(mPrefs.getMouseMode() == 1){
                checkBox.setChecked(false);
            }else{
                checkBox.setChecked(true);
                joystickView.setVisibility(View.INVISIBLE);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checked stores mouse mode 2 and unchecked stores mode 1. The flag is then
                    // read back from preferences, so it follows whatever setMouseMode actually
                    // stored.
                    setMouseMode(b ? 2 : 1);
                    isRelativeModeEnable =
                            mPrefs.getMouseMode()
                                    == 2;
                    if (b) {
                        joystickView.setVisibility(View.INVISIBLE);
                    } else {
                        joystickView.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
        joystickView.setOnJoystickMoveListener(new JoystickMovedListener() {
            // These fields keep the last power and angle so that OnReleased can send releases with
            // them. OnReleased does not receive them itself.
            int power, angle;

            @Override
            public void onValueChanged(MotionEvent event, int angle, int power, int direction) {
                // The tag is set on the inner joystick below, before this view is returned.
                JoyStick tag = (JoyStick) joystickView.getTag();
                Timber.d("Joystick : " + tag);
                this.angle = angle;
                this.power = power;
                // Every direction key is released before the new direction's keys are pressed.
                // Without this, moving from up-right to right would leave "up" held. This call
                // also passes the current event on, so a move event here can end edit mode through
                // OnReleased.
                OnReleased(event);
                // Direction codes run counterclockwise from right: 1 right, 2 up-right, 3 up, 4
                // up-left, 5 left, 6 down-left, 7 down, 8 down-right. Diagonals press two keys.
                // Any other code presses nothing, so every key stays released.
                switch (direction) {
                    case 1:
                        Timber.d("JoystickView.RIGHT");
                        // An empty mapping falls back to the plain arrow key of the same
                        // direction.
                        if (TextUtils.isEmpty(tag.getRightKeyValue()))
                            keyboardKeyEvent(event, true, "right");
                        else
                            detectEvent(event, power, angle, tag.getRightKeyValue(), true);
                        break;
                    case 2:
                        Timber.d("JoystickView.FRONT_RIGHT");
                        if (TextUtils.isEmpty(tag.getUpKeyValue()))
                            keyboardKeyEvent(event, true, "up");
                        else
                            detectEvent(event, power, angle, tag.getUpKeyValue(), true);
                        if (TextUtils.isEmpty(tag.getRightKeyValue()))
                            keyboardKeyEvent(event, true, "right");
                        else
                            detectEvent(event, power, angle, tag.getRightKeyValue(), true);
                        break;
                    case 3:
                        Timber.d("JoystickView.FRONT");
                        if (TextUtils.isEmpty(tag.getUpKeyValue()))
                            keyboardKeyEvent(event, true, "up");
                        else
                            detectEvent(event, power, angle, tag.getUpKeyValue(), true);
                        break;
                    case 4:
                        Timber.d("JoystickView.LEFT_FRONT");
                        if (TextUtils.isEmpty(tag.getLeftKeyValue()))
                            keyboardKeyEvent(event, true, "left");
                        else
                            detectEvent(event, power, angle, tag.getLeftKeyValue(), true);
                        if (TextUtils.isEmpty(tag.getUpKeyValue()))
                            keyboardKeyEvent(event, true, "up");
                        else
                            detectEvent(event, power, angle, tag.getUpKeyValue(), true);
                        break;
                    case 5:
                        Timber.d("JoystickView.LEFT");
                        if (TextUtils.isEmpty(tag.getLeftKeyValue()))
                            keyboardKeyEvent(event, true, "left");
                        else
                            detectEvent(event, power, angle, tag.getLeftKeyValue(), true);
                        break;
                    case 6:
                        Timber.d("JoystickView.BOTTOM_LEFT");
                        if (TextUtils.isEmpty(tag.getDownKeyValue()))
                            keyboardKeyEvent(event, true, "down");
                        else
                            detectEvent(event, power, angle, tag.getDownKeyValue(), true);
                        if (TextUtils.isEmpty(tag.getLeftKeyValue()))
                            keyboardKeyEvent(event, true, "left");
                        else
                            detectEvent(event, power, angle, tag.getLeftKeyValue(), true);
                        break;
                    case 7:
                        Timber.d("JoystickView.BOTTOM");
                        if (TextUtils.isEmpty(tag.getDownKeyValue()))
                            keyboardKeyEvent(event, true, "down");
                        else
                            detectEvent(event, power, angle, tag.getDownKeyValue(), true);

                        break;
                    case 8:
                        Timber.d("JoystickView.RIGHT_BOTTOM");
                        if (TextUtils.isEmpty(tag.getDownKeyValue()))
                            keyboardKeyEvent(event, true, "down");
                        else
                            detectEvent(event, power, angle, tag.getDownKeyValue(), true);
                        if (TextUtils.isEmpty(tag.getRightKeyValue()))
                            keyboardKeyEvent(event, true, "right");
                        else
                            detectEvent(event, power, angle, tag.getRightKeyValue(), true);
                        break;
                }


            }

            @Override
            public void OnReturnedToCenter() {
            }

            @Override
            public void OnReleased(MotionEvent event) {
                JoyStick tag = (JoyStick) joystickView.getTag();

                // Without a model tag there is nothing to release, but the edit-mode check below
                // still runs.
                if (tag != null) {

                    if (TextUtils.isEmpty(tag.getUpKeyValue()))
                        keyboardKeyEvent(event, false, "up");
                    else detectEvent(event, power, angle, tag.getUpKeyValue(), false);
                    if (TextUtils.isEmpty(tag.getDownKeyValue()))
                        keyboardKeyEvent(event, false, "down");
                    else detectEvent(event, power, angle, tag.getDownKeyValue(), false);
                    if (TextUtils.isEmpty(tag.getLeftKeyValue()))
                        keyboardKeyEvent(event, false, "left");
                    else detectEvent(event, power, angle, tag.getLeftKeyValue(), false);
                    if (TextUtils.isEmpty(tag.getRightKeyValue()))
                        keyboardKeyEvent(event, false, "right");
                    else detectEvent(event, power, angle, tag.getRightKeyValue(), false);

                }
                // A move event while edit mode is on ends edit mode for this control once. The
                // flag is cleared afterwards, so later moves do not call toggleEditMode again.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        if (isEditModeEnabled) {
                            toggleEditMode(isEditModeEnabled, parentView);
                            isEditModeEnabled = false;
                        }
                        break;
                }
            }
        }, 100L);
        joystickView.setEditMode(true);
        // A null model gets a fresh JoyStick and keeps the layout's position, scale and rotation.
        if (joyStick == null) {
            parentView.findViewById(R.id.joystick).setTag(new JoyStick());
        } else {
            parentView.findViewById(R.id.joystick).setTag(joyStick);
            // Rotation goes on the inner joystick, while position and scale go on the parent. This
            // lets the edit icons move and scale with the control without rotating.
            parentView.findViewById(R.id.joystick).setRotation(joyStick.getRotationAngle());
            parentView.setX(joyStick.getPosX());
            parentView.setY(joyStick.getPosY());
            parentView.setScaleX(joyStick.getScale());
            parentView.setScaleY(joyStick.getScale());

        }

        parentView.setOnTouchListener(onTouchListener);
        // The rotate handle turns only the inner joystick, consistent with the stored rotation
        // above.
        parentView.findViewById(R.id.iv_rotate).setOnTouchListener(new RotateListener(parentView.findViewById(R.id.joystick)));

        // The container's click listener is replaced each time a control is built. Every builder
        // installs the same kind of no-argument listener.
        container.setOnClickListener(new ViewClickListener());

        return parentView;
    }

    /**
     * Callers check TextUtils.isEmpty first, so keyValue is never null or empty here. Non-prefixed
     * values go to keyboardKeyEvent unchanged.
     */
    public void detectEvent(MotionEvent motionEvent, int power, int angle, String keyValue, boolean isDown) {
        // values prefixed with "Xbox-" are sent as gamepad input, everything else as keyboard input
        if (keyValue.startsWith("Xbox-")) {
            // The split limit of 2 keeps everything after the first dash as one code. "Xbox-A"
            // gives "A" and "Xbox-L-Stick" gives "L-Stick". A bare "Xbox-" gives an empty code.
            // Only this gamepad path uses power and angle.
            String keyCode = keyValue.split("-", 2)[1];
            xBoxKeyEvent(isDown, keyCode, power, angle);
        } else {
            keyboardKeyEvent(motionEvent, isDown, keyValue);
        }


    }

    /**
     * dPadModel must not be null. Its type, spacing, position, scale and rotation are all read
     * without a check.
     */
    private View initDpadView(final DPad dPadModel) {
        final View parentView = LayoutInflater.from(context).inflate(R.layout.include_layout_controller_dpad, null);
        parentView.setTag(new Container());
        parentView.findViewById(R.id.delete).setOnClickListener(new ViewClickListener(parentView));
        parentView.findViewById(R.id.minus).setOnClickListener(new ViewClickListener(parentView));
        parentView.findViewById(R.id.plus).setOnClickListener(new ViewClickListener(parentView));
        parentView.findViewById(R.id.setting).setOnClickListener(new ViewClickListener(parentView));
        final DPadView dPadView = parentView.findViewById(R.id.dpad);
        dPadView.removeBackground();
        initDpadButtonImages(dPadView, dPadModel.getDpadType());
        dPadView.setOnJoystickMoveListener(new JoystickMovedListener() {
            int power, angle;

            @Override
            public void onValueChanged(MotionEvent event, int angle, int power, int direction) {
                this.power = power;
                this.angle = angle;
                DPad tag = (DPad) dPadView.getTag();
                Timber.d("dpad : " + tag);
                // Release-then-press also clears the segment highlights before the new direction
                // lights its own.
                OnReleased(event);


                switch (direction) {

                    case 1:
                        Timber.d("JoystickView.RIGHT");
                        // Highlights mirror the keys pressed below, so a diagonal lights two
                        // segments.
                        dPadView.selectRighttKey(true);
                        if (TextUtils.isEmpty(tag.getRightKeyValue()))
                            keyboardKeyEvent(event, true, "right");
                        else
                            detectEvent(event, power, angle, tag.getRightKeyValue(), true);

                        break;
                    case 2:
                        Timber.d("JoystickView.FRONT_RIGHT");
                        dPadView.selectUptKey(true);
                        dPadView.selectRighttKey(true);
                        if (TextUtils.isEmpty(tag.getUpKeyValue()))
                            keyboardKeyEvent(event, true, "up");
                        else
                            detectEvent(event, power, angle, tag.getUpKeyValue(), true);
                        if (TextUtils.isEmpty(tag.getRightKeyValue()))
                            keyboardKeyEvent(event, true, "right");
                        else
                            detectEvent(event, power, angle, tag.getRightKeyValue(), true);
                        break;
                    case 3:
                        Timber.d("JoystickView.FRONT");
                        dPadView.selectUptKey(true);
                        if (TextUtils.isEmpty(tag.getUpKeyValue()))
                            keyboardKeyEvent(event, true, "up");
                        else
                            detectEvent(event, power, angle, tag.getUpKeyValue(), true);
                        break;
                    case 4:
                        Timber.d("JoystickView.LEFT_FRONT");
                        dPadView.selectLeftKey(true);
                        dPadView.selectUptKey(true);
                        if (TextUtils.isEmpty(tag.getLeftKeyValue()))
                            keyboardKeyEvent(event, true, "left");
                        else
                            detectEvent(event, power, angle, tag.getLeftKeyValue(), true);
                        if (TextUtils.isEmpty(tag.getUpKeyValue()))
                            keyboardKeyEvent(event, true, "up");
                        else
                            detectEvent(event, power, angle, tag.getUpKeyValue(), true);
                        break;
                    case 5:
                        Timber.d("JoystickView.LEFT");
                        dPadView.selectLeftKey(true);
                        if (TextUtils.isEmpty(tag.getLeftKeyValue()))
                            keyboardKeyEvent(event, true, "left");
                        else
                            detectEvent(event, power, angle, tag.getLeftKeyValue(), true);
                        break;
                    case 6:
                        Timber.d("JoystickView.BOTTOM_LEFT");
                        dPadView.selectDowntKey(true);
                        dPadView.selectLeftKey(true);
                        if (TextUtils.isEmpty(tag.getDownKeyValue()))
                            keyboardKeyEvent(event, true, "down");
                        else
                            detectEvent(event, power, angle, tag.getDownKeyValue(), true);
                        if (TextUtils.isEmpty(tag.getLeftKeyValue()))
                            keyboardKeyEvent(event, true, "left");
                        else
                            detectEvent(event, power, angle, tag.getLeftKeyValue(), true);

                        break;
                    case 7:
                        Timber.d("JoystickView.BOTTOM");
                        dPadView.selectDowntKey(true);
                        if (TextUtils.isEmpty(tag.getDownKeyValue()))
                            keyboardKeyEvent(event, true, "down");
                        else
                            detectEvent(event, power, angle, tag.getDownKeyValue(), true);

                        break;
                    case 8:
                        Timber.d("JoystickView.RIGHT_BOTTOM");
                        dPadView.selectRighttKey(true);
                        dPadView.selectDowntKey(true);
                        if (TextUtils.isEmpty(tag.getDownKeyValue()))
                            keyboardKeyEvent(event, true, "down");
                        else
                            detectEvent(event, power, angle, tag.getDownKeyValue(), true);
                        if (TextUtils.isEmpty(tag.getRightKeyValue()))
                            keyboardKeyEvent(event, true, "right");
                        else
                            detectEvent(event, power, angle, tag.getRightKeyValue(), true);
                        break;
                }


            }

            @Override
            public void OnReturnedToCenter() {
            }

            @Override
            public void OnReleased(MotionEvent event) {

                // All four segments are unhighlighted on release, whatever direction was active.
                dPadView.selectDowntKey(false);
                dPadView.selectUptKey(false);
                dPadView.selectRighttKey(false);
                dPadView.selectLeftKey(false);
                DPad tag = (DPad) dPadView.getTag();
                if (tag != null) {

                    if (TextUtils.isEmpty(tag.getUpKeyValue()))
                        keyboardKeyEvent(event, false, "up");
                    else detectEvent(event, power, angle, tag.getUpKeyValue(), false);
                    if (TextUtils.isEmpty(tag.getDownKeyValue()))
                        keyboardKeyEvent(event, false, "down");
                    else detectEvent(event, power, angle, tag.getDownKeyValue(), false);
                    if (TextUtils.isEmpty(tag.getLeftKeyValue()))
                        keyboardKeyEvent(event, false, "left");
                    else detectEvent(event, power, angle, tag.getLeftKeyValue(), false);
                    if (TextUtils.isEmpty(tag.getRightKeyValue()))
                        keyboardKeyEvent(event, false, "right");
                    else detectEvent(event, power, angle, tag.getRightKeyValue(), false);


                }


                // Unlike the joystick, the d-pad updates edit mode on every release, including the
                // one sent from onValueChanged. If edit mode is on, this control leaves it.
                // Otherwise toggleEditMode is called with false.
                if (isEditModeEnabled) {
                    toggleEditMode(isEditModeEnabled, parentView);
                    isEditModeEnabled = false;
                } else {
                    toggleEditMode(isEditModeEnabled);
                }

            }
        }, 100L);

        dPadView.setEditMode(true);

        // Centre spacing is 20% of the model's spacing, rounded. For example, 50 gives 10, 37
        // gives 7 (7.4), and 38 gives 8 (7.6).
        dPadView.setCenterSpacing(Math.round((float) (dPadModel.getSpacing() * .20)));

        // The model is stored on the inner d-pad, where both listeners read it back.
        parentView.findViewById(R.id.dpad).setTag(dPadModel);
        parentView.setX(dPadModel.getPosX());
        parentView.setY(dPadModel.getPosY());
        parentView.setScaleX(dPadModel.getScale());
        parentView.setScaleY(dPadModel.getScale());

        // As with the joystick, rotation applies to the inner d-pad only.
        parentView.findViewById(R.id.dpad).setRotation(dPadModel.getRotationAngle());

        parentView.findViewById(R.id.iv_rotate).setOnTouchListener(new RotateListener(parentView.findViewById(R.id.dpad)));
        parentView.setOnTouchListener(onTouchListener);
        container.setOnClickListener(new ViewClickListener());

        return parentView;
    }

    /**
     * Only types 0 and 2 set images. Any other type keeps the DPadView's default images.
     */
    private void initDpadButtonImages(DPadView dpadView, int dpadType) {

        switch (dpadType) {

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

    /**
     * The model supplies the image, and when non-null also the position, scale and rotation.
     * Rotation applies to the inner button only, as with the other controls.
     */
    private View initButtonView(ButtonModel buttonModel) {
        final View view = LayoutInflater.from(context).inflate(R.layout.include_layout_controller_button, null);
        view.setTag(new Container());
        view.findViewById(R.id.delete).setOnClickListener(new ViewClickListener(view));
        view.findViewById(R.id.minus).setOnClickListener(new ViewClickListener(view));
        view.findViewById(R.id.plus).setOnClickListener(new ViewClickListener(view));
        view.findViewById(R.id.setting).setOnClickListener(new ViewClickListener(view));
        view.findViewById(R.id.iv_rotate).setOnTouchListener(new RotateListener(view.findViewById(R.id.button)));
        view.setOnTouchListener(onTouchListener);
        initButtonImage((ButtonView) view.findViewById(R.id.button), buttonModel);

        container.setOnClickListener(new ViewClickListener());
        if (buttonModel != null) {
            view.setX(buttonModel.getPosX());
            view.setY(buttonModel.getPosY());
            view.findViewById(R.id.button).setRotation(buttonModel.getRotationAngle());
            view.findViewById(R.id.button).setTag(buttonModel);
            view.setScaleX(buttonModel.getScale());
            view.setScaleY(buttonModel.getScale());
        } else {
            // Without a model, the button gets a fresh ButtonModel tag and keeps the layout's
            // placement.
            view.findViewById(R.id.button).setTag(new ButtonModel());
        }
        return view;
    }

    /**
     * Types 1 to 8 each pick one image. Any other type leaves the button's layout image.
     */
    private void initButtonImage(ButtonView buttonView, ButtonModel buttonModel) {

        switch (buttonModel.getButtonType()) {

            case 1:
                buttonView.setImageResource(R.drawable.selector_on_btn_start);
                break;
            case 2:
                buttonView.setImageResource(R.drawable.selector_on_btn_select);
                break;
            case 3:
                buttonView.setImageResource(R.drawable.selector_on_btn_lb);
                break;
            case 4:
                buttonView.setImageResource(R.drawable.selector_on_btn_rb);
                break;
            case 5:
                buttonView.setImageResource(R.drawable.selector_on_btn_lt);
                break;
            case 6:
                buttonView.setImageResource(R.drawable.selector_on_btn_rt);
                break;
            case 7:
                buttonView.setImageResource(R.drawable.selector_on_btn_ls);
                break;
            case 8:
                buttonView.setImageResource(R.drawable.selector_on_btn_rs);
                break;

        }

    }

}
