/*
 * Builds an on-screen gamepad inside the activity's container layout and turns touches on its
 * controls into joystick button and axis calls on the activity's JavaSimpleInputInterface. The
 * default layout holds triggers, bumpers, stick buttons, Start and Select, a d-pad, an ABXY
 * cluster and two joysticks. Layouts are stored as Gson JSON files named preset-N.skycontrol.
 * loadPreset rebuilds the views from such a file, getCurrentPreset reads positions back off the
 * live views, and savePreset writes them out. initPresetFirstTime builds and saves the default
 * layout when no usable file exists. Each control view keeps its model in a tag, which the touch
 * handlers read on every event and getCurrentPreset updates in place. toggleEditMode and the two
 * edit flags switch each control between dragging, rotating and scaling it, and sending input.
 */
package co.obradex.jni;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.interfaces.JoystickMovedListener;
import co.obradex.model.Device.DPad;
import co.obradex.model.Device.JoyStick;
import co.obradex.repository.User.Settings;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.view.widgets.ObraDexButton;
import co.obradex.view.widgets.ObraDexButtonModel;
import co.obradex.view.widgets.ObraDexButtonView;
import co.obradex.view.widgets.ObraDexContainer;
import co.obradex.view.widgets.ObraDexDPadView;
import co.obradex.view.widgets.ObraDexJoystickView;
import co.obradex.view.widgets.ObraDexPreset;
import co.obradex.view.widgets.ObraDexTextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Controls Screen
 */
