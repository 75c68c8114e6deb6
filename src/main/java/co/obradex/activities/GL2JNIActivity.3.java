package co.obradex.activities;
import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import co.obradex.ObraDex;
import co.obradex.ObraDexApplication;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexGesture;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.SurfaceHolderCallback;
import co.obradex.Utils.SurfaceTextureListener;
import co.obradex.dialogs.TrialExitDialog;
import co.obradex.interfaces.FastRenderImpl;
import co.obradex.interfaces.StreamEventCallback;
import co.obradex.jni.JavaAndroidApp;
import co.obradex.jni.JavaSimpleInputInterface;
import co.obradex.jni.OnClickListenerToSimpleKeyboardEvent;
import co.obradex.jni.OnTouchListenerToSimpleKeyboardEvent;
import co.obradex.jni.gamepad.JoystickHandlerListenerStreamController;
import co.obradex.widgets.FastRenderSurfaceView;
import co.obradex.widgets.FastRenderTextureView;
import co.obradex.widgets.PresetView;
import co.obradex.widgets.ZoomView;
import com.google.gson.Gson;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class GL2JNIActivity extends BaseActivity implements InputManager.InputDeviceListener, View.OnClickListener, StreamEventCallback, PresetView.OnPresetClickListener, Runnable {
    public ObraDexApplication _app = new ObraDexApplication(this);
    public static final File DEFAULT_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + "ObraDex");
    Gson gson = new Gson();
    String gestureMap;
    public List<String> gestures = new ArrayList<>();
    public ObraDexGesture obraDexGesture;
    public boolean isAutoShowKeyboardEnabled = true;
    private ObraDexPreferences mPrefs;
    private FrameLayout hideVideo;
    FastRenderImpl renderView;
    public ZoomView zoomView;
    private Handler dropletDimmerHanlder = new Handler(Looper.getMainLooper());
    private Runnable dropletDimmerRunnable = new Runnable() {
        @Override
        public void run() {
            // While the menu is open the droplet stays fully opaque. Nothing here reschedules the
            // dimming, so it is skipped for that cycle.
            if (menu.getVisibility() == View.GONE ) {
                droplet.setAlpha(0.3f);
            }
        }
    };
    KeyboardView keyview;

    private EditText dummyEditText;
    private LinearLayout keyboardTopBar;

    Keyboard keyboard, keyboard1, keyboard1_shift, keyboard_shift, keyboard2,
            keyboard_ctrl, keyboard1_ctrl;

    private FastRenderTextureView localRV;
    private boolean isKeyboardVisible;

    private JoystickHandlerListenerStreamController joystickHandlerController;

    private boolean isKeyboardTopBarVisible;

    private AppCompatCheckBox showKeyboardButton;
    /**
     * Static, so the flag is shared by every instance of this activity.
     */
    private static boolean isActivityVisible = false;
    private ViewGroup mRoot;
    private Handler mHandler;
    private FloatingActionButton droplet;
    private AppCompatCheckBox mOnScreenController;
    private AppCompatCheckBox mPhysicalController;
    private AppCompatCheckBox mEditOnScreenController;
    private boolean isImportExportBtnClicked;
    private TrialExitDialog trialExitAlert;
    private AppCompatCheckBox trialShowKeyboardButton;
    private RelativeLayout mRootLayout;
    private RelativeLayout mLoadingLayout;
    private VideoView loadingVideoSurfaceView;
    private MediaPlayer.OnCompletionListener loadingVideoCompletionListener;

    /**
     * Covers the screen with the launch video and hides the droplet. The completion listener
     * undoes both and then starts the droplet dim timer.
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
                // The cover comes back as soon as the video ends, so the loading layout can be
                // removed without revealing whatever lies beneath it.
                hideVideo.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                droplet.setVisibility(View.VISIBLE);
                changeAudioState(mPrefs.isAudioEnabled());
                // The start-up video plays once. After the first full playback the preference
                // stops it from being requested again.
                mPrefs.setAppShowVideoOnStart(false);
                // The 5 GHz Wi-Fi toast is shown once, and only to non-trial users. The flag is
                // set right after showing it, so later completions skip it.
                if (!mPrefs.getInitialSkyComputerToast() && !ObraDex.getInstance().getUser_2().isTrial()) {
                    showToast(getString(R.string.toasts_5Ghz_wifi), R.drawable.controller_status, true);
                    mPrefs.setInitialSkyComputerToast(true);
                }
                // The droplet button fades 10000 ms (10 s) after the video ends. The runnable only
                // dims it if the menu is GONE at that moment.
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
                        // Info code 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, so the
                        // hideVideo cover is removed only once the first video frame is actually
                        // drawn, not when the player is merely prepared. Returning true marks the
                        // event as handled.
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

    public void gestureReaction() {
        gestures = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_gesture_function)));
    }

    /**
     * Builds all seven keyboard layouts at once so they can be swapped later. The view starts on
     * the base layout, hidden.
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

                // Only unchecking has an effect here: it hides the custom KeyboardView. Checking
                // the box does not show it.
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
        // Alt and Ctrl use click listeners rather than touch listeners. Their held state is
        // tracked through the view's selected flag, which hideKeyboardTopBarLayout checks.
        findViewById(R.id.btn_alt).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(this, 18, 0, false));
        findViewById(R.id.btn_ctrl).setOnClickListener(new OnClickListenerToSimpleKeyboardEvent(this, 17, 0, false));
        findViewById(R.id.btn_del).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 46, 0, false));
        findViewById(R.id.btn_esc).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 27, 0, false));
        findViewById(R.id.btn_arrow_down).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 40, 0, true));
        findViewById(R.id.btn_arrow_up).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 38, 0, true));
        findViewById(R.id.btn_arrow_left).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 37, 0, true));
        findViewById(R.id.btn_arrow_right).setOnTouchListener(new OnTouchListenerToSimpleKeyboardEvent(this, 39, 0, true));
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

    private void initView() {
        // Only the texture-view path is wrapped in a ZoomView. The surface-view path gets no pinch
        // or two-finger-tap handling.
        if (mPrefs.isPinchZoomEnabled()) {
            initFastRenderTextureView();
        } else {
            initFastRenderSurfaceView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        // onPause unregisters under the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isActivityVisible = true;
        // onPause always stops every connection, so each resume has to reconnect when the link is
        // down.
        if (!getJavaAndroidAppInstance().Connected()) {
            getJavaAndroidAppInstance().ReConnect();
        }
        // The activity is its own Runnable. It is posted on every resume and removed in onPause so
        // it never runs while the activity is paused.
        mHandler.post(this);

        // The render view is created only when external storage write permission is granted.
        // Without it, no surface is attached.
        int hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            initView();
        }

        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        ObraDex.getGamepadContext().registerJoystickHandlerListener(joystickHandlerController);
        ((InputManager) getSystemService(Service.INPUT_SERVICE)).registerInputDeviceListener(this, null);

        // A connected physical controller hides the on-screen controls and shows the
        // physical-controller toggle. Either kind of controller exposes the editor.
        final boolean hasPhysicalController = ObraDex.getGamepadContext().isAnyJoystickDeviceExists();
        mPrefs.setControllerEnable(hasPhysicalController);
        mOnScreenController.setVisibility(hasPhysicalController ? View.GONE : View.VISIBLE);
        setGameControlsVisibility(!hasPhysicalController);
        mPhysicalController.setVisibility(hasPhysicalController ? View.VISIBLE : View.GONE);
        mPhysicalController.setChecked(hasPhysicalController);
        mEditOnScreenController.setVisibility(hasPhysicalController || mOnScreenController.isChecked() ? View.VISIBLE : View.GONE);

        resizeMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ((InputManager) getSystemService(Service.INPUT_SERVICE)).unregisterInputDeviceListener(this);
        isActivityVisible = false;
        // The current preset is written under DEFAULT_DIR on every pause, so the external storage
        // path is needed at this point.
        savePreset(Uri.fromFile(DEFAULT_DIR).getPath(), getCurrentPreset());
        mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        mHandler.removeCallbacks(this);

        ObraDex.getGamepadContext().unregisterJoystickHandlerListener(joystickHandlerController);
        getJavaAndroidAppInstance().StopAllConnections();
    }

    public void showKeyboardForce() {

            // The guard is needed because toggleSoftKeyboard toggles. A second call while the
            // keyboard is up would hide it instead of showing it.
            if (!isKeyboardVisible) {
                Timber.d("Show Keyboard");
                isKeyboardVisible = true;
                toggleSoftKeyboard((View) renderView);
            }
    }

    public void toggleSoftKeyboard(View view) {

        // While isImportExportBtnClicked is set, every keyboard toggle request is ignored.
        if (!isImportExportBtnClicked) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }
    }

    private void showKeyboardTopBarLayout(int viewBottomFormKeyboard) {
        Timber.d("Show Keyboard Top Bar");
        showKeyboardButton.setChecked(true);
        trialShowKeyboardButton.setChecked(true);
        isKeyboardTopBarVisible = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keyboardTopBar.getLayoutParams();
        // The bottom margin lifts the bar by viewBottomFormKeyboard pixels so it sits above the
        // soft keyboard.
        layoutParams.setMargins(0,0,0, viewBottomFormKeyboard);
        keyboardTopBar.setLayoutParams(layoutParams);
        // Visibility changes 100 ms after the new margins are applied, so the bar does not appear
        // at its old position first.
        keyboardTopBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardTopBar.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    private void hideKeyboardTopBarLayout(int viewBottomFormKeyboard) {
        // Hiding the keyboard restores full-screen mode before the bar is removed.
        GeneralUtils.fullScreenMode(this);
        Timber.d("Hide Keyboard Top Bar");
        isKeyboardTopBarVisible = false;
        showKeyboardButton.setChecked(isKeyboardTopBarVisible);
        trialShowKeyboardButton.setChecked(isKeyboardTopBarVisible);
        // Alt and Ctrl latch through their selected state. If one is still held when the bar
        // hides, a KeyUp (18 Alt, 17 Ctrl) is sent first so the remote side does not keep the
        // modifier down.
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

    private void initFastRenderTextureView() {
        Timber.d("initFastRenderTextureView, _app:" + _app);
        View view = LayoutInflater.from(this).inflate(R.layout.include_layout_fast_render_view, null);
        FastRenderTextureView frv = (FastRenderTextureView) view.findViewById(R.id.frv);
        // localRV and renderView refer to the same view. renderView is the field the rest of the
        // activity uses.
        localRV = frv;
        frv.setMainActivity(this);
        localRV.setSurfaceTextureListener(new SurfaceTextureListener(_app));

        renderView = frv;
        renderView.setMainActivity(this);

        zoomView = new ZoomView(this);
        zoomView.addView(view);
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

    private void initFastRenderSurfaceView() {
        Timber.d("initFastRenderSurfaceView");
        View view = LayoutInflater.from(this).inflate(R.layout.include_layout_fast_render_surface_view, null);
        FastRenderSurfaceView frv = (FastRenderSurfaceView) view.findViewById(R.id.frv);
        frv.getHolder().addCallback(new SurfaceHolderCallback(_app));

        renderView = frv;
        renderView.setMainActivity(this);

        mRootLayout.addView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destroy, _app is null. getJavaSimpleInputInterfaceInstance then returns null, so
        // its callers must check for null.
        _app.Destroy();
        _app = null;
        joystickHandlerController = null;
    }

    @Override
    public void onBackPressed() {
        // Set on every back press, whether or not the activity actually closes.
        mPrefs.setBluetoothMessageDisplayedOnback(true);
        // Trial users get the exit dialog instead of leaving. isShowing keeps repeated presses
        // from opening it again while it is up.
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

    public JavaSimpleInputInterface getJavaSimpleInputInterfaceInstance() {
        if (_app == null) {
            Timber.e("app is null");
            return null;
        } else {
            return _app.getJavaSimpleInputInterfaceInstance();
        }
    }

    /**
     * cont_id 0..6 selects which gesture slot to change, and fcn indexes into gestures. Any other
     * cont_id changes nothing but still re-saves the map. fcn must be within the list filled by
     * gestureReaction, or get() throws IndexOutOfBoundsException.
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
        // The whole gesture object is stored as JSON after each change, so the preference always
        // holds the full map.
        gestureMap = gson.toJson(obraDexGesture);
        mPrefs.setGestureMap(gestureMap);
        Timber.d("Gesture action updated");
    }

    private boolean gamepadOnMotionEvent(MotionEvent event) {
        // Events are passed to the gamepad context only when their source includes the joystick
        // bit. Otherwise the method returns false without forwarding them.
        final boolean isGamepadMotionEvent = ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != 0);
        return isGamepadMotionEvent && ObraDex.getGamepadContext().onMotionEvent(event, true);
    }

}
