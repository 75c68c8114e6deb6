/*
 * Streams a remote desktop session and turns local touch, soft-keyboard, physical keyboard, mouse
 * and gamepad input into key, mouse and joystick calls on JavaSimpleInputInterface. onCreate
 * connects _app to the Desktop passed in the intent and plays a loading video until streaming
 * starts or the video ends. On-screen controller widgets are inflated into container from JSON
 * preset files under DEFAULT_DIR: loadPreset and initPresetFirstTime fill container,
 * getCurrentPreset reads the live positions back into the models, and savePreset writes them, so
 * the children of container hold the working layout. A droplet menu switches the on-screen
 * controller, edit mode, recording and settings, and the activity's own run() polls credits every
 * ten seconds while resumed. onResume registers EventBus, input-device, layout and joystick
 * listeners and reconnects; onPause removes those registrations, saves the current preset and
 * stops all connections.
 */
package co.obradex.activities;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import co.obradex.ObraDex;
import co.obradex.ObraDexApplication;
import co.obradex.Models.ButtonModel;
import co.obradex.Models.ButtonView;
import co.obradex.Models.Container;
import co.obradex.Models.DPad;
import co.obradex.Models.DPadView;
import co.obradex.Models.ExpandCollapseHorizontalAnimation;
import co.obradex.Models.JoyStick;
import co.obradex.Models.JoystickView;
import co.obradex.Models.ObraDexButton;
import co.obradex.Models.ObraDexTextView;
import co.obradex.Models.Preset;
import co.obradex.R;
import co.obradex.Utils.CommonSettingsPreferences;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.KeyCodeUtil;
import co.obradex.Utils.ObraDexGesture;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.SurfaceHolderCallback;
import co.obradex.Utils.SurfaceTextureListener;
import co.obradex.Utils.ToastUtils;
import co.obradex.dialogs.EarnedDialog;
import co.obradex.dialogs.TrialExitDialog;
import co.obradex.events.StatusEvent;
import co.obradex.fragments.utils.CallibrateControllerFragment;
import co.obradex.fragments.utils.CustomizeButtonsFragment;
import co.obradex.fragments.utils.TrialOnboardingDialogFragment;
import co.obradex.interfaces.FastRenderImpl;
import co.obradex.interfaces.JoystickMovedListener;
import co.obradex.interfaces.StreamEventCallback;
import co.obradex.jni.IStartApplicationCallback;
import co.obradex.jni.JavaAndroidApp;
import co.obradex.jni.JavaSimpleInputInterface;
import co.obradex.jni.OnClickListenerToSimpleKeyboardEvent;
import co.obradex.jni.OnTouchListenerToSimpleKeyboardEvent;
import co.obradex.jni.gamepad.JoystickHandlerListenerStreamController;
import co.obradex.jni.variableUser.DummyUserVariableListener;
import co.obradex.jni.variableUser.Resolution;
import co.obradex.network.skystack.responses.parts.Desktop;
import co.obradex.objects.ActivityManager;
import co.obradex.widgets.FastRenderSurfaceView;
import co.obradex.widgets.FastRenderTextureView;
import co.obradex.widgets.PresetView;
import co.obradex.widgets.ZoomView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.segment.analytics.Analytics;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Routes touch, mouse, keyboard and gamepad input to JavaSimpleInputInterface as Windows-style key
 * codes and joystick button and axis indices.
 *
 * Activity that streams a remote session and turns touch, gestures and on-screen presets into
 * remote key and mouse input. It also receives the stream's connection and state callbacks.
 *
 * Hosts on-screen controller widgets (joystick, d-pad, buttons). Each widget is wrapped in a
 * parent view carrying delete, resize, settings and rotate handles. Widget input becomes keyboard
 * or gamepad events.
 *
 * Activity hosting the on-screen controller editor. As a Runnable it is the credit poll: run()
 * reposts itself on mHandler until credits run out.
 */
