package co.obradex.activities;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import co.obradex.ObraDexApplication;
import co.obradex.Models.ButtonModel;
import co.obradex.Models.Container;
import co.obradex.R;
import co.obradex.Utils.CommonSettingsPreferences;
import co.obradex.Utils.ObraDexGesture;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.dialogs.TrialExitDialog;
import co.obradex.interfaces.FastRenderImpl;
import co.obradex.interfaces.StreamEventCallback;
import co.obradex.jni.gamepad.JoystickHandlerListenerStreamController;
import co.obradex.widgets.FastRenderTextureView;
import co.obradex.widgets.PresetView;
import co.obradex.widgets.ZoomView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.gson.Gson;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class GL2JNIActivity extends BaseActivity implements InputManager.InputDeviceListener, View.OnClickListener,
        StreamEventCallback, PresetView.OnPresetClickListener, Runnable {
    public static final int REQUEST_STORAGE = 10;
    public static final String ARG_DESKTOP = "desktop";
    public static final String ARG_FORCECONNECT = "FORCECONNECT";
    private static FrameLayout mRemapContainer;
    /**
     * This path is resolved once, when the class is loaded.
     */
    public static final File DEFAULT_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "ObraDex");
    private static boolean isActivityVisible = false;
    /**
     * The tag string selects the key, and a full press is sent as down followed by up.
     */
    public View.OnClickListener functionButtonClickListener = view -> {
        String tag = String.valueOf(view.getTag());
        sendKeyStrokeToRemote(true, false, getKeyCodeFromKey(tag));
        sendKeyStrokeToRemote(false, false, getKeyCodeFromKey(tag));
    };
    public String KeyboardStateIdentifier = "keyboard";
    public ObraDexGesture obraDexGesture;
    public ZoomView zoomView;
    public boolean isAutoShowKeyboardEnabled = true;
    public ObraDexApplication _app = new ObraDexApplication(this);
    FastRenderImpl renderView;
    Keyboard keyboard1_ctrl;
    Keyboard keyboard_ctrl;
    Keyboard keyboard1_shift;
    Keyboard keyboard_shift;
    KeyboardView keyview;
    boolean _currentRelative = false;
    double _vAbsPosX = 0;
    double _vAbsPosY = 0;
    double _vAbsPosRestrictedX = 0;
    double _vAbsPosRestrictedY = 0;
    double _vRelPosX = 0;
    double _vRelPosY = 0;
    public boolean isRelativeModeEnable;
    private LinearLayout mRecordLayout;
    String gestureMap;
    boolean forceConnect;
    protected boolean isEditModeEnabled = false;
    private Handler dropletDimmerHanlder = new Handler(Looper.getMainLooper());
    private Runnable dropletDimmerRunnable = new Runnable() {
        @Override
        public void run() {
            // The droplet is dimmed only while the menu is hidden, so an open menu keeps it fully
            // opaque.
            if (menu.getVisibility() == View.GONE) {
                droplet.setAlpha(.3f);
            }
        }
    };
    private int prevX;
    private int prevY;
    private int relativeX;
    private int relativeY;
    private AppCompatCheckBox mOnScreenController;
    private AppCompatCheckBox mSettings;
    private AppCompatCheckBox showKeyboardButton;
    private AppCompatCheckBox trialShowKeyboardButton;
    private AppCompatCheckBox mPhysicalController;
    private AppCompatCheckBox mEditOnScreenController;
    private AppCompatCheckBox mSkyCredits;
    private AppCompatCheckBox mExit;
    private AppCompatCheckBox mRecord;
    private FloatingActionButton droplet;
    private RelativeLayout mRootLayout;
    private ViewGroup mRoot;
    private LinearLayout menu;
    private ArcProgress mTrialTimer;
    private ObraDexPreferences mPrefs;
    private CommonSettingsPreferences mCommonPrefs;
    private boolean isCapsLockOn = false;
    private Chronometer mRecordTimingText;
    private Handler mHandler;
    private RelativeLayout mLoadingLayout;
    private VideoView loadingVideoSurfaceView;
    private KeyList keyList;
    private ArrayList<String> buttonActions;
    private ArrayList<String> joystickAndDpadActions;
    private FrameLayout hideVideo;
    private FastRenderTextureView localRV;
    private TrialExitDialog trialExitAlert;
    private HashMap<String, Integer> keymap;
    private JoystickHandlerListenerStreamController joystickHandlerController;

    Keyboard keyboard, keyboard1, keyboard2;
    boolean ShiftStateExtPhysKB = false;
    Gson gson = new Gson();
    public List<String> gestures = new ArrayList<>();
    private List<String> speedAndSensitivityValueList = new ArrayList<>();
    boolean ShiftPressed = false, CtrlPressed = false, CapsState = true, DigitState = false;
    boolean FlagKeyRepeat = false;
    private EditText dummyEditText;
    private MediaPlayer.OnCompletionListener loadingVideoCompletionListener;
    private boolean isKeyboardVisible;
    private Context context;
    protected int keyboardHeight;
    private RelativeLayout container;
    private LinearLayout keyboardTopBar;
    private boolean isImportExportBtnClicked;
    private boolean isKeyboardTopBarVisible;
    /**
     * The preset id starts at 1 and is the one reloaded when a drag is cancelled.
     */
    private int currentPresetId = 1;
    String Custom_KeyBoard_KeyCode_Seq;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Timber.d("onGlobalLayout");
            // While the import/export flag is set, keyboard detection is skipped entirely.
            if (!isImportExportBtnClicked) {
                Rect r = new Rect();
                mRoot.getWindowVisibleDisplayFrame(r);
                // The gap between the root view height and the visible frame is taken as the soft
                // keyboard height. For example, a 1920 px root with a visible frame 1200 px tall
                // gives 720.
                keyboardHeight = mRoot.getRootView().getHeight() - (r.bottom - r.top);
                // A gap of 100 px or less counts as no keyboard.
                if (keyboardHeight > 100) {
                    // Layout passes repeat, so the top bar flag limits the work to the
                    // hidden-to-shown and shown-to-hidden transitions.
                    if (!isKeyboardTopBarVisible) {
                        isKeyboardVisible = true;
                        showKeyboardTopBarLayout(keyboardHeight);
                    }
                } else {
                    if (isKeyboardTopBarVisible) {
                        isKeyboardVisible = false;
                        FrameLayout.LayoutParams relativeParams = (FrameLayout.LayoutParams) findViewById(R.id.frv).getLayoutParams();
                        // The render view's top margin is reset when the keyboard goes away.
                        relativeParams.topMargin = 0;

                        findViewById(R.id.frv).setLayoutParams(relativeParams);
                        hideKeyboardTopBarLayout(keyboardHeight);
                    }
                }
            }
        }
    };
    private List<AppRecord> appRecords = new ArrayList<AppRecord>() {{
        // Desktop has no executable or arguments.
        add(new AppRecord("Desktop", "", ""));
        // Paths are Windows paths on the remote machine, and exeParam holds the command-line
        // arguments for that executable.
        add(new AppRecord("Steam", "C:\\Program Files (x86)\\Steam\\Steam.exe", " -bigpicture"));
        add(new AppRecord("Origin", "C:\\Program Files (x86)\\Origin\\Origin.exe", ""));
        add(new AppRecord("Blizzard", "C:\\Program Files (x86)\\Blizzard App\\Battle.net Launcher.exe", ""));
        add(new AppRecord("Chrome", "C:\\Program Files (x86)\\Google\\Chrome\\Application\\chrome.exe", "--start-maximized"));
        add(new AppRecord("Uplay", "C:\\Program Files (x86)\\Ubisoft\\Ubisoft Game Launcher\\Uplay.exe", ""));
    }};
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        private Container containerView;
        private ImageView button;

        public boolean onTouch(View view, MotionEvent event) {
            containerView = (Container) view.getTag();
            // This ensures the view carries a Container tag after any touch, even when it had
            // none.
            if (containerView == null)
                containerView = new Container();
            // Unmasked getAction() is compared here, so pointer events arrive under their raw
            // action values.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    button = view.findViewById(R.id.button);
                    if (button != null) {
                        button.setSelected(true);
                    }
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // This records the offset from the touch point to the view's margins, so
                    // during a drag the view keeps the same grab point instead of jumping its
                    // corner under the finger.
                    _xDelta = event.getRawX() - lParams.leftMargin;
                    _yDelta = event.getRawY() - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    button = view.findViewById(R.id.button);
                    if (button != null) {
                        button.setSelected(false);
                    }
                    if (!isEditModeEnabled) {
                        editControllerDialog(view);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    button = view.findViewById(R.id.button);
                    if (button != null) {
                        button.setSelected(true);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = (int) (event.getRawX() - _xDelta);
                    layoutParams.topMargin = (int) (event.getRawY() - _yDelta);
                    // Negative right and bottom margins the size of the screen keep RelativeLayout
                    // from shrinking the view when it is dragged toward the right or bottom edge.
                    layoutParams.rightMargin = -getResources().getDisplayMetrics().widthPixels;
                    layoutParams.bottomMargin = -getResources().getDisplayMetrics().heightPixels;

                    view.setLayoutParams(layoutParams);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture reloads the current preset, which discards the
                    // in-progress drag position.
                    loadPreset(currentPresetId);
                    break;
            }
            view.setTag(containerView);
            mRoot.invalidate();
            return true;
        }

        private float _xDelta, _yDelta;
    };

    View.OnTouchListener singleTapListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setSelected(true);
                    // Touching a button while edit mode is on leaves edit mode first, and the key
                    // is still sent.
                    if (isEditModeEnabled) {
                        toggleEditMode(isEditModeEnabled, (View) v.getParent());
                        isEditModeEnabled = false;
                    } else {
                        toggleEditMode(isEditModeEnabled);
                    }
                    if (v.getTag() != null) {
                        if (((ButtonModel) v.getTag()).getValue() != null) {
                            String s = ((ButtonModel) v.getTag()).getValue();
                            // Values starting with "PRE-" send nothing. Values starting with
                            // "Xbox-" send everything after the first dash as a controller button,
                            // so "Xbox-A" sends "A" and later dashes are kept. Any other value is
                            // sent as a keyboard key.
                            if (!s.startsWith("PRE-")) {
                                if (s.startsWith("Xbox-")) {
                                    Timber.d("Xbox - " + s.split("-", 2)[1]);
                                    xBoxKeyEvent(true, s.split("-", 2)[1], 0, 0);
                                } else
                                    keyboardKeyEvent(event, true, s);
                            }
                        } else {
                            // A button with no model, or a model with no value, falls back to the
                            // "a" key.
                            keyboardKeyEvent(event, true, "a");
                        }
                    } else {
                        keyboardKeyEvent(event, true, "a");
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    v.setSelected(false);

                    // Key-up mirrors the key-down branches above, so every press gets a matching
                    // release of the same key.
                    if (v.getTag() != null) {
                        if (((ButtonModel) v.getTag()).getValue() != null) {
                            String s = ((ButtonModel) v.getTag()).getValue();
                            if (!s.startsWith("PRE-")) {
                                if (s.startsWith("Xbox-")) {
                                    Timber.d("Xbox - " + s.split("-", 2)[1]);
                                    xBoxKeyEvent(false, s.split("-", 2)[1], 0, 0);
                                } else
                                    keyboardKeyEvent(event, false, s);
                            }
                        } else {
                            keyboardKeyEvent(event, false, "a");
                        }
                    } else {
                        keyboardKeyEvent(event, false, "a");
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setSelected(false);
                    break;
            }
            return true;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (getJavaSimpleInputInterfaceInstance() != null) {
                // A change that inserts nothing is a deletion, so it is sent as one key regardless
                // of how many characters were removed.
                if (count == 0) {
                    // backspace
                    getJavaSimpleInputInterfaceInstance().KeyDownUp(8, 0, false);
                } else {
                    // Only the first inserted character is sent, even when one change inserts
                    // several.
                    char charAt = s.charAt(start);
                    if (charAt == '\n') {
                        // return
                        getJavaSimpleInputInterfaceInstance().KeyDownUp(13, 0, false);
                    } else {
                        // The modifier bits are ORed, so Ctrl alone gives 0x300, Alt alone gives
                        // 0x500, and both give 0x700.
                        int modifiers = 0x100;
                        if (findViewById(R.id.btn_ctrl).isSelected()) {
                            modifiers |= 0x300;
                        }
                        if (findViewById(R.id.btn_alt).isSelected()) {
                            modifiers |= 0x400;
                        }
                        getJavaSimpleInputInterfaceInstance().KeyDownUpUnicode(charAt, modifiers);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field would give the next backspace nothing to delete, and onTextChanged
            // would not fire. Refilling with "text" keeps deletions flowing. The watcher is
            // detached first so the refill is not itself sent to the remote as typed characters.
            if (s.length() < 1) {
                dummyEditText.removeTextChangedListener(textWatcher);
                Timber.d("Appending Dummy Text");
                s.append("text");
                // The caret goes to the end so new input and backspaces act after the filler text.
                dummyEditText.setSelection(s.length());
                dummyEditText.addTextChangedListener(textWatcher);
            }
        }
    };

    /**
     * This pairs a display name with a remote executable path and its arguments.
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

}
