package co.obradex.activities;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import co.obradex.Models.ButtonModel;
import co.obradex.Models.DPad;
import co.obradex.Models.JoyStick;
import co.obradex.Models.Preset;
import co.obradex.R;
import co.obradex.Utils.CommonSettingsPreferences;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.dialogs.EarnedDialog;
import co.obradex.interfaces.FastRenderImpl;
import co.obradex.interfaces.StreamEventCallback;
import co.obradex.jni.IStartApplicationCallback;
import co.obradex.jni.variableUser.Resolution;
import co.obradex.widgets.PresetView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Activity that streams a remote session and turns touch, gestures and on-screen presets into
 * remote key and mouse input. It also receives the stream's connection and state callbacks.
 */
public class GL2JNIActivity extends BaseActivity implements
        InputManager.InputDeviceListener, View.OnClickListener, StreamEventCallback, PresetView.OnPresetClickListener, Runnable {

    // Directory holding the preset files
    public static final File DEFAULT_DIR = new File(Environment.getExternalStorageDirectory() + File.separator
            + "ExampleStream");

    /**
     * The name is matched against mPrefs.getApp() in onSuccessfullyConnected. An empty exe counts
     * as an unknown app.
     */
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

    /**
     * Read as the pointer position by onMouseWheel and onMouseAction, right after they call
     * onMouseMove(e). Keep that call ahead of the reads.
     */
    double _vAbsPosRestrictedX;
    double _vAbsPosRestrictedY;

    FastRenderImpl renderView;
    public List<String> gestures = new ArrayList<String>();
    public boolean isAutoShowKeyboardEnabled = true;
    private CommonSettingsPreferences mCommonPrefs;
    private ObraDexPreferences mPrefs;
    private VideoView loadingVideoSurfaceView;
    private MediaPlayer.OnCompletionListener loadingVideoCompletionListener;
    private RelativeLayout container;
    private Context context;
    private int currentPresetId = 1;
    /**
     * Main-looper handler. onRequestPermissionsResult posts dropletDimmerRunnable on it with a
     * 10000 ms delay.
     */
    private Handler dropletDimmerHanlder = new Handler(Looper.getMainLooper());
    // Dims the droplet while the menu is hidden
    private Runnable dropletDimmerRunnable = new Runnable() {
        @Override
        public void run() {
            // Dims only while the menu is hidden. Alpha is never restored here.
            if (menu.getVisibility() == View.GONE) {
                droplet.setAlpha(0.3f);
            }
        }
    };


    public void upArrowKeyReleased() {
        // Arrow keys use codes 37..40: left 37, up 38, right 39, down 40.
        getJavaSimpleInputInterfaceInstance().KeyUp(38, 0, false);
    }

    public void downArrowKeyPressed() {
        getJavaSimpleInputInterfaceInstance().KeyDown(40, 0, false);
    }

    public void downArrowKeyReleased() {
        getJavaSimpleInputInterfaceInstance().KeyUp(40, 0, false);
    }


    public void leftArrowKeyPressed() {
        getJavaSimpleInputInterfaceInstance().KeyDown(37, 0, false);
    }

    public void leftArrowKeyReleased() {
        getJavaSimpleInputInterfaceInstance().KeyUp(37, 0, false);
    }


    public void rightArrowKeyPressed() {
        getJavaSimpleInputInterfaceInstance().KeyDown(39, 0, false);
    }


    public void rightArrowKeyReleased() {
        getJavaSimpleInputInterfaceInstance().KeyUp(39, 0, false);
    }


    /**
     * Checks run in order. Arrow names match case-insensitively, then any key longer than one
     * character is a named key or mouse action, then a single special character, then a single
     * letter or digit. An empty key fails every check and throws StringIndexOutOfBoundsException
     * at charAt(0).
     */
    public void keyboardKeyEvent(final MotionEvent event, final boolean isDown, final String key) {

        Timber.d(String.format("Key %s -> %s", (isDown) ? "Pressed" : "Released", key));

        if (key.equalsIgnoreCase("up")) {
            if (isDown)
                upArrowKeyPressed();
            else
                upArrowKeyReleased();
        } else if (key.equalsIgnoreCase("down")) {
            if (isDown)
                downArrowKeyPressed();
            else
                downArrowKeyReleased();
        } else if (key.equalsIgnoreCase("left")) {
            if (isDown)
                leftArrowKeyPressed();
            else
                leftArrowKeyReleased();
        } else if (key.equalsIgnoreCase("right")) {
            if (isDown)
                rightArrowKeyPressed();
            else
                rightArrowKeyReleased();
        } else if (key.length() > 1) {

            // Mouse clicks send press and release back to back. Action 0 is the left button and 2
            // is the right.
            if (key.equals("Right Mouse Click")) {
                onMouseAction(event, true, 2);
                onMouseAction(event, false, 2);
            } else if (key.equals("Left Mouse Click")) {
                onMouseAction(event, true, 0);
                onMouseAction(event, false, 0);
            } else if (key.equals("Scroll Mouse Up")) {
                // One wheel step is +120 for up and -120 for down.
                onMouseWheel(event, 120);
            } else if (key.equals("Scroll Mouse Down")) {
                onMouseWheel(event, -120);
            } else {
                Timber.d("KeyCode : " + getKeyCodeFromKey(key));
                sendKeyStrokeToRemote(isDown, false, getKeyCodeFromKey(key));
            }

        } else if (containsSpecialCharacter(key)) {
            Timber.d("KeyValue : " + key);
            Timber.d("KeyCode : " + getKeyCodeFromKey(key));
            sendKeyStrokeToRemote(isDown, false, getKeyCodeFromKey(key));
        } else {
            // The code sent is the upper-case character value. For example 'a' sends 65 with no
            // shift and 'A' sends 65 with shift. A digit such as '5' sends 53, and a space sends
            // 32.
            char c = key.charAt(0);
            char primaryCode = Character.toUpperCase(c);
            // True when the typed character is upper case. sendKeyStrokeToRemote then wraps the
            // key in shift (16).
            boolean lowercase = Character.isUpperCase(c);

            sendKeyStrokeToRemote(isDown, lowercase, primaryCode);
        }

    }

    public void sendKeyStrokeToRemote(boolean isDown, boolean lowercase, int primaryCode) {

        Timber.d("Primary Code : " + primaryCode);

        if (String.valueOf(primaryCode).contains("x")) {
            if (isDown) {
                getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
            } else {
                getJavaSimpleInputInterfaceInstance().KeyUp(primaryCode, 0, false);
            }
        } else if (primaryCode >= 48 && primaryCode <= 57) {
            if (isDown) {
                getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
            } else {
                getJavaSimpleInputInterfaceInstance().KeyUp(primaryCode, 0, false);
            }
        } else if (primaryCode <= -48 && primaryCode >= -57) {
            // negative digit codes are sent with shift held
            final int temp = Math.abs(primaryCode);
            // Shift goes down before the key and comes up after it, so the key is seen while shift
            // is held.
            if (isDown) {
                getJavaSimpleInputInterfaceInstance().KeyDown(16, 0, false);
                getJavaSimpleInputInterfaceInstance().KeyDown(temp, 0, false);
            } else {
                getJavaSimpleInputInterfaceInstance().KeyUp(temp, 0, false);
                getJavaSimpleInputInterfaceInstance().KeyUp(16, 0, false);
            }
        } else if (!lowercase) {
            if (isDown) {
                getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
            } else {
                getJavaSimpleInputInterfaceInstance().KeyUp(primaryCode, 0, false);
            }
        } else {
            if (isDown) {
                getJavaSimpleInputInterfaceInstance().KeyDown(16, 0, false);
                getJavaSimpleInputInterfaceInstance().KeyDown(primaryCode, 0, false);
            } else {
                getJavaSimpleInputInterfaceInstance().KeyUp(16, 0, false);
                getJavaSimpleInputInterfaceInstance().KeyUp(primaryCode, 0, false);
            }
        }
    }

    /**
     * matches() must cover the whole string, so this is true only for exactly one character that
     * is not a letter, digit or space. "!" gives true; "a", "!!" and "" give false.
     */
    public boolean containsSpecialCharacter(String s) {
        if (s == null) {
            return false;
        }
        return s.matches("[^A-Za-z0-9 ]");
    }


    public void onMouseWheel(MotionEvent e, int delta) {
        onMouseMove(e);
        // The current render view size goes along with the position on every wheel and click call.
        int w = renderView.getRenderView().getWidth();
        int h = renderView.getRenderView().getHeight();
        getJavaSimpleInputInterfaceInstance().MouseWheel((int) (_vAbsPosRestrictedX), (int) _vAbsPosRestrictedY, w, h, delta);
    }

    public void onMouseAction(MotionEvent e, boolean sent_from_motion_event, int action) {


        onMouseMove(e);
        int w = renderView.getRenderView().getWidth();
        int h = renderView.getRenderView().getHeight();
        getJavaSimpleInputInterfaceInstance().MouseAction((int) (_vAbsPosRestrictedX), (int) _vAbsPosRestrictedY, w, h, action, sent_from_motion_event);

    }


    /**
     * gestures must hold at least 33 entries, or get(i) throws IndexOutOfBoundsException. The
     * checks are separate ifs, so a gesture equal to several entries fires each of them.
     */
    public void detectGesture(String gesture, MotionEvent e, View v) {
        Timber.d("Gesture Type : " + gesture);
        if (gesture.equals(gestures.get(0))) {
            mouseLeftClick(e, v);
        }
        if (gesture.equals(gestures.get(1))) {
            mouseRightClick(e, v);
        }
        // A double click is sent as two full left clicks.
        if (gesture.equals(gestures.get(2))) {
            mouseLeftClick(e, v);
            mouseLeftClick(e, v);
        }
        if (gesture.equals(gestures.get(3))) {
            getJavaSimpleInputInterfaceInstance().KeyDownUp(38, 0, true);
        }
        if (gesture.equals(gestures.get(4))) {
            getJavaSimpleInputInterfaceInstance().KeyDownUp(40, 0, true);
        }
        if (gesture.equals(gestures.get(5))) {
            getJavaSimpleInputInterfaceInstance().KeyDownUp(37, 0, true);
        }
        if (gesture.equals(gestures.get(6))) {
            getJavaSimpleInputInterfaceInstance().KeyDownUp(39, 0, true);
        }

        // Returns before the letter loop, so this gesture never also sends a letter key.
        if (gesture.equals("Move When Zoomed")) {
            touchHoldDrag(e, v);
            return;
        }

        // gestures 7..32 map to the letter keys A..Z
        int key = 65;

        // key advances on every miss, so key = 65 + (i - 7). For example i = 9 sends 67. The first
        // match wins.
        for (int i = 7; i < 33; i++) {
            if (gesture.equals(gestures.get(i))) { 
                getJavaSimpleInputInterfaceInstance().KeyDownUp(key,0,true);
                break;
            }
            key++;
        }

    }

    public void mouseLeftClick(MotionEvent e, View v) {
        onMouseAction(e, true, 0);
        onMouseAction(e, false, 0);
    }

    public void mouseRightClick(MotionEvent e, View v) {
        onMouseAction(e, true, 2);
        onMouseAction(e, false, 2);
    }

    /**
     * Sends only the press. No release is sent here.
     */
    public void touchHoldDrag(MotionEvent e, View v) {
        onMouseAction(e, true, 0);
    }

    // STREAM CALLBACKS START

    public void onBitrateChanged(int bitrate) {

    }

    @Override
    public void onShowKeyboard() {
        if (isAutoShowKeyboardEnabled)
            showKeyboardForce();
    }

    @Override
    public void onVideoStreamConnectionError() {
        Timber.v("stream onVideoStreamControllerConnectionerror");
    }

    public void onAutoBitrateChanged(boolean value) {
        Timber.v("stream onAutoBitrateChanged:" + value);
    }

    @Override
    public void onControllerConnectionError() {
        Timber.v("stream onControllerConnectionerror");
    }

    @Override
    public void onContollerConnectionTimeout() {
        Timber.v("stream onControllerConnection timeout");

    }

    @Override
    public void onSingleConnectionAllowed() {
        Timber.v("stream onSingle connection allowed");

        // Only one connection is allowed, so the user is told and the activity is left through
        // onBackPressed.
        showToast(getString(R.string.toasts_single_connection_allowed), R.drawable.skycomputer_toast, false);
        onBackPressed();
    }

    public void onStreamRecordStateChanged(boolean isRecording) {
        getJavaAndroidAppInstance().GetVars().StreamRecordStream.setValue(isRecording);
        // The dialog is shown each time recording turns off.
        if (!isRecording) {
            new EarnedDialog(context).show();
        }
    }

    @Override
    public void onTryingToConnect() {
        Timber.v("stream trying to connect");
    }

    @Override
    public void onSuccessfullyConnected() {
        Timber.v("stream succefully connected");

        // These stream settings are pushed again on every successful connection. setResolution and
        // setVideoBitrate also write the values back to preferences.
        setAutoQualityMode(mCommonPrefs.isAutoQualityModeEnable());
        setResolution(mCommonPrefs.getResolution());
        setFrameRate(mCommonPrefs.getFps());
        setVideoBitrate(mCommonPrefs.getVideoBitrate());
        // The stored stream preset applies only when auto quality is off.
        if (!mCommonPrefs.isAutoQualityModeEnable()) {
            getJavaAndroidAppInstance().GetVars().VideoStreamPreset.setValue(mCommonPrefs.getVideoStreamPreset());
            Timber.v("stream videostreamPreset:" + mCommonPrefs.getVideoStreamPreset());
        }
        setControllerEnable(true);

        String appname = mPrefs.getApp();

        // An app is started only when a name is stored and show-video-on-start is set.
        if (!appname.isEmpty() && mPrefs.getAppShowVideoOnStart()) {

            AppRecord app = null;
            for (AppRecord appRecord : appRecords) {
                if (appRecord.name.equals(appname)) {
                    app = appRecord;
                    break;
                }
            }

            // Clearing the flag lets onStreamingStarted end the loading video instead of leaving
            // it for the app start.
            if (app == null || app.exe.isEmpty()) {
                Timber.e("Unknown app" + appname);
                mPrefs.setAppShowVideoOnStart(false);
                return;
            }

            getJavaAndroidAppInstance().StartApplication(app.exe, app.exeParam, new IStartApplicationCallback() {
                @Override
                public void onSuccess() {
                    Timber.e("Start app success DELAY 7 secs and SHOW VIDEO HERE");
                }

                @Override
                public void onError(long l) {
                    Timber.e("Start app fail ");
                    // Posted to the main looper so the VideoView is stopped on the UI thread,
                    // whatever thread delivers the error.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadingVideoSurfaceView.stopPlayback();
                            if (loadingVideoCompletionListener != null) {
                                // The listener is called with a null MediaPlayer and must accept
                                // that.
                                loadingVideoCompletionListener.onCompletion(null);
                            }
                        }
                    });

                }
            });
        }

    }

    /**
     * 1 gives 1280x720. Any other value gives 1920x1080. The raw value is stored.
     */
    public void setResolution(int resolution) {
        int width = 1920;
        int height = 1080;
        if (resolution == 1) {
            width = 1280;
            height = 720;
        }
        Timber.d("Resolution -> " + width + " x " + height);
        mCommonPrefs.setResolution(resolution);
        getJavaAndroidAppInstance().GetVars().SystemMaxDesktopResolution.setValue(new Resolution(width, height));
    }

    public void setFrameRate(int frameRate) {
        Timber.d("Frame Rate -> " + frameRate);
        getJavaAndroidAppInstance().GetVars().VideoFramerate.setValue(frameRate);
    }

    public void setAutoQualityMode(boolean isOn) {
        Timber.d("Auto Quality Mode -> " + (isOn ? "on" : "off"));
        getJavaAndroidAppInstance().GetVars().StreamAutobitrate.setValue(isOn);
    }

    public void setControllerEnable(boolean isOn) {
        Timber.d("Enable Controller -> " + isOn);
        getJavaAndroidAppInstance().GetVars().InputEnableControllers.setValue(isOn);
    }


    public void setVideoBitrate(int bitrate) {
        Timber.d("Video Bitrate -> " + bitrate);
        mCommonPrefs.setVideoBitrate(bitrate);
        getJavaAndroidAppInstance().GetVars().VideoBitrate.setValue(bitrate);
    }

    public void changeAudioState(boolean isOn) {
        Timber.d("Sound -> " + (isOn ? "on" : "off"));
        mPrefs.setAudioState(isOn);
        getJavaAndroidAppInstance().GetVars().AudioEnabled.setValue(isOn);
    }


    @Override
    public void onStreamingStarted() {
        Timber.v("stream onStream Started ");
        // When the flag is set, the loading video is not stopped here; the StartApplication
        // onError path stops it.
        if (!mPrefs.getAppShowVideoOnStart()) {
            loadingVideoSurfaceView.stopPlayback();
            if (loadingVideoCompletionListener != null) {
                loadingVideoCompletionListener.onCompletion(null);
            }
        }
    }
    // STREAM CALLBACKS END


    // PERMISSION CALLBACK
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first permission result is checked.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (!DEFAULT_DIR.exists()) {
                // mkdir creates one level only, and its result is ignored.
                DEFAULT_DIR.mkdir();
            }

            dropletDimmerHanlder.postDelayed(dropletDimmerRunnable, 10000);

            initPresetFirstTime();

        } else {

            Timber.d("permission:" + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }


    /**
     * Copies inPath byte for byte over outPath in 1 KB chunks. Any exception is logged and
     * swallowed, and the preset is loaded only after a complete copy.
     */
    public void importPreset(int presetId, String inPath, String typePath, String outPath, boolean loadPresetAfter) {

        try {
            Timber.d("Input Path : " + inPath);
            Timber.d("Output Path : " + outPath);

            InputStream in = new FileInputStream(inPath);
            OutputStream out = new FileOutputStream(outPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file (You have now copied the file)
            out.flush();
            out.close();


            Timber.d("File imported successfully.");
            ToastUtils.showToastShort(this, "Importing files");
            if (loadPresetAfter) {
                loadPreset(presetId);
            }

        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
    }


    /**
     * Writes pretty-printed JSON to preset-<id>.skycontrol, the name loadPreset reads. For example
     * id 3 becomes preset-3.skycontrol. An existing file is deleted and recreated.
     */
    public void savePreset(String path, Preset preset) {

        File file = new File(path, String.format("preset-%d.skycontrol", preset.getPresetId()));
        Timber.d("ExportFile Path  : " + file.getAbsolutePath());
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String json = gson.toJson(preset);

        Timber.d("Preset : " + json);
        Timber.v("save presetID onScreen is checked:" + preset.getPresetId());
        try {

            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(json);
            bufferedWriter.close();

        } catch (IOException e) {
            Timber.e("Error exporting file : " + e.getMessage());
        }
    }

    @Override
    public void onClickPreset(final int presetId) {

        Timber.d("Preset ID : " + presetId);
        Timber.d("Current Preset Id : " + currentPresetId);

        // Clicking the active preset does nothing. Otherwise the current layout is saved under its
        // own id before the switch, so edits carry over.
        if (presetId != currentPresetId) {
            savePreset(Uri.fromFile(DEFAULT_DIR).getPath(), getCurrentPreset());
            loadPreset(presetId);
            setGameControlsVisibility(mPrefs.isTouchControllerVisible());
        }
    }

    /**
     * Returns null when the folder is missing or empty, no file has that name, or reading fails.
     * loadPreset then falls back to initPresetFirstTime.
     */
    private String getPresetValuesFromFile(String fileName) {
        String presetValues = null;
        File[] files = DEFAULT_DIR.listFiles();
        if (files != null && files.length >= 1) {
            for (File f : files) {
                if (f.exists() && f.getName().equals(fileName)) {
                    try {
                        InputStream inputStream = new FileInputStream(f);
                        presetValues = convertStreamToString(inputStream);
                        inputStream.close();
                        break;
                    } catch (IOException e) {
                        Timber.e("Error : " + e.getMessage());
                    }
                }
            }
        }
        return presetValues;
    }

    /**
     * Every line, including the last, gets "\n", so the original line endings are normalized.
     */
    public String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    protected void loadPreset(final int currentPresetId) {
        // The field is updated first, so the id switches even when loading falls back to defaults.
        this.currentPresetId = currentPresetId;
        Timber.d("Loading Preset : " + currentPresetId);
        String fileName = String.format("preset-%d.skycontrol", currentPresetId);
        String values = getPresetValuesFromFile(fileName);
        Timber.d("Preset Values : " + values);

        if (values == null) {
            initPresetFirstTime();
        } else {
            Gson gson = new Gson();

            Preset preset = null;
            try {
                // Gson returns null for empty input, which leads to createPresetFile below.
                preset = gson.fromJson(values, Preset.class);
            } catch (JsonSyntaxException e) {
                //error parsing file
                ToastUtils.showToastLong(this, getString(R.string.error_file_corrupted));
                // A corrupt file gives a default Preset. If that yields no views,
                // initPresetFirstTime runs below.
                preset = new Preset();
            }

            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
            }

            if (preset != null) {

                // Views are added as buttons, then d-pads, then joysticks. Later children are
                // drawn over earlier ones.
                for (int i = 0; i < preset.getButtonList().size(); i++) {
                    ButtonModel button = preset.getButtonList().get(i);
                    container.addView(initButtonView(button));
                }
                for (int i = 0; i < preset.getDpadList().size(); i++) {
                    DPad dPad = preset.getDpadList().get(i);
                    container.addView(initDpadView(dPad));
                }
                for (int i = 0; i < preset.getJoystickList().size(); i++) {
                    JoyStick joyStick = preset.getJoystickList().get(i);
                    container.addView(initJoyStickView(joyStick));
                }

                if (container.getChildCount() == 0) {
                    initPresetFirstTime();
                }
            } else {
                createPresetFile(fileName);
            }
            // Every load from file leaves edit mode off.
            toggleEditMode(false);

        }

    }



}