public class GL2JNIActivity extends BaseActivity implements InputManager.InputDeviceListener, View.OnClickListener,
        StreamEventCallback, PresetView.OnPresetClickListener, Runnable {
    public static final int REQUEST_STORAGE = 10;
    /**
     * Extra keys of the launching intent. onCreate reads the parcelable desktop and the boolean
     * force-connect flag under these same strings, and dereferences the desktop at once, so a
     * caller must always supply it.
     */
    public static final String ARG_DESKTOP = "desktop";
    public static final String ARG_FORCECONNECT = "FORCECONNECT";
    /**
     * Static, so it holds whatever container the latest initDroplet call found; the listeners of
     * every instance show, hide and fill it. It hosts CustomizeButtonsFragment while a physical
     * controller is being remapped, and its visibility is kept in step with that fragment being
     * attached.
     */
    private static FrameLayout mRemapContainer;
    /**
     * This is the folder where controller presets are saved, on external storage.
     * Root folder for preset files under external storage. Both the default layout and edited
     * layouts are written here through savePreset.
     * This path is resolved once, when the class is loaded.
     */
    // Directory holding the preset files
    public static final File DEFAULT_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "ObraDex");
    /**
     * Static, so the flag is shared by every instance of this activity.
     * Static so isSkyComputerVisible can be asked without holding the activity.
     */
    private static boolean isActivityVisible = false;
    /**
     * Shared by the F1 to F12 buttons of the keyboard top bar. The view tag is the key label,
     * looked up in keymap and sent as a full press: tag "F5" gives 116, so KeyDown(116) then
     * KeyUp(116). A tag missing from keymap resolves to code 0, which is still sent.
     */
    public View.OnClickListener functionButtonClickListener = view -> {
        String tag = String.valueOf(view.getTag());
        sendKeyStrokeToRemote(true, false, getKeyCodeFromKey(tag));
        sendKeyStrokeToRemote(false, false, getKeyCodeFromKey(tag));
    };
    /**
     * Names the Keyboard layout currently shown in keyview; KeyList.onRelease writes it each time
     * it swaps layouts, and onCreate resets it to the base layout.
     */
    public String KeyboardStateIdentifier = "keyboard";
    /**
     * Gesture-to-action table. onCreate fills it from the JSON stored in preferences or from a
     * fresh default; each field holds one entry of gestures, which detectGesture matches by string
     * equality.
     */
    public ObraDexGesture obraDexGesture;
    /**
     * Only created by initFastRenderTextureView, so it stays null when pinch zoom is off and the
     * surface view is used instead.
     */
    public ZoomView zoomView;
    /**
     * Read by onShowKeyboard: while true, a keyboard request from the stream pops the soft
     * keyboard; the auto-show checkbox on the top bar overwrites it.
     */
    public boolean isAutoShowKeyboardEnabled = true;
    /**
     * Connection and input wrapper built at field initialisation with this activity; onDestroy
     * destroys it and sets it to null, and getJavaSimpleInputInterfaceInstance returns null from
     * then on.
     */
    public ObraDexApplication _app = new ObraDexApplication(this);
    /**
     * Set once by initView in onResume after storage permission is granted; the mouse, wheel and
     * gesture methods read its size and so need it set before input arrives.
     */
    FastRenderImpl renderView;
    /**
     * Six Keyboard variants chosen by KeyList.onRelease from the Shift, Ctrl and Caps flags; the
     * "1" variants are used while CapsState is false.
     */
    Keyboard keyboard1_ctrl;
    Keyboard keyboard_ctrl;
    Keyboard keyboard1_shift;
    Keyboard keyboard_shift;
    /**
     * Soft keyboard drawn over the stream; hidden on start and made visible only when
     * KeyList.onRelease swaps its layout.
     */
    KeyboardView keyview;
    /**
     * Mode seen by the previous onMouseMove. A mismatch with isRelativeModeEnable marks a switch,
     * on which onMouseMove only resynchronises its positions and sends nothing.
     */
    boolean _currentRelative = false;
    // Cursor position tracking for relative and absolute mouse movement
    double _vAbsPosX = 0;
    double _vAbsPosY = 0;
    /**
     * Last pointer position scaled to 0..65535 by onMouseMove; wheel and click calls reuse it so
     * they land where the cursor was last placed.
     */
    double _vAbsPosRestrictedX = 0;
    double _vAbsPosRestrictedY = 0;
    /**
     * Finger position tracked in relative mode; onMouseMove measures each step from it, so it
     * trails the raw finger position by integer truncation only.
     */
    double _vRelPosX = 0;
    double _vRelPosY = 0;
    /**
     * True means relative (mouse lock) mode; setMouseMode and the joystick mouse-lock checkbox
     * write it, and onMouseMove reads it on every move.
     */
    public boolean isRelativeModeEnable;
    private LinearLayout mRecordLayout;
    /**
     * Serialised form of obraDexGesture, rewritten and stored in preferences each time
     * updateGestureMap changes a slot.
     */
    String gestureMap;
    /**
     * Read from the intent in onCreate; when true initDroplet hides the settings and credit
     * entries of the droplet menu.
     */
    boolean forceConnect;
    /**
     * Set by the edit checkbox. The first touch on a widget while it is true moves only that
     * widget into edit state and clears it; the edit dialog's Save and Cancel set it back to true
     * so the next widget can be picked.
     */
    protected boolean isEditModeEnabled = false;
    /**
     * Main-looper handler for dimming the droplet: posted 5 s after the menu closes and 10 s after
     * the loading video ends or storage permission is granted, and cancelled when the droplet is
     * tapped.
     */
    private Handler dropletDimmerHanlder = new Handler(Looper.getMainLooper());
    // Dims the droplet button while its menu is collapsed
    // Dims the droplet while the menu is hidden
    private Runnable dropletDimmerRunnable = new Runnable() {
        @Override
        public void run() {
            // The droplet is dimmed only while the menu is hidden, so an open menu keeps it fully
            // opaque.
            // The menu is checked when the runnable runs, so a menu reopened during the delay is
            // not dimmed.
            // While the menu is open the droplet stays fully opaque. Nothing here reschedules the
            // dimming, so it is skipped for that cycle.
            // Dims only while the menu is hidden. Alpha is never restored here.
            if (menu.getVisibility() == View.GONE) {
                droplet.setAlpha(.3f);
            }
        }
    };
    /**
     * Last raw pointer coordinates seen by getRelativeX and getRelativeY; each call returns the
     * distance from these and then overwrites them.
     */
    private int prevX;
    private int prevY;
    private int relativeX;
    private int relativeY;
    /**
     * Droplet menu entries. Their checked-change listeners are wired in initDroplet; onResume and
     * the input-device callbacks change their visibility as physical controllers come and go.
     */
    private AppCompatCheckBox mOnScreenController;
    private AppCompatCheckBox mSettings;
    private AppCompatCheckBox showKeyboardButton;
    private AppCompatCheckBox trialShowKeyboardButton;
    private AppCompatCheckBox mPhysicalController;
    private AppCompatCheckBox mEditOnScreenController;
    private AppCompatCheckBox mSkyCredits;
    private AppCompatCheckBox mExit;
    private AppCompatCheckBox mRecord;
    /**
     * Droplet button that opens and closes the menu; it stays invisible while the loading video
     * plays and is dimmed to 0.3 alpha by dropletDimmerRunnable.
     */
    private FloatingActionButton droplet;
    private RelativeLayout mRootLayout;
    private ViewGroup mRoot;
    private LinearLayout menu;
    /**
     * Only looked up in trial mode; run() writes to it only when the user is on a trial.
     */
    private ArcProgress mTrialTimer;
    private ObraDexPreferences mPrefs;
    private CommonSettingsPreferences mCommonPrefs;
    private boolean isCapsLockOn = false;
    private Chronometer mRecordTimingText;
    /**
     * Created in onCreate on the main thread; carries the credit poll, which onResume posts and
     * onPause removes.
     */
    private Handler mHandler;
    private RelativeLayout mLoadingLayout;
    private VideoView loadingVideoSurfaceView;
    /**
     * KeyList instance used by dispatchKeyEvent for physical keys with no direct mapping. keyview
     * gets its own instance, but both share the modifier flags and key sequence string of the
     * activity.
     */
    private KeyList keyList;
    private ArrayList<String> buttonActions;
    private ArrayList<String> joystickAndDpadActions;
    private FrameLayout hideVideo;
    /**
     * Texture-based render view kept when pinch zoom is on; the surface path leaves it null.
     */
    private FastRenderTextureView localRV;
    private TrialExitDialog trialExitAlert;
    /**
     * Key label to key code table built by initKeyMap; getKeyCodeFromKey returns 0 for any label
     * not present.
     */
    private HashMap<String, Integer> keymap;
    /**
     * Registered with the gamepad context in onResume and unregistered in onPause; onDestroy drops
     * the reference.
     */
    private JoystickHandlerListenerStreamController joystickHandlerController;

    /**
     * Base soft keyboard layouts: keyboard while CapsState is true, keyboard1 while false,
     * keyboard2 while DigitState is on.
     */
    Keyboard keyboard, keyboard1, keyboard2;
    /**
     * True while a physical Shift key is down (Android key codes 59 and 60, KEYCODE_SHIFT_LEFT and
     * KEYCODE_SHIFT_RIGHT); dispatchKeyEvent then wraps other keys in Shift code 16.
     */
    boolean ShiftStateExtPhysKB = false;
    /**
     * Shared Gson for the gesture map; the preset code builds its own instances.
     */
    Gson gson = new Gson();
    /**
     * Gesture names from a resource array. detectGesture gives meaning by index: 0 left click, 1
     * right click, 2 two left clicks, 3 to 6 arrow keys 38, 40, 37, 39, and 7 to 32 the letter
     * codes 65 to 90; updateGestureMap copies entries into obraDexGesture.
     */
    public List<String> gestures = new ArrayList<>();
    /**
     * Percentage strings such as "75%" indexed by the saved speed preference;
     * getDragDelayTimeInMillisecond strips the percent sign before parsing.
     */
    private List<String> speedAndSensitivityValueList = new ArrayList<>();
    /**
     * Soft keyboard modifier state. ShiftPressed and CtrlPressed latch and exclude each other;
     * CapsState chooses between the plain and "1" layouts and DigitState selects the digit layout.
     */
    boolean ShiftPressed = false, CtrlPressed = false, CapsState = true, DigitState = false;
    /**
     * True between KeyList.onPress and KeyList.onRelease.
     */
    boolean FlagKeyRepeat = false;
    /**
     * Hidden text field that receives soft keyboard input; textWatcher turns each edit into remote
     * key presses and keeps the field non-empty.
     */
    private EditText dummyEditText;
    /**
     * Kept so onStreamingStarted and the start-application error path can run the same teardown of
     * the loading video by calling onCompletion(null) directly.
     */
    private MediaPlayer.OnCompletionListener loadingVideoCompletionListener;
    /**
     * Set when the layout listener sees the keyboard open or showKeyboardForce opens it, cleared
     * when the keyboard closes; showKeyboardForce uses it so a toggle never closes a keyboard that
     * is already up.
     */
    private boolean isKeyboardVisible;
    private Context context;
    /**
     * Height in pixels of the window area covered by the soft keyboard, recomputed on every global
     * layout pass.
     */
    protected int keyboardHeight;
    private RelativeLayout container;
    private LinearLayout keyboardTopBar;
    /**
     * While true, the layout listener and toggleSoftKeyboard both do nothing.
     */
    private boolean isImportExportBtnClicked;
    /**
     * Makes the show and hide steps of the layout listener run once per transition instead of on
     * every layout pass.
     */
    private boolean isKeyboardTopBarVisible;
    /**
     * Preset being edited, starting at 1. loadPreset sets it before reading the file, and
     * getCurrentPreset stamps it on the Preset it builds, which decides the file savePreset
     * writes.
     */
    private int currentPresetId = 1;
    /**
     * Record of the last soft key press in the form "code?shift?ctrl", for example "65?1?0" for
     * code 65 pressed with Shift. onRelease splits it on "?" to know which modifier to release
     * with the key.
     */
    String Custom_KeyBoard_KeyCode_Seq;
    /**
     * Detects the soft keyboard by comparing the root view height with the visible window frame,
     * and shows or hides the key top bar on each change.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Timber.d("onGlobalLayout");
            if (!isImportExportBtnClicked) {
                // Visible frame minus root height gives the covered area: a root of 1080 px with a
                // visible frame of 680 px gives keyboardHeight 400.
                Rect r = new Rect();
                mRoot.getWindowVisibleDisplayFrame(r);
                keyboardHeight = mRoot.getRootView().getHeight() - (r.bottom - r.top);
                // A covered area above 100 px counts as an open keyboard; smaller gaps such as
                // system bars fall into the closed branch.
                if (keyboardHeight > 100) {
                    if (!isKeyboardTopBarVisible) {
                        isKeyboardVisible = true;
                        showKeyboardTopBarLayout(keyboardHeight);
                    }
                } else {
                    if (isKeyboardTopBarVisible) {
                        isKeyboardVisible = false;
                        // Resets the render view's top margin when the keyboard closes; the cast
                        // requires the frv view to sit inside a FrameLayout.
                        FrameLayout.LayoutParams relativeParams = (FrameLayout.LayoutParams) findViewById(R.id.frv).getLayoutParams();
                        relativeParams.topMargin = 0;

                        findViewById(R.id.frv).setLayoutParams(relativeParams);
                        hideKeyboardTopBarLayout(keyboardHeight);
                    }
                }
            }
        }
    };
    /**
     * Launch targets looked up by name in onSuccessfullyConnected. The first entry has an empty
     * exe, so choosing it ends the lookup as an unknown app and clears the show-video flag; the
     * other entries give an executable path and argument string for StartApplication.
     */
    private List<AppRecord> appRecords = new ArrayList<AppRecord>() {{
        add(new AppRecord("Desktop", "", ""));
        add(new AppRecord("Steam", "C:\\Program Files (x86)\\Steam\\Steam.exe", " -bigpicture"));
        add(new AppRecord("Origin", "C:\\Program Files (x86)\\Origin\\Origin.exe", ""));
        add(new AppRecord("Blizzard", "C:\\Program Files (x86)\\Blizzard App\\Battle.net Launcher.exe", ""));
        add(new AppRecord("Chrome", "C:\\Program Files (x86)\\Google\\Chrome\\Application\\chrome.exe", "--start-maximized"));
        add(new AppRecord("Uplay", "C:\\Program Files (x86)\\Ubisoft\\Ubisoft Game Launcher\\Uplay.exe", ""));
    }};
    /**
     * One shared drag handler for every widget parent in edit mode: it moves the view by margins,
     * opens the edit dialog on release outside edit mode, and reloads the saved preset on cancel.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        private Container containerView;
        private ImageView button;

        public boolean onTouch(View view, MotionEvent event) {
            // The tag is replaced by a new Container when missing and written back at the end, so
            // afterwards the parent tag always holds a Container.
            containerView = (Container) view.getTag();
            if (containerView == null)
                containerView = new Container();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    button = view.findViewById(R.id.button);
                    if (button != null) {
                        button.setSelected(true);
                    }
                    // The offset between the finger and the view's top-left margin is stored at
                    // touch-down so moves keep the grab point under the finger: raw x 500 with
                    // leftMargin 420 gives _xDelta 80.
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    _xDelta = event.getRawX() - lParams.leftMargin;
                    _yDelta = event.getRawY() - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    button = view.findViewById(R.id.button);
                    if (button != null) {
                        button.setSelected(false);
                    }
                    // A release while the edit flag is clear follows the first touch of a widget,
                    // which already cleared the flag, so the edit dialog opens for that widget.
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
                    // New margins are the raw finger position minus the stored offset: raw x 650
                    // with _xDelta 80 puts leftMargin at 570.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = (int) (event.getRawX() - _xDelta);
                    layoutParams.topMargin = (int) (event.getRawY() - _yDelta);
                    // Right and bottom margins of minus the screen size keep those edges from
                    // constraining the view, so it keeps its size when dragged toward the right or
                    // bottom.
                    layoutParams.rightMargin = -getResources().getDisplayMetrics().widthPixels;
                    layoutParams.bottomMargin = -getResources().getDisplayMetrics().heightPixels;

                    view.setLayoutParams(layoutParams);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // The edit dialog's Cancel dispatches a synthetic ACTION_CANCEL here;
                    // reloading the current preset from its file puts back the positions saved
                    // before the drag.
                    loadPreset(currentPresetId);
                    break;
            }
            view.setTag(containerView);
            // Forces a redraw of the root after any change made above.
            mRoot.invalidate();
            return true;
        }

        // Drag offsets captured at touch-down. The listener instance is shared by all widgets, so
        // these assume one drag at a time.
        private float _xDelta, _yDelta;
    };

    /**
     * Touch handler on each widget button in play mode: it sends the button's assigned key or
     * gamepad input on press and release.
     */
    View.OnTouchListener singleTapListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setSelected(true);
                    // With the edit flag set, the first touch moves only this button's parent into
                    // edit state (drag on, tap listener off, handles shown) and clears the flag;
                    // otherwise every widget is kept in play state.
                    if (isEditModeEnabled) {
                        toggleEditMode(isEditModeEnabled, (View) v.getParent());
                        isEditModeEnabled = false;
                    } else {
                        toggleEditMode(isEditModeEnabled);
                    }
                    // The tag is the ButtonModel. Values starting with "PRE-" send nothing; values
                    // carrying the gamepad prefix go to xBoxKeyEvent with the text after the first
                    // dash, so a value ending in "-LT" yields "LT"; anything else goes to
                    // keyboardKeyEvent, and a missing tag or value falls back to "a".
                    if (v.getTag() != null) {
                        if (((ButtonModel) v.getTag()).getValue() != null) {
                            String s = ((ButtonModel) v.getTag()).getValue();
                            if (!s.startsWith("PRE-")) {
                                if (s.startsWith("Xbox-")) {
                                    Timber.d("Xbox - " + s.split("-", 2)[1]);
                                    xBoxKeyEvent(true, s.split("-", 2)[1], 0, 0);
                                } else
                                    keyboardKeyEvent(event, true, s);
                            }
                        } else {
                            keyboardKeyEvent(event, true, "a");
                        }
                    } else {
                        keyboardKeyEvent(event, true, "a");
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // Release repeats the press dispatch with isDown false, so each input pressed
                    // above gets its matching release.
                    v.setSelected(false);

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
                // A cancelled touch only clears the button's selected look.
                case MotionEvent.ACTION_CANCEL:
                    v.setSelected(false);
                    break;
            }
            return true;
        }
    };

    /**
     * Translates edits of dummyEditText into remote keys: a deletion sends code 8, a newline code
     * 13, and any other character goes as Unicode with a modifier mask.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (getJavaSimpleInputInterfaceInstance() != null) {
                // onTextChanged reports count 0 when characters were removed without new ones,
                // which is how a backspace on the soft keyboard shows up here.
                if (count == 0) {
                    // backspace
                    getJavaSimpleInputInterfaceInstance().KeyDownUp(8, 0, false);
                } else {
                    // Only the first inserted character is read, taken at the position where the
                    // change started.
                    char charAt = s.charAt(start);
                    if (charAt == '\n') {
                        // return
                        getJavaSimpleInputInterfaceInstance().KeyDownUp(13, 0, false);
                    } else {
                        // The mask starts at 0x100 and ORs in more bits while the top bar's Ctrl
                        // or Alt button is selected; with both selected it is 0x100 | 0x300 |
                        // 0x400 = 0x700.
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
            // When the field empties, "text" is appended so the next backspace still deletes
            // something and fires onTextChanged. The watcher is removed around the append, so the
            // append itself sends no keys, then the cursor is moved to the end.
            if (s.length() < 1) {
                dummyEditText.removeTextChangedListener(textWatcher);
                Timber.d("Appending Dummy Text");
                s.append("text");
                dummyEditText.setSelection(s.length());
                dummyEditText.addTextChangedListener(textWatcher);
            }
        }
    };

    /**
     * Wires the droplet menu. It reads mPrefs and context, so onCreate must set both before
     * calling it; it also sets the static mRemapContainer.
     */
    private void initDroplet() {
        GeneralUtils.fullScreenMode(this);

        mRemapContainer = (FrameLayout) findViewById(R.id.remap_container);
        droplet = findViewById(R.id.obraDexDroplet);
        menu = findViewById(R.id.droplet_menu);
        mOnScreenController = findViewById(R.id.droplet_on_controller);
        mSettings = findViewById(R.id.droplet_settings);
        mExit = findViewById(R.id.droplet_exit);
        mSkyCredits = findViewById(R.id.droplet_skycredits);
        mEditOnScreenController = findViewById(R.id.edit_controller);
        mPhysicalController = findViewById(R.id.physical_controller);
        // The credits entry starts with the stored credit balance as text; run() refreshes it
        // every poll for non-trial users.
        mSkyCredits.setText(GeneralUtils.convertSkyCreditsToString(mPrefs.getSkyCredits()));
        mRecord = findViewById(R.id.droplet_record);
        mRecordTimingText = findViewById(R.id.timing_text);
        mRecordLayout = findViewById(R.id.record_layout);
        droplet.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R
                .color.colorPrimary)));
        droplet.setOnClickListener(this);
        mExit.setOnClickListener(this);
        // Checking the credits entry shows the power label with a multiplier, for example a power
        // of "gamer" (any case) gives "gamer 1x" and any other power gives "<power> 2x";
        // unchecking shows the credit balance again.
        mSkyCredits.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mSkyCredits.setTextColor(ContextCompat.getColor(context, R.color.liquidAccent));
                    if (mPrefs.getPower().equalsIgnoreCase("gamer")) {
                        mSkyCredits.setText(mPrefs.getPower() + " 1x");
                    } else {
                        mSkyCredits.setText(mPrefs.getPower() + " 2x");
                    }
                } else {
                    mSkyCredits.setTextColor(ContextCompat.getColor(context, R.color.liquidWhite));
                    mSkyCredits.setText(GeneralUtils.convertSkyCreditsToString(mPrefs
                            .getSkyCredits()));
                }
            }
        });
        // The on-screen controller starts visible when preferences say so or the user is on a
        // trial, whatever the stored preference.
        boolean buttonControlcheck =
                mPrefs.isTouchControllerVisible() ||
                        ObraDex.getInstance().getUser_2().isTrial();
        mOnScreenController.setChecked(buttonControlcheck);
        mEditOnScreenController.setVisibility(View.VISIBLE);
        setGameControlsVisibility(buttonControlcheck);
        mOnScreenController.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the controller on loads the current preset, or builds the default layout
                // if none has been loaded before. Turning it off hides the widgets and saves their
                // layout; they stay in container, so the save still sees them.
                mPrefs.setTouchControllerVisiblity(b);
                setGameControlsVisibility(b);
                if (b) {
                    mEditOnScreenController.setVisibility(View.VISIBLE);
                    if (!mPrefs.isPresetPreviewLoaded()) {
                        initPresetFirstTime();
                    } else {
                        loadPreset(currentPresetId);
                        Timber.v("load presetID onScreen is checked:" + currentPresetId);
                    }
                } else {
                    mEditOnScreenController.setVisibility(View.GONE);

                    String path = Uri.fromFile(DEFAULT_DIR).getPath();
                    savePreset(path, getCurrentPreset());

                }
                // Entries changed visibility above, so the menu is re-measured to wrap its
                // content.
                resizeMenu();

            }
        });

        mEditOnScreenController.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener
                () {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean editModeON) {
                // The edit toggle has two meanings. With no physical controller shown it switches
                // on-screen edit mode; turning it on only sets the flag, and a widget enters edit
                // state on its next touch. With a physical controller it opens or closes the remap
                // fragment.
                if (mPhysicalController.getVisibility() == View.GONE) {
                    isEditModeEnabled = editModeON;
                    if (isEditModeEnabled) {
                        ToastUtils.showToastLong(GL2JNIActivity.this, getString(R.string
                                .controller_on));
                    } else {
                        // Leaving edit mode restores play state on every widget, then saves the
                        // layout so drags and deletions made while editing persist.
                        toggleEditMode(isEditModeEnabled);
                        ToastUtils.showToastLong(GL2JNIActivity.this, getString(R.string
                                .controller_off));
                        String path = Uri.fromFile(DEFAULT_DIR).getPath();
                        savePreset(path, getCurrentPreset());
                    }
                } else {
                    if (editModeON) {
                        CustomizeButtonsFragment fragment = CustomizeButtonsFragment.newInstance
                                (false);
                        mRemapContainer.setVisibility(View.VISIBLE);
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.remap_container, fragment)
                                .commit();
                    } else {
                        // Closing remap removes whatever fragment sits in the remap container and
                        // hides it; with no fragment only the container is hidden.
                        Fragment fragment = getSupportFragmentManager()
                                .findFragmentById(R.id.remap_container);
                        if (fragment != null) {
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .remove(fragment)
                                    .commit();
                        }
                        mRemapContainer.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Any change of the settings entry leaves for HomeActivity, passing the new checked state
        // as the "settings" extra.
        mSettings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ToastUtils.showToastLong(getApplicationContext(), getString(R.string
                        .toasts_redict_to_settings));
                Intent intent = new Intent(GL2JNIActivity.this, HomeActivity.class);
                intent.putExtra("settings", b);
                ActivityManager.startNewActivity(intent);
            }
        });

        // Checking record starts the chronometer from the current elapsed time and switches the
        // droplet icon; unchecking stops and hides the timer and restores the icon.
        mRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mRecordLayout.setSelected(true);
                    mRecordTimingText.setVisibility(View.VISIBLE);
                    mRecordTimingText.setBase(SystemClock.elapsedRealtime());
                    mRecordTimingText.start();
                    droplet.setImageResource(R.drawable.obradex_icon_active);
                    ToastUtils.showToastLong(getApplicationContext(), getString(R.string
                            .toasts_hud_no_capture));
                } else {
                    mRecordLayout.setSelected(false);
                    mRecordTimingText.setVisibility(View.GONE);
                    mRecordTimingText.stop();
                    droplet.setImageResource(R.drawable.white_obradex_icon_720);

                }

                // Both branches push the state to the stream, and a stop also opens the earned
                // dialog through onStreamRecordStateChanged.
                onStreamRecordStateChanged(b);
            }
        });

        if (forceConnect) {
            mSettings.setVisibility(View.GONE);
            mSkyCredits.setVisibility(View.GONE);
        }

        // In trial mode the whole droplet layout is hidden; trial users get the separate trial bar
        // set up in onCreate.
        findViewById(R.id.dropletLayout).setVisibility(ObraDex.getInstance().getUser_2().isTrial
                () ? View.GONE : View.VISIBLE);
    }


    /**
     * Handles taps on the droplet and the exit entry; the droplet tap opens or closes the menu.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.obraDexDroplet:

                // The droplet goes fully opaque and any pending dim is cancelled before the menu
                // is opened or closed.
                droplet.setAlpha(1.0f);
                dropletDimmerHanlder.removeCallbacks(dropletDimmerRunnable);
                resizeMenu();
                // The animation runs for 700 ms; the last argument selects expand (0) or collapse
                // (1).
                if (menu.getVisibility() == View.GONE) {
                    ExpandCollapseHorizontalAnimation animation = new
                            ExpandCollapseHorizontalAnimation
                            (menu, 700, 0);
                    mOnScreenController.requestFocus();
                    menu.startAnimation(animation);
                } else {
                    // Closing schedules the dim 5 s later. dropletDimmerRunnable rechecks the menu
                    // when it runs, so reopening within the delay keeps the droplet opaque.
                    dropletDimmerHanlder.postDelayed(dropletDimmerRunnable, 5000);
                    ExpandCollapseHorizontalAnimation animation = new
                            ExpandCollapseHorizontalAnimation
                            (menu, 700, 1);
                    menu.startAnimation(animation);
                    Fragment fragment = getSupportFragmentManager()
                            .findFragmentById(R.id.remap_container);
                    if (fragment != null) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .remove(fragment)
                                .commit();
                    }
                    // Unchecking edit fires its listener only if it was checked. In on-screen mode
                    // that exits edit mode and saves the preset; in physical mode it removes the
                    // remap fragment.
                    mEditOnScreenController.setChecked(false);
                    mRemapContainer.setVisibility(View.GONE);
                }
                break;


            // Exit asks the user object to show its dashboard; this is the last case, so there is
            // no fall-through.
            case R.id.droplet_exit:
                ObraDex.getInstance().getUser_2().showSkyDash();
        }
    }

    /**
     * Re-measures the droplet menu to wrap its content; called after any entry changes visibility.
     */
    protected void resizeMenu() {
        GeneralUtils.setHeightForWrapContent(this, menu);
        GeneralUtils.setWidthForWrapContent(this, menu);
    }


    /**
     * Builds the stream screen. Intent extras are read before super.onCreate, preferences and
     * context are set before initDroplet, and the connection starts before the key maps, gesture
     * map and preset are prepared.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        Timber.v("onCreate");

        // An activity started without an intent cannot stream, so creation stops with an
        // exception.
        if (getIntent() == null) {
            Timber.e("no intent why we are here?");
            throw new RuntimeException("No intent");
        }
        Desktop desktop = (Desktop) getIntent().getParcelableExtra("desktop");
        forceConnect = getIntent().getBooleanExtra("FORCECONNECT", false);

        super.onCreate(icicle);
        setContentView(R.layout.activity_gl2_jni);
        mPrefs = ObraDexPreferences.getInstance();
        mCommonPrefs = CommonSettingsPreferences.getInstance();
        // Context and trial dialog are set up here because initDroplet and the later listeners
        // read them.
        context = this;

        // A single exit dialog kept for onBackPressed, which checks isShowing so repeated back
        // presses do not stack dialogs.
        trialExitAlert = new TrialExitDialog(context);


        mRoot = findViewById(R.id.root);
        mRootLayout = (RelativeLayout) findViewById(R.id.rootView);
        container = findViewById(R.id.container);
        // Bound to the main looper because onCreate runs there; the credit poll posted on it
        // touches views.
        mHandler = new Handler();
        initDroplet();
        trialShowKeyboardButton = findViewById(R.id.trial_keyboard_button);
        final RelativeLayout trialLayout = findViewById(R.id.trial);
        trialLayout.setVisibility(ObraDex.getInstance().getUser_2().isTrial() ? View.VISIBLE : View.GONE);
        // Trial sessions get an exit button, a keyboard toggle, a timer and a non-cancelable
        // onboarding dialog; the analytics event is recorded once per creation.
        if (ObraDex.getInstance().getUser_2().isTrial()) {
            Analytics.with(this).track("SignUp.6a.Demo-Connected");

            ObraDexButton exit = findViewById(R.id.exit_trial);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new TrialExitDialog(context).show();
                }
            });
            trialShowKeyboardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSoftKeyboard(findViewById(R.id.dummyEditText));
                }
            });
            trialShowKeyboardButton.setChecked(false);
            // The trial keyboard toggle hides the soft keyboard view when turned off and moves the
            // trial bar down by 125 px while on.
            trialShowKeyboardButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                    if (!on)
                        keyview.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) trialLayout.getLayoutParams();
                    lp.setMargins(0, on?125:0,0,0);
                    trialLayout.setLayoutParams(lp);
                }
            });
            mTrialTimer = findViewById(R.id.trial_timer);
            TrialOnboardingDialogFragment trialOnboardingDialog = TrialOnboardingDialogFragment.newInstance();
            trialOnboardingDialog.setCancelable(false);
            trialOnboardingDialog.show(getSupportFragmentManager(), "trial");
        }

        mLoadingLayout = findViewById(R.id.loading_layout);
        loadingVideoSurfaceView = findViewById(R.id.loading_video);
        hideVideo = findViewById(R.id.hide_video);

        // Keeps the display on for the whole streaming session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        joystickHandlerController = new JoystickHandlerListenerStreamController(this);
        // Starts the connection with the desktop's address, port and streamer key; the stream
        // callbacks of this activity report its progress.
        _app.Connect(desktop.getIp(), desktop.getPort(), desktop.getStreamerKey());
        // The remote variable listeners post to the main looper, so the handlers below run on the
        // UI thread whichever thread fires the change.
        _app.getJavaAndroidAppInstance().GetVars().VideoBitrate.addListener(new DummyUserVariableListener() {
            @Override
            public void OnVariableChanged() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onBitrateChanged(_app.getJavaAndroidAppInstance().GetVars()
                                .VideoBitrate.getValue());
                    }
                });
            }
        });
        //Bind listener to when autobitrate changes
        _app.getJavaAndroidAppInstance().GetVars().StreamAutobitrate.addListener(new DummyUserVariableListener() {
            @Override
            public void OnVariableChanged() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onAutoBitrateChanged(_app.getJavaAndroidAppInstance().GetVars().StreamAutobitrate.getValue());
                    }
                });
            }
        });

        _app.getJavaAndroidAppInstance().GetVars().StreamRecordStream.addListener(new DummyUserVariableListener
                () {
            @Override
            public void OnVariableChanged() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onStreamRecordStateChanged(_app.getJavaAndroidAppInstance().GetVars()
                                .StreamRecordStream.getValue());
                    }
                });
            }
        });
        // Gesture names are loaded before the gesture map is parsed so detectGesture can compare
        // against them from the first event.
        gestures = new ArrayList<String>(Arrays.asList(this.getResources().getStringArray(R.array
                .array_gesture_function)));

        speedAndSensitivityValueList = new ArrayList<>(Arrays.asList(GL2JNIActivity.this
                .getResources().getStringArray(R.array.array_speed_senstivity_values)));

        // Key maps and keyboards are built before any key can arrive through the listeners
        // attached below.
        initKeyMap();

        initKeyBoard();


        // On first run a default ObraDexGesture is serialised and stored; later runs parse the
        // stored JSON.
        if (mPrefs.getGestureMap() == null) {
            obraDexGesture = new ObraDexGesture();
            gestureMap = gson.toJson(obraDexGesture);
            Timber.d("Initialize Default Gesture Input = " + gestureMap);
            mPrefs.setGestureMap(gestureMap);
        } else {
            obraDexGesture = gson.fromJson(mPrefs.getGestureMap(), ObraDexGesture.class);
        }
        gestureReaction();
        KeyboardStateIdentifier = "keyboard";
        ShiftPressed = false;
        CtrlPressed = false;
        keyList = new KeyList();
        joystickAndDpadActions = new ArrayList<>(Arrays.asList(this.getResources().getStringArray
                (R.array.array_joystic_dpad_input_values)));
        buttonActions = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array
                .array_button_input_values)));

        // The cursor goes to the end and the watcher is attached, so later soft keyboard edits
        // become remote keys.
        dummyEditText = (EditText) findViewById(R.id.dummyEditText);
        dummyEditText.setSelection(dummyEditText.getText().length());
        dummyEditText.addTextChangedListener(textWatcher);

        // Without storage permission a request is made and preset setup moves to
        // onRequestPermissionsResult; the loading video is only started on the already-granted
        // path.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Timber.d("requestPermissions");
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, 10);
        } else {
            Timber.d("permission already granted");

            showLoadingVideo();
            // The preset folder is created if missing so the reads and writes of loadPreset and
            // savePreset find it.
            if (!DEFAULT_DIR.exists()) {
                DEFAULT_DIR.mkdir();
            }
            // With the on-screen controller enabled, the current preset is loaded, or the default
            // layout is built and saved the first time.
            if (mPrefs.isTouchControllerVisible()) {
                if (!mPrefs.isPresetPreviewLoaded()) {
                    initPresetFirstTime();
                } else {
                    loadPreset(currentPresetId);
                    Timber.v("load presetID after permission" + currentPresetId);
                }
            }

        }
    }

    /**
     * Shows the launch text and video over the stream and hides the droplet. When the video
     * completes, the stream is uncovered, audio follows preferences, the show-video flag is
     * cleared, a one-time toast appears for non-trial users, and the droplet dim is scheduled 10 s
     * later.
     */
    private void showLoadingVideo() {
        ObraDexTextView skyTextView = (ObraDexTextView) findViewById(R.id.launching_text);
        skyTextView.setText(getString(R.string.computer_launching) + " " + mPrefs.getApp());
        Timber.v("loadingVideo text visibility:" + skyTextView.getVisibility());
        mLoadingLayout.setVisibility(View.VISIBLE);
        droplet.setVisibility(View.INVISIBLE);
        loadingVideoSurfaceView.setVideoURI(ObraDex.getInstance().getVideoLoading());
        loadingVideoCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Timber.v("loadingVideo video completed");
                hideVideo.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                droplet.setVisibility(View.VISIBLE);
                changeAudioState(mPrefs.isAudioEnabled());
                mPrefs.setAppShowVideoOnStart(false);
                // The first-connection toast is shown once per install: the preference flag is set
                // right after showing it, and trial users never see it.
                if (!mPrefs.getInitialSkyComputerToast() && !ObraDex.getInstance().getUser_2().isTrial()) {
                    showToast(getString(R.string.toasts_5Ghz_wifi), R.drawable.controller_status, true);
                    mPrefs.setInitialSkyComputerToast(true);
                }
                dropletDimmerHanlder.postDelayed(dropletDimmerRunnable, 10000);
            }
        };
        loadingVideoSurfaceView.setOnCompletionListener(loadingVideoCompletionListener);
        loadingVideoSurfaceView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Info code 3 is reported by MediaPlayer when video rendering starts;
                        // hideVideo is taken away only then, so the video is never uncovered
                        // before its first frame.
                        if (what == 3) {
                            hideVideo.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        loadingVideoSurfaceView.start();
    }

    /**
     * Reloads the gesture names from resources, replacing the list that detectGesture and
     * updateGestureMap index into.
     */
    public void gestureReaction() {
        gestures = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_gesture_function)));
    }

    /**
     * Builds all soft keyboard layouts, attaches a KeyList to keyview and wires the show-keyboard
     * and auto-show controls; keyview starts hidden.
     */
    private void initKeyBoard() {

        keyboard = new Keyboard(this, R.layout.keyboard);
        keyboard1 = new Keyboard(this, R.layout.keyboard1);
        keyboard_shift = new Keyboard(this, R.layout.keyboard_shiftpressed);
        keyboard1_shift = new Keyboard(this, R.layout.keyboard1_shiftpressed);
        keyboard_ctrl = new Keyboard(this, R.layout.keyboard_ctrlpressed);
        keyboard1_ctrl = new Keyboard(this, R.layout.keyboard1_ctrlpressed);
        keyboard2 = new Keyboard(this, R.layout.keyboard2);
        keyview = (KeyboardView) findViewById(R.id.keyboardView);
        keyview.setKeyboard(keyboard);
        keyview.bringToFront();
        keyview.setOnKeyboardActionListener(new KeyList());
        keyview.setVisibility(View.GONE);

        showKeyboardButton = (AppCompatCheckBox) findViewById(R.id.btn_show_keyboard);
        // A click toggles the system keyboard on the hidden text field, while unchecking also
        // hides the custom keyview.
        showKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSoftKeyboard(findViewById(R.id.dummyEditText));
            }
        });
        showKeyboardButton.setChecked(false);
        showKeyboardButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (!b) {
                    keyview.setVisibility(View.GONE);
                }
            }
        });

        keyboardTopBar = (LinearLayout) findViewById(R.id.keyboardTopBarLayout);
        findViewById(R.id.cb_autoshow_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                isAutoShowKeyboardEnabled = checkBox.isChecked();
            }
        });

        initTopKeyboard();
    }

    /**
     * Wires the top bar above the system keyboard. Function keys share
     * functionButtonClickListener, which reads each view's tag as the key label; the other buttons
     * send fixed key codes.
     */
    private void initTopKeyboard() {
        findViewById(R.id.f1).setOnClickListener(functionButtonClickListener);
        findViewById(R.id.f2).setOnClickListener(functionButtonClickListener);
        findViewById(R.id.f3).setOnClickListener(functionButtonClickListener);
        findViewById(R.id.f4).setOnClickListener(functionButtonClickListener);
        findViewById(R.id.f5).setOnClickListener(functionButtonClickListener);
        findViewById(R.id.f6).setOnClickListener(functionButtonClickListener);
        findViewById(R.id.f7).setOnClickListener(functionButtonClickListener);
        findViewById(R.id.f8).setOnClickListener(functionButtonClickListener);
        findViewById(R.id.f9).setOnClickListener(functionButtonClickListener);
        findViewById(R.id.f10).setOnClickListener(functionButtonClickListener);
        findViewById(R.id.f11).setOnClickListener(functionButtonClickListener);
        findViewById(R.id.f12).setOnClickListener(functionButtonClickListener);
        // Key codes below are Windows virtual-key codes sent to the remote machine
        findViewById(R.id.btn_win).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 91, 0, false));
        // Alt (18) and Ctrl (17) use click listeners rather than touch listeners; textWatcher
        // reads their selected state for the modifier mask, and hideKeyboardTopBarLayout releases
        // them.
        findViewById(R.id.btn_alt).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(this, 18, 0, false));
        findViewById(R.id.btn_ctrl).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(this, 17, 0, false));
        findViewById(R.id.btn_del).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 46, 0, false));
        findViewById(R.id.btn_esc).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 27, 0, false));
        findViewById(R.id.btn_arrow_down).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 40, 0, true));
        findViewById(R.id.btn_arrow_up).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 38, 0, true));
        findViewById(R.id.btn_arrow_left).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 37, 0, true));
        findViewById(R.id.btn_arrow_right).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 39, 0, true));
        // The bar has two pages: Back returns to the first page of buttons, and btn_f1_f12 swaps
        // to the function keys page and scrolls it.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.containerTopBarButtons1).setVisibility(View.VISIBLE);
                findViewById(R.id.containerTopBarButtons2).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.cb_autoshow_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                isAutoShowKeyboardEnabled = checkBox.isChecked();
            }
        });
        findViewById(R.id.btn_f1_f12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.containerTopBarButtons1).setVisibility(View.GONE);
                findViewById(R.id.horizontalScrollView).scrollTo(findViewById(R.id.f1).getTop(), findViewById(R.id.f1).getBottom());
                findViewById(R.id.containerTopBarButtons2).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Chooses the render view once: pinch zoom uses a texture view inside ZoomView, otherwise a
     * surface view is added directly.
     */
    private void initView() {
        if (mPrefs.isPinchZoomEnabled()) {
            initFastRenderTextureView();
        } else {
            initFastRenderSurfaceView();
        }
    }

    /**
     * Resumes streaming: registers listeners, reconnects if needed, starts the credit poll,
     * creates the render view once, and sets the droplet entries for whether a physical controller
     * is attached.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isActivityVisible = true;
        if (!getJavaAndroidAppInstance().Connected()) {
            getJavaAndroidAppInstance().ReConnect();
        }
        // run() executes on the next loop pass, then reposts itself every 10 s until credits run
        // out or onPause removes it.
        mHandler.post(this);

        int hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The render view is built only once storage permission is granted and only if not built
        // already; without permission it waits for a later onResume.
        if (hasPermission == PackageManager.PERMISSION_GRANTED && renderView == null) {
            initView();
        }

        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        ObraDex.getGamepadContext().registerJoystickHandlerListener(joystickHandlerController);
        ((InputManager) getSystemService(Service.INPUT_SERVICE)).registerInputDeviceListener(this, null);

        // With a physical controller attached, the on-screen toggle and widgets are hidden and the
        // physical entry shows checked; edit stays available for remapping. The result is also
        // stored in preferences.
        final boolean hasPhysicalController = ObraDex.getGamepadContext().isAnyJoystickDeviceExists();
        mPrefs.setControllerEnable(hasPhysicalController);
        mOnScreenController.setVisibility(hasPhysicalController ? View.GONE : View.VISIBLE);
        setGameControlsVisibility(!hasPhysicalController);
        mPhysicalController.setVisibility(hasPhysicalController ? View.VISIBLE : View.GONE);
        mPhysicalController.setChecked(hasPhysicalController);
        mEditOnScreenController.setVisibility(hasPhysicalController || mOnScreenController.isChecked() ? View.VISIBLE : View.GONE);

        resizeMenu();
    }

    /**
     * Every registration made in onResume is undone here, the current preset is saved, and all
     * connections stop; onResume reconnects them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ((InputManager) getSystemService(Service.INPUT_SERVICE)).unregisterInputDeviceListener(this);
        isActivityVisible = false;
        savePreset(Uri.fromFile(DEFAULT_DIR).getPath(), getCurrentPreset());
        mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        mHandler.removeCallbacks(this);

        ObraDex.getGamepadContext().unregisterJoystickHandlerListener(joystickHandlerController);
        getJavaAndroidAppInstance().StopAllConnections();
    }

    /**
     * Opens the keyboard only if it is not already known to be up; toggleSoftKeyboard toggles, so
     * calling it with the keyboard open would close it.
     */
    public void showKeyboardForce() {

            if (!isKeyboardVisible) {
                Timber.d("Show Keyboard");
                isKeyboardVisible = true;
                toggleSoftKeyboard((View) renderView);
            }
    }

    /**
     * Toggles the input method with SHOW_FORCED on the given view's window; it does nothing while
     * isImportExportBtnClicked is true.
     */
    public void toggleSoftKeyboard(View view) {

        if (!isImportExportBtnClicked) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }
    }

    /**
     * Places the top bar with a bottom margin equal to the keyboard height so it sits on top of
     * the keyboard, checks both keyboard buttons, and makes it visible 100 ms later.
     */
    private void showKeyboardTopBarLayout(int viewBottomFormKeyboard) {
        Timber.d("Show Keyboard Top Bar");
        showKeyboardButton.setChecked(true);
        trialShowKeyboardButton.setChecked(true);
        isKeyboardTopBarVisible = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keyboardTopBar.getLayoutParams();
        layoutParams.setMargins(0,0,0, viewBottomFormKeyboard);
        keyboardTopBar.setLayoutParams(layoutParams);
        keyboardTopBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardTopBar.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Returns to full screen, unchecks both keyboard buttons, and releases Alt (18) and Ctrl (17)
     * on the remote if their buttons are still selected, so no modifier stays held once the bar is
     * gone.
     */
    private void hideKeyboardTopBarLayout(int viewBottomFormKeyboard) {
        GeneralUtils.fullScreenMode(this);
        Timber.d("Hide Keyboard Top Bar");
        isKeyboardTopBarVisible = false;
        showKeyboardButton.setChecked(isKeyboardTopBarVisible);
        trialShowKeyboardButton.setChecked(isKeyboardTopBarVisible);
        if (findViewById(R.id.btn_alt).isSelected()) {
            findViewById(R.id.btn_alt).setSelected(false);
            getJavaSimpleInputInterfaceInstance().KeyUp(18, 0, false);
        }
        if (findViewById(R.id.btn_ctrl).isSelected()) {
            findViewById(R.id.btn_ctrl).setSelected(false);
            getJavaSimpleInputInterfaceInstance().KeyUp(17, 0, false);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keyboardTopBar.getLayoutParams();
        layoutParams.setMargins(0,0,0, viewBottomFormKeyboard);
        keyboardTopBar.setLayoutParams(layoutParams);
        keyboardTopBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardTopBar.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * Texture path: the render view is wrapped in a ZoomView added to the root layout, and its
     * surface events go to a SurfaceTextureListener bound to _app.
     */
    private void initFastRenderTextureView() {
        Timber.d("initFastRenderTextureView, _app:" + _app);
        View view = LayoutInflater.from(this).inflate(R.layout.include_layout_fast_render_view, null);
        FastRenderTextureView frv = (FastRenderTextureView) view.findViewById(R.id.frv);
        localRV = frv;
        frv.setMainActivity(this);
        localRV.setSurfaceTextureListener(new SurfaceTextureListener(_app));

        renderView = frv;
        renderView.setMainActivity(this);

        zoomView = new ZoomView(this);
        zoomView.addView(view);
        // Only the two-finger tap is acted on; zoom start, progress and end leave the stream
        // unchanged.
        zoomView.setListner(new ZoomView.ZoomViewListener() {
            @Override
            public void onZooming(float scaleFactor, float focusX, float focusY) {
            }

            @Override
            public void onZoomStarted(float scaleFactor, float focusX, float focusY) {
            }

            @Override
            public void onZoomEnded(float scaleFactor, float focusX, float focusY) {
            }

            @Override
            public void onTwoFingerTapped(MotionEvent event) {
                Timber.d("onTwoFingerTapped");
                // The two-finger tap is mapped through obraDexGesture onto the current render
                // view.
                if (renderView != null) {
                    detectGesture(obraDexGesture.ValTwoFingerTap, event, renderView.getRenderView());
                }
            }
        });
        mRootLayout.addView(zoomView);
    }

    /**
     * Surface path: surface lifecycle events go to a SurfaceHolderCallback bound to _app, and the
     * inflated layout is added straight to the root.
     */
    private void initFastRenderSurfaceView() {
        Timber.d("initFastRenderSurfaceView");
        View view = LayoutInflater.from(this).inflate(R.layout.include_layout_fast_render_surface_view, null);
        FastRenderSurfaceView frv = (FastRenderSurfaceView) view.findViewById(R.id.frv);
        frv.getHolder().addCallback(new SurfaceHolderCallback(_app));

        renderView = frv;
        renderView.setMainActivity(this);

        mRootLayout.addView(view);
    }

    /**
     * Tears down the native side after the framework's onDestroy;
     * getJavaSimpleInputInterfaceInstance returns null from here on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        _app.Destroy();
        _app = null;
        joystickHandlerController = null;
    }

    /**
     * The back-message flag is stored first. Trial users get the exit dialog, shown once even if
     * back is pressed repeatedly; others leave the activity normally.
     */
    @Override
    public void onBackPressed() {
        mPrefs.setBluetoothMessageDisplayedOnback(true);
        if (ObraDex.getInstance().getUser_2().isTrial()) {
            if (!trialExitAlert.isShowing()) {
                trialExitAlert.show();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    public JavaAndroidApp getJavaAndroidAppInstance() {
        return _app.getJavaAndroidAppInstance();
    }

    /**
     * Returns null once onDestroy has cleared _app; most callers in this class use the result
     * without a check.
     */
    public JavaSimpleInputInterface getJavaSimpleInputInterfaceInstance() {
        if (_app == null) {
            Timber.e("app is null");
            return null;
        } else {
            return _app.getJavaSimpleInputInterfaceInstance();
        }
    }

    /**
     * cont_id picks the gesture slot (0 one-finger tap, 1 touch-hold-release, 2 to 5 swipes left,
     * right, up and down, 6 pinch) and fcn indexes gestures: (2, 5) gives swipe left the entry at
     * index 5, which detectGesture sends as key 37. Any other cont_id changes nothing but still
     * saves.
     */
    public void updateGestureMap(int cont_id, int fcn) {
        if (cont_id == 0) {
            obraDexGesture.ValOneFingerTap = gestures.get(fcn);
        } else if (cont_id == 1) {
            obraDexGesture.ValTouchHoldRelease = gestures.get(fcn);
        } else if (cont_id == 2) {
            obraDexGesture.valSwipeLeft = gestures.get(fcn);
        }else if (cont_id == 3) {
            obraDexGesture.valSwipeRight = gestures.get(fcn);
        }else if (cont_id == 4) {
            obraDexGesture.valSwipeUp = gestures.get(fcn);
        }else if (cont_id == 5) {
            obraDexGesture.valSwipeDown = gestures.get(fcn);
        }else if (cont_id == 6) {
            obraDexGesture.ValPinchInOut = gestures.get(fcn);
        }
        gestureMap = gson.toJson(obraDexGesture);
        mPrefs.setGestureMap(gestureMap);
        Timber.d("Gesture action updated");
    }

    /**
     * Only events whose source has the joystick bit go to the gamepad context; its answer decides
     * whether the event is consumed.
     */
    private boolean gamepadOnMotionEvent(MotionEvent event) {
        final boolean isGamepadMotionEvent = ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != 0);
        return isGamepadMotionEvent && ObraDex.getGamepadContext().onMotionEvent(event, true);
    }

    /**
     * Checked in order: an attached remap fragment sees the event first, then joystick motion,
     * then pointer events (wheel and right button), and everything else goes to the framework.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        boolean result = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remap_container);
        if (fragment != null) {
            boolean allHandle = fragment instanceof CustomizeButtonsFragment;
            boolean handled = ObraDex.getGamepadContext().onMotionEvent(ev, allHandle);
            Timber.v("DispathGenericEvent: allowHandle:" + allHandle + "; result:" + handled);
            // Inside the remap fragment the event counts as handled only if
            // CustomizeButtonsFragment is attached and the gamepad context took it; otherwise the
            // normal dispatch result is used.
            if ((handled && allHandle) || super.dispatchGenericMotionEvent(ev))
                result = true;
        }
        else if(gamepadOnMotionEvent(ev))
            result = true;

        else if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER)!=0)
        {
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_SCROLL:

                    int delata;
                    // Any downward scroll value becomes a wheel delta of -120 and any other value
                    // +120, sent at the last cursor position from onMouseMove.
                    if(ev.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f)
                        delata = -120;
                    else
                        delata = 120;
                    int w = renderView.getRenderView().getWidth();
                    int h = renderView.getRenderView().getHeight();
                    getJavaSimpleInputInterfaceInstance().MouseWheel((int) _vAbsPosRestrictedX, (int) _vAbsPosRestrictedY, w, h, delata);
                    result = true;

                    break;

                default:
                {
                    // Only a state of exactly the secondary button (no other button held) becomes
                    // a remote right click at the event position.
                    if(ev.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                        mouseRightClick(ev, renderView.getRenderView());
                        result = true;
                    }
                    else
                        result = super.dispatchGenericMotionEvent(ev);
                }
            }
        }
        else
            result = super.dispatchGenericMotionEvent(ev);

        return result;
    }

    /**
     * Returns the horizontal change since the previous call for down, up and move; other actions
     * return the previous delta unchanged. From raw x 300 to 340 it returns 40 and stores 340.
     */
    public int getRelativeX(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                relativeX = (int) ev.getRawX() - prevX;
                prevX = (int) ev.getRawX();
                break;
        }

        return relativeX;

    }

    public int getRelativeY(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                relativeY = (int) ev.getRawY() - prevY;
                prevY = (int) ev.getRawY();
                break;
        }

        return relativeY;

    }


    /**
     * Mode 1 stores absolute mouse mode; any other value stores mode 2 and turns relative mode on.
     */
    public void setMouseMode(int mode) {
        if (mode == 1) {
            mPrefs.setMouseMode(1);
            isRelativeModeEnable = false;
        } else {
            mPrefs.setMouseMode(2);
            isRelativeModeEnable = true;
        }
    }



    /**
     * Sends physical key events to the remote. The remap fragment, repeat filtering, gamepad
     * sources, back, power and volume are handled first; remaining keys are converted to remote
     * key codes, with Shift 16 added while a physical Shift is held or caps lock is on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remap_container);
        if (fragment != null) {
            boolean allHandle = fragment instanceof CustomizeButtonsFragment;
            boolean handled = ObraDex.getGamepadContext().onKeyEvent(ev, allHandle);
            Timber.v("DispathKeyEvent: allowHandle:" + allHandle + "; result:" + handled);
            return handled && allHandle || super.dispatchKeyEvent(ev);
        }
        // Only the first down of a key and its up pass on; auto-repeats and other actions go to
        // the framework.
        if(ev.getAction()==KeyEvent.ACTION_DOWN
                && ev.getRepeatCount()==0) {
            Timber.d("KeyCode ACTION_DOWN : "  + ev.getKeyCode());
        }else if(ev.getAction()==KeyEvent.ACTION_UP) {
            Timber.d("KeyCode ACTION_UP : "  + ev.getKeyCode());
        }else return super.dispatchKeyEvent(ev);
        int Action = ev.getAction();
        Timber.d("Event getSource : "  + ev.getSource());
        if(InputDevice.getDevice(ev.getDeviceId())!=null)
            Timber.d("Device : "  + InputDevice.getDevice(ev.getDeviceId()).getSources());
        if (gamepadOnKeyEvent(ev))
            return true;

        boolean isKeyboard = ((ev.getSource() & (InputDevice.SOURCE_KEYBOARD)) != 0);
        Timber.d("isKeyboard -> " + isKeyboard);
        // Back key: with no calibration fragment, a back lacking both FLAG_FROM_SYSTEM and
        // FLAG_VIRTUAL_HARD_KEY returns false and a flagged one runs onBackPressed; with the
        // calibration fragment shown it is consumed without action.
        if (KeyEvent.KEYCODE_BACK == ev.getKeyCode())
        {

            if (getSupportFragmentManager().findFragmentByTag(CallibrateControllerFragment.class.toString()) == null)

            if((ev.getFlags() & (KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY)) == 0)
            {
                return false;
            }
            else
            {
                onBackPressed();
            }
            return true;
        }
        else if(ev.getKeyCode() == KeyEvent.KEYCODE_POWER){
            Timber.e("Jordan: HELP ME KEYCODE_POWER");
            return true;
        }else if(ev.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN ||
                ev.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP){
            return super.dispatchKeyEvent(ev);
        }
        int keyCode = ev.getKeyCode();

        // 16 is the Windows virtual key code for Shift

        if(Action == 0)
        {   //KeyDown
            // Android code 115 is KEYCODE_CAPS_LOCK; each press flips the local caps flag, which
            // later decides whether Shift is added.
            if(ev.getKeyCode()==115){
                isCapsLockOn = !isCapsLockOn;
            }
            // A Shift key only records its state; it is never sent by itself and becomes Shift 16
            // in front of later keys.
            if(keyCode == 59 || keyCode == 60)
            {
                ShiftStateExtPhysKB = true;
            }
            else if(getJavaSimpleInputInterfaceInstance() == null)
                return super.dispatchKeyEvent(ev);
            else if(KeyCodeUtil.CheckSpecialKeysExtPhyKB(keyCode))
            {
                int FinalMappedCode = KeyCodeUtil.ExtrPhyKBSpecialKeysMapping(keyCode);
                // Keyboard-sourced presses send only the key down and leave the up to the matching
                // up event; other sources send a complete press now because the up path sends
                // nothing for them.
                if(isKeyboard)
                {
                    if(ShiftStateExtPhysKB)
                    {
                        getJavaSimpleInputInterfaceInstance().KeyDown(16,0, false );

                    }
                    getJavaSimpleInputInterfaceInstance().KeyDown(FinalMappedCode, 0, false);
                }
                else
                    getJavaSimpleInputInterfaceInstance().KeyDownUp(FinalMappedCode, 0, false);
            }
            else
            {
                // androidKeyCodeToWindowsKeyCode returns 0 for keys it does not map; those go to
                // the soft keyboard handler through keyList.onPress instead.
                int finalCode  = androidKeyCodeToWindowsKeyCode(ev);
                Timber.d("KeyWin -> "  + finalCode);
                if(finalCode == 0) {
                    keyList.onPress(getKeyCodeFromKey(String.valueOf(ev.getNumber())));

                } else if (!ShiftStateExtPhysKB && !isCapsLockOn) {
                    if (isKeyboard)
                        getJavaSimpleInputInterfaceInstance().KeyDown(finalCode, 0, false);
                    else
                        getJavaSimpleInputInterfaceInstance().KeyDownUp(finalCode, 0, false);

                }
                else
                {
                    if(isKeyboard) {
                        getJavaSimpleInputInterfaceInstance().KeyDown(16, 0, false);
                        getJavaSimpleInputInterfaceInstance().KeyDown(finalCode, 0, false);
                    }
                    else {
                        getJavaSimpleInputInterfaceInstance().KeyDown(16, 0, false);
                        getJavaSimpleInputInterfaceInstance().KeyDown(finalCode, 0, false);
                        getJavaSimpleInputInterfaceInstance().KeyUp(finalCode, 0, false);
                        getJavaSimpleInputInterfaceInstance().KeyUp(16, 0, false);
                    }
                }
            }
        }
        else if(Action == 1) {
            // Up path mirrors the down path for keyboard sources: Shift keys clear the flag,
            // special keys and mapped keys release with Shift 16 when Shift or caps lock applies.
            if (getJavaSimpleInputInterfaceInstance() == null) {
                return super.dispatchKeyEvent(ev);
            }else if (keyCode == 59 || keyCode == 60) {
                ShiftStateExtPhysKB = false;
            } else if(KeyCodeUtil.CheckSpecialKeysExtPhyKB(keyCode))
            {
                int FinalMappedCode = KeyCodeUtil.ExtrPhyKBSpecialKeysMapping(keyCode);
                if(isKeyboard)
                {
                    if(ShiftStateExtPhysKB || isCapsLockOn )
                    {
                        getJavaSimpleInputInterfaceInstance().KeyUp(16,0, false );

                    }
                    getJavaSimpleInputInterfaceInstance().KeyUp(FinalMappedCode, 0, false);
                }
                }
            else
            {
                int finalCode = androidKeyCodeToWindowsKeyCode(ev);
                Timber.d("KeyWin -> " + finalCode);
                if (!ShiftStateExtPhysKB && !isCapsLockOn) {
                    if (isKeyboard)
                        getJavaSimpleInputInterfaceInstance().KeyUp(finalCode, 0, false);
                } else
                {
                    if(isKeyboard) {
                        getJavaSimpleInputInterfaceInstance().KeyUp(16, 0, false);
                        getJavaSimpleInputInterfaceInstance().KeyUp(finalCode, 0, false);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        return super.onGenericMotionEvent(ev);
    }



    /**
     * Everything goes to joystick 1. Stick ids match by substring and centre on release, other
     * buttons match exactly, and unknown ids are ignored.
     */
    public void xBoxKeyEvent(boolean keyDown, String touchId, int layoutWidth, int yCenterOfStick)
    {
        // Fetched once; when the interface is gone (after onDestroy) the whole call does nothing.
        JavaSimpleInputInterface JavaSimpleInputInterface_obj= getJavaSimpleInputInterfaceInstance();

        if(JavaSimpleInputInterface_obj!=null)
        {
            Timber.d("xBoxKeyEvent -> Joystick : " + touchId);
            // A released stick is sent with zero deflection, which gives the centre value.
            int stickPower = keyDown ? layoutWidth : 0;
            int stickAngle = keyDown ? yCenterOfStick : 0;
            // Everything is sent to joystick 1; buttons and axes are addressed by index
            if(touchId.contains("JoystickRight"))
            {
                // Stick ids match by substring: the right stick drives axes 3 and 4, the left
                // stick axes 0 and 1; each move sends both axes computed from power and angle.
                JavaSimpleInputInterface_obj.JoystickAxisMove(1, 3, getXAxisValue(stickPower,stickAngle));
                JavaSimpleInputInterface_obj.JoystickAxisMove(1, 4, getYAxisValue(stickPower,stickAngle));

            }
            else if (touchId.contains("JoystickLeft"))
            {
                JavaSimpleInputInterface_obj.JoystickAxisMove(1, 0, getXAxisValue(stickPower,stickAngle));
                JavaSimpleInputInterface_obj.JoystickAxisMove(1, 1, getYAxisValue(stickPower,stickAngle));
            }
            else if(touchId.contains("Dpad")){
                // D-pad directions use buttons 12 (up), 13 (down), 14 (left) and 15 (right);
                // matching ignores case.
                if(touchId.equalsIgnoreCase("Dpad-Up") ){
                    if(keyDown){
                        JavaSimpleInputInterface_obj.JoystickButtonDown(1, 12);
                    }else{
                        JavaSimpleInputInterface_obj.JoystickButtonUp(1, 12);
                    }
                }
                if(touchId.equalsIgnoreCase("Dpad-Down") ){
                    if(keyDown){
                        JavaSimpleInputInterface_obj.JoystickButtonDown(1, 13);
                    }else{
                        JavaSimpleInputInterface_obj.JoystickButtonUp(1, 13);
                    }
                }
                if(touchId.equalsIgnoreCase("Dpad-Left") ){
                    if(keyDown){
                        JavaSimpleInputInterface_obj.JoystickButtonDown(1, 14);
                    }else{
                        JavaSimpleInputInterface_obj.JoystickButtonUp(1, 14);
                    }
                }
                if(touchId.equalsIgnoreCase("Dpad-Right") ){
                    if(keyDown){
                        JavaSimpleInputInterface_obj.JoystickButtonDown(1, 15);
                    }else{
                        JavaSimpleInputInterface_obj.JoystickButtonUp(1, 15);
                    }
                }
            }
            else if (touchId.equals("A"))
            {
                if(keyDown)
                {
                    JavaSimpleInputInterface_obj.JoystickButtonDown(1, 0);
                }
                else
                {
                    JavaSimpleInputInterface_obj.JoystickButtonUp(1, 0);
                }
            }
            else if (touchId.equals("B"))
            {
                if(keyDown)
                    JavaSimpleInputInterface_obj.JoystickButtonDown(1, 1);
                else
                    JavaSimpleInputInterface_obj.JoystickButtonUp(1, 1);
            }
            else if (touchId.equals("Y"))
            {
                if(keyDown)
                    JavaSimpleInputInterface_obj.JoystickButtonDown(1, 3);
                else
                    JavaSimpleInputInterface_obj.JoystickButtonUp(1, 3);
            }
            else if (touchId.equals("X"))
            {
                if(keyDown)
                    JavaSimpleInputInterface_obj.JoystickButtonDown(1, 2);
                else
                    JavaSimpleInputInterface_obj.JoystickButtonUp(1, 2);
            }
            else if (touchId.equals("LB"))
            {
                if(keyDown)
                    JavaSimpleInputInterface_obj.JoystickButtonDown(1, 4);
                else
                    JavaSimpleInputInterface_obj.JoystickButtonUp(1, 4);
            }
            else if (touchId.equals("RB"))
            {
                if(keyDown)
                    JavaSimpleInputInterface_obj.JoystickButtonDown(1, 5);
                else
                    JavaSimpleInputInterface_obj.JoystickButtonUp(1, 5);
            }
            else if (touchId.equals("LT"))
            {
                // Triggers are axes, not buttons: LT moves axis 10 and RT axis 11 to 100 when
                // pressed and back to 0 when released.
                if(keyDown)
                    JavaSimpleInputInterface_obj.JoystickAxisMove(1, 10, 100);
                else
                    JavaSimpleInputInterface_obj.JoystickAxisMove(1, 10, 0);
            }
            else if (touchId.equals("RT"))
            {
                if(keyDown)
                    JavaSimpleInputInterface_obj.JoystickAxisMove(1, 11, 100);
                else
                    JavaSimpleInputInterface_obj.JoystickAxisMove(1, 11, 0);
            }
            else if (touchId.equals("RS"))
            {
                if(keyDown)
                    JavaSimpleInputInterface_obj.JoystickButtonDown(1, 11);
                else
                    JavaSimpleInputInterface_obj.JoystickButtonUp(1, 11);
            }
            else if (touchId.equals("LS"))
            {
                if(keyDown)
                    JavaSimpleInputInterface_obj.JoystickButtonDown(1, 10);
                else
                    JavaSimpleInputInterface_obj.JoystickButtonUp(1, 10);
            }

            else if (touchId.equals("Back") || touchId.equals("Select"))
            {
                // Back and Select share button 8; Start is button 9, and the stick clicks are LS
                // 10 and RS 11.
                if(keyDown)
                    JavaSimpleInputInterface_obj.JoystickButtonDown(1, 8);
                else
                    JavaSimpleInputInterface_obj.JoystickButtonUp(1, 8);
            }
            else if (touchId.equals("Start"))
            {
                if(keyDown)
                    JavaSimpleInputInterface_obj.JoystickButtonDown(1, 9);
                else
                    JavaSimpleInputInterface_obj.JoystickButtonUp(1, 9);
            }

        }
    }


    /**
     * Turns a stick angle and power into an axis value around 50. The angle becomes 90 minus it in
     * radians, the trig ratio is clamped to -1..1, then scaled by power/2 and offset by 50. Angle
     * 45 with power 100 gives ratio 1 and 1 × 50 + 50 = 100; a release (power 0, angle 0) gives 0
     * + 50 = 50.
     */
    public int getXAxisValue( int layoutWidth,int yCenterOfStick)
    {
        double angleCenterOfStick, xValue; // Get x value given stick angle

        angleCenterOfStick = Math.toRadians(90 - yCenterOfStick);

        xValue = Math.abs(1 / Math.tan(angleCenterOfStick) * Math.cos(angleCenterOfStick));
        xValue = xValue / Math.cos(angleCenterOfStick);
        xValue = xValue < -1 ? -1 : xValue;
        xValue = xValue > 1 ? 1 : xValue;
        return (int) (xValue * (layoutWidth / 100.0 / 2.0) * 100.0 + 50.0);
    }

    /**
     * Same scheme for the vertical axis: the ratio is clamped to -1..1 and scaled by power/2
     * around 50. A release passes power 0, so the result is 50 whatever the ratio.
     */
    public int getYAxisValue(int layoutWidth,int yCenterOfStick)
    {   double angleCenterOfStick, tangent, yValue; // Get y value given stick angle

        angleCenterOfStick = Math.toRadians(90 - yCenterOfStick);
        tangent = Math.tan(angleCenterOfStick)
                * Math.sin(angleCenterOfStick);
        yValue = Math.abs(tangent);
        yValue = yValue / Math.sin(angleCenterOfStick);
        yValue = yValue < -1 ? -1 : yValue;
        yValue = yValue > 1 ? 1 : yValue;
        return (int) (yValue * (layoutWidth / 100.0 / 2.0) * 100.0 + 50.0);

    }


    /**
     * Android letter codes 29 to 54 (KEYCODE_A to KEYCODE_Z) map to 65 to 90, digit codes 7 to 16
     * (KEYCODE_0 to KEYCODE_9) to 48 to 57, and 56 (KEYCODE_PERIOD) to 190, the code keymap uses
     * for "."; everything else returns 0. The loops count up from the base: KEYCODE_C (31) gives
     * 65 + 2 = 67.
     */
    public int androidKeyCodeToWindowsKeyCode(final KeyEvent ev)
    {
        Timber.d("KeyEvent : "  + ev.getKeyCode());
        if(ev.getKeyCode() >= 29 && ev.getKeyCode() <= 54)
        {
            int windowsCode = 65;
            for(int i = 29; i <= 54;i++)
            {
                if(ev.getKeyCode()==i)
                {
                    break;
                }
                else
                {
                    windowsCode++;
                }
            }

            return windowsCode;
        }
        else if(ev.getKeyCode() >= 7 && ev.getKeyCode() <= 16)
        {
            int windowsCode = 48;
            for(int i = 7; i <= 16;i++)
            {
                if(ev.getKeyCode()==i)
                {
                    break;
                }
                else
                {
                    windowsCode++;
                }
            }

            return windowsCode;
        }
        else if(ev.getKeyCode()==56) {
            return 190;
        }

        return 0;
    }

    /**
     * Labels used by presets, gestures and top bar tags: function keys, navigation keys and single
     * punctuation characters. Letters and digits are absent because keyboardKeyEvent derives them
     * from the character itself.
     */
    private void initKeyMap() {

        keymap = new HashMap<String, Integer>();
        keymap.put("F1", 112);
        keymap.put("F2", 113);
        keymap.put("F3", 114);
        keymap.put("F4", 115);
        keymap.put("F5", 116);
        keymap.put("F6", 117);
        keymap.put("F7", 118);
        keymap.put("F8", 119);
        keymap.put("F9", 120);
        keymap.put("F10", 121);
        keymap.put("F11", 122);
        keymap.put("F12", 123);
        keymap.put("ESC", 27);

        keymap.put("Page Up", 33);
        keymap.put("Page Down", 34);
        keymap.put("End", 35);
        keymap.put("Home", 36);
        keymap.put("Insert", 45);
        keymap.put("Delete", 46);

        // keyboard buttons
        keymap.put("/",191);
        keymap.put(",",188);
        keymap.put(".",190);
        keymap.put("]",221);  // ]
        keymap.put("[",219);
        keymap.put(";",186);
        keymap.put("`",192);
        keymap.put("\\",220);
        keymap.put("-",189);
        keymap.put("=",187);
        keymap.put("'",222); // '
    }

    /**
     * Unknown labels, including any single letter, return 0; the stored Integer is passed through
     * a string parse to give an int.
     */
    public int getKeyCodeFromKey(String key) {
        return ((keymap.get(key) == null) ? 0 :Integer
                .parseInt(String.valueOf(keymap.get(key)))); // codes
    }

    /**
     * A source equal to gamepad, joystick or d-pad, or one sharing any of their bits, is offered
     * to the gamepad context, whose answer decides whether dispatchKeyEvent stops there.
     */
    private boolean gamepadOnKeyEvent(KeyEvent event) {
        boolean handle = false;
        switch (event.getSource()){
            case InputDevice.SOURCE_GAMEPAD:
            case InputDevice.SOURCE_JOYSTICK:
            case InputDevice.SOURCE_DPAD:
                handle = true;
                break;
            default:
                handle = ((event.getSource()& InputDevice.SOURCE_GAMEPAD) != 0
                    || (event.getSource()& InputDevice.SOURCE_JOYSTICK) != 0
                    || (event.getSource()& InputDevice.SOURCE_DPAD) != 0);
                break;
        }
        if (handle) {
            return ObraDex.getGamepadContext().onKeyEvent(event, true);
        }
        return false;
    }

    /**
     * Converts the selected speed percentage into a delay: "75%" gives 1000 - 75 × 1000 / 100 =
     * 250 ms, "100%" gives 0 and "0%" 1000.
     */
    public int getDragDelayTimeInMillisecond() {
        int delaytime = 0;
        int selectedSpeedValue = mPrefs.getSpeedValueIndex();
        int speed = Integer.parseInt(speedAndSensitivityValueList.get(selectedSpeedValue).replace("%", ""));
        delaytime = (1000 - speed * 1000 / 100);
        return delaytime;
    }

    public boolean isDragEnable() {
        return mPrefs.isDragEnable();
    }

    /**
     * Shows or hides each widget but never removes them, so getCurrentPreset still sees hidden
     * widgets when saving.
     */
    public void setGameControlsVisibility(boolean visibility) {
        Timber.d("setGameControlsVisibility -> " + visibility);

        if (container != null && container.getChildCount() > 0) {

            for (int i = 0; i < container.getChildCount(); i++) {

                container.getChildAt(i).setVisibility(visibility ? View.VISIBLE : View.GONE);

            }

        }

    }


    /**
     * Moves the remote cursor from a touch. The first call after a mode change only copies the
     * absolute position into the relative one and sends nothing.
     */
    public void onMouseMove(final MotionEvent ev)
    {
        double eventX = (double)ev.getX();
        double eventY = (double)ev.getY();

        int w = renderView.getRenderView().getWidth();
        int h = renderView.getRenderView().getHeight();

        boolean bRelative = isRelativeModeEnable;

        if (_currentRelative != bRelative)
        {
            _vRelPosX = _vAbsPosX;
            _vRelPosY = _vAbsPosY;
            _currentRelative = bRelative;
        }
        else
        {
            // The step is measured from the tracked position of the current mode, truncated to
            // int, so sub-pixel motion is dropped.
            int oldX = (int)(isRelativeModeEnable ? _vRelPosX : _vAbsPosX);
            int oldY = (int)(isRelativeModeEnable ? _vRelPosY : _vAbsPosY);
            int x = (int)(eventX - (double)oldX);
            int y = (int)(eventY - (double)oldY);
            {
                _vRelPosX += (double)x;
                _vRelPosY += (double)y;

                // Relative mode adds the step to the absolute position, clamped to the view: at x
                // 1900 in a 1920 px view, a step of 50 stops at 1920. Absolute mode jumps straight
                // to the finger.
                if ( isRelativeModeEnable )
                {
                    _vAbsPosX +=  (double)x;
                    if ( _vAbsPosX < 0 )
                        _vAbsPosX = 0;
                    if ( _vAbsPosX > w )
                        _vAbsPosX = w;
                    _vAbsPosY +=  (double)y;
                    if ( _vAbsPosY < 0 )
                        _vAbsPosY = 0;
                    if ( _vAbsPosY > h )
                        _vAbsPosY = h;

                }
                else
                {
                    _vAbsPosX = eventX;
                    _vAbsPosY = eventY;
                }


                // Positions are scaled to 0..65535 of the view size: x 960 in a 1920 px view gives
                // 32767. The result is also stored for later wheel and click calls.
                int vX = (int)( 65535 * _vAbsPosX / w);
                int vY = (int)( 65535 * _vAbsPosY / h);
                _vAbsPosRestrictedX = vX;
                _vAbsPosRestrictedY = vY;
                getJavaSimpleInputInterfaceInstance().MouseMove(vX, vY, x, y, w, h, !isRelativeModeEnable);
                return;
            }
        }
    }

    /**
     * Returns the last keyboard height from the layout listener, 0 until the first layout pass.
     */
    public float getKeyboardHeight() {

        return keyboardHeight;
    }

    public ZoomView getZoomView() {
        return zoomView;
    }

    /**
     * Each swipe runs the action stored for it in obraDexGesture; renderView must exist because
     * its view is passed through.
     */
    public void swipeLeft(MotionEvent e) {
        detectGesture(obraDexGesture.valSwipeLeft, e, renderView.getRenderView());

    }

    public void swipeRight(MotionEvent e) {

        detectGesture(obraDexGesture.valSwipeRight, e, renderView.getRenderView());
    }

    public void swipeUp(MotionEvent e) {
        detectGesture(obraDexGesture.valSwipeUp, e, renderView.getRenderView());
    }

    public void swipeDown(MotionEvent e) {
        detectGesture(obraDexGesture.valSwipeDown, e, renderView.getRenderView());
    }

    public boolean isKeyboardVisible(){

        return isKeyboardVisible;
    }

    /**
     * Arrow helpers send remote codes 38 up, 40 down, 37 left and 39 right as separate down and up
     * calls, so a held widget direction keeps the key down.
     */
    public void upArrowKeyPressed(){

        getJavaSimpleInputInterfaceInstance().KeyDown(38,0, false );

    }


    public void upArrowKeyReleased() {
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
     * Chooses how to send a key label. Arrow names (any case) use the arrow helpers; longer labels
     * are mouse clicks, wheel steps or keymap lookups such as "Page Up" to 33; a single
     * punctuation mark uses keymap; a single letter or digit sends its uppercase character code.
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

            // Mouse labels send a whole click at once (down then up, action 2 right or 0 left)
            // whatever isDown says, so a press and its release each produce a click; wheel labels
            // likewise send a step of +120 or -120.
            if (key.equals("Right Mouse Click")) {
                onMouseAction(event, true, 2);
                onMouseAction(event, false, 2);
            } else if (key.equals("Left Mouse Click")) {
                onMouseAction(event, true, 0);
                onMouseAction(event, false, 0);
            } else if (key.equals("Scroll Mouse Up")) {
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
            // For a letter, the code is the uppercase character and the second argument is true
            // when the label was uppercase: "A" sends 65 with Shift, "a" sends 65 alone, and "7"
            // sends 55 through the digit branch.
            char c = key.charAt(0);
            char primaryCode = Character.toUpperCase(c);
            boolean lowercase = Character.isUpperCase(c);

            sendKeyStrokeToRemote(isDown, lowercase, primaryCode);
        }

    }

    /**
     * Digits 48 to 57 go as they are; negative digit codes send Shift 16 with their absolute
     * value, pressed Shift first and released Shift last. Other codes get Shift 16 around them
     * when the second argument is true.
     */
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
     * True only for a single character that is not a letter, digit or space: "/" is true, while
     * "ab", " " and "" are false.
     */
    public boolean containsSpecialCharacter(String s) {
        if (s == null) {
            return false;
        }
        return s.matches("[^A-Za-z0-9 ]");
    }


    /**
     * Moves the cursor to the event first, so the wheel step happens at the touch position instead
     * of the previous one.
     */
    public void onMouseWheel(MotionEvent e, int delta) {
        onMouseMove(e);
        int w = renderView.getRenderView().getWidth();
        int h = renderView.getRenderView().getHeight();
        getJavaSimpleInputInterfaceInstance().MouseWheel((int) (_vAbsPosRestrictedX), (int) _vAbsPosRestrictedY, w, h, delta);
    }

    /**
     * Updates the cursor from the event, then sends the action at the scaled position with the
     * view size; action 0 is used for left clicks and 2 for right clicks.
     */
    public void onMouseAction(MotionEvent e, boolean sent_from_motion_event, int action) {


        onMouseMove(e);
        int w = renderView.getRenderView().getWidth();
        int h = renderView.getRenderView().getHeight();
        getJavaSimpleInputInterfaceInstance().MouseAction((int) (_vAbsPosRestrictedX), (int) _vAbsPosRestrictedY, w, h, action, sent_from_motion_event);

    }


    /**
     * Runs the action whose name equals gesture. The checks are not exclusive, and "Move When
     * Zoomed" presses the left button and returns before the letter loop. gestures needs at least
     * 33 entries because the loop reads indices 7 to 32.
     */
    public void detectGesture(String gesture, MotionEvent e, View v) {
        Timber.d("Gesture Type : " + gesture);
        if (gesture.equals(gestures.get(0))) {
            mouseLeftClick(e, v);
        }
        if (gesture.equals(gestures.get(1))) {
            mouseRightClick(e, v);
        }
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

        if (gesture.equals("Move When Zoomed")) {
            touchHoldDrag(e, v);
            return;
        }

        // gestures 7..32 map to the letter keys A..Z
        int key = 65;

        // Index 7 gives key 65 and each later index adds one, so gestures.get(9) sends 67; the
        // loop stops at the first match.
        for (int i = 7; i < 33; i++) {
            if (gesture.equals(gestures.get(i))) { 
                getJavaSimpleInputInterfaceInstance().KeyDownUp(key,0,true);
                break;
            }
            key++;
        }

    }

    /**
     * A click is a press and release at the event position; the View argument is not read.
     */
    public void mouseLeftClick(MotionEvent e, View v) {
        onMouseAction(e, true, 0);
        onMouseAction(e, false, 0);
    }

    public void mouseRightClick(MotionEvent e, View v) {
        onMouseAction(e, true, 2);
        onMouseAction(e, false, 2);
    }

    /**
     * Presses the left button only; a later left click or action 0 release is what lets it go.
     */
    public void touchHoldDrag(MotionEvent e, View v) {
        onMouseAction(e, true, 0);
    }

    // STREAM CALLBACKS START

    public void onBitrateChanged(int bitrate) {

    }

    /**
     * The stream asked for a keyboard; it is opened only while auto-show is on.
     */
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

    /**
     * The server allows one connection, so the user is told and the activity is left through
     * onBackPressed, which for trial users shows the exit dialog instead.
     */
    @Override
    public void onSingleConnectionAllowed() {
        Timber.v("stream onSingle connection allowed");

        showToast(getString(R.string.toasts_single_connection_allowed), R.drawable.skycomputer_toast, false);
        onBackPressed();
    }

    /**
     * Pushes the recording state to the stream; every stop, from the menu or the stream variable,
     * opens the earned dialog.
     */
    public void onStreamRecordStateChanged(boolean isRecording) {
        getJavaAndroidAppInstance().GetVars().StreamRecordStream.setValue(isRecording);
        if (!isRecording) {
            new EarnedDialog(context).show();
        }
    }

    @Override
    public void onTryingToConnect() {
        Timber.v("stream trying to connect");
    }

    /**
     * Once connected, quality, resolution, frame rate and bitrate preferences are pushed to the
     * stream, controllers are enabled, and a chosen launch target may be started.
     */
    @Override
    public void onSuccessfullyConnected() {
        Timber.v("stream succefully connected");

        setAutoQualityMode(mCommonPrefs.isAutoQualityModeEnable());
        setResolution(mCommonPrefs.getResolution());
        setFrameRate(mCommonPrefs.getFps());
        setVideoBitrate(mCommonPrefs.getVideoBitrate());
        // A fixed stream preset is applied only when auto quality is off; with it on the stream
        // picks its own.
        if (!mCommonPrefs.isAutoQualityModeEnable()) {
            getJavaAndroidAppInstance().GetVars().VideoStreamPreset.setValue(mCommonPrefs.getVideoStreamPreset());
            Timber.v("stream videostreamPreset:" + mCommonPrefs.getVideoStreamPreset());
        }
        setControllerEnable(true);

        String appname = mPrefs.getApp();

        // A launch target is started only if one is stored and the show-video flag is still set;
        // the loading video keeps playing meanwhile because onStreamingStarted leaves it running
        // while that flag is set.
        if (!appname.isEmpty() && mPrefs.getAppShowVideoOnStart()) {

            AppRecord app = null;
            for (AppRecord appRecord : appRecords) {
                if (appRecord.name.equals(appname)) {
                    app = appRecord;
                    break;
                }
            }

            // An unmatched name or an entry with no executable clears the show-video flag and
            // stops; the entry with the empty exe always ends here.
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
                    // On failure the loading video stops and its completion steps run on the main
                    // thread with a null player, uncovering the stream as a normal completion
                    // would.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadingVideoSurfaceView.stopPlayback();
                            if (loadingVideoCompletionListener != null) {
                                loadingVideoCompletionListener.onCompletion(null);
                            }
                        }
                    });

                }
            });
        }

    }

    /**
     * Index 1 selects 1280 × 720 and any other value 1920 × 1080; the index is stored in
     * preferences and the size sent as the maximum desktop resolution.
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


    /**
     * When no launch target is waiting, streaming start ends the loading video at once by running
     * its completion steps.
     */
    @Override
    public void onStreamingStarted() {
        Timber.v("stream onStream Started ");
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
        // On grant the preset folder is created, the droplet dim is scheduled and the default
        // layout is built and saved under currentPresetId, so an existing file for that id is
        // overwritten.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (!DEFAULT_DIR.exists()) {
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
     * Copies a preset file in 1024-byte chunks from inPath to outPath and can load presetId
     * afterwards. Any failure is only logged, and typePath is not read.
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
     * Writes the preset as pretty-printed JSON to "preset-<id>.skycontrol" in path, for example
     * "preset-3.skycontrol" for id 3; an existing file is deleted and recreated first. Write
     * errors are only logged.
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

    /**
     * A tap on the already active preset does nothing. Otherwise the current layout is saved
     * before loadPreset changes currentPresetId, so the save goes under the old id.
     */
    @Override
    public void onClickPreset(final int presetId) {

        Timber.d("Preset ID : " + presetId);
        Timber.d("Current Preset Id : " + currentPresetId);

        if (presetId != currentPresetId) {
            savePreset(Uri.fromFile(DEFAULT_DIR).getPath(), getCurrentPreset());
            loadPreset(presetId);
            setGameControlsVisibility(mPrefs.isTouchControllerVisible());
        }
    }

    /**
     * Scans DEFAULT_DIR for an exact file name and returns its text; a missing or unreadable
     * folder, no match, or a read error returns null.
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
     * Reads line by line and adds "\n" after each, so the result always ends with a newline; the
     * reader and the stream under it are closed.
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

    /**
     * Sets currentPresetId first, so even the fallback default layout is saved under the requested
     * id. A missing file builds the default; corrupt JSON shows a toast and uses a new Preset; a
     * preset yielding no widgets is replaced by the default.
     */
    protected void loadPreset(final int currentPresetId) {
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
                preset = gson.fromJson(values, Preset.class);
            } catch (JsonSyntaxException e) {
                //error parsing file
                ToastUtils.showToastLong(this, getString(R.string.error_file_corrupted));
                preset = new Preset();
            }

            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
            }

            if (preset != null) {

                // Widgets are added as buttons, then d-pads, then joysticks; getCurrentPreset and
                // toggleEditMode tell them apart by root view class and by the joystick or d-pad
                // child.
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
            // Leaves every widget in play state: tap listeners attached, handles hidden and stored
            // transparency applied.
            toggleEditMode(false);

        }

    }

    /**
     * Builds one joystick widget: a parent carrying delete, resize, settings and rotate handles
     * around a JoystickView, with the JoyStick model kept as the joystick's tag.
     */
    private View initJoyStickView(final JoyStick joyStick) {
        final View parentView = LayoutInflater.from(context).inflate(R.layout.include_layout_controller_joystick, null);
        parentView.setTag(new Container());
        parentView.findViewById(R.id.delete).setOnClickListener(new ViewClickListener(parentView));
        parentView.findViewById(R.id.minus).setOnClickListener(new ViewClickListener(parentView));
        parentView.findViewById(R.id.plus).setOnClickListener(new ViewClickListener(parentView));
        parentView.findViewById(R.id.setting).setOnClickListener(new ViewClickListener(parentView));
        final JoystickView joystickView = parentView.findViewById(R.id.joystick);
        joystickView.setCircleColor(this, R.color.liquidBlack1570opacity);
        joystickView.setOnScreenBackground(true);

        // joystick type 1 drives the mouse and offers a mouse lock toggle
        if (joyStick.getJoystickType() == 1) {

            // Type 1 sticks show a mouse lock checkbox, checked when the stored mouse mode is 2;
            // while locked the stick is hidden but keeps its space, so touches on the stream move
            // the cursor instead.
            parentView.findViewById(R.id.mouseLock).setVisibility(View.VISIBLE);
            final AppCompatCheckBox checkBox = parentView.findViewById(R.id.mouseLock);
            if(mPrefs.getMouseMode() == 1){
                checkBox.setChecked(false);
            }else{
                checkBox.setChecked(true);
                joystickView.setVisibility(View.INVISIBLE);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Stores the new mouse mode and rereads it, so relative mode and the saved
                    // preference agree.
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
        // Each move first releases all four directions through OnReleased, then presses those for
        // the new direction: 1 right, 2 up and right, 3 up, 4 left and up, 5 left, 6 down and
        // left, 7 down, 8 down and right. Empty direction values fall back to arrow keys.
        joystickView.setOnJoystickMoveListener(new JoystickMovedListener() {
            int power, angle;

            @Override
            public void onValueChanged(MotionEvent event, int angle, int power, int direction) {
                JoyStick tag = (JoyStick) joystickView.getTag();
                Timber.d("Joystick : " + tag);
                this.angle = angle;
                this.power = power;
                OnReleased(event);
                switch (direction) {
                    case 1:
                        Timber.d("JoystickView.RIGHT");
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
                // Releases all four directions with the last power and angle; a gamepad-prefixed
                // stick value thus sends its centred axis values.
                JoyStick tag = (JoyStick) joystickView.getTag();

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
                // A move that arrives while the edit flag is set puts this widget alone into edit
                // state and clears the flag.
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
        if (joyStick == null) {
            parentView.findViewById(R.id.joystick).setTag(new JoyStick());
        } else {
            parentView.findViewById(R.id.joystick).setTag(joyStick);
            parentView.findViewById(R.id.joystick).setRotation(joyStick.getRotationAngle());
            // Position and scale go on the parent view and rotation on the joystick, the same
            // places getCurrentPreset reads them from.
            parentView.setX(joyStick.getPosX());
            parentView.setY(joyStick.getPosY());
            parentView.setScaleX(joyStick.getScale());
            parentView.setScaleY(joyStick.getScale());

        }

        // Parents start with the drag listener; toggleEditMode removes it in play mode.
        parentView.setOnTouchListener(onTouchListener);
        parentView.findViewById(R.id.iv_rotate).setOnTouchListener(new RotateListener(parentView.findViewById(R.id.joystick)));

        container.setOnClickListener(new ViewClickListener());

        return parentView;
    }

    public void detectEvent(MotionEvent motionEvent, int power, int angle, String keyValue, boolean isDown) {
        // values prefixed with "Xbox-" are sent as gamepad input, everything else as keyboard input
        if (keyValue.startsWith("Xbox-")) {
            String keyCode = keyValue.split("-", 2)[1];
            xBoxKeyEvent(isDown, keyCode, power, angle);
        } else {
            keyboardKeyEvent(motionEvent, isDown, keyValue);
        }


    }

    /**
     * Builds a d-pad widget the same way as the joystick; the segments light up to match the
     * pressed directions, and the DPad model sits in the d-pad's tag.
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
                // Like the joystick, each move releases every direction first, then presses and
                // highlights those of the new direction.
                DPad tag = (DPad) dPadView.getTag();
                Timber.d("dpad : " + tag);
                OnReleased(event);


                switch (direction) {

                    case 1:
                        Timber.d("JoystickView.RIGHT");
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


                // Because onValueChanged calls OnReleased first, this edit-state step also runs on
                // every direction change, not only on the final release.
                if (isEditModeEnabled) {
                    toggleEditMode(isEditModeEnabled, parentView);
                    isEditModeEnabled = false;
                } else {
                    toggleEditMode(isEditModeEnabled);
                }

            }
        }, 100L);

        dPadView.setEditMode(true);

        // Stored spacing is scaled by 0.2 and rounded: a spacing of 50 gives 10.
        dPadView.setCenterSpacing(Math.round((float) (dPadModel.getSpacing() * .20)));

        parentView.findViewById(R.id.dpad).setTag(dPadModel);
        parentView.setX(dPadModel.getPosX());
        parentView.setY(dPadModel.getPosY());
        parentView.setScaleX(dPadModel.getScale());
        parentView.setScaleY(dPadModel.getScale());

        parentView.findViewById(R.id.dpad).setRotation(dPadModel.getRotationAngle());

        parentView.findViewById(R.id.iv_rotate).setOnTouchListener(new RotateListener(parentView.findViewById(R.id.dpad)));
        parentView.setOnTouchListener(onTouchListener);
        container.setOnClickListener(new ViewClickListener());

        return parentView;
    }

    /**
     * Type 0 uses arrow images and type 2 letter images; other types keep the images from the
     * layout.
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
     * Builds a button widget with handles and the rotate listener; the ButtonModel is kept as the
     * button's tag, and its value decides what singleTapListener sends.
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
            view.findViewById(R.id.button).setTag(new ButtonModel());
        }
        return view;
    }

    /**
     * Button types 1 to 8 select the start, select, LB, RB, LT, RT, LS and RS images; other types
     * keep the layout's image.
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

    /**
     * Clears container and builds the default layout of 12 widgets: 8 buttons, 2 joysticks and 2
     * d-pads, placed from the screen size. It ends in play state, marks the preview as loaded and
     * saves under currentPresetId.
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
        // Y offsets are negated dp values, so a negative dp moves a widget down: -dpToPx(-45) at
        // density 2.0 is +90 px.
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

        // Right-side widgets are placed from the screen width: at 1920 px wide and density 2.0,
        // dpToPx(180) is 360, so x is 1560.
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
        // The right stick is type 1, the kind that offers the mouse lock toggle; the left stick is
        // type 0.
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


        savePreset(Uri.fromFile(DEFAULT_DIR).getPath(), getCurrentPreset());
    }


    /**
     * Converts dp to pixels with the display density and truncates: 45 dp at density 2.0 gives 90
     * and 10.5 dp at 1.5 gives 15.
     */
    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Writes the current container layout as pretty-printed JSON under the given file name in
     * DEFAULT_DIR; write errors are only logged.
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
        // Only devices reporting joystick or gamepad bits switch the menu to physical-controller
        // mode; other devices are ignored.
        if (device != null && ((device.getSources() & InputDevice.SOURCE_JOYSTICK) != 0 || (device.getSources() & InputDevice.SOURCE_GAMEPAD) != 0)) {
            mOnScreenController.setVisibility(View.GONE);
            setGameControlsVisibility(false);
            mPhysicalController.setVisibility(View.VISIBLE);
            mPhysicalController.setChecked(true);
            mEditOnScreenController.setVisibility(View.VISIBLE);
            // Unchecking edit fires its listener in physical mode only when it was checked, which
            // removes any open remap fragment.
            mEditOnScreenController.setChecked(false);
            resizeMenu();
        }
    }


    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // Any device removal returns to on-screen mode. The physical entry is hidden before edit
        // is unchecked, so the edit listener takes its on-screen branch and saves the preset if
        // edit was on.
        mPrefs.setControllerEnable(false);
        mOnScreenController.setVisibility(View.VISIBLE);

        mPhysicalController.setVisibility(View.GONE);
        setGameControlsVisibility(mOnScreenController.isChecked());
        mEditOnScreenController.setVisibility(mOnScreenController.isChecked() ? View.VISIBLE : View.GONE);
        mEditOnScreenController.setChecked(false);

        // The remap fragment is removed explicitly because the edit listener above no longer takes
        // the branch that would remove it.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.remap_container);
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }

    }

    @Override
    public void onInputDeviceChanged(int deviceId) {

    }


    /**
     * Builds a Preset from the live widgets, writing each view's position, rotation and scale into
     * the model already held in its tag, so those tag objects are updated too. Parent views that
     * are RelativeLayouts are buttons; others are joysticks or d-pads by child id.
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
                // Positions come from getX and getY, which include the margins the drag listener
                // changes, so dragged positions are saved.
                buttonModel.setPosX(container.getChildAt(i).getX());
                buttonModel.setPosY(container.getChildAt(i).getY());
                buttonModel.setRotationAngle(button.getRotation());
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
        preset.setPresetName("preset_" + currentPresetId);
        return preset;
    }

    /**
     * Fades and shrinks the widget together, and removes it from container only when the animation
     * ends, so a save before then still includes it.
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
     * Switches every widget between edit and play state. Edit: drag listener on the parent, no tap
     * listener on the button, full opacity and visible handles. Play: the reverse, with opacity
     * from the stored transparency, so 70 gives 0.7 and a missing model 0.6.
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
                // Joystick and d-pad parents are LinearLayouts; their inner views get the same
                // opacity rules and are told the mode through setEditMode.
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
        }
    }

    /**
     * Opens a non-cancelable dialog after a widget is released outside edit mode. Cancel sends a
     * synthetic ACTION_CANCEL, on which the drag listener reloads the saved preset; Save writes
     * the current layout. Both leave play state on all widgets and set the edit flag again.
     */
    private void editControllerDialog(final View view) {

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
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis() + 500;
                int action = MotionEvent.ACTION_CANCEL;
                float x = 0.0f;
                float y = 0.0f;
                int metaState = 0;
                MotionEvent ma = MotionEvent.obtain(downTime, eventTime, action, x, y, metaState);
                view.dispatchTouchEvent(ma);
                dialog.dismiss();
                // The flag is false here, having been cleared by the widget's first touch, so
                // every widget returns to play state before the flag is set for the next pick.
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
                savePreset(path, getCurrentPreset());

                isEditModeEnabled = true;
                ToastUtils.showToastLong(getApplicationContext(), getString(R.string.controller_edit_finish));

            }
        });
        GeneralUtils.setTextSelector(retoreDefault);

        // Restore default rebuilds and saves the default layout under the current id, reapplies
        // controller visibility, and turns edit mode off.
        retoreDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPresetFirstTime();
                setGameControlsVisibility(mPrefs.isTouchControllerVisible());
                mEditOnScreenController.setChecked(false);
                dialog.dismiss();
            }
        });

    }


    /**
     * Same switch as toggleEditMode(boolean) for one widget only, so a single touched widget can
     * be edited while the others stay in play state.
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
     * Credit poll: trial users read trial credits and others regular credits. At zero or below the
     * session is stopped, the trial cleared and the dashboard shown without reposting; otherwise
     * the display updates and the poll repeats in 10 s.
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
                // The trial timer is capped at 20: 35 credits shows 20 and 12 shows 12.
                mTrialTimer.setProgress(Math.min(skyCredits, 20));
            } else {
                mSkyCredits.setText(GeneralUtils.convertSkyCreditsToString(skyCredits));
            }
            mHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(10));
        }
    }

    /**
     * A status of "Off" in any case leaves the stream through onBackPressed; EventBus delivers it
     * on the main thread while registered between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        if (event.getStatus().equalsIgnoreCase("Off")) {
            onBackPressed();
        }
    }

    /**
     * Reports the static flag set in onResume and cleared in onPause, so callers can ask without
     * an activity reference.
     */
    public static boolean isSkyComputerVisible() {
        return isActivityVisible;
    }

    /**
     * Soft keyboard handler. onPress sends key downs and records the modifiers used in
     * Custom_KeyBoard_KeyCode_Seq; onRelease sends the matching ups and swaps keyview layouts for
     * the Shift, Ctrl, caps and digit keys.
     */
    class KeyList implements KeyboardView.OnKeyboardActionListener {
        @Override
        public void onKey(int i, int[] ia) {
        }

        @Override
        public void onPress(int primaryCode) {
            Timber.d("Primary Code : "+primaryCode);

            Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"0"+"?"+"0";

            // Key Pressing Code
            if(primaryCode==16){
                // Shift (16) latches on or off, clears Ctrl and sends Shift down; Ctrl (17) does
                // the same the other way round.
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
                // Code -9 flips CapsState and leaves digit mode.
                DigitState  = false;
                if(CapsState)
                    CapsState = !CapsState;
                else
                    CapsState = !CapsState;
            }
            else if(primaryCode==-1)
            {
                // Code -1 flips DigitState; leaving digit mode also sets CapsState to true.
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
                // Negative digit codes press Shift and the positive digit, and mark the Shift flag
                // so onRelease releases both: -49 gives "-49?1?0".
                getJavaSimpleInputInterfaceInstance().KeyDown(16, 0, false);
                int absValue =  Math.abs(primaryCode);
                getJavaSimpleInputInterfaceInstance().KeyDown(absValue, 0, false);
                Custom_KeyBoard_KeyCode_Seq = String.valueOf(primaryCode) +"?"+"1"+"?"+"0";
            }
            else {

                if (!CapsState) // Caps State On
                {
                    // Letters while CapsState is false get Shift unless Shift is latched; while
                    // true they go alone unless Shift is latched. A latched Ctrl adds Ctrl 17 in
                    // either state.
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
            FlagKeyRepeat = true;
        }

        @Override
        public void onRelease(int primaryCode) {
            FlagKeyRepeat = false;

            // Splits "code?shift?ctrl" and releases the extra modifier that was pressed: "-49?1?0"
            // releases Shift and 49, "65?0?1" releases Ctrl and 65.
            String[] KeyboardCode = Custom_KeyBoard_KeyCode_Seq.split("\\?");
            Timber.d("KeyboardCode = "+ Arrays.toString(KeyboardCode));

            // Mode and modifier keys (16, 17, -9, -1) send their own code up without reading the
            // recorded sequence.
            if(primaryCode == 16 || primaryCode == 17 || primaryCode==-9 || primaryCode==-1)
            {
                getJavaSimpleInputInterfaceInstance().KeyUp(primaryCode, 0, false);
                Timber.d("KeyRelease "+ String.valueOf(primaryCode));
            }
            else{
                if(KeyboardCode[1].equals("1")){ // Key was pressed together with Shift
                    getJavaSimpleInputInterfaceInstance().KeyUp(16, 0, false); // Release Shift as well
                    getJavaSimpleInputInterfaceInstance().KeyUp(Math.abs(primaryCode), 0, false);
                }
                else if(KeyboardCode[2].equals("1")) { // Key was pressed together with Ctrl
                    getJavaSimpleInputInterfaceInstance().KeyUp(17, 0, false); // Release Ctrl as well
                    getJavaSimpleInputInterfaceInstance().KeyUp(primaryCode, 0, false);
                }
                else{
                    getJavaSimpleInputInterfaceInstance().KeyUp(primaryCode, 0, false);
                }
            }
            // After a Shift release the layout follows both flags: Shift latched with CapsState
            // false gives keyboard1_shift, neither gives keyboard1, CapsState alone gives
            // keyboard, both give keyboard_shift. Every case returns.
            if(primaryCode==16) {
                if (ShiftPressed && !CapsState)
                {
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
            // Ctrl uses the same matrix with the ctrl layouts: latched Ctrl picks keyboard1_ctrl
            // or keyboard_ctrl by CapsState, otherwise keyboard1 or keyboard.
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
            // After -9 the layout follows the new CapsState, keeping a latched Shift or Ctrl
            // variant; CapsState false uses the "1" layouts and true the plain ones.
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
            // Entering digit mode shows keyboard2; leaving it shows the letter layout for any
            // latched modifier.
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

    /**
     * Handles the minus, plus and delete handles of one widget; the other ids do nothing.
     */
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
                // The parent's Container tag is captured when the listener is built; resizing
                // updates it and writes it back to the parent.
                this.parentView = parentView;
                this.containerModel = (Container) parentView.getTag();
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.minus:
                    //It will decrease view size
                    scale = containerModel.getScale();
                    Timber.d("View Scale : " + scale);
                    // Minus acts only while the stored scale is above 0.8, and plus while it is at
                    // least 0.6; each step changes the inner container's current scale by 0.2 and
                    // stores the result.
                    if(scale > 0.8) {
                        if (parentView.findViewById(R.id.ll_view_container) != null) {
                            scale = parentView.findViewById(R.id.ll_view_container).getScaleX();
                            scale = scale - 0.2f;
                            parentView.findViewById(R.id.ll_view_container).setScaleX(scale);
                            parentView.findViewById(R.id.ll_view_container).setScaleY(scale);
                            containerModel.setScale(scale);
                            parentView.setTag(containerModel);
                        }
                    }
                    break;
                case R.id.plus:
                    //It will increase view size
                    scale = containerModel.getScale();
                    Timber.d("View Scale : " + scale);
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
                case R.id.delete:
                    // Delete animates the widget away; container drops it only when the animation
                    // ends.
                    playZoomOutAnimation(parentView);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rotates the target view by how far the finger has turned around its centre since touch-down,
     * added to the rotation read at touch-down.
     */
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
            float centerX = view.getWidth() / 2;
            float centerY = view.getHeight() / 2;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Timber.d("onRotateListener -> ACTION_DOWN");
                    // View rotation position
                    if(view.findViewById(R.id.button) != null) {
                        // The starting rotation is read from the button, d-pad or joystick child,
                        // in that order of lookup.
                        viewRotation = view.findViewById(R.id.button).getRotation();
                    }else if(view.findViewById(R.id.dpad) != null){
                        viewRotation = view.findViewById(R.id.dpad).getRotation();
                    }else {
                        viewRotation = view.findViewById(R.id.joystick).getRotation();
                    }
                    // Rotation of finger on the screen
                    fingerRotation = Math.toDegrees(Math.atan2((x - centerX), centerY - y));
                    break;
                case MotionEvent.ACTION_UP:
                    Timber.d("onRotateListener -> ACTION_UP");
                    newFingerRotation = fingerRotation = 0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Timber.d("onRotateListener -> ACTION_MOVE");
                    // Rotation of finger on the screen
                    newFingerRotation = Math.toDegrees(Math.atan2((x - centerX), centerY - y));
                    //Change rotation of view
                    Timber.d("onRotateListener -> newFingerRotation -> " + newFingerRotation);
                    // Finger angles use atan2(x - centerX, centerY - y), so 0° is straight up and
                    // 90° to the right: starting at 0° with a view at 30° and moving to 90° gives
                    // 30 + 90 - 0 = 120°.
                    view.setRotation((float) (viewRotation + newFingerRotation - fingerRotation));

                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * This pairs a display name with a remote executable path and its arguments.
     * The name is matched against mPrefs.getApp() in onSuccessfullyConnected. An empty exe counts
     * as an unknown app.
     */
    private class AppRecord {
        public String name;
        public String exe;
        public String exeParam;

        /**
         * Fields are assigned as given; an empty exe marks an entry that onSuccessfullyConnected
         * will not launch.
         */
        public AppRecord(String name, String exe, String exeParam) {
            this.name = name;
            this.exe = exe;
            this.exeParam = exeParam;
        }
    }

}