public class ScreenGamePad {
    /**
     * Shared by every instance. getPresetValuesFromFile lists this directory. The constructor
     * creates it with mkdir, which makes only the last path level, so the parent folder must
     * already exist.
     */
    public static final File DEFAULT_DIR = new File(GeneralUtils.getAppDirectory());
    /**
     * Id of the preset being shown and saved. Only loadPreset changes it, so it stays 1 unless a
     * caller loads another id, and by default the file is preset-1.skycontrol.
     */
    private int currentPresetId = 1;
    /**
     * Decides whether a tap on a control may flip edit mode at all. setEditEnabled writes it
     * together with isEditModeEnabled.
     */
    protected boolean isEditEnabled = false;
    /**
     * Alternating flag read by the tap and release handlers. When false, the next qualifying tap
     * calls toggleEditMode(false) on every control and sets the flag. When true, the next tap puts
     * only that control into edit mode and clears it.
     */
    protected boolean isEditModeEnabled = false;
    /**
     * Play-mode handler for the inner button of each button control. toggleEditMode(false)
     * installs it and edit mode removes it. The view's tag must be a ObraDexButtonModel.
     * Returning true consumes the down, so the matching up also arrives here.
     */
    View.OnTouchListener singleTapListener = (v, event) -> {
        final int action = event.getAction();
        switch (action) {
            // When editing is allowed, the down first alternates the edit state through
            // isEditModeEnabled. The key is still sent below, so a tap that switches modes also
            // presses the button.
            case MotionEvent.ACTION_DOWN: { // start by capture screen area
                v.setSelected(true);
                if (isEditEnabled) {
                    if (isEditModeEnabled) {
                        toggleEditMode(isEditModeEnabled, (View) v.getParent());
                        isEditModeEnabled = false;
                    } else {
                        toggleEditMode(isEditModeEnabled);
                        isEditModeEnabled = true;
                    }
                }

                // The tag is read as an ObraDexButtonModel. A value such as "Xbox-LT" is split at
                // the first dash into "LT", and xBoxKeyEvent(true, "LT", 0, 0) ends as
                // JoystickAxisMove(1, 10, 100). Values starting with "PRE-", and values without
                // the "Xbox-" prefix, send nothing.
                if (v.getTag() != null && ((ObraDexButtonModel) v.getTag()).getValue() != null) {
                    String action_type = ((ObraDexButtonModel) v.getTag()).getValue();

                    if (!action_type.startsWith("PRE-")) {
                        if (action_type.startsWith("Xbox-")) {
                            Timber.d("Xbox - " + action_type.split("-", 2)[1]);
                            xBoxKeyEvent(true, action_type.split("-", 2)[1], 0, 0);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            // The release mirrors the press with isDown false, so "Xbox-LT" sets the same axis
            // back to 0. Both ends rely on the tag still holding the same model.
            case MotionEvent.ACTION_UP: {
                v.setSelected(false);
                if (v.getTag() != null && ((ObraDexButtonModel) v.getTag()).getValue() != null) {
                    String action_type = ((ObraDexButtonModel) v.getTag()).getValue();
                    if (!action_type.startsWith("PRE-")) {
                        if (action_type.startsWith("Xbox-")) {
                            Timber.d("Xbox - " + action_type.split("-", 2)[1]);
                            xBoxKeyEvent(false, action_type.split("-", 2)[1], 0, 0);
                        }
                    }
                }
                break;
            }
            // A cancelled gesture only clears the pressed look and sends no release call for the
            // button's value.
            case MotionEvent.ACTION_CANCEL: {
                v.setSelected(false);
                break;
            }
            default:
                break;
        }
        return true;
    };
    private GL2JNIActivity activity;
    private RelativeLayout container;
    private ViewGroup mRoot;

    /**
     * The activity layout must already contain R.id.container and R.id.root. The container is
     * looked up before any preset is loaded because both load paths add views to it. mRoot is
     * needed only later, by the drag handler.
     */
    public ScreenGamePad(GL2JNIActivity activity) {
        this.activity = activity;

        if (!DEFAULT_DIR.exists()) {
            DEFAULT_DIR.mkdir();
        }
        container = (RelativeLayout) activity.findViewById(R.id.container);
        // While the controller is hidden nothing is built. The saved preview flag chooses between
        // building the default layout and reading the current preset file.
        if (activity.getUserViewModel().getSettings().getControllerVisible()) {
            if (!activity.getUserViewModel().getSettings().isPresetPreviewLoaded()) {
                initPresetFirstTime();
            } else {
                loadPreset(currentPresetId);

                Timber.v("load presetID after permission" + currentPresetId);
            }
        }
        mRoot = (ViewGroup) activity.findViewById(R.id.root);
    }

    /**
     * Serializes the layout currently in the container as pretty-printed JSON into DEFAULT_DIR
     * under the given name, replacing the file's contents. A write failure is only logged. Because
     * it reads the container, calling it right after the container is emptied writes a preset with
     * empty lists.
     */
    public void createPresetFile(String fileName) {
        File ExportFile = new File(DEFAULT_DIR, fileName);
        ObraDexPreset pr = getCurrentPreset();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String newString = gson.toJson(pr);
        Timber.d("Path : " + Uri.parse(ExportFile.getAbsolutePath()).toString());
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(ExportFile));
            writer.write(newString);
            writer.close();
            Timber.d("File initialized successfully.");
        } catch (IOException e) {
            Timber.e("Error : " + e.getMessage());
        }
    }

    /**
     * Builds a new preset from the container's children in their current order. Position comes
     * from each wrapper's getX and getY, scale from its scaleX alone, and rotation from the inner
     * control view. The id and name come from currentPresetId, so id 1 is named "preset_1".
     */
    public ObraDexPreset getCurrentPreset() {
        Timber.d("Number of controls :" + container.getChildCount());
        ObraDexPreset ObraDexPreset = new ObraDexPreset();
        ArrayList<ObraDexButtonModel> buttons = new ArrayList<>();
        ArrayList<JoyStick> joysticks = new ArrayList<>();
        ArrayList<DPad> dpads = new ArrayList<>();

        // Loop Over children
        for (int childIndex = 0; childIndex < container.getChildCount(); childIndex++) {
            // Precondition: every RelativeLayout child holds an R.id.button view tagged with a
            // ObraDexButtonModel.
            if (container.getChildAt(childIndex) instanceof RelativeLayout) {
                ImageView button = (ImageView) container.getChildAt(childIndex).findViewById(R.id.button);
                // The tag is the model object the view holds, so the setters below change the
                // object that the view and its listeners keep using.
                ObraDexButtonModel buttonModel = (ObraDexButtonModel) button.getTag();
                buttonModel.setPosX(container.getChildAt(childIndex).getX());
                buttonModel.setPosY(container.getChildAt(childIndex).getY());
                buttonModel.setRotationAngle(button.getRotation());
                buttonModel.setScale(container.getChildAt(childIndex).getScaleX());
                buttons.add(buttonModel);
            } else {
                // Other children are the d-pad and joystick layouts. Each is searched for both
                // ids, and a child holding neither adds nothing to the preset.
                ObraDexJoystickView joystickView = container.getChildAt(childIndex).findViewById(R.id.joystick);
                if (joystickView != null) {
                    JoyStick joystickModel = (JoyStick) joystickView.getTag();
                    joystickModel.setPosX(container.getChildAt(childIndex).getX());
                    joystickModel.setPosY(container.getChildAt(childIndex).getY());
                    joystickModel.setRotationAngle(joystickView.getRotation());
                    joystickModel.setScale(container.getChildAt(childIndex).getScaleX());
                    joysticks.add(joystickModel);
                }

                ObraDexDPadView dpadView = container.getChildAt(childIndex).findViewById(R.id.dpad);
                if (dpadView != null) {
                    DPad dpadModel = (DPad) dpadView.getTag();
                    dpadModel.setPosX(container.getChildAt(childIndex).getX());
                    dpadModel.setPosY(container.getChildAt(childIndex).getY());
                    dpadModel.setRotationAngle(dpadView.getRotation());
                    dpadModel.setScale(container.getChildAt(childIndex).getScaleX());
                    dpads.add(dpadModel);
                }
            }
        }
        ObraDexPreset.setButtonList(buttons);
        ObraDexPreset.setJoystickList(joysticks);
        ObraDexPreset.setDpadList(dpads);
        ObraDexPreset.setPresetId(currentPresetId);
        ObraDexPreset.setPresetName("preset_" + currentPresetId);
        return ObraDexPreset;
    }

    /**
     * Writes the current layout using the fixed name pattern, so preset id 3 goes to
     * preset-3.skycontrol in the app directory, the folder getPresetValuesFromFile searches. An
     * existing file is deleted and recreated before the write. An IOException is only logged.
     */
    public void savePreset() {
        ObraDexPreset ObraDexPreset = getCurrentPreset();
        File ExportFile = new File(GeneralUtils.getAppDirectory(), String.format("preset-%d.skycontrol", ObraDexPreset.getPresetId()));
        Timber.d("ExportFile Path  : " + ExportFile.getAbsolutePath());
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String newString = gson.toJson(ObraDexPreset);
        Timber.d("ObraDexPreset : " + newString);
        Timber.v("save presetID onScreen is checked:" + ObraDexPreset.getPresetId());
        try {
            if (!ExportFile.exists()) {
                ExportFile.createNewFile();
            } else {
                ExportFile.delete();
                ExportFile.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(ExportFile.getAbsoluteFile());
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(newString);
            bufferedWriter.close();
        } catch (IOException e) {
            Timber.e("Error exporting file : " + e.getMessage());
        }
    }

    /**
     * Reads the stored visibility setting, not the state of the container.
     */
    public boolean isVisible() {
        return activity.getUserViewModel().getSettings().getControllerVisible();
    }

    /**
     * Stores the setting first. Showing rebuilds the controls from the default layout or from the
     * current preset file. Hiding saves the layout that is in the container now, so the next load
     * restores it. Views are not removed here.
     */
    public void setVisible(boolean visible) {
        activity.getUserViewModel().getSettings().setControllerVisible(visible);
        if (visible) {
            if (!activity.getUserViewModel().getSettings().isPresetPreviewLoaded()) {
                initPresetFirstTime();
            } else {
                loadPreset(currentPresetId);

                Timber.v("load presetID onScreen is checked:" + currentPresetId);
            }
        } else {
            savePreset();
        }
    }

    /**
     * currentPresetId is set before the file is read, so a later savePreset writes back to this
     * same id even when this call falls back to the default layout.
     */
    protected void loadPreset(int presetNum) {
        this.currentPresetId = presetNum;
        Timber.d("Loading ObraDexPreset : " + presetNum);
        String preset_File_name = String.format("preset-%d.skycontrol", presetNum);
        String ObraDexPresetVal = getPresetValuesFromFile(preset_File_name);
        Timber.d("ObraDexPreset Values : " + ObraDexPresetVal);
        ObraDexPreset ObraDexPreset = null;
        // A missing directory, no matching file or a read error yields null. That falls back to
        // the default layout, which also saves itself under this id.
        if (ObraDexPresetVal == null) {
            initPresetFirstTime();
            return;
        } else {
            try {
                // Gson fills ObraDexPreset fields by name, the same shape savePreset and
                // createPresetFile write.
                Gson gson = new Gson();
                ObraDexPreset = gson.fromJson(ObraDexPresetVal, ObraDexPreset.class);
            } catch (JsonSyntaxException error) {

                ToastUtils.showToast(activity, activity.getString(R.string.error_file_corrupted));
                ObraDexPreset = new ObraDexPreset();
            }
        }

        // The container is cleared only after parsing; the early return above leaves clearing to
        // initPresetFirstTime.
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
        }
        // Gson returns null for an empty file. In that case the now-empty container is written out
        // under the preset name and no views are built.
        if (ObraDexPreset != null) {
            /**
             * Get Array of buttons
             */
            for (int button = 0; button < ObraDexPreset.getButtonList().size(); button++) {
                ObraDexButtonModel buttonModel = ObraDexPreset.getButtonList().get(button);
                View control_view = initButtonView(buttonModel);
                container.addView(control_view);
            }

            /**
             * Get Array of dpads
             */
            for (int button = 0; button < ObraDexPreset.getDpadList().size(); button++) {
                DPad dpadModel = ObraDexPreset.getDpadList().get(button);
                View control_view = initDpadView(dpadModel);
                container.addView(control_view);
            }

            /**
             * Get Array of joysticks
             */
            for (int button = 0; button < ObraDexPreset.getJoystickList().size(); button++) {
                JoyStick joystickModel = ObraDexPreset.getJoystickList().get(button);
                View control_view = initJoyStickView(joystickModel);
                container.addView(control_view);
            }


            // A preset that parsed but produced no controls is replaced by the default layout.
            if (container.getChildCount() == 0) {
                initPresetFirstTime();
            }
        } else {
            createPresetFile(preset_File_name);
        }
        // Every successful load ends in play mode: buttons get the tap listener and wrappers lose
        // the drag handler.
        toggleEditMode(false);
    }

    /**
     * Scans the directory listing for an exact name match rather than opening the path directly. A
     * null listing (missing directory), an empty folder, no match, or a read error all return
     * null.
     */
    private String getPresetValuesFromFile(String name) {
        String text = null;
        File[] files_list = DEFAULT_DIR.listFiles();
        if (files_list != null) {
            if (files_list.length < 1) {
                return text;
            }
            for (File file : files_list) {
                if (file.exists() && file.getName().equals(name)) {
                    try {
                        FileInputStream Input = new FileInputStream(file);
                        String content = convertStreamToString(Input);
                        Input.close();
                        return content;
                    } catch (IOException e) {
                        Timber.e("Error : " + e.getMessage());
                    }
                }
            }
        }
        return text;
    }

    /**
     * Reads line by line and appends "\n" after each line, so "a\r\nb" comes back as "a\nb\n". The
     * trailing newline does not affect JSON parsing. Closing the reader also closes the stream
     * that was passed in.
     */
    public String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Replaces the shown layout with the default one and saves it under the current id.
     */
    public void reset() {
        initPresetFirstTime();
    }

    /**
     * Positions combine the default display's size in pixels with dp offsets converted by dpToPx.
     * On a 1920 by 1080 pixel screen at density 2, the 180 dp margin is 360 px, which puts RT and
     * RB at x 1560. The raw numbers xPos 50, the left joystick's 170 and LS's -100 are pixels used
     * unchanged, so their place does not scale with density.
     */
    private void initPresetFirstTime() {
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
        }
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;
        int Second_row_buttons_margin = dpToPx(180, activity.getResources());
        // The y values are negated dp conversions. btn_up_y 0 gives y 0 for LT and RT. btn_down_y
        // -45 becomes -dpToPx(-45) = 90 px at density 2 for LB and RB, placing the bumpers below
        // the triggers.
        int btn_up_y = 0;
        int btn_down_y = -45;
        int xPos = 50;

        ObraDexButtonModel leftTrigger = new ObraDexButtonModel();
        leftTrigger.setValue("Xbox-LT");
        leftTrigger.setPosX(xPos);
        leftTrigger.setPosY(-dpToPx(btn_up_y, activity.getResources()));
        // The button type picks the image in initButtonImage: 1 Start, 2 Select, 3 LB, 4 RB, 5 LT,
        // 6 RT, 7 LS, 8 RS.
        leftTrigger.setButtonType(5); // LT
        container.addView(initButtonView(leftTrigger));

        // Start by LB
        ObraDexButtonModel leftBumper = new ObraDexButtonModel();
        leftBumper.setValue("Xbox-LB");
        leftBumper.setPosX(xPos);
        leftBumper.setPosY(-dpToPx(btn_down_y, activity.getResources()));
        leftBumper.setButtonType(3); // LB
        container.addView(initButtonView(leftBumper));

        // Start by RT
        ObraDexButtonModel rightTrigger = new ObraDexButtonModel();
        rightTrigger.setValue("Xbox-RT");
        rightTrigger.setPosX(width - Second_row_buttons_margin);
        rightTrigger.setPosY(-dpToPx(btn_up_y, activity.getResources()));
        rightTrigger.setButtonType(6); // RT
        container.addView(initButtonView(rightTrigger));

        // Start by RB
        ObraDexButtonModel rightBumper = new ObraDexButtonModel();
        rightBumper.setValue("Xbox-RB");
        rightBumper.setPosX(width - Second_row_buttons_margin);
        rightBumper.setPosY(-dpToPx(btn_down_y, activity.getResources()));
        rightBumper.setButtonType(4); // RB
        container.addView(initButtonView(rightBumper));


        // Start by LEFT_JOYSTICK
        JoyStick joystickLeft = new JoyStick();
        // Every key value here contains "JoystickLeft", which is what xBoxKeyEvent matches to send
        // axes 0 and 1. The Up, Down, Left or Right suffix does not change which axes are sent.
        joystickLeft.setUpKeyValue("Xbox-JoystickLeft-Up");
        joystickLeft.setDownKeyValue("Xbox-JoystickLeft-Down");
        joystickLeft.setLeftKeyValue("Xbox-JoystickLeft-Left");
        joystickLeft.setRightKeyValue("Xbox-JoystickLeft-Right");
        joystickLeft.setPosX(170);
        // Both joysticks sit 150 dp above the bottom edge, for example y 780 on a 1080-pixel-high
        // screen at density 2.
        joystickLeft.setPosY(height - dpToPx(150, activity.getResources()));
        joystickLeft.setJoystickType(0); // left joystick
        View joyStickLeft_view = initJoyStickView(joystickLeft);
        container.addView(joyStickLeft_view);


        // Start by RIGHT_JOYSTICK
        JoyStick joystickRight = new JoyStick();
        joystickRight.setUpKeyValue("Xbox-JoystickRight-Up");
        joystickRight.setDownKeyValue("Xbox-JoystickRight-Down");
        joystickRight.setLeftKeyValue("Xbox-JoystickRight-Left");
        joystickRight.setRightKeyValue("Xbox-JoystickRight-Right");
        joystickRight.setPosX(width - dpToPx(250, activity.getResources()));
        joystickRight.setPosY(height - dpToPx(150, activity.getResources()));
        joystickRight.setJoystickType(1); // right joystick
        View joyStickRight_view = initJoyStickView(joystickRight);
        container.addView(joyStickRight_view);

        // Start by DPad
        DPad dPad = new DPad();
        dPad.setUpKeyValue("Xbox-Dpad-Up");
        dPad.setDownKeyValue("Xbox-Dpad-Down");
        dPad.setLeftKeyValue("Xbox-Dpad-Left");
        dPad.setRightKeyValue("Xbox-Dpad-Right");
        dPad.setPosX(0);
        dPad.setPosY(-dpToPx(-105, activity.getResources()));
        // Type 0 gets arrow images in initDpadButtonImages. Its "Xbox-Dpad-*" values reach the
        // Dpad branch of xBoxKeyEvent once the prefix is cut off.
        dPad.setDpadType(0); // dpad
        dPad.setScale(0.9f);
        View dPadView = initDpadView(dPad);
        container.addView(dPadView);


        // Start by LS
        ObraDexButtonModel ls = new ObraDexButtonModel();
        ls.setValue("Xbox-LS");
        ls.setPosX(-100);
        ls.setPosY(height - dpToPx(170, activity.getResources()));
        ls.setButtonType(7); // LS
        ls.setScale(0.6f);
        container.addView(initButtonView(ls));


        // Start by Abxy
        // NOTE: use dpadType=2 for abxy
        DPad abxy = new DPad();
        // The letters go left X, right B, up Y, down A. After the prefix is removed, the bare
        // names "X", "B", "Y" and "A" match the exact-name checks in xBoxKeyEvent.
        abxy.setLeftKeyValue("Xbox-X");
        abxy.setRightKeyValue("Xbox-B");
        abxy.setUpKeyValue("Xbox-Y");
        abxy.setDownKeyValue("Xbox-A");
        abxy.setPosX(width - dpToPx(200, activity.getResources()));
        abxy.setPosY(-dpToPx(-105, activity.getResources()));
        abxy.setDpadType(2);
        dPad.setScale(0.9f);
        View abxyView = initDpadView(abxy);
        container.addView(abxyView);


        // Start by RS
        ObraDexButtonModel rs = new ObraDexButtonModel();
        rs.setValue("Xbox-RS");
        rs.setPosX(width - dpToPx(130, activity.getResources()));
        rs.setPosY(height - dpToPx(170, activity.getResources()));
        rs.setButtonType(8); // RS
        rs.setScale(0.6f);
        container.addView(initButtonView(rs));

        // Start by Select
        ObraDexButtonModel select = new ObraDexButtonModel();
        select.setValue("Xbox-Select");
        // Select begins 130 dp left of the screen's middle and Start begins 10 dp right of it. On
        // a 1920-pixel screen at density 2 that is x 700 and 980.
        select.setPosX((width / 2) - dpToPx(130, activity.getResources()));
        select.setPosY(-dpToPx(-280, activity.getResources()));
        select.setButtonType(2); // Select
        View selectV = initButtonView(select);
        container.addView(selectV);


        // Start by Button
        ObraDexButtonModel start = new ObraDexButtonModel();
        start.setValue("Xbox-Start");
        start.setPosX((width / 2) + dpToPx(10, activity.getResources()));
        start.setPosY(-dpToPx(-280, activity.getResources()));
        start.setButtonType(1); // Start
        View startV = initButtonView(start);
        container.addView(startV);

        // Edit change mode to false
        toggleEditMode(false);
        // The preview flag is set before saving, so later constructions and setVisible(true) take
        // the loadPreset path. savePreset then writes this layout under currentPresetId.
        activity.getUserViewModel().getSettings().setPresetPreviewLoadedStatus(true);
        this.savePreset();
    }

    /**
     * Change D-Pad button images
     *
     * @param dpadView D-pad view
     * @param dpadType D-Pad
     */
    private void initDpadButtonImages(ObraDexDPadView dpadView, int dpadType) {
        // Any type other than 0 and 2 leaves the view's own images in place.
        switch (dpadType) {
            case 0: // dpad
                dpadView.setLeftBtnImage(R.drawable.selector_on_dpad_left);
                dpadView.setRightBtnImage(R.drawable.selector_on_dpad_right);
                dpadView.setUpBtnImage(R.drawable.selector_on_dpad_up);
                dpadView.setDownBtnImage(R.drawable.selector_on_dpad_down);
                break;
            case 2: // abxy
                dpadView.setLeftBtnImage(R.drawable.selector_on_dpad_btn_left_letter);
                dpadView.setRightBtnImage(R.drawable.selector_on_dpad_btn_right_letter);
                dpadView.setUpBtnImage(R.drawable.selector_on_dpad_btn_up_letter);
                dpadView.setDownBtnImage(R.drawable.selector_on_dpad_btn_down_letter);
                break;
        }
    }

    /**
     * Show Button View and it's controllers
     *
     * @param buttonModel ObraDexButton model
     */
    private View initButtonView(ObraDexButtonModel buttonModel) {
        // The view is inflated without a parent. container.addView later gives it RelativeLayout
        // parameters, which the drag handler relies on when it casts getLayoutParams.
        View view = LayoutInflater.from(activity).inflate(R.layout.include_layout_controller_button, null);
        ObraDexContainer ObraDexContainer = new ObraDexContainer();
        // The wrapper's ObraDexContainer tag must be set before the ViewClickListeners below are
        // built, since their constructor reads the tag once.
        view.setTag(ObraDexContainer);
        // Each icon gets its own listener. All of them scale the same wrapper through its
        // ObraDexContainer tag.
        view.findViewById(R.id.delete).setOnClickListener(new ViewClickListener(view));
        view.findViewById(R.id.minus).setOnClickListener(new ViewClickListener(view));
        view.findViewById(R.id.plus).setOnClickListener(new ViewClickListener(view));
        view.findViewById(R.id.setting).setOnClickListener(new ViewClickListener(view));
        // The rotate handle turns only the inner R.id.button. Position and scale below apply to
        // the whole wrapper, so the edit icons move and scale with the control but do not rotate.
        view.findViewById(R.id.iv_rotate).setOnTouchListener(new RotateListener(view.findViewById(R.id.button)));
        initButtonImage((ObraDexButtonView) view.findViewById(R.id.button), buttonModel);
        container.setOnClickListener(new ViewClickListener());
        if (buttonModel != null) {
            view.setX(buttonModel.getPosX());
            view.setY(buttonModel.getPosY());
            view.findViewById(R.id.button).setRotation(buttonModel.getRotationAngle());
            // The model is tagged on the inner button, where singleTapListener, getCurrentPreset
            // and toggleEditMode read it.
            view.findViewById(R.id.button).setTag(buttonModel);
            view.setScaleX(buttonModel.getScale());
            view.setScaleY(buttonModel.getScale());
        } else {
            view.findViewById(R.id.button).setTag(new ObraDexButtonModel());
        }
        return view;
    }

    /**
     * A type not listed below keeps the image from the layout.
     */
    private void initButtonImage(ObraDexButtonView btn, ObraDexButtonModel model) {

        switch (model.getButtonType()) {
            /**
             * Left Trigger - LT
             */
            case 5:
                btn.setImageResource(R.drawable.selector_on_btn_lt);
                break;

            /**
             * Left Bumper - LB
             */
            case 3:
                btn.setImageResource(R.drawable.selector_on_btn_lb);
                break;

            /**
             * Right Trigger - RT
             */
            case 6:
                btn.setImageResource(R.drawable.selector_on_btn_rt);
                break;

            /**
             * Right Bumper - RB
             */
            case 4:
                btn.setImageResource(R.drawable.selector_on_btn_rb);
                break;

            /**
             * Start Button
             */
            case 1:
                btn.setImageResource(R.drawable.selector_on_btn_start);
                break;

            /**
             * Select Button
             */
            case 2:
                btn.setImageResource(R.drawable.selector_on_btn_select);
                break;

            /**
             * LS Button
             */
            case 7:
                btn.setImageResource(R.drawable.selector_on_btn_ls);
                break;

            /**
             * RS Button
             */
            case 8:
                btn.setImageResource(R.drawable.selector_on_btn_rs);
                break;
        }
    }

    /**
     * Init Dpad with settings
     *
     * @param model Dpad model
     */
    private View initDpadView(DPad model) {
        View view = LayoutInflater.from(activity).inflate(R.layout.include_layout_controller_dpad, null);

        ObraDexContainer container_control = new ObraDexContainer();
        view.setTag(container_control);
        // One listener serves all four icons, since it needs only the wrapper and that wrapper's
        // container tag.
        ViewClickListener controllerButtonsListener = new ViewClickListener(view);
        view.findViewById(R.id.delete).setOnClickListener(controllerButtonsListener);
        view.findViewById(R.id.minus).setOnClickListener(controllerButtonsListener);
        view.findViewById(R.id.plus).setOnClickListener(controllerButtonsListener);
        view.findViewById(R.id.setting).setOnClickListener(controllerButtonsListener);

        final ObraDexDPadView dpadView = (ObraDexDPadView) view.findViewById(R.id.dpad);
        dpadView.removeBackground();
        initDpadButtonImages(dpadView, model.getDpadType());
        // The listener keeps the last power and angle so that OnReleased can send releases with
        // them. Direction codes follow the log text: 1 right, 2 front-right, 3 front, 4
        // left-front, 5 left, 6 bottom-left, 7 bottom, 8 right-bottom.
        dpadView.setOnJoystickMoveListener(new JoystickMovedListener() {
            int power, angle;

            @Override
            public void onValueChanged(MotionEvent event, int angle, int power, int direction) {
                this.power = power;
                this.angle = angle;
                DPad dpadModel = (DPad) dpadView.getTag();
                Timber.d("dpad : " + dpadModel);
                // On ACTION_UP all four keys are released and, when editing is allowed, the edit
                // state alternates as with a button tap. The direction switch below still runs
                // afterwards with the same event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    OnReleased(event);
                }
                // A diagonal lights and presses two keys. Each press goes through detectEvent,
                // which drops any value lacking the "Xbox-" prefix.
                switch (direction) {
                    case 7:
                        Timber.d("JoystickView.BOTTOM");
                        dpadView.selectDownKey(true);
                        detectEvent(event, power, angle, dpadModel.getDownKeyValue(), true);
                        break;

                    case 6:
                        Timber.d("JoystickView.BOTTOM_LEFT");
                        dpadView.selectDownKey(true);
                        dpadView.selectLeftKey(true);
                        detectEvent(event, power, angle, dpadModel.getDownKeyValue(), true);
                        detectEvent(event, power, angle, dpadModel.getLeftKeyValue(), true);
                        break;

                    case 5:
                        Timber.d("JoystickView.LEFT");
                        dpadView.selectLeftKey(true);
                        detectEvent(event, power, angle, dpadModel.getLeftKeyValue(), true);
                        break;

                    case 4:
                        Timber.d("JoystickView.LEFT_FRONT");
                        dpadView.selectLeftKey(true);
                        dpadView.selectUpKey(true);
                        detectEvent(event, power, angle, dpadModel.getLeftKeyValue(), true);
                        detectEvent(event, power, angle, dpadModel.getUpKeyValue(), true);
                        break;

                    case 3:
                        Timber.d("JoystickView.FRONT");
                        dpadView.selectUpKey(true);
                        detectEvent(event, power, angle, dpadModel.getUpKeyValue(), true);
                        break;

                    case 2:
                        Timber.d("JoystickView.FRONT_RIGHT");
                        dpadView.selectUpKey(true);
                        dpadView.selectRightKey(true);
                        detectEvent(event, power, angle, dpadModel.getUpKeyValue(), true);
                        detectEvent(event, power, angle, dpadModel.getRightKeyValue(), true);
                        break;

                    case 1:
                        Timber.d("JoystickView.RIGHT");
                        dpadView.selectRightKey(true);
                        detectEvent(event, power, angle, dpadModel.getRightKeyValue(), true);
                        break;

                    case 8:
                        Timber.d("JoystickView.RIGHT_BOTTOM");
                        dpadView.selectRightKey(true);
                        dpadView.selectDownKey(true);
                        detectEvent(event, power, angle, dpadModel.getDownKeyValue(), true);
                        detectEvent(event, power, angle, dpadModel.getRightKeyValue(), true);
                        break;
                }
            }

            @Override
            public void OnReleased(MotionEvent event) {
                // Clears all four highlights and sends a release for each key, including keys that
                // were never pressed.
                dpadView.selectDownKey(false);
                dpadView.selectUpKey(false);
                dpadView.selectRightKey(false);
                dpadView.selectLeftKey(false);
                DPad dpadModel = (DPad) dpadView.getTag();
                if (dpadModel != null) {
                    detectEvent(event, power, angle, dpadModel.getUpKeyValue(), false);
                    detectEvent(event, power, angle, dpadModel.getDownKeyValue(), false);
                    detectEvent(event, power, angle, dpadModel.getLeftKeyValue(), false);
                    detectEvent(event, power, angle, dpadModel.getRightKeyValue(), false);
                }

                // Same alternation as singleTapListener, except the single-view call gets this
                // d-pad's wrapper.
                if (isEditEnabled) {
                    if (isEditModeEnabled) {
                        toggleEditMode(isEditModeEnabled, view);
                        isEditModeEnabled = false;
                    } else {
                        toggleEditMode(isEditModeEnabled);
                        isEditModeEnabled = true;
                    }
                }
            }

            @Override
            public void OnReturnedToCenter() {

            }
        }, 100);
        // The view starts in edit mode. Callers then run toggleEditMode(false), which turns it off
        // along with the other controls.
        dpadView.setEditMode(true);
        // The model goes on the R.id.dpad view, where the move listener, getCurrentPreset and
        // toggleEditMode read it. Rotation also applies to that inner view only.
        view.findViewById(R.id.dpad).setTag(model);
        view.setX(model.getPosX());
        view.setY(model.getPosY());
        view.setScaleX(model.getScale());
        view.setScaleY(model.getScale());
        view.findViewById(R.id.dpad).setRotation(model.getRotationAngle());
        view.findViewById(R.id.iv_rotate).setOnTouchListener(new RotateListener(view.findViewById(R.id.dpad)));
        // The drag handler starts out installed and stays until toggleEditMode(false) removes it.
        view.setOnTouchListener(onTouchListener);
        container.setOnClickListener(new ViewClickListener());
        return view;
    }

