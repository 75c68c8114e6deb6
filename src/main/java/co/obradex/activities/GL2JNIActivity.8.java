package co.obradex.activities;

import android.hardware.input.InputManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;
import co.obradex.Models.Container;
import co.obradex.R;
import co.obradex.events.StatusEvent;
import co.obradex.interfaces.StreamEventCallback;
import co.obradex.widgets.PresetView;
import java.util.Arrays;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class GL2JNIActivity extends BaseActivity implements
        InputManager.InputDeviceListener, View.OnClickListener, StreamEventCallback, PresetView.OnPresetClickListener, Runnable {

    /**
     * Static so isSkyComputerVisible can be asked without holding the activity.
     */
    private static boolean isActivityVisible = false;
    KeyboardView keyview;
    boolean ShiftPressed = false;
    Keyboard keyboard, keyboard1, keyboard2, keyboard_shift, keyboard1_shift;
    Keyboard keyboard_ctrl, keyboard1_ctrl;
    boolean CtrlPressed = false;
    String Custom_KeyBoard_KeyCode_Seq;
    boolean CapsState = true;
    boolean DigitState = false;
    boolean FlagKeyRepeat = false;
    public String KeyboardStateIdentifier = "keyboard";

    /**
     * Delivered on the main thread, so closing the screen from here is allowed. Any case of "Off"
     * ends the session view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        if (event.getStatus().equalsIgnoreCase("Off")) {
            onBackPressed();
        }
    }

    public static boolean isSkyComputerVisible() {
        return isActivityVisible;
    }

    /**
     * Turns soft keyboard presses into separate KeyDown/KeyUp calls. Per the comments below, 16 is
     * Shift and 17 is Ctrl. Negative codes are layout keys or shifted digits.
     */
    class KeyList implements KeyboardView.OnKeyboardActionListener {
        /**
         * Left empty, because down and up must be sent separately and that is done in onPress and
         * onRelease.
         */
        @Override
        public void onKey(int i, int[] ia) {
        }

        @Override
        public void onPress(int primaryCode) {
            Timber.d("Primary Code : "+primaryCode);

            // Every branch relies on this default so onRelease can split the string. Its format is
            // "code?shift?ctrl", and a 1 in a slot makes onRelease also lift that modifier.
            // onRelease must only run after onPress, or the split meets a null field.
            Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"0"+"?"+"0";

            // Key Pressing Code
            if(primaryCode==16){
                // Shift and Ctrl are sticky toggles that clear each other, so at most one modifier
                // is ever applied to the next key.
                ShiftPressed = !ShiftPressed;
                CtrlPressed = false;
                getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode,0,false);
                Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"0"+"?"+"0";
            }
            else if(primaryCode==17)
            {
                CtrlPressed = !CtrlPressed;
                ShiftPressed = false;
                getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode,0, false);
                Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"0"+"?"+"0";
            }
            else if(primaryCode==-9)
            {
                // Both arms flip CapsState, so this key simply toggles case and always leaves the
                // digit layout.
                DigitState  = false;
                if(CapsState)
                    CapsState = !CapsState;
                else
                    CapsState = !CapsState;
            }
            else if(primaryCode==-1)
            {
                // Toggles the digit layout. Leaving it also forces CapsState back to true, which
                // is why the -1 release below picks the non-"1" letter layouts.
                if(!DigitState)
                    DigitState = !DigitState;
                else {
                    DigitState = !DigitState;
                    CapsState = true;
                }
            }
            else if((String.valueOf(primaryCode).contains("x")) || (String.valueOf(primaryCode).equals("190")))
            {
                getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
                Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"0"+"?"+"0";
            }
            else if((primaryCode >= 48 && (primaryCode <= 57)))
            {
                getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
                Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"0"+"?"+"0";
            }
            else if(primaryCode==219 || primaryCode==221 || primaryCode==186 || primaryCode==39 || primaryCode==191 || primaryCode==220) // Punctuation keys sent without modifiers
            {
                getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
                Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"0"+"?"+"0";
            }
            else if(primaryCode <= -48 && (primaryCode >= -57)) // Negative digit codes are sent as Shift + digit
            {
                getJavaSimpleInputInterfaceInstance().KeyDown(16, 0, false);
                int absValue =  Math.abs(primaryCode);
                getJavaSimpleInputInterfaceInstance().KeyDown(absValue, 0, false);
                Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"1"+"?"+"0";
            }
            else {

                // CapsState false is the caps-on state. Plain letters are then wrapped in Shift,
                // while a sticky Shift sends the bare code, inverting case. With CapsState true,
                // only a sticky Shift adds Shift.
                if (!CapsState) // Caps State On
                {
                    if (ShiftPressed) {
                        getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
                        Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"0"+"?"+"0";
                    } else if (CtrlPressed) {
                        getJavaSimpleInputInterfaceInstance().KeyDown(17, 0, false);
                        getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
                        Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"0"+"?"+"1";
                    } else {
                        getJavaSimpleInputInterfaceInstance().KeyDown(16, 0, false);
                        getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
                        Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"1"+"?"+"0";
                    }
                } else {
                    if (ShiftPressed) {
                        getJavaSimpleInputInterfaceInstance().KeyDown(16, 0, false);
                        getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
                        Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"1"+"?"+"0";
                    } else if (CtrlPressed) {
                        getJavaSimpleInputInterfaceInstance().KeyDown(17, 0, false);
                        getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
                        Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"0"+"?"+"1";
                    } else {
                        getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
                        Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"0"+"?"+"0";
                    }
                }
            }
            // Stays true only while a key is held. onRelease clears it first.
            FlagKeyRepeat = true;
        }

        @Override
        public void onRelease(int primaryCode) {
            FlagKeyRepeat = false;

            // Index 1 is the Shift flag and index 2 is the Ctrl flag written by onPress. Shift is
            // checked first, and onPress never sets both to 1.
            String[] KeyboardCode = Custom_KeyBoard_KeyCode_Seq.split("\\?");
            Timber.d("KeyboardCode = "+ Arrays.toString(KeyboardCode));

            // Modifier and layout keys are released by code alone. The Shift/Ctrl flags in the
            // sequence apply only to ordinary keys.
            if(primaryCode == 16 || primaryCode == 17 || primaryCode==-9 || primaryCode==-1)
            {
                getJavaSimpleInputInterfaceInstance().KeyUp(primaryCode, 0, false);
                Timber.d("KeyRelease "+ String.valueOf(primaryCode));
            }
            else{
                if(KeyboardCode[1].equals("1")){ // Key was pressed together with Shift
                    getJavaSimpleInputInterfaceInstance().KeyUp(16, 0, false); // Release Shift as well
                    getJavaSimpleInputInterfaceInstance().KeyUp(primaryCode, 0, false);
                }
                else if(KeyboardCode[2].equals("1")) { // Key was pressed together with Ctrl
                    getJavaSimpleInputInterfaceInstance().KeyUp(17, 0, false); // Release Ctrl as well
                    getJavaSimpleInputInterfaceInstance().KeyUp(primaryCode, 0, false);
                }
                else{
                    getJavaSimpleInputInterfaceInstance().KeyUp(primaryCode, 0, false);
                }
            }
            // After Shift is released, the layout follows the sticky Shift and caps state. The
            // four branches cover every combination, and each returns so no later block runs for
            // 16.
            if(primaryCode==16) {
                if (ShiftPressed && !CapsState)
                {
                    // Each switch reattaches this listener and records the layout's field name in
                    // KeyboardStateIdentifier, which must stay in step with the keyboard shown.
                    keyview.setKeyboard(keyboard1_shift);
                    keyview.bringToFront();
                    keyview.setOnKeyboardActionListener(this);
                    keyview.setVisibility(View.VISIBLE);
                    KeyboardStateIdentifier = "keyboard1_shift";
                    return;
                }
                else if (!ShiftPressed && !CapsState)
                {
                    keyview.setKeyboard(keyboard1);
                    keyview.bringToFront();
                    keyview.setOnKeyboardActionListener(this);
                    keyview.setVisibility(View.VISIBLE);
                    KeyboardStateIdentifier = "keyboard1";
                    return;
                }
                else if (!ShiftPressed && CapsState)
                {
                    keyview.setKeyboard(keyboard);
                    keyview.bringToFront();
                    keyview.setOnKeyboardActionListener(this);
                    keyview.setVisibility(View.VISIBLE);
                    KeyboardStateIdentifier = "keyboard";
                    return;
                }
                else if (ShiftPressed && CapsState)
                {
                    keyview.setKeyboard(keyboard_shift);
                    keyview.bringToFront();
                    keyview.setOnKeyboardActionListener(this);
                    keyview.setVisibility(View.VISIBLE);
                    KeyboardStateIdentifier = "keyboard_shift";
                    return;
                }
            }
            // Same selection as for Shift, using the sticky Ctrl state instead.
            if(primaryCode==17) {
                if(CtrlPressed && !CapsState)
                {
                    keyview.setKeyboard(keyboard1_ctrl);
                    keyview.bringToFront();
                    keyview.setOnKeyboardActionListener(this);
                    keyview.setVisibility(View.VISIBLE);
                    KeyboardStateIdentifier = "keyboard1_ctrl";
                    return;
                }
                else if (!CtrlPressed && !CapsState)
                {
                    keyview.setKeyboard(keyboard1);
                    keyview.bringToFront();
                    keyview.setOnKeyboardActionListener(this);
                    keyview.setVisibility(View.VISIBLE);
                    KeyboardStateIdentifier = "keyboard1";
                    return;
                }
                else if (!CtrlPressed && CapsState)
                {
                    keyview.setKeyboard(keyboard);
                    keyview.bringToFront();
                    keyview.setOnKeyboardActionListener(this);
                    keyview.setVisibility(View.VISIBLE);
                    KeyboardStateIdentifier = "keyboard";
                    return;
                }
                else if (CtrlPressed && CapsState)
                {
                    keyview.setKeyboard(keyboard_ctrl);
                    keyview.bringToFront();
                    keyview.setOnKeyboardActionListener(this);
                    keyview.setVisibility(View.VISIBLE);
                    KeyboardStateIdentifier = "keyboard_ctrl";
                    return;
                }
            }
            if(primaryCode==16) {
                if(CapsState)
                {
                    keyview.setKeyboard(keyboard_shift);
                    keyview.bringToFront();
                    keyview.setOnKeyboardActionListener(this);
                    keyview.setVisibility(View.VISIBLE);
                    KeyboardStateIdentifier = "keyboard_shift";
                }
            }
            // Once caps has toggled, the "1" layouts serve CapsState false. Shift wins over Ctrl,
            // which cannot be set together anyway.
            if(primaryCode==-9) {
                if (!CapsState) {
                    if (ShiftPressed) {
                        keyview.setKeyboard(keyboard1_shift);
                        keyview.bringToFront();
                        keyview.setOnKeyboardActionListener(this);
                        keyview.setVisibility(View.VISIBLE);
                        KeyboardStateIdentifier = "keyboard1_shift";
                    } else if (CtrlPressed) {
                        keyview.setKeyboard(keyboard1_ctrl);
                        keyview.bringToFront();
                        keyview.setOnKeyboardActionListener(this);
                        keyview.setVisibility(View.VISIBLE);
                        KeyboardStateIdentifier = "keyboard1_ctrl";
                    } else {
                        keyview.setKeyboard(keyboard1);
                        keyview.bringToFront();
                        keyview.setOnKeyboardActionListener(this);
                        keyview.setVisibility(View.VISIBLE);
                        KeyboardStateIdentifier = "keyboard1";
                    }
                }
            }
            if(primaryCode==-9) {
                if(CapsState) {
                    if (ShiftPressed) {
                        keyview.setKeyboard(keyboard_shift);
                        keyview.bringToFront();
                        keyview.setOnKeyboardActionListener(this);
                        keyview.setVisibility(View.VISIBLE);
                        KeyboardStateIdentifier = "keyboard_shift";
                    } else if (CtrlPressed) {
                        keyview.setKeyboard(keyboard_ctrl);
                        keyview.bringToFront();
                        keyview.setOnKeyboardActionListener(this);
                        keyview.setVisibility(View.VISIBLE);
                        KeyboardStateIdentifier = "keyboard_ctrl";
                    } else {
                        keyview.setKeyboard(keyboard);
                        keyview.bringToFront();
                        keyview.setOnKeyboardActionListener(this);
                        keyview.setVisibility(View.VISIBLE);
                        KeyboardStateIdentifier = "keyboard";
                    }
                }
            }
            // The digit layout ignores the modifiers. Returning from it restores the letter layout
            // for the current Shift or Ctrl.
            if(primaryCode==-1) {
                if(DigitState) {
                    keyview.setKeyboard(keyboard2);
                    keyview.bringToFront();
                    keyview.setOnKeyboardActionListener(this);
                    keyview.setVisibility(View.VISIBLE);
                    KeyboardStateIdentifier = "keyboard2";
                }
            }
            if(primaryCode==-1) {
                if(!DigitState) {
                    if (ShiftPressed) {
                        keyview.setKeyboard(keyboard_shift);
                        keyview.bringToFront();
                        keyview.setOnKeyboardActionListener(this);
                        keyview.setVisibility(View.VISIBLE);
                        KeyboardStateIdentifier = "keyboard_shift";
                    } else if (CtrlPressed) {
                        keyview.setKeyboard(keyboard_ctrl);
                        keyview.bringToFront();
                        keyview.setOnKeyboardActionListener(this);
                        keyview.setVisibility(View.VISIBLE);
                        KeyboardStateIdentifier = "keyboard_ctrl";
                    } else {
                        keyview.setKeyboard(keyboard);
                        keyview.bringToFront();
                        keyview.setOnKeyboardActionListener(this);
                        keyview.setVisibility(View.VISIBLE);
                        KeyboardStateIdentifier = "keyboard";
                    }
                }
            }
        }
        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    }

    private class AppRecord {
        public String name;
        public String exe;
        public String exeParam;

        public AppRecord(String name, String exe, String exeParam) {
            this.name = name;
            this.exe = exe;
            this.exeParam = exeParam;
        }
    }

    private class ViewClickListener implements View.OnClickListener {

        private float scale;
        private View parentView;
        private Container containerModel;


        /**
         * Constructor
         */
        public ViewClickListener() {

        }



        /**
         * Constructor with params
         *
         * @param parentView The parent layout
         */
        public ViewClickListener(View parentView) {
                this.parentView = parentView;
                // The parent's tag must hold a Container, since the scale guards read from it.
                this.containerModel = (Container) parentView.getTag();
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.minus:
                    //It will decrease view size
                    scale = containerModel.getScale();
                    Timber.d("View Scale : " + scale);
                    // The guard reads the stored scale, while the step starts from the view's
                    // current scaleX. Both are written together below so they stay equal. From 1.0
                    // one tap gives 0.8.
                    if(scale > 0.8) {
                        if (parentView.findViewById(R.id.ll_view_container) != null) {
                            scale = parentView.findViewById(R.id.ll_view_container).getScaleX();
                            scale = scale - 0.2f;
                            parentView.findViewById(R.id.ll_view_container).setScaleX(scale);
                            parentView.findViewById(R.id.ll_view_container).setScaleY(scale);
                            containerModel.setScale(scale);
                            // Stores the updated model back on the tag so the next tap and the
                            // other button see the new scale.
                            parentView.setTag(containerModel);
                        }
                    }
                    break;
                case R.id.plus:
                    //It will increase view size
                    scale = containerModel.getScale();
                    Timber.d("View Scale : " + scale);
                    // Growing is allowed only once the stored scale is at least 0.6. Each tap adds
                    // 0.2 to both axes, so 0.8 becomes 1.0.
                    if(scale >= 0.6f) {
                        if (parentView.findViewById(R.id.ll_view_container) != null) {
                            scale = parentView.findViewById(R.id.ll_view_container).getScaleX();
                            scale = scale + 0.2f;
                            parentView.findViewById(R.id.ll_view_container).setScaleX(scale);
                            parentView.findViewById(R.id.ll_view_container).setScaleY(scale);
                            containerModel.setScale(scale);
                            parentView.setTag(containerModel);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class RotateListener implements View.OnTouchListener {
        private double fingerRotation;
        private double newFingerRotation;
        private float viewRotation;
        private View view;

        public RotateListener(View v) {
            view = v;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Integer division happens before the float conversion, so a width of 101 gives a
            // centre of 50.
            float centerX = findViewById(R.id.ll_view_container).getWidth() / 2;
            float centerY = findViewById(R.id.ll_view_container).getHeight() / 2;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Timber.d("onRotateListener -> ACTION_DOWN");
                    // View rotation position
                    if(findViewById(R.id.button) != null) {
                        viewRotation = findViewById(R.id.button).getRotation();
                    }else if(findViewById(R.id.dpad) != null){
                        viewRotation = findViewById(R.id.dpad).getRotation();
                    }else {
                        viewRotation = findViewById(R.id.joystick).getRotation();
                    }
                    // Rotation of finger on the screen
                    fingerRotation = Math.toDegrees(Math.atan2((x - centerX), centerY - y));
                    break;
                case MotionEvent.ACTION_UP:
                    Timber.d("onRotateListener -> ACTION_UP");
                    // Resets both angles so a new gesture starts only from its own press.
                    newFingerRotation = fingerRotation = 0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Timber.d("onRotateListener -> ACTION_MOVE");
                    // Rotation of finger on the screen
                    newFingerRotation = Math.toDegrees(Math.atan2((x - centerX), centerY - y));
                    //Change rotation of view
                    Timber.d("onRotateListener -> newFingerRotation -> " + newFingerRotation);
                    // Turns the view by how far the finger has swept since the press. Starting at
                    // 30 degrees with the finger moving from 0 to 45 gives 75.
                    view.setRotation((float) (viewRotation + newFingerRotation - fingerRotation));

                    break;
                default:
                    break;
            }
            // Consumes every event so MOVE and UP keep arriving after DOWN.
            return true;
        }
    }
}
