package co.obradex.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.Display;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.obradex.ObraDex;
import co.obradex.Models.ButtonModel;
import co.obradex.Models.DPad;
import co.obradex.Models.DPadView;
import co.obradex.Models.JoyStick;
import co.obradex.Models.JoystickView;
import co.obradex.Models.ObraDexButton;
import co.obradex.Models.ObraDexTextView;
import co.obradex.Models.Preset;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.interfaces.StreamEventCallback;
import co.obradex.widgets.PresetView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.segment.analytics.Analytics;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Activity hosting the on-screen controller editor. As a Runnable it is the credit poll: run()
 * reposts itself on mHandler until credits run out.
 */
public class GL2JNIActivity extends BaseActivity
        implements InputManager.InputDeviceListener, View.OnClickListener,
                   StreamEventCallback, PresetView.OnPresetClickListener, Runnable {


    /**
     * Root folder for preset files under external storage. Both the default layout and edited
     * layouts are written here through savePreset.
     */
    public static final File DEFAULT_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "ObraDex");
    private Context context;


    private RelativeLayout container;

    private ObraDexPreferences mPrefs;
    private int currentPresetId = 1;
    private Handler mHandler;

    private ArcProgress mTrialTimer;
    private AppCompatCheckBox mSkyCredits;
    private AppCompatCheckBox mOnScreenController;
    private AppCompatCheckBox mPhysicalController;
    private AppCompatCheckBox mEditOnScreenController;
    protected boolean isEditModeEnabled = false;

    /**
     * Rebuilds the default controller layout: it clears the container, places every control
     * relative to the display size, leaves edit mode off and saves the result.
     * toggleEditMode(false) and the save must come after all addView calls, because both only see
     * children already in the container.
     */
    public void initPresetFirstTime() {
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        ButtonModel trigger_LB = new ButtonModel();
        trigger_LB.setValue("Xbox-LT");

        trigger_LB.setPosX(50);
        // dpToPx(0) is 0, so the triggers sit at the top edge. The negated negative offsets
        // further down push controls down, e.g. -dpToPx(-45) at density 2.0 is -(-90) = 90 px.
        trigger_LB.setPosY(-dpToPx(0, getResources()));
        trigger_LB.setButtonType(5);

        container.addView(initButtonView(trigger_LB));

        ButtonModel bumperLeft = new ButtonModel();
        bumperLeft.setValue("Xbox-LB");

        bumperLeft.setPosX(50);
        bumperLeft.setPosY(-dpToPx(-45, getResources()));
        bumperLeft.setButtonType(3);

        container.addView(initButtonView(bumperLeft));


        ButtonModel trigger_RB = new ButtonModel();
        trigger_RB.setValue("Xbox-RT");

        // Right-hand controls are anchored from the screen width. On a 1920 px wide display at
        // density 2.0, x = 1920 - 360 = 1560 px.
        trigger_RB.setPosX(width - dpToPx(180, getResources()));
        trigger_RB.setPosY(-dpToPx(0, getResources()));
        trigger_RB.setButtonType(6);

        container.addView(initButtonView(trigger_RB));


        ButtonModel bumperRight = new ButtonModel();
        bumperRight.setValue("Xbox-RB");

        bumperRight.setPosX(width - dpToPx(180, getResources()));
        bumperRight.setPosY(-dpToPx(-45, getResources()));
        bumperRight.setButtonType(4);

        container.addView(initButtonView(bumperRight));

        //joystick


        JoyStick joyStick = new JoyStick();
        joyStick.setUpKeyValue("Xbox-JoystickLeft-Up");

        joyStick.setDownKeyValue("Xbox-JoystickLeft-Down");

        joyStick.setLeftKeyValue("Xbox-JoystickLeft-Left");

        joyStick.setRightKeyValue("Xbox-JoystickLeft-Right");

        joyStick.setPosX(170);
        // Sticks are anchored from the bottom edge. On a 1080 px tall display at density 2.0, y =
        // 1080 - 300 = 780 px. The left stick x of 170 is raw pixels, not dp.
        joyStick.setPosY(height - dpToPx(150, getResources()));
        joyStick.setJoystickType(0);

        container.addView(initJoyStickView(joyStick));

        JoyStick joyStick2 = new JoyStick();
        joyStick2.setUpKeyValue("Xbox-JoystickRight-Up");

        joyStick2.setDownKeyValue("Xbox-JoystickRight-Down");

        joyStick2.setLeftKeyValue("Xbox-JoystickRight-Left");

        joyStick2.setRightKeyValue("Xbox-JoystickRight-Right");

        joyStick2.setPosX(width - dpToPx(250, getResources()));
        joyStick2.setPosY(height - dpToPx(150, getResources()));
        joyStick2.setJoystickType(1);

        container.addView(initJoyStickView(joyStick2));

        //DPad


        DPad dPad = new DPad();
        dPad.setUpKeyValue("Xbox-Dpad-Up");
        dPad.setDownKeyValue("Xbox-Dpad-Down");
        dPad.setLeftKeyValue("Xbox-Dpad-Left");
        dPad.setRightKeyValue("Xbox-Dpad-Right");
        dPad.setPosX(0);

        dPad.setPosY(-dpToPx(-85, getResources()));
        dPad.setDpadType(0);
        dPad.setScale(0.9f);
        container.addView(initDpadView(dPad));

        ButtonModel leftStickButton = new ButtonModel();
        leftStickButton.setValue("Xbox-LS");

        // Negative x lets the stick-click button overhang the left edge. Together with scale 0.6
        // this tucks it under the left stick.
        leftStickButton.setPosX(-30);
        leftStickButton.setPosY(height - dpToPx(170, getResources()));
        leftStickButton.setButtonType(7);
        leftStickButton.setScale(0.6f);

        container.addView(initButtonView(leftStickButton));

        DPad dPadFace = new DPad();
        dPadFace.setLeftKeyValue("Xbox-X");
        dPadFace.setRightKeyValue("Xbox-B");
        dPadFace.setUpKeyValue("Xbox-Y");
        dPadFace.setDownKeyValue("Xbox-A");
        dPadFace.setPosX(width - dpToPx(200, getResources()));
        dPadFace.setPosY(-dpToPx(-85, getResources()));
        dPadFace.setDpadType(2);

        dPadFace.setScale(0.9f);
        container.addView(initDpadView(dPadFace));

        ButtonModel rightStickButton = new ButtonModel();
        rightStickButton.setValue("Xbox-RS");

        rightStickButton.setPosX(width - dpToPx(130, getResources()));
        rightStickButton.setPosY(height - dpToPx(170, getResources()));
        rightStickButton.setButtonType(8);
        rightStickButton.setScale(0.6f);

        container.addView(initButtonView(rightStickButton));


        ButtonModel select = new ButtonModel();
        select.setValue("Xbox-Select");

        // Select and Start straddle the horizontal centre. Select starts 130 dp left of it and
        // Start 10 dp right of it, so they keep their order on any width.
        select.setPosX((width / 2) - dpToPx(130, getResources()));
        select.setPosY(-dpToPx(-280, getResources()));
        select.setButtonType(2);

        container.addView(initButtonView(select));


        ButtonModel start = new ButtonModel();
        start.setValue("Xbox-Start");

        start.setPosX((width / 2) + dpToPx(10, getResources()));
        start.setPosY(-dpToPx(-280, getResources()));
        start.setButtonType(1);

        container.addView(initButtonView(start));

        toggleEditMode(false);
        mPrefs.setPresetPreviewLoadedStatus(true);


        // Persists the freshly built layout, so a later load finds the defaults instead of an
        // empty preset.
        savePreset(Uri.fromFile(DEFAULT_DIR).getPath(), getCurrentPreset());
    }


    /**
     * The cast truncates toward zero. At density 1.5, 45 dp gives 67 px and -45 dp gives -67 px,
     * so negative dp values stay symmetric.
     */
    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Writes the current layout as pretty-printed JSON to DEFAULT_DIR/presetFileName, replacing
     * any existing file with that name. IO failures are only logged, so callers get no signal that
     * the write failed.
     */
    public void createPresetFile(String presetFileName) {


        File gpxfile = new File(DEFAULT_DIR, presetFileName);
        Preset tempPreset = getCurrentPreset();


        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        String output = gson.toJson(tempPreset);
        Timber.d("Path : " + Uri.parse(gpxfile.getAbsolutePath()).toString());
        FileWriter writer = null;
        try {
            writer = new FileWriter(gpxfile);
            BufferedWriter buf = new BufferedWriter(writer);
            buf.write(output);
            buf.close();
            Timber.d("File initialized successfully.");
        } catch (IOException e) {
            Timber.e("Error : " + e.getMessage());
        }
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        InputDevice device = InputDevice.getDevice(deviceId);
        // Only joystick or gamepad sources switch the UI to the physical controller. Other
        // devices, such as keyboards or mice, leave the on-screen controls as they are.
        if (device != null && ((device.getSources() & InputDevice.SOURCE_JOYSTICK) != 0 || (device.getSources() & InputDevice.SOURCE_GAMEPAD) != 0)) {
            mOnScreenController.setVisibility(View.GONE);
            setGameControlsVisibility(false);
            mPhysicalController.setVisibility(View.VISIBLE);
            mPhysicalController.setChecked(true);
            mEditOnScreenController.setVisibility(View.VISIBLE);
            mEditOnScreenController.setChecked(false);
            resizeMenu();
        }
    }


    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // Runs for any removed device, not only gamepads. It always clears the controller
        // preference and falls back to the on-screen controller checkbox state.
        mPrefs.setControllerEnable(false);
        mOnScreenController.setVisibility(View.VISIBLE);

        mPhysicalController.setVisibility(View.GONE);
        setGameControlsVisibility(mOnScreenController.isChecked());
        mEditOnScreenController.setVisibility(mOnScreenController.isChecked() ? View.VISIBLE : View.GONE);
        mEditOnScreenController.setChecked(false);

        // Closes an open remap screen, since it has no controller left to remap.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.remap_container);
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }

    }

    @Override
    public void onInputDeviceChanged(int deviceId) {

    }


    /**
     * Snapshots the layout by writing each view's current position, rotation and scale back into
     * the model stored in its tag. The models are changed in place, not copied. Every
     * RelativeLayout child must hold R.id.button tagged with a ButtonModel. Other children are
     * searched for a joystick and then a dpad.
     */
    public Preset getCurrentPreset() {
        Timber.d("Number of controls :" + container.getChildCount());
        Preset preset = new Preset();
        ArrayList<ButtonModel> buttonModels = new ArrayList<>();
        ArrayList<JoyStick> joyStickList = new ArrayList<>();
        ArrayList<DPad> DPadList = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {

            if (container.getChildAt(i) instanceof RelativeLayout) {
                ImageView button = (ImageView) container.getChildAt(i).findViewById(R.id.button);

                ButtonModel buttonModel = (ButtonModel) button.getTag();
                // Position and scale come from the wrapper view, but rotation comes from the inner
                // view, because that is the view the rotate handle turns.
                buttonModel.setPosX(container.getChildAt(i).getX());
                buttonModel.setPosY(container.getChildAt(i).getY());
                buttonModel.setRotationAngle(button.getRotation());
                // Only scaleX is stored, so scaling is assumed to be uniform on both axes.
                buttonModel.setScale(container.getChildAt(i).getScaleX());
                buttonModels.add(buttonModel);

            } else {
                JoystickView joystick = (JoystickView) container.getChildAt(i).findViewById(R.id.joystick);
                if (joystick != null) {
                    JoyStick joyStick = (JoyStick) joystick.getTag();
                    joyStick.setPosX(container.getChildAt(i).getX());
                    joyStick.setPosY(container.getChildAt(i).getY());
                    joyStick.setRotationAngle(joystick.getRotation());
                    joyStick.setScale(container.getChildAt(i).getScaleX());
                    joyStickList.add(joyStick);
                }

                DPadView dPadView = (DPadView) container.getChildAt(i).findViewById(R.id.dpad);
                if (dPadView != null) {
                    DPad dPad = (DPad) dPadView.getTag();
                    dPad.setPosX(container.getChildAt(i).getX());
                    dPad.setPosY(container.getChildAt(i).getY());
                    dPad.setRotationAngle(dPadView.getRotation());
                    dPad.setScale(container.getChildAt(i).getScaleX());
                    DPadList.add(dPad);
                }
            }
        }
        preset.setButtonList(buttonModels);
        preset.setJoystickList(joyStickList);
        preset.setDpadList(DPadList);
        preset.setPresetId(currentPresetId);
        // The name follows the id, e.g. id 1 gives "preset_1".
        preset.setPresetName("preset_" + currentPresetId);
        return preset;
    }

    /**
     * Fades and shrinks a control, then removes it from the container when the animation ends.
     * Alpha reaches 0 at the halfway point and holds there while the scale keeps shrinking from
     * 0.3 to 0.
     */
    public void playZoomOutAnimation(final View removeView){
        AnimatorSet zoomOut =  new AnimatorSet();
        zoomOut.playTogether(ObjectAnimator.ofFloat(removeView, "alpha",
                1.0f, 0f, 0f),
                ObjectAnimator.ofFloat(removeView, "scaleX", 1.0f, 0.3f, 0.0f),
                ObjectAnimator.ofFloat(removeView, "scaleY", 1.0f, 0.3f, 0.0f)
        );
        zoomOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                container.removeView(removeView);
                container.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        zoomOut.start();

    }


    /**
     * Switches every control between edit and play mode. In edit mode the wrappers take the drag
     * listener, and the inner buttons lose their tap listener so a touch moves the control instead
     * of sending input. Play mode reverses this.
     */
    protected void toggleEditMode(boolean enable) {
        container.setClickable(enable);
        for (int i = 0; i < container.getChildCount(); i++) {

            View view = container.getChildAt(i);
            if (view != null) {
                if (view instanceof RelativeLayout) {
                    view.setOnTouchListener(enable ? onTouchListener : null);
                    for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                        View innerbutton = ((ViewGroup) view).getChildAt(j);
                        if (innerbutton.getId() == R.id.button) {
                            Timber.d("Is in Edit Mode = " + enable);
                            if (enable) {
                                Timber.d("Remove on click listener");
                                innerbutton.setOnTouchListener(null);
                            } else {
                                Timber.d("Add Single Tap listener");
                                innerbutton.setOnTouchListener(singleTapListener);
                            }
                        }
                    }

                    if (view.findViewById(R.id.delete) != null) {

                        ButtonModel buttonModel = (ButtonModel) view.findViewById(R.id.button).getTag();
                        if (buttonModel != null) {
                            if (enable) {
                                view.findViewById(R.id.button).setAlpha(1.0f);
                            } else {
                                // Transparency is a percentage, e.g. 60 gives alpha 0.6. Edit mode
                                // always shows full opacity so hidden controls can still be found.
                                // Controls with no model fall back to 0.6.
                                view.findViewById(R.id.button).setAlpha(buttonModel.getTransparency() / 100f);
                            }
                        } else {
                            view.findViewById(R.id.button).setAlpha(enable ? 1.0f : 0.6f);
                        }

                        // INVISIBLE rather than GONE keeps the handles' space, so the wrapper's
                        // size and the saved positions do not change between modes.
                        view.findViewById(R.id.delete).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

                        view.findViewById(R.id.minus).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                        view.findViewById(R.id.plus).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

                        view.findViewById(R.id.setting).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                        view.findViewById(R.id.iv_rotate).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

                    }


                }
                if (view instanceof LinearLayout) {
                    ImageView delete = (ImageView) view.findViewById(R.id.delete);

                    // A LinearLayout without a joystick is treated as a dpad. Any other
                    // LinearLayout child would fail on the cast below.
                    if (view.findViewById(R.id.joystick) != null) {
                        ((JoystickView) view.findViewById(R.id.joystick)).setEditMode(enable);

                        JoyStick joyStick = (JoyStick) view.findViewById(R.id.joystick).getTag();
                        if (joyStick != null) {
                            if (enable) {

                                view.findViewById(R.id.joystick).setAlpha(1.0f);
                            } else {
                                view.findViewById(R.id.joystick).setAlpha(joyStick.getTransparency() / 100f);
                            }
                        } else {
                            view.findViewById(R.id.joystick).setAlpha(enable ? 1.0f : 0.6f);
                        }

                    } else {
                        ((DPadView) view.findViewById(R.id.dpad)).setEditMode(enable);
                        DPad dPad = (DPad) view.findViewById(R.id.dpad).getTag();
                        if (dPad != null) {
                            if (enable) {

                                view.findViewById(R.id.dpad).setAlpha(1.0f);
                            } else {
                                view.findViewById(R.id.dpad).setAlpha(dPad.getTransparency() / 100f);
                            }
                        } else {
                            view.findViewById(R.id.dpad).setAlpha(enable ? 1.0f : 0.6f);
                        }
                    }
                    view.setOnTouchListener(enable ? onTouchListener : null);
                    if (delete != null) {
                        view.findViewById(R.id.delete).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                        view.findViewById(R.id.minus).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                        view.findViewById(R.id.plus).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                        view.findViewById(R.id.setting).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                        view.findViewById(R.id.iv_rotate).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

                    }


                }
            }
        }
    }

    private void editControllerDialog(final View view) {

        // Not cancelable, so the dialog can only be closed with Cancel, Save or Restore Default,
        // each of which resets the editor state.
        final Dialog dialog = new Dialog(context, R.style.AppTheme_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_controller);
        dialog.setCancelable(false);

        dialog.show();
        ObraDexButton btnCancel = (ObraDexButton) dialog.findViewById(R.id.cancel);
        ObraDexButton btnSave = (ObraDexButton) dialog.findViewById(R.id.save);
        ObraDexTextView retoreDefault = (ObraDexTextView) dialog.findViewById(R.id.restore_default);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a synthetic ACTION_CANCEL to the edited view so any drag in progress is
                // abandoned before edit mode changes.
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis() + 500;
                int action = MotionEvent.ACTION_CANCEL;
                float x = 0.0f;
                float y = 0.0f;
                int metaState = 0;
                MotionEvent ma = MotionEvent.obtain(downTime, eventTime, action, x, y, metaState);
                view.dispatchTouchEvent(ma);
                dialog.dismiss();
                // Edit mode is toggled with the current flag, and the flag is set only afterwards.
                // Swapping these two lines changes which mode the controls end up in.
                toggleEditMode(isEditModeEnabled);
                isEditModeEnabled = true;
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toggleEditMode(isEditModeEnabled);
                String path = Uri.fromFile(DEFAULT_DIR).getPath();
                // Saves after toggling, so the snapshot is taken with the handles hidden and the
                // play-mode alpha applied.
                savePreset(path, getCurrentPreset());

                isEditModeEnabled = true;
                ToastUtils.showToastLong(getApplicationContext(), getString(R.string.controller_edit_finish));

            }
        });
        GeneralUtils.setTextSelector(retoreDefault);

        retoreDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws away the current layout and rebuilds and saves the defaults.
                initPresetFirstTime();
                setGameControlsVisibility(mPrefs.isTouchControllerVisible());
                mEditOnScreenController.setChecked(false);
                dialog.dismiss();
            }
        });

    }


    /**
     * Single-view form of the loop body in toggleEditMode(boolean). The two must be kept in step
     * when either changes.
     */
    protected void toggleEditMode(boolean enable, View view) {

        if (view instanceof RelativeLayout) {
            view.setOnTouchListener(enable ? onTouchListener : null);
            for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                View innerbutton = ((ViewGroup) view).getChildAt(j);
                if (innerbutton.getId() == R.id.button) {
                    Timber.d("Is in Edit Mode = " + enable);
                    if (enable) {
                        Timber.d("Remove on click listener");
                        innerbutton.setOnTouchListener(null);
                    } else {
                        Timber.d("Add Single Tap listener");
                        innerbutton.setOnTouchListener(singleTapListener);
                    }
                }
            }

            if (view.findViewById(R.id.delete) != null) {

                ButtonModel buttonModel = (ButtonModel) view.findViewById(R.id.button).getTag();
                if (buttonModel != null) {
                    if (enable) {
                        view.findViewById(R.id.button).setAlpha(1.0f);
                    } else {
                        view.findViewById(R.id.button).setAlpha(buttonModel.getTransparency() / 100f);
                    }
                } else {
                    view.findViewById(R.id.button).setAlpha(enable ? 1.0f : 0.6f);
                }

                view.findViewById(R.id.delete).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

                view.findViewById(R.id.minus).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.plus).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

                view.findViewById(R.id.setting).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.iv_rotate).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);

            }


        }
        if (view instanceof LinearLayout) {
            ImageView delete = (ImageView) view.findViewById(R.id.delete);

            if (view.findViewById(R.id.joystick) != null) {
                ((JoystickView) view.findViewById(R.id.joystick)).setEditMode(enable);

                JoyStick joyStick = (JoyStick) view.findViewById(R.id.joystick).getTag();
                if (joyStick != null) {
                    if (enable) {

                        view.findViewById(R.id.joystick).setAlpha(1.0f);
                    } else {
                        view.findViewById(R.id.joystick).setAlpha(joyStick.getTransparency() / 100f);
                    }
                } else {
                    view.findViewById(R.id.joystick).setAlpha(enable ? 1.0f : 0.6f);
                }

            } else {
                ((DPadView) view.findViewById(R.id.dpad)).setEditMode(enable);
                DPad dPad = (DPad) view.findViewById(R.id.dpad).getTag();
                if (dPad != null) {
                    if (enable) {

                        view.findViewById(R.id.dpad).setAlpha(1.0f);
                    } else {
                        view.findViewById(R.id.dpad).setAlpha(dPad.getTransparency() / 100f);
                    }
                } else {
                    view.findViewById(R.id.dpad).setAlpha(enable ? 1.0f : 0.6f);
                }
            }
            view.setOnTouchListener(enable ? onTouchListener : null);
            if (delete != null) {

                view.findViewById(R.id.delete).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.minus).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.plus).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.setting).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.iv_rotate).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);


            }


        }
    }


    /**
     * Credit poll. Trial users are checked against trial credits and others against regular
     * credits. At zero or below the session is stopped once and the poll ends, because the repost
     * happens only in the else branch.
     */
    @Override
    public void run() {
        int skyCredits;
        if (ObraDex.getInstance().getUser_2().isTrial()) {
            skyCredits = mPrefs.getTrialSkyCredits();
        } else {
            skyCredits = mPrefs.getSkyCredits();
        }
        if (skyCredits <= 0) {
            Analytics.with(this).track("SignUp.7b.Demo-Timeout");
            ObraDex.getInstance().getSkyComputer().stop();
            ObraDex.getInstance().getUser_2().clearTrial();
            ObraDex.getInstance().getUser_2().showSkyDash();
        } else {
            if (ObraDex.getInstance().getUser_2().isTrial()) {
                // The trial ring is capped at 20, e.g. 35 credits still show as 20.
                mTrialTimer.setProgress(Math.min(skyCredits, 20));
            } else {
                mSkyCredits.setText(GeneralUtils.convertSkyCreditsToString(skyCredits));
            }
            // Checks again every 10 seconds (10,000 ms) while credits remain.
            mHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(10));
        }
    }
}