    /**
     * init Joystick with settings
     *
     * @param model JoyStick model
     */
    private View initJoyStickView(JoyStick model) {
        View view = LayoutInflater.from(activity).inflate(R.layout.include_layout_controller_joystick, null);

        ObraDexContainer container_control = new ObraDexContainer();
        view.setTag(container_control);
        final ObraDexJoystickView joystickView = view.findViewById(R.id.joystick);
        ViewClickListener cClickListener = new ViewClickListener(view);
        view.findViewById(R.id.delete).setOnClickListener(cClickListener);
        view.findViewById(R.id.minus).setOnClickListener(cClickListener);
        view.findViewById(R.id.plus).setOnClickListener(cClickListener);
        view.findViewById(R.id.setting).setOnClickListener(cClickListener);
        joystickView.setOnScreenBackground(true);

        // right joystick gets the mouse lock checkbox
        if (model.getJoystickType() == 1) {
            // The checkbox reflects the stored mouse mode. Tap mode leaves it unchecked. Any other
            // mode checks it and hides the joystick with INVISIBLE, which keeps the joystick's
            // space in the layout.
            view.findViewById(R.id.mouseLock).setVisibility(View.VISIBLE);
            AppCompatCheckBox mouseLockCheckbox = view.findViewById(R.id.mouseLock);
            if (activity.getUserViewModel().getSettings().getMouseMode() == Settings.MouseMode.MOUSE_MODE_TAP) {
                mouseLockCheckbox.setChecked(false);
            } else {
                mouseLockCheckbox.setChecked(true);
                joystickView.setVisibility(View.INVISIBLE);
            }
            // The listener is attached after the initial setChecked, so setting up the view does
            // not write the mouse mode back to settings.
            mouseLockCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                activity.getUserViewModel().getSettings().setMouseMode(isChecked ? Settings.MouseMode.MOUSE_MODE_GAMING : Settings.MouseMode.MOUSE_MODE_TAP);
                if (isChecked) {
                    joystickView.setVisibility(View.INVISIBLE);
                } else {
                    joystickView.setVisibility(View.VISIBLE);
                }

            });
        }

        joystickView.setOnJoystickMoveListener(new JoystickMovedListener() {

            int power, angle;

            @Override
            public void onValueChanged(MotionEvent event, int angle, int power, int direction) {

                // The model is read on every call, so a change to the tag takes effect on the next
                // move.
                JoyStick joyStickModel = (JoyStick) joystickView.getTag();
                Timber.d("Joystick : " + joyStickModel);
                this.angle = angle;
                this.power = power;
                // Each move first releases all four directions using the new power and angle, then
                // presses the current ones. For joystick values xBoxKeyEvent ignores isDown and
                // sends both axes, so one move writes the same X and Y values several times.
                OnReleased(event);
                switch (direction) {
                    case 7:
                        Timber.d("JoystickView.BOTTOM");
                        detectEvent(event, power, angle, joyStickModel.getDownKeyValue(), true);
                        break;

                    case 6:
                        Timber.d("JoystickView.BOTTOM_LEFT");
                        detectEvent(event, power, angle, joyStickModel.getDownKeyValue(), true);
                        detectEvent(event, power, angle, joyStickModel.getLeftKeyValue(), true);
                        break;

                    case 5:
                        Timber.d("JoystickView.LEFT");
                        detectEvent(event, power, angle, joyStickModel.getLeftKeyValue(), true);
                        break;

                    case 4:
                        Timber.d("JoystickView.LEFT_FRONT");
                        detectEvent(event, power, angle, joyStickModel.getLeftKeyValue(), true);
                        detectEvent(event, power, angle, joyStickModel.getUpKeyValue(), true);
                        break;

                    case 3:
                        Timber.d("JoystickView.FRONT");
                        detectEvent(event, power, angle, joyStickModel.getUpKeyValue(), true);
                        break;

                    case 2:
                        Timber.d("JoystickView.FRONT_RIGHT");
                        detectEvent(event, power, angle, joyStickModel.getUpKeyValue(), true);
                        detectEvent(event, power, angle, joyStickModel.getRightKeyValue(), true);
                        break;

                    case 1:
                        Timber.d("JoystickView.RIGHT");
                        detectEvent(event, power, angle, joyStickModel.getRightKeyValue(), true);
                        break;

                    case 8:
                        Timber.d("JoystickView.RIGHT_BOTTOM");
                        detectEvent(event, power, angle, joyStickModel.getDownKeyValue(), true);
                        detectEvent(event, power, angle, joyStickModel.getRightKeyValue(), true);
                        break;
                }
            }

            @Override
            public void OnReleased(MotionEvent event) {
                JoyStick joyStickModel = (JoyStick) joystickView.getTag();

                if (joyStickModel != null) {
                    detectEvent(event, power, angle, joyStickModel.getUpKeyValue(), false);
                    detectEvent(event, power, angle, joyStickModel.getDownKeyValue(), false);
                    detectEvent(event, power, angle, joyStickModel.getLeftKeyValue(), false);
                    detectEvent(event, power, angle, joyStickModel.getRightKeyValue(), false);
                }

                // Unlike the d-pad, the edit state changes here only on ACTION_MOVE and only one
                // way: with isEditModeEnabled set, this control enters edit mode and the flag is
                // cleared.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (isEditModeEnabled) {
                        toggleEditMode(isEditModeEnabled, view);
                        isEditModeEnabled = false;
                    }
                }
            }

            @Override
            public void OnReturnedToCenter() {

            }

        }, 100);
        joystickView.setEditMode(true);
        // A null model gets an empty JoyStick tag. Otherwise the model supplies rotation for the
        // inner joystick view, and position and scale for the wrapper.
        if (model == null) {
            view.findViewById(R.id.joystick).setTag(new JoyStick());
        } else {
            view.findViewById(R.id.joystick).setTag(model);
            view.findViewById(R.id.joystick).setRotation(model.getRotationAngle());
            view.setX(model.getPosX());
            view.setY(model.getPosY());
            view.setScaleX(model.getScale());
            view.setScaleY(model.getScale());
        }
        view.setOnTouchListener(onTouchListener);
        view.findViewById(R.id.iv_rotate).setOnTouchListener(new RotateListener(view.findViewById(R.id.joystick)));
        container.setOnClickListener(new ViewClickListener());
        return view;
    }

    /**
     * Forward Xbox-prefixed control values as Xbox key events
     *
     * @param event  Motion event to event key
     * @param power  power
     * @param angle  Angle
     * @param value  value of event
     * @param isDown Check event state
     */
    public void detectEvent(MotionEvent event, int power, int angle, String value, boolean isDown) {
        // Only values starting with "Xbox-" are passed on, and "Xbox-Dpad-Up" becomes "Dpad-Up". A
        // null value throws, so callers must pass models whose key values are set.
        if (value.startsWith("Xbox-")) {
            xBoxKeyEvent(isDown, value.split("-", 2)[1], power, angle);
        }

    }

    /**
     * Event key to be X box buttons
     *
     * @param isDown Event check
     * @param button button name
     * @param power  power of joystick
     * @param angle  angle of joystick
     */
    public void xBoxKeyEvent(boolean isDown, String button, int power, int angle) {
        // If the activity has no input interface, the event is dropped.
        JavaSimpleInputInterface javaSimpleInputInterface = activity.getJavaSimpleInputInterfaceInstance();
        if (javaSimpleInputInterface == null) {
            return;
        }
        Timber.d("xBoxKeyEvent -> Joystick : " + button);
        // The branches are tried in order using contains, so any name with "JoystickRight" goes to
        // axes 3 and 4 whatever its suffix or isDown. Dpad names are compared ignoring case. The
        // remaining names must match exactly, and an unmatched name sends nothing.
        if (button.contains("JoystickRight")) {
            javaSimpleInputInterface.JoystickAxisMove(1, 3, getXAxisValue(power, angle)); // Right Joystick X Axis
            javaSimpleInputInterface.JoystickAxisMove(1, 4, getYAxisValue(power, angle)); // Right Joystick Y Axis
        } else if (button.contains("JoystickLeft")) {
            javaSimpleInputInterface.JoystickAxisMove(1, 0, getXAxisValue(power, angle)); // Left Joystick X Axis
            javaSimpleInputInterface.JoystickAxisMove(1, 1, getYAxisValue(power, angle)); // Left Joystick Y Axis
        } else if (button.contains("Dpad")) {
            if (button.equalsIgnoreCase("Dpad-Up")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 12);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 12);
                }
            }

            if (button.equalsIgnoreCase("Dpad-Down")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 13);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 13);
                }
            }

            if (button.equalsIgnoreCase("Dpad-Left")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 14);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 14);
                }
            }

            if (button.equalsIgnoreCase("Dpad-Right")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 15);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 15);
                }
            }
        } else {
            if (button.equals("A")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 0);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 0);
                }
            }

            if (button.equals("B")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 1);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 1);
                }
            }

            if (button.equals("Y")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 3);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 3);
                }
            }

            if (button.equals("X")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 2);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 2);
                }
            }


            if (button.equals("LB")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 4);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 4);
                }
            }

            if (button.equals("RB")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 5);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 5);
                }
            }
            // LT and RT are sent as axes 10 and 11, set to 100 when pressed and 0 when released,
            // not as button calls.
            if (button.equals("LT")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickAxisMove(1, 10, 100);
                } else {
                    javaSimpleInputInterface.JoystickAxisMove(1, 10, 0);
                }
            }

            if (button.equals("RT")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickAxisMove(1, 11, 100);
                } else {
                    javaSimpleInputInterface.JoystickAxisMove(1, 11, 0);
                }
            }
            if (button.equals("RS")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 11);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 11);
                }
            }

            if (button.equals("LS")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 10);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 10);
                }
            }

            // "Select" and "Back" share one button number.
            if (button.equals("Select") || button.equals("Back")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 8);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 8);
                }
            }

            if (button.equals("Start")) {
                if (isDown) {
                    javaSimpleInputInterface.JoystickButtonDown(1, 9);
                } else {
                    javaSimpleInputInterface.JoystickButtonUp(1, 9);
                }
            }

        }
    }

    /**
     * Calculate X Axis Value
     *
     * @param power  power of joystick
     * @param degree degree of joystick
     *
     * @return return X axis
     */
    public int getXAxisValue(int power, int degree) {
        int x_left;
        double angle = Math.toRadians(90 - degree);
        // The expression reduces to cos(a)/|sin(a)| with a = 90 - degree in radians, then it is
        // clamped to -1..1 and scaled by half the power around 50. Degree 0 gives about 50 at any
        // power. Degree 90 divides by tan(0) = 0, and the resulting infinity clamps to 1: power
        // 100 gives 50 + 1 × 0.5 × 100 = 100, and power 40 gives 70.
        double pos1 = Math.abs(1 / Math.tan(angle) * Math.cos(angle)) / Math.cos(angle);
        pos1 = pos1 < -1 ? -1 : pos1;
        pos1 = pos1 > 1 ? 1 : pos1;
        x_left = (int) (50 + (pos1 * ((double) power / 100 / 2)) * 100);
        return x_left;
    }

    /**
     * Calculate Y Axis Value
     *
     * @param power  power of joystick
     * @param degree degree of joystick
     *
     * @return return Y axis
     */
    public int getYAxisValue(int power, int degree) {
        int x_Left;
        double angle = Math.toRadians(90 - degree);
        // Reduces to sin(a)/|cos(a)| with the same angle, clamp and scaling. At degree 0, cos(a)
        // is nearly zero, so the quotient clamps to 1: power 100 yields 100 and power 50 yields
        // 75. Degree 180 clamps to -1, and power 100 yields 0.
        double pos1 = Math.abs(Math.tan(angle) * Math.sin(angle)) / Math.sin(angle);
        pos1 = pos1 < -1 ? -1 : pos1;
        pos1 = pos1 > 1 ? 1 : pos1;
        x_Left = (int) (50 + (pos1 * ((double) power / 100 / 2)) * 100);
        return x_Left;
    }

    /**
     * Click Listener for Controller views
     */
    private class ViewClickListener implements View.OnClickListener {
        /**
         * parentView is the control wrapper. control_model is that wrapper's ObraDexContainer tag,
         * read once when the listener is built. scale is only a working value.
         */
        private float scale;
        private View parentView;
        private ObraDexContainer control_model;

        public ViewClickListener() {

        }

        public ViewClickListener(View v) {
            this.parentView = v;
            this.control_model = (ObraDexContainer) v.getTag();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.container) {
                // Container Clicked
            } else {
                switch (v.getId()) {
                    case R.id.delete:

                        break;
                    // The guard checks the scale stored in the container tag, but the new value
                    // starts from ll_view_container's scaleX, so the two must agree. Example: 1.0
                    // steps down to 0.8, which is written to the view and back into the tag.
                    case R.id.minus: // Minus Scale
                        scale = control_model.getScale();
                        Timber.d("View Scale : " + scale);
                        if (scale > 0.8) {
                            if (parentView.findViewById(R.id.ll_view_container) != null) {
                                scale = parentView.findViewById(R.id.ll_view_container).getScaleX();
                                scale -= 0.2f;
                                parentView.findViewById(R.id.ll_view_container).setScaleX(scale);
                                parentView.findViewById(R.id.ll_view_container).setScaleY(scale);
                                control_model.setScale(scale);
                                parentView.setTag(control_model);
                            }
                        }
                        break;

                    // Growth is refused only while the stored scale is below 0.6. Otherwise 0.2 is
                    // added, for example 1.0 to 1.2, and no upper limit is checked here.
                    case R.id.plus: // Plus Scale
                        scale = control_model.getScale();
                        Timber.d("View Scale : " + scale);
                        if (scale < 0.6f) {

                        } else {
                            if (parentView.findViewById(R.id.ll_view_container) != null) {
                                scale = parentView.findViewById(R.id.ll_view_container).getScaleX();
                                scale += 0.2f;
                                parentView.findViewById(R.id.ll_view_container).setScaleX(scale);
                                parentView.findViewById(R.id.ll_view_container).setScaleY(scale);
                                control_model.setScale(scale);
                                parentView.setTag(control_model);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Convert DP to PX value
     *
     * @param dp        Defined Scale of DP
     * @param resources current resource from current context
     *
     * @return pixel value
     */
    public static int dpToPx(float dp, Resources resources) {
        // Multiplies by the display density and truncates toward zero, so 45 dp at density 2.625
        // gives 118 px and -45 dp gives -118.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Enable or disable editing; disabling shows the edit controller dialog
     *
     * @param isEditModeEnabled check if edit mode is enabled
     */
    public void setEditEnabled(boolean isEditModeEnabled) {
        // Both flags take the same value. Enabling therefore starts with isEditModeEnabled true,
        // so the first qualifying tap puts only that control into edit mode. Disabling returns
        // every control to play mode and opens the dialog to save, cancel or restore.
        this.isEditEnabled = isEditModeEnabled;
        this.isEditModeEnabled = isEditModeEnabled;
        if (!isEditModeEnabled) {
            toggleEditMode(false);
            editControllerDialog();

        }
    }

    /**
     * Applies one mode to every child. Edit mode makes the container clickable, gives each wrapper
     * the drag handler, removes the tap listener from buttons, shows the delete, minus, plus,
     * setting and rotate icons, and sets full opacity. Play mode reverses this and sets opacity
     * from the model's transparency, so 60 becomes 0.6. RelativeLayout children are treated as
     * buttons and LinearLayout children as joysticks or d-pads.
     */
    public void toggleEditMode(boolean isEditMode) {
        container.setClickable(isEditMode);
        for (int index = 0; index < container.getChildCount(); index++) {
            View tempView = container.getChildAt(index);
            if (tempView != null) {
                if (tempView instanceof RelativeLayout) {
                    tempView.setOnTouchListener(isEditMode ? onTouchListener : null);
                    for (int viewIndex = 0; viewIndex < ((ViewGroup) tempView).getChildCount(); viewIndex++) {
                        View subView = ((ViewGroup) tempView).getChildAt(viewIndex);
                        if (subView.getId() == R.id.button) {
                            Timber.d("Is in Edit Mode = " + isEditMode);

                            if (isEditMode) {
                                Timber.d("Remove on click listener");

                                subView.setOnTouchListener(null);

                            } else {
                                Timber.d("Add Single Tap listener");

                                subView.setOnTouchListener(singleTapListener);
                            }
                        }
                    }
                    if (tempView.findViewById(R.id.delete) != null) {
                        // In a button wrapper that has a delete icon, the button's tag must be an
                        // ObraDexButtonModel or null. With null, opacity falls back to 0.6 in play
                        // mode.
                        ObraDexButtonModel buttonModel = (ObraDexButtonModel) tempView.findViewById(R.id.button).getTag();
                        if (buttonModel != null) {
                            if (isEditMode) {
                                tempView.findViewById(R.id.button).setAlpha(1);
                            } else {
                                tempView.findViewById(R.id.button).setAlpha(buttonModel.getTransparency() / 100f);
                            }
                        } else {
                            tempView.findViewById(R.id.button).setAlpha(isEditMode ? 1 : 0.6f);
                        }
                        tempView.findViewById(R.id.delete).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                        tempView.findViewById(R.id.minus).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                        tempView.findViewById(R.id.plus).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                        tempView.findViewById(R.id.setting).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                        tempView.findViewById(R.id.iv_rotate).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                if (tempView instanceof LinearLayout) {
                    ImageView delete_btn = tempView.findViewById(R.id.delete);
                    // A LinearLayout child without R.id.joystick must contain R.id.dpad, because
                    // the other branch casts and uses it directly.
                    if (tempView.findViewById(R.id.joystick) != null) {
                        ((ObraDexJoystickView) tempView.findViewById(R.id.joystick)).setEditMode(isEditMode);
                        JoyStick joyStickModel = (JoyStick) tempView.findViewById(R.id.joystick).getTag();
                        if (joyStickModel != null) {
                            if (isEditMode) {
                                tempView.findViewById(R.id.joystick).setAlpha(1);
                            } else {
                                tempView.findViewById(R.id.joystick).setAlpha(joyStickModel.getTransparency() / 100f);
                            }
                        } else {
                            tempView.findViewById(R.id.joystick).setAlpha(isEditMode ? 1 : 0.6f);
                        }
                    } else {
                        ((ObraDexDPadView) tempView.findViewById(R.id.dpad)).setEditMode(isEditMode);
                        DPad dpadModel = (DPad) tempView.findViewById(R.id.dpad).getTag();
                        if (dpadModel != null) {
                            if (isEditMode) {
                                tempView.findViewById(R.id.dpad).setAlpha(1);
                            } else {
                                tempView.findViewById(R.id.dpad).setAlpha(dpadModel.getTransparency() / 100f);
                            }
                        } else {
                            tempView.findViewById(R.id.dpad).setAlpha(isEditMode ? 1 : 0.6f);
                        }
                    }
                    // The joystick and d-pad wrappers gain or lose the drag handler the same way
                    // the button wrappers do.
                    tempView.setOnTouchListener(isEditMode ? onTouchListener : null);
                    if (delete_btn != null) {
                        tempView.findViewById(R.id.delete).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                        tempView.findViewById(R.id.minus).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                        tempView.findViewById(R.id.plus).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                        tempView.findViewById(R.id.setting).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                        tempView.findViewById(R.id.iv_rotate).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }
    }


    /**
     * The dialog cannot be dismissed by back or an outside touch, so it closes only through one of
     * its three actions. Cancel reloads the preset file, dropping changes made since the last
     * save. Save writes the current layout. Restore default rebuilds and saves the default layout.
     */
    private void editControllerDialog() {
        final Dialog editControllerDialog = new Dialog(activity, R.style.AppTheme_Dialog_Alert);
        editControllerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editControllerDialog.setContentView(R.layout.dialog_edit_controller);
        editControllerDialog.setCancelable(false);
        editControllerDialog.show();
        ObraDexButton cancel = editControllerDialog.findViewById(R.id.cancel);
        ObraDexButton save = editControllerDialog.findViewById(R.id.save);
        ObraDexTextView restoreDefault = editControllerDialog.findViewById(R.id.restore_default);
        cancel.setOnClickListener((View.OnClickListener) (v -> {
            loadPreset(currentPresetId);
            activity.updateControlsVisibility();
            editControllerDialog.dismiss();
        }));
        save.setOnClickListener((View.OnClickListener) (v -> {
            savePreset();
            ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.controller_edit_finish));
            editControllerDialog.dismiss();
        }));

        GeneralUtils.setTextSelector(restoreDefault);
        restoreDefault.setOnClickListener((View.OnClickListener) (v -> {
            reset();
            activity.updateControlsVisibility();
            editControllerDialog.dismiss();
        }));
    }

    /**
     * Toggle edit mode for a single control view
     *
     * @param isEditMode check if edit mode is enabled
     * @param view       control view
     */
    protected void toggleEditMode(boolean isEditMode, View view) {
        // Runs the same per-control steps as the all-children version on one wrapper, without
        // changing the container's clickable state. A view that is neither a RelativeLayout nor a
        // LinearLayout is left as it is.
        if (view instanceof RelativeLayout) {
            view.setOnTouchListener(isEditMode ? onTouchListener : null);
            for (int viewIndex = 0; viewIndex < ((ViewGroup) view).getChildCount(); viewIndex++) {
                View subView = ((ViewGroup) view).getChildAt(viewIndex);
                if (subView.getId() == R.id.button) {
                    Timber.d("Is in Edit Mode = " + isEditMode);

                    if (isEditMode) {
                        Timber.d("Remove on click listener");

                        subView.setOnTouchListener(null);

                    } else {
                        Timber.d("Add Single Tap listener");

                        subView.setOnTouchListener(singleTapListener);
                    }
                }
            }
            if (view.findViewById(R.id.delete) != null) {
                ObraDexButtonModel buttonModel = (ObraDexButtonModel) view.findViewById(R.id.button).getTag();
                if (buttonModel != null) {
                    if (isEditMode) {
                        view.findViewById(R.id.button).setAlpha(1);
                    } else {
                        view.findViewById(R.id.button).setAlpha(buttonModel.getTransparency() / 100f);
                    }
                } else {
                    view.findViewById(R.id.button).setAlpha(isEditMode ? 1 : 0.6f);
                }
                view.findViewById(R.id.delete).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.minus).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.plus).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.setting).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.iv_rotate).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (view instanceof LinearLayout) {
            ImageView delete_btn = view.findViewById(R.id.delete);
            if (view.findViewById(R.id.joystick) != null) {
                ((ObraDexJoystickView) view.findViewById(R.id.joystick)).setEditMode(isEditMode);
                JoyStick joyStickModel = (JoyStick) view.findViewById(R.id.joystick).getTag();
                if (joyStickModel != null) {
                    if (isEditMode) {
                        view.findViewById(R.id.joystick).setAlpha(1);
                    } else {
                        view.findViewById(R.id.joystick).setAlpha(joyStickModel.getTransparency() / 100f);
                    }
                } else {
                    view.findViewById(R.id.joystick).setAlpha(isEditMode ? 1 : 0.6f);
                }
            } else {
                ((ObraDexDPadView) view.findViewById(R.id.dpad)).setEditMode(isEditMode);
                DPad dpadModel = (DPad) view.findViewById(R.id.dpad).getTag();
                if (dpadModel != null) {
                    if (isEditMode) {
                        view.findViewById(R.id.dpad).setAlpha(1);
                    } else {
                        view.findViewById(R.id.dpad).setAlpha(dpadModel.getTransparency() / 100f);
                    }
                } else {
                    view.findViewById(R.id.dpad).setAlpha(isEditMode ? 1 : 0.6f);
                }
            }
            view.setOnTouchListener(isEditMode ? onTouchListener : null);
            if (delete_btn != null) {
                view.findViewById(R.id.delete).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.minus).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.plus).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.setting).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.iv_rotate).setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * A single instance drags every control wrapper in edit mode. Its offsets and button field are
     * therefore shared, and each move depends on the down that came before it on the same view. It
     * moves views by changing layout margins, and it consumes every event.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        private float _xDelta;
        private float _yDelta;
        private ImageView button;
        private ObraDexContainer containerView;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            containerView = (ObraDexContainer) v.getTag();
            if (containerView == null) {
                containerView = new ObraDexContainer();
            }
            switch (event.getAction()) {
                // User Start touch the screen (did not let go yet)
                case MotionEvent.ACTION_DOWN:
                    button = v.findViewById(R.id.button);
                    if (button != null)
                        button.setSelected(true);

                    final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    // The offset is the finger's raw screen position minus the current margin. A
                    // down at raw x 500 with leftMargin 300 stores 200, and a move to 560 then
                    // sets leftMargin to 360.
                    _xDelta = event.getRawX() - lParams.leftMargin;
                    _yDelta = event.getRawY() - lParams.topMargin;
                    break;

                // User Stop touch the screen (let go)
                case MotionEvent.ACTION_UP:
                    button = v.findViewById(R.id.button);
                    if (button != null)
                        button.setSelected(false);
                    break;


                case MotionEvent.ACTION_MOVE:
                    button = v.findViewById(R.id.button);
                    if (button != null)
                        button.setSelected(true);
                    // The cast to RelativeLayout.LayoutParams holds because every wrapper is added
                    // directly to the RelativeLayout container.
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    int x = (int) (event.getRawX() - _xDelta);
                    int y = (int) (event.getRawY() - _yDelta);
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;
                    // Negative right and bottom margins the size of the screen keep RelativeLayout
                    // from squeezing the view when it is dragged near the right or bottom edge.
                    layoutParams.rightMargin = -activity.getResources().getDisplayMetrics().widthPixels;
                    layoutParams.bottomMargin = -activity.getResources().getDisplayMetrics().heightPixels;
                    v.setLayoutParams(layoutParams);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag rebuilds every control from the saved file, dropping
                    // unsaved changes to all of them, and leaves the controls in play mode.
                    loadPreset(currentPresetId);
                    break;
            }
            // Leaves the wrapper tagged with a ObraDexContainer, creating one if it had none.
            v.setTag(containerView);
            mRoot.invalidate();
            return true;
        }
    };

    /**
     * Turns the given view by how far the finger's angle around the control's center has changed
     * since the touch went down. The fields hold the view's rotation and the finger angle captured
     * on ACTION_DOWN.
     */
    private class RotateListener implements View.OnTouchListener {

        private View view;
        private float viewRotation;
        private double newFingerRotation;
        private double fingerRotation;

        public RotateListener(View view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            View controlContainer = findControlContainer(v);
            // x and y are relative to the touched icon, while the center is half the width and
            // height of the ll_view_container found from it.
            float centerX = controlContainer.getWidth() / 2;
            float centerY = controlContainer.getHeight() / 2;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Timber.d("onRotateListener -> ACTION_DOWN");
                    viewRotation = view.getRotation();
                    // atan2(x - centerX, centerY - y) measures clockwise from straight up: a
                    // finger above the center gives 0 and one to its right gives 90, matching the
                    // clockwise direction of View rotation.
                    fingerRotation = Math.toDegrees(
                            Math.atan2(x - centerX, centerY - y));
                    break;

                case MotionEvent.ACTION_MOVE:
                    Timber.d("onRotateListener -> ACTION_MOVE");
                    newFingerRotation = Math.toDegrees(
                            Math.atan2(x - centerX, centerY - y));

                    Timber.d("onRotateListener -> newFingerRotation -> " + newFingerRotation);
                    // Example: a view at 10 degrees, touched at 0 and dragged to 90, is set to 10
                    // + 90 - 0 = 100.
                    view.setRotation(
                            (float) (viewRotation + newFingerRotation - fingerRotation));
                    break;
                case MotionEvent.ACTION_UP:
                    Timber.d("onRotateListener -> ACTION_UP");
                    // Resetting the finger angles on release leaves the view untouched; it keeps
                    // its last rotation until getCurrentPreset stores it.
                    newFingerRotation = fingerRotation = 0;
                    break;
            }
            return true;
        }

        /**
         * Walks from the touched view up through its parents and searches each subtree for
         * ll_view_container, so the nearest enclosing control's container is used. If none is
         * found, it falls back to whatever the activity's own lookup returns.
         */
        private View findControlContainer(View start) {
            View current = start;
            while (current != null) {
                View found = current.findViewById(R.id.ll_view_container);
                if (found != null) {
                    return found;
                }
                current = current.getParent() instanceof View ? (View) current.getParent() : null;
            }
            return activity.findViewById(R.id.ll_view_container);
        }
    }

}
