/*
 * Runs a full-screen session that streams a remote computer's display and sends local keyboard,
 * mouse and gamepad input to it through the application object's native interfaces. onPostCreate
 * finds the views, shows a looping loading animation, opens the connection and adds listeners on
 * stream variables. The StreamEventCallback methods then drive the session:
 * onSuccessfullyConnected builds the render view and applies the user's settings, and
 * onStreamingStarted removes the loading screen. A floating droplet button expands a menu for
 * credits, recording, on-screen controller editing, settings and exit. The dispatch methods turn
 * mouse events into coordinates normalized to the render view, and Android key codes into Windows
 * key and scan codes, before forwarding them.
 */
package co.obradex.view.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.obradex.ObraDexApplication;
import co.obradex.R;
import co.obradex.interfaces.FastRenderImpl;
import co.obradex.interfaces.StreamEventCallback;
import co.obradex.jni.IStartApplicationCallback;
import co.obradex.jni.JavaAndroidApp;
import co.obradex.jni.JavaSimpleInputInterface;
import co.obradex.jni.ScreenGamePad;
import co.obradex.jni.StatisticsChecker;
import co.obradex.jni.StreamKeyboard;
import co.obradex.jni.variableUser.Resolution;
import co.obradex.model.DesktopStatus;
import co.obradex.model.Device.DeviceListener;
import co.obradex.model.Device.JoystickContext;
import co.obradex.model.Device.gamepad.JoystickHandlerListenerStreamController;
import co.obradex.network.SkyStore.response.CurrentPlan;
import co.obradex.repository.User.Settings;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.KeyCodeUtil;
import co.obradex.utils.SurfaceHolderCallback;
import co.obradex.utils.SurfaceTextureListener;
import co.obradex.utils.ToastUtils;
import co.obradex.view.dialog.DefaultDialog;
import co.obradex.view.dialog.EarnedDialog;
import co.obradex.view.dialog.RecordExitDialog;
import co.obradex.view.dialog.StreamExitDialog;
import co.obradex.view.dialog.TrialExitDialog;
import co.obradex.view.fragment.utils.CustomizeButtonsFragmentLand;
import co.obradex.view.fragment.utils.TrialOnBoardingDialogFragment;
import co.obradex.view.widgets.FastRenderSurfaceView;
import co.obradex.view.widgets.FastRenderTextureView;
import co.obradex.view.widgets.ObraDexButton;
import co.obradex.view.widgets.ObraDexExpandCollapseHorizontalAnimation;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.view.widgets.ObraDexZoomView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

/**
 * Receives its own click, checked-change, stream event and device callbacks, so one instance
 * routes menu widgets, connection state and joystick hot-plug through the methods below.
 */
public class GL2JNIActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, StreamEventCallback, DeviceListener {

    /**
     * Delay in milliseconds, 10 seconds, before the droplet is dimmed after the menu collapses or
     * loading ends.
     */
    private static final long hideDropletTimeout = 10000;
    /**
     * Holds the button-remapping fragment; it is made visible when that fragment is added and
     * hidden when it is removed.
     */
    private static FrameLayout mRemapContainer;
    /**
     * destroy_2 sets this to null, after which both getters below return null; the setters further
     * down check for that and return early.
     */
    public ObraDexApplication _app = ObraDexApplication.getInstance(this);

    /**
     * Keeps the low-credit toast to at most one showing per activity instance.
     */
    boolean displayedLowSkyCreditsWarning = false;
    private RelativeLayout mRootLayout;
    private RelativeLayout container;
    private RelativeLayout mLoadingLayout;
    private GifImageView loadingView;
    public ObraDexZoomView zoomView;
    private FastRenderImpl renderView;
    private FastRenderTextureView localRV;
    /**
     * Selects how onMouseMove derives the pointer position: true accumulates deltas into a clamped
     * absolute position, false takes the event coordinates directly.
     */
    public boolean isRelativeMode = false;
    private StreamKeyboard streamKeyboard = null;
    private ScreenGamePad screenGamePad = null;
    /**
     * Set by both startNewActivity overrides so that onPause tears down the native session only
     * when this screen is being left, not on an ordinary pause.
     */
    private boolean destroyActivity = false;
    /**
     * The check in onControlConnectionError is counter > 3, so the fourth failed reconnect ends
     * the session.
     */
    private final int maxRecconnectCounter = 3;
    private int reconnectCounter = 0;
    private LinearLayout menu;
    private FloatingActionButton droplet;
    private AppCompatCheckBox mOnScreenController;
    private AppCompatCheckBox mSkyCredits;
    private AppCompatCheckBox mEditOnScreenController;
    private AppCompatCheckBox mPhysicalController;
    private AppCompatCheckBox mRecord;
    private AppCompatCheckBox mSettings;
    private AppCompatCheckBox mExit;
    private ArcProgress mTrialTimer;
    private Chronometer mRecordTimingText;
    private RelativeLayout dropletLayout;
    private LinearLayout mRecordLayout;
    private DefaultDialog exitDialog;
    private RecordExitDialog recordExitDialog;


    /**
     * Main-thread handler used to move stream variable callbacks onto the UI thread and to
     * schedule the droplet dimmer; destroy_2 clears everything pending on it.
     */
    private Handler mainLooperHandler = new Handler(Looper.getMainLooper());
    /**
     * Dims the droplet to 30% opacity when the timeout fires, but only if the menu is collapsed by
     * then, so an open menu stays fully visible.
     */
    private Runnable dropletDimmerRunnable = new Runnable() {
        @Override
        public void run() {
            if (menu.getVisibility() == View.GONE) {
                droplet.setAlpha(0.3f);
            }
        }
    };
    private JoystickHandlerListenerStreamController joystickHandlerController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.v("onCreate");
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            Timber.e("no intent why we are here?");
            throw new RuntimeException("No intent");
        }

        setContentView(R.layout.activity_gl2_jni);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so the layout's views exist. Order matters: initDroplet and the
        // dialogs use views found here, and the connection starts only after the keyboard,
        // statistics checker and gamepad exist, because onResume and the stream callbacks use
        // them.
        super.onPostCreate(savedInstanceState);
        mRootLayout = findViewById(R.id.rootView);

        container = findViewById(R.id.container);
        mLoadingLayout = findViewById(R.id.loading_layout);
        loadingView = findViewById(R.id.loading_image);
        droplet = findViewById(R.id.obraDexDroplet);
        dropletLayout = findViewById(R.id.dropletLayout);

        // Shows the loading screen before connecting; it also tries to mute audio, which returns
        // early if no native app is available yet.
        showLoadingVideo();
        // Leaves for the home screen as soon as the remote desktop is reported off, stopping or
        // being deleted.
        skyComputerViewModel.observeDesktopStatus(this, desktopStatus -> {
            if (desktopStatus == DesktopStatus.OFF || desktopStatus == DesktopStatus.STOPPING || desktopStatus == DesktopStatus.DELETING) {
                startNewActivity(HomeActivity.class);
            }
        });

        // Trial users get a dialog whose OK button ends the trial and stops the desktop; other
        // users get the plain stream exit dialog.
        if (userViewModel.getUser().trial) {
            exitDialog = new TrialExitDialog(this);
            exitDialog.setOkClickListener(view -> {
                exitDialog.dismiss();
                exitTrial();
            });
        } else {
            exitDialog = new StreamExitDialog(this);
        }
        // Used when exiting while recording: OK turns recording off in the stream variables,
        // clears the record row and timer, restores the idle droplet icon and goes home.
        recordExitDialog = new RecordExitDialog(this,
                getString(R.string.str_exit_stream_and_stop_recording_title),
                getString(R.string.str_exit_stream_and_stop_recording_message));
        recordExitDialog.setOkClickListener(view -> {
            getJavaAndroidAppInstance().GetVars().StreamRecordStream.setValue(false);
            recordExitDialog.dismiss();
            mRecordLayout.setSelected(false);
            mRecordTimingText.setVisibility(View.GONE);
            mRecordTimingText.stop();
            droplet.setImageResource(R.drawable.white_obradex_icon_720);
            startNewActivity(HomeActivity.class);
        });

        initDroplet();

        streamKeyboard = new StreamKeyboard(this);
        statisticChecker = new StatisticsChecker(this);
        screenGamePad = new ScreenGamePad(this);

        // Trial mode shows its own exit button and, until the stored setting says it was watched,
        // a non-cancelable onboarding dialog.
        if (userViewModel.getUser().trial) {
            RelativeLayout trialLayout = findViewById(R.id.trial);
            trialLayout.setVisibility(View.VISIBLE);
            //exit trial btn
            ObraDexButton exitBtn = findViewById(R.id.exit_trial);
            exitBtn.setOnClickListener(v -> {
                exitDialog.show();
            });
            //on boarding
            boolean trialOnBoardingWatched = userViewModel.getSettings().isTrialOnBoardingWatched();
            if (!trialOnBoardingWatched) {
                TrialOnBoardingDialogFragment dialog = new TrialOnBoardingDialogFragment();
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "trial");

            }
        }

        // Keeps the screen awake for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        joystickHandlerController = new JoystickHandlerListenerStreamController(this);
        // Starts connecting with the desktop's address, port and key; progress comes back through
        // this class's StreamEventCallback methods.
        _app.Connect(skyComputerViewModel.getDesktopData().ip, (long) skyComputerViewModel.getDesktopData().port, skyComputerViewModel.getDesktopData().streamer_key, true);

        // Each listener reposts to the main looper, so the handlers run on the UI thread whatever
        // thread changed the variable.
        _app.getJavaAndroidAppInstance().GetVars().VideoBitrate.addListener(() -> {
            mainLooperHandler.post(() -> onBitrateChanged(_app.getJavaAndroidAppInstance().GetVars().VideoBitrate.getValue()));
        });

        _app.getJavaAndroidAppInstance().GetVars().StreamAutoPreset.addListener(() -> {
            mainLooperHandler.post(() -> onAutoBitrateChanged(_app.getJavaAndroidAppInstance().GetVars().StreamAutoPreset.getValue()));
        });

        _app.getJavaAndroidAppInstance().GetVars().StreamRecordStream.addListener(() -> {
            mainLooperHandler.post(() -> onStreamRecordStateChanged(_app.getJavaAndroidAppInstance().GetVars().StreamRecordStream.getValue()));
        });
        statisticChecker.start(mainLooperHandler);
        GeneralUtils.fullScreenMode(this);
    }

    /**
     * Finds the menu widgets and sets this activity as their listener. Settings and exit are
     * handled as plain clicks in onClick; credits, edit and record are checked-state toggles
     * handled in onCheckedChanged.
     */
    private void initDroplet() {
        mRemapContainer = findViewById(R.id.remap_container);
        menu = findViewById(R.id.droplet_menu);
        mOnScreenController = findViewById(R.id.droplet_on_controller);
        mSkyCredits = findViewById(R.id.droplet_skycredits);
        mEditOnScreenController = findViewById(R.id.edit_controller);
        mPhysicalController = findViewById(R.id.physical_controller);
        mRecord = findViewById(R.id.droplet_record);
        mRecordTimingText = findViewById(R.id.timing_text);
        mRecordLayout = findViewById(R.id.record_layout);
        mSettings = findViewById(R.id.droplet_settings);
        mExit = findViewById(R.id.droplet_exit);
        //trial timer: the user observer below sets it at once
        mTrialTimer = findViewById(R.id.trial_timer);

        mSkyCredits.setText(GeneralUtils.convertSkyCreditsToString(userViewModel.getUser().skyCredits));

        droplet.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)));

        droplet.setOnClickListener(this);
        mSettings.setOnClickListener(this);
        mExit.setOnClickListener(this);

        mSkyCredits.setOnCheckedChangeListener(this);
        mEditOnScreenController.setOnCheckedChangeListener(this);
        mRecord.setOnCheckedChangeListener(this);

        // A forced connection hides the credits and exit entries and does not register the credit
        // observer below.
        if (skyComputerViewModel.isForceConnect()) {
            mSkyCredits.setVisibility(View.GONE);
            mExit.setVisibility(View.GONE);
        }
        // The droplet is hidden in trial mode, where the trial banner and its own exit button are
        // shown instead.
        dropletLayout.setVisibility(userViewModel.getUser().trial ? View.GONE : View.VISIBLE);
        if (!skyComputerViewModel.isForceConnect()) {
            // Reacts to each user update. Trial and paid users draw on different credit fields,
            // and running out stops the desktop and leaves.
            userViewModel.observeUser(this, user -> {
                int credits;
                if (user.trial) {
                    credits = user.trialSkyCredits;
                } else {
                    credits = user.skyCredits;
                }
                // Zero or negative credits end the session: the desktop is stopped, the trial is
                // cleared and the home screen opens.
                if (credits <= 0) {
                    if (userViewModel.getUser().trial) {
                        mMixpanel.track("SignUp.7b.Demo-Timeout");
                    }
                    skyComputerViewModel.stopDesktop(user.access_token);
                    userViewModel.clearTrial();
                    startNewActivity(HomeActivity.class);
                } else {
                    if (userViewModel.getUser().trial) {
                        // The trial timer arc is set directly to the remaining trial credits.
                        mTrialTimer.setProgress(credits);
                    } else {
                        // While the credits toggle is checked, the label shows power and rate
                        // instead, so the balance is not written over it.
                        if (!mSkyCredits.isChecked()) {
                            mSkyCredits.setText(GeneralUtils.convertSkyCreditsToString(credits));
                        }
                        // Warns once when 20 or fewer credits remain. Minutes left are credits
                        // divided by power cost times rate multiplier, rounded up; for example, 20
                        // credits at cost 3 and multiplier 2 give rate 6 and ceil(20/6) = 4
                        // minutes.
                        if (!displayedLowSkyCreditsWarning && credits <= 20) {
                            int rate = skyComputerViewModel.getPowerCost() * getUserViewModel().getUser().rateMultiplier;
                            int minutes = (int) Math.ceil(credits / (double) rate);
                            Toast skyCreditLowToast = ToastUtils.createToastLong(this, String.format(Locale.getDefault(), getString(R.string.computer_low_balance), minutes));
                            // Anchored bottom-right and lifted by a vertical margin of 10% of the
                            // screen.
                            skyCreditLowToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                            skyCreditLowToast.setMargin(0f, 0.10f);
                            ToastUtils.showToast(skyCreditLowToast);
                            displayedLowSkyCreditsWarning = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.edit_controller:
                // updateControlsVisibility hides the physical-controller entry when no joystick is
                // connected, so this branch edits the on-screen pad. With a joystick, the toggle
                // opens the button-remapping fragment instead.
                if (mPhysicalController.getVisibility() == View.GONE) {
                    screenGamePad.setEditEnabled(isChecked);
                    if (isChecked) {
                        ToastUtils.showToast(this, getString(R.string.controller_on));

                    } else {
                        // Turning edit off also switches the pad out of its editing state, not
                        // just disabling editing.
                        screenGamePad.toggleEditMode(isChecked);
                        ToastUtils.showToast(this, getString(R.string.controller_off));
                    }
                } else {
                    if (isChecked) {
                        // replace keeps at most one remapping fragment in the container.
                        Fragment customizeButtonsFragment = new CustomizeButtonsFragmentLand();
                        mRemapContainer.setVisibility(View.VISIBLE);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.remap_container, customizeButtonsFragment)
                                .commit();
                    } else {
                        // Unchecking removes whatever fragment is in the container before hiding
                        // it.
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remap_container);
                        if (fragment != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .remove(fragment)
                                    .commit();
                        }
                        mRemapContainer.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.droplet_skycredits:
                if (isChecked) {
                    int dpAsPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                            .getDisplayMetrics());
                    menu.getLayoutParams().width += dpAsPixels;
                    mSkyCredits.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                    CurrentPlan currentPlan = userViewModel.getUser().plan;
                    String powerName = skyComputerViewModel.getPower();
                    // The label becomes the power name followed by the rate, for example the name
                    // then "6x" for cost 3 and multiplier 2.
                    int rate = skyComputerViewModel.getPowerCost() * userViewModel.getUser().rateMultiplier;

                    mSkyCredits.setText(String.format(Locale.getDefault(), "%s %dx", powerName, rate));
                } else {
                    int dpAsPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                            .getDisplayMetrics());
                    menu.getLayoutParams().width -= dpAsPixels;
                    mSkyCredits.setTextColor(ContextCompat.getColor(this, R.color.colorTextWhite));
                    // Restores the balance from the cached user, because observer updates were
                    // skipped while the toggle was checked.
                    mSkyCredits.setText(GeneralUtils.convertSkyCreditsToString(userViewModel.getUser().skyCredits));
                }
                break;
            case R.id.droplet_record:
                // Starting a recording marks the row selected, starts a chronometer from the
                // current time and swaps the droplet to its active icon.
                if (isChecked) {
                    mRecordLayout.setSelected(true);
                    int dpAsPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                            .getDisplayMetrics());
                    menu.getLayoutParams().width += dpAsPixels;

                    mRecordTimingText.setVisibility(View.VISIBLE);
                    mRecordTimingText.setBase(SystemClock.elapsedRealtime());
                    mRecordTimingText.start();

                    droplet.setImageResource(R.drawable.obradex_icon_active);

                    ToastUtils.showToast(getApplicationContext(), getString(R.string.toasts_hud_no_capture));
                } else {

                    int dpAsPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                            .getDisplayMetrics());
                    menu.getLayoutParams().width -= dpAsPixels;

                    mRecordLayout.setSelected(false);
                    mRecordTimingText.setVisibility(View.GONE);
                    mRecordTimingText.stop();

                    droplet.setImageResource(R.drawable.white_obradex_icon_720);

                }
                // Sends the new state to the stream in both branches; switching it off also shows
                // the earned dialog.
                onStreamRecordStateChanged(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the droplet restores full opacity and cancels any pending dim before
            // toggling the menu.
            case R.id.obraDexDroplet:
                droplet.setAlpha(1f);
                mainLooperHandler.removeCallbacks(dropletDimmerRunnable);
                // Size is recomputed to wrap content before animating, because the toggles may
                // have changed which entries are visible.
                resizeMenu();
                if (menu.getVisibility() == View.GONE) {
                    // The last animation argument is 0 for the hidden menu here and 1 for the
                    // shown menu in the else branch; both run for 700 ms.
                    final ObraDexExpandCollapseHorizontalAnimation expandCollapseAnimation = new ObraDexExpandCollapseHorizontalAnimation(menu, 700, 0);
                    mOnScreenController.requestFocus();
                    menu.startAnimation(expandCollapseAnimation);
                } else {
                    // Collapsing restarts the dim countdown and closes any remap fragment, and
                    // also unchecks edit so the toggle matches.
                    mainLooperHandler.postDelayed(dropletDimmerRunnable, hideDropletTimeout);
                    final ObraDexExpandCollapseHorizontalAnimation expandCollapseAnimation = new ObraDexExpandCollapseHorizontalAnimation(menu, 700, 1);
                    menu.startAnimation(expandCollapseAnimation);
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remap_container);
                    if (fragment != null) {
                        getSupportFragmentManager().beginTransaction()
                                .remove(fragment)
                                .commit();
                    }
                    mEditOnScreenController.setChecked(false);
                    mRemapContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.droplet_settings:
                // While recording, opening settings first asks for confirmation, because OK turns
                // recording off before leaving.
                if (mRecord.isChecked()) {
                    RecordExitDialog dialog = new RecordExitDialog(this, getString(R.string.str_exit_stream_and_stop_recording_title_setting),
                            getString(R.string.str_exit_stream_and_stop_recording_message_setting));
                    dialog.setOkClickListener(view -> {
                        getJavaAndroidAppInstance().GetVars().StreamRecordStream.setValue(false);
                        Intent intent = new Intent(GL2JNIActivity.this, HomeActivity.class);
                        intent.putExtra("SETTINGS", mSettings.isChecked());
                        startNewActivity(intent);
                    });

                    // Cancel sets the settings toggle back to unchecked.
                    dialog.setCancelClickListener(view -> {
                        mSettings.setChecked(false);
                        dialog.dismiss();
                    });

                    dialog.show();
                } else {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("SETTINGS", mSettings.isChecked());
                    startNewActivity(intent);
                }
                break;
            case R.id.droplet_exit:
                // The isShowing check stops repeated taps from showing the same dialog again.
                if (mRecord.isChecked()) {
                    if (!recordExitDialog.isShowing()) {
                        recordExitDialog.show();
                    }
                } else {
                    // Without a recording, exit leaves at once; the exit dialog is dismissed first
                    // in case it is open.
                    exitDialog.dismiss();
                    startNewActivity(HomeActivity.class);
                }
                break;
        }
    }

    protected void resizeMenu() {
        // Recomputes both dimensions for wrap-content so the droplet menu fits its currently
        // visible entries.
        GeneralUtils.setHeightForWrapContent(this, menu);
        GeneralUtils.setWidthForWrapContent(this, menu);
    }

    /**
     * Also called on reconnect, so it resets the launching label to the pending start application,
     * mutes audio and hides the droplet while the stream is down.
     */
    private void showLoadingVideo() {
        Timber.v("loading video started");
        ObraDexTextView launchingText = findViewById(R.id.launching_text);
        launchingText.setText(getString(R.string.computer_launching) + " " + skyComputerViewModel.getStartApplication());
        changeAudioState(false);
        mLoadingLayout.setVisibility(View.VISIBLE);
        droplet.setVisibility(View.INVISIBLE);
        GifDrawable gifDrawable = (GifDrawable) loadingView.getDrawable();
        // A loop count of 0 makes the GIF repeat until the layout is hidden.
        gifDrawable.setLoopCount(0);
        gifDrawable.start();
    }

    /**
     * Reverses showLoadingVideo and is called from onStreamingStarted: it unmutes audio, shows the
     * droplet and starts its dimming countdown.
     */
    private void hideLoadingVideo() {
        mLoadingLayout.setVisibility(View.GONE);
        droplet.setVisibility(View.VISIBLE);
        changeAudioState(true);

        // The Wi-Fi hint is shown until a stored flag records it, and never to trial users.
        if (!userViewModel.getSettings().getInitialSkyComputerToast() && !userViewModel.getUser().trial) {
            ToastUtils.showToast(this, getString(R.string.toasts_5Ghz_wifi));
            userViewModel.getSettings().setInitialSkyComputerToast(true);
        }

        mainLooperHandler.postDelayed(dropletDimmerRunnable, hideDropletTimeout);
        Timber.v("loading video completed");
    }

    /**
     * Pinch zoom needs a texture view inside a zoom container; otherwise a surface view is used.
     * Either choice replaces everything in the root layout.
     */
    private void initView() {
        if (userViewModel.getSettings().getPinchZoomEnabled()) {
            initFastRenderTextureView();
        } else {
            initFastRenderSurfaceView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.fullScreenMode(this);
        getJavaAndroidAppInstance().StartStream();
        deviceViewModel.registerDeviceListener(this);
        deviceViewModel.registerDeviceEventListener(joystickHandlerController);
        updateControllerEnable();
        streamKeyboard.onResume();
        updateControlsVisibility();
    }

    @Override
    protected void onPause() {
        super.onPause();
        streamKeyboard.onPause();
        deviceViewModel.unregisterDeviceListener(this);
        deviceViewModel.unregisterDeviceEventListener(joystickHandlerController);
        screenGamePad.savePreset();
        getJavaAndroidAppInstance().StopStream();
        if (destroyActivity) {
            destroy_2();
        }

    }

    /**
     * This path sets zoomView, which onMouseMove uses to map mouse coordinates through the zoom;
     * the surface path leaves it null, so no mapping happens there.
     */
    private void initFastRenderTextureView() {
        Timber.d("initFastRenderTextureView, _app:" + _app);
        final View view = LayoutInflater.from(this).inflate(R.layout.include_layout_fast_render_view, null);
        localRV = view.findViewById(R.id.frv);
        localRV.setMainActivity(this);
        localRV.setSurfaceTextureListener(new SurfaceTextureListener(_app));
        renderView = localRV;
        renderView.setMainActivity(this);
        zoomView = new ObraDexZoomView(this);
        zoomView.addView(view);

        mRootLayout.removeAllViews();
        mRootLayout.addView(zoomView);
    }

    private void initFastRenderSurfaceView() {
        Timber.d("initFastRenderSurfaceView");
        final View view = LayoutInflater.from(this).inflate(R.layout.include_layout_fast_render_surface_view, null);
        FastRenderSurfaceView localFastRenderSurfaceView = view.findViewById(R.id.frv);
        // The holder callback ties the surface's lifecycle to the application object.
        localFastRenderSurfaceView.getHolder().addCallback(new SurfaceHolderCallback(_app));
        renderView = localFastRenderSurfaceView;
        renderView.setMainActivity(this);


        mRootLayout.removeAllViews();
        mRootLayout.addView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroy_2();
    }

    @Override
    public void startNewActivity(Class<?> activityClass) {
        destroyActivity = true;
        super.startNewActivity(activityClass);
    }

    @Override
    public void startNewActivity(Intent intent) {
        destroyActivity = true;
        super.startNewActivity(intent);
    }

    private void destroy_2() {
        // Passing null removes every pending callback and message, including the dimmer and
        // reposted listener updates, so none run after teardown.
        mainLooperHandler.removeCallbacksAndMessages(null);

        if (_app != null) {
            _app.Destroy();
            _app = null;
        }


        ObraDexApplication.clearInstance();
        joystickHandlerController = null;
    }

    /**
     * Returns null once the session is destroyed, so callers must check before using the result.
     */
    public JavaAndroidApp getJavaAndroidAppInstance() {
        if (_app == null) {
            return null;
        } else {
            return _app.getJavaAndroidAppInstance();
        }
    }

    public JavaSimpleInputInterface getJavaSimpleInputInterfaceInstance() {
        if (_app == null) {
            return null;
        } else {
            return _app.getJavaSimpleInputInterfaceInstance();
        }
    }
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        if (renderView == null || renderView.getRenderView() == null) return false;

        // While any fragment is in the remap container, the device view model may consume the
        // event only if that fragment is the remapping screen. Otherwise the event goes to normal
        // dispatch and never reaches the remote mouse.
        final Fragment settingsFrag = getSupportFragmentManager().findFragmentById(R.id.remap_container);
        if (settingsFrag != null) {
            boolean allowHandle = settingsFrag instanceof CustomizeButtonsFragmentLand;
            boolean result = deviceViewModel.processingMotionEvent(ev, allowHandle);
            Timber.v("DispathGenericEvent: allowHandle:" + allowHandle + "; result:" + result);
            if ((result && allowHandle) || super.dispatchGenericMotionEvent(ev)) {
                return true;
            }
            return false;
        } else if (deviceViewModel.processingMotionEvent(ev, true)) {
            return true;
        }

        // For a mouse, each button bit is compared with the last seen state. The stored state is
        // updated only after all four checks, so every check compares against the same previous
        // value.
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            onMouseMove(ev);

            if (ev.getButtonState() != oldButtonsState) {
                checkButton(ev, MotionEvent.BUTTON_SECONDARY, 2);
                checkButton(ev, MotionEvent.BUTTON_TERTIARY, 1);
                // The back button maps to index 3 when the utility returns true, otherwise to 2,
                // the same index as the secondary button.
                checkButton(ev, MotionEvent.BUTTON_BACK, GeneralUtils.addBackButton() ? 3 : 2);
                checkButton(ev, MotionEvent.BUTTON_FORWARD, 4);
                oldButtonsState = ev.getButtonState();
            }
        }

        // Scrolling keeps only the direction: any negative vertical axis sends -120, and anything
        // else, including zero, sends 120.
        if ((ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                    float vScroll = ev.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    int iScroll;
                    if (vScroll < 0.0f) {
                        iScroll = -120;
                    } else {
                        iScroll = 120;
                    }
                    onMouseWheel(ev, iScroll);
                    return true;
            }
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    /**
     * Last seen primary-button and full button states, used to send a press or release only when a
     * button changes.
     */
    private boolean oldLMBDown = false;
    private int oldButtonsState = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (renderView == null || renderView.getRenderView() == null) return false;

        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            onMouseMove(ev);

            boolean newLMB = (ev.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0;
            if (newLMB != oldLMBDown) {
                onMouseAction(ev, newLMB, 0);
                oldLMBDown = newLMB;
            }
        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * Tests one button bit in the old and new states. For example, old 0 and new BUTTON_SECONDARY
     * sends a press with the given index; the reverse sends a release.
     */
    private void checkButton(MotionEvent ev, int keyCode, int whichButton) {
        boolean oldButtonDown = (oldButtonsState & keyCode) != 0;
        boolean newButtonDown = (ev.getButtonState() & keyCode) != 0;
        if (oldButtonDown != newButtonDown) {
            onMouseAction(ev, newButtonDown, whichButton);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Uses the same remap-fragment gate as dispatchGenericMotionEvent.
        final Fragment settingsFrag = getSupportFragmentManager().findFragmentById(R.id.remap_container);
        if (settingsFrag != null) {
            boolean allowHandle = settingsFrag instanceof CustomizeButtonsFragmentLand;
            boolean result = deviceViewModel.processingKeyEvent(event, allowHandle);
            Timber.v("DispathKeyEvent: allowHandle:" + allowHandle + "; result:" + result);
            if ((result && allowHandle) || super.dispatchKeyEvent(event)) {
                return true;
            }
            return false;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            Timber.d("KeyCode ACTION_DOWN : " + event.getKeyCode());
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            Timber.d("KeyCode ACTION_UP : " + event.getKeyCode());
        } else {
            return super.dispatchKeyEvent(event);
        }

        int actionCode = event.getAction();
        Timber.d("Event getSource : " + event.getSource());
        if (InputDevice.getDevice(event.getDeviceId()) != null) {
            Timber.d("Device : " + InputDevice.getDevice(event.getDeviceId()).getSources());
        }
        // Controller keys that the device view model consumes are not sent as keyboard input.
        if (deviceViewModel.processingKeyEvent(event, true)) {
            return true;
        }

        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {

            // Back is consumed when it carries the virtual-hard-key or from-system flag, and
            // reported as unhandled otherwise.
            if ((event.getFlags() & (KeyEvent.FLAG_VIRTUAL_HARD_KEY | KeyEvent.FLAG_FROM_SYSTEM)) == 0)
                return false;
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
            Timber.e("Casey: HELP ME KEYCODE_POWER");
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys go to normal dispatch, so the device volume still changes.
            return super.dispatchKeyEvent(event);
        }
        JavaSimpleInputInterface jsii = getJavaSimpleInputInterfaceInstance();
        if (jsii == null) return super.dispatchKeyEvent(event);

        if (event.getSource() == 0) {
            // This is special case for non-latin symbols on Android devices
            int unicodeChar = event.getUnicodeChar();
            // Characters below 32 are not handled here and fall through to the key-code path
            // below.
            if (unicodeChar >= 32) {
                int iCtrlState = 0X0100; // Default state
                // When the on-screen Ctrl and Alt buttons are selected, each adds its bit to the
                // modifier mask sent with the character.
                if (findViewById(R.id.btn_ctrl).isSelected())
                    iCtrlState |= 0x0200;
                if (findViewById(R.id.btn_alt).isSelected())
                    iCtrlState |= 0x0400;
                if (actionCode == KeyEvent.ACTION_DOWN) {
                    jsii.KeyDownUnicode(unicodeChar, iCtrlState);
                } else if (actionCode == KeyEvent.ACTION_UP) {
                    jsii.KeyUpUnicode(unicodeChar, iCtrlState);
                }
                return true;
            }
        }

        int keyCode = event.getKeyCode();
        // Android key and scan codes are translated to Windows codes; the Num Lock state affects
        // the key mapping.
        int keynum = KeyCodeUtil.ConvertKeyCodeToWIN(keyCode, event.isNumLockOn());
        int scancode = KeyCodeUtil.ConvertScanCodeToWIN(event.getScanCode());
        boolean isKeyCodeExtended = KeyCodeUtil.IsKeyCodeExtended(keyCode);

        // arrow keys without a scan code are not forwarded
        if (keynum >= 37 && keynum <= 40 && scancode == 0)
            return false;

        // Every remaining event is consumed, even when its action is neither down nor up.
        if (actionCode == KeyEvent.ACTION_DOWN) {
            jsii.KeyDown(keynum, scancode, isKeyCodeExtended);
        } else if (actionCode == KeyEvent.ACTION_UP) {
            jsii.KeyUp(keynum, scancode, isKeyCodeExtended);
        }
        return true;
    }

    public void updateControlsVisibility() {
        boolean isShowingScreenController = userViewModel.getSettings().getControllerVisible() ||
                userViewModel.getUser().trial;

        boolean isAndroidTV = GeneralUtils.isAndroidTV(this);
        boolean isChromebook = GeneralUtils.isChromebook(this);
        boolean devIsConnected = deviceViewModel.isAnyJoystickDeviceExists();
        boolean onScrControllerVis = isAndroidTV || isChromebook;

        // The listener is detached while the checked state is set, so this programmatic change
        // doesn't fire it; firing it would call this method again.
        mOnScreenController.setOnCheckedChangeListener(null);
        mOnScreenController.setChecked(isShowingScreenController);
        // A user toggle shows or hides the pad, then recomputes visibility, controller enable and
        // menu size.
        mOnScreenController.setOnCheckedChangeListener((buttonView, isChecked) -> {
            screenGamePad.setVisible(isChecked);
            updateControlsVisibility();
            updateControllerEnable();
            resizeMenu();
        });

        // If edit was checked, forcing it off goes through onCheckedChanged, which closes any
        // remap fragment or pad edit mode.
        mPhysicalController.setChecked(true);
        mEditOnScreenController.setChecked(false);

        // The on-screen toggle is offered only on devices that are neither a TV nor a Chromebook
        // and have no joystick. The pad shows only if it is also requested: a phone with the
        // setting on and no gamepad shows it, and the same phone with a gamepad hides it.
        onScrControllerVis = !onScrControllerVis && !devIsConnected;
        isShowingScreenController = isShowingScreenController && onScrControllerVis;
        mOnScreenController.setVisibility(onScrControllerVis ? View.VISIBLE : View.GONE);
        // Edit is offered for a visible pad or a connected joystick; the physical-controller entry
        // appears only when a joystick is connected.
        mEditOnScreenController.setVisibility((isShowingScreenController || devIsConnected) ? View.VISIBLE : View.GONE);
        mPhysicalController.setVisibility(devIsConnected ? View.VISIBLE : View.GONE);

        Timber.d("Screen controller is: " + isShowingScreenController);
        Timber.d("Physical controller is conncted: " + devIsConnected);

        // Every child of container follows the computed pad visibility.
        if (container != null && container.getChildCount() > 0) {
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).setVisibility(isShowingScreenController ? View.VISIBLE : View.GONE);
            }
        }

        resizeMenu();
    }

    // Input features
    double _vRelPosX, _vRelPosY, _vAbsPosX, _vAbsPosY;
    /**
     * Pointer state shared by the mouse methods. The relative position accumulates deltas, the
     * absolute position is in render-view pixels, and the restricted pair keeps the last
     * normalized coordinates, which the wheel and button methods reuse.
     */
    double _vAbsPosRestrictedX, _vAbsPosRestrictedY;

    /**
     * Takes the delta from the previous position of the active mode and skips sending when nothing
     * moved. It sends the normalized absolute position, the raw delta and the view size.
     */
    public void onMouseMove(MotionEvent event) {
        JavaSimpleInputInterface jsii = getJavaSimpleInputInterfaceInstance();
        if (jsii == null) return;

        double eventX = event.getX(), eventY = event.getY();
        // For a mouse, map the coordinates through the zoom view
        if (zoomView != null && event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            // convertX and convertY map the mouse position through the zoom view before any other
            // use.
            eventX = zoomView.convertX(eventX);
            eventY = zoomView.convertY(eventY);
        }

        // The render view's size in pixels is the range for clamping and normalization.
        int ddMM_x = renderView.getRenderView().getWidth(); // MM are mouse move
        int ddMM_y = renderView.getRenderView().getHeight();

        int prevX = (int) (isRelativeMode ? _vRelPosX : _vAbsPosX);
        int prevY = (int) (isRelativeMode ? _vRelPosY : _vAbsPosY);
        int dMM_x = (int) (eventX - prevX), dMM_y = (int) (eventY - prevY);

        _vRelPosX += dMM_x;
        _vRelPosY += dMM_y;
        // Relative mode clamps the accumulated position to the view; for example, width 1000,
        // position 990 and delta 30 give 1000.
        if (isRelativeMode) {
            if (dMM_x == 0 && dMM_y == 0)
                return;
            _vAbsPosX += dMM_x;
            if (_vAbsPosX < 0) {
                _vAbsPosX = 0;
            }
            if (_vAbsPosX > ddMM_x) {
                _vAbsPosX = ddMM_x;
            }

            _vAbsPosY += dMM_y;
            if (_vAbsPosY < 0) {
                _vAbsPosY = 0;
            }
            if (_vAbsPosY > ddMM_y) {
                _vAbsPosY = ddMM_y;
            }
        } else {
            // In absolute mode a repeat of the same position is not sent again.
            if (_vAbsPosX == eventX && _vAbsPosY == eventY)
                return;
            _vAbsPosX = eventX;
            _vAbsPosY = eventY;
        }

        // normalize coords
        int restrictedX = (int) (0xFFFF * _vAbsPosX / ddMM_x);
        // Scales the position to 0..0xFFFF; for example, x 960 in a 1920-wide view gives
        // 65535*960/1920 = 32767.5, truncated to 32767.
        int restrictedY = (int) (0xFFFF * _vAbsPosY / ddMM_y);
        _vAbsPosRestrictedX = restrictedX;
        _vAbsPosRestrictedY = restrictedY;
        Timber.v("MM: " + restrictedX + " " + restrictedY);
        Timber.v("dMM: " + dMM_x + " " + dMM_y);
        Timber.v("ddMM: " + ddMM_x + " " + ddMM_y);
        jsii.MouseMove(restrictedX, restrictedY, dMM_x, dMM_y, ddMM_x, ddMM_y, 1);
    }

    /**
     * Moves the pointer first, so the wheel uses this event's normalized position.
     */
    public void onMouseWheel(MotionEvent event, int iScroll) {
        JavaSimpleInputInterface jsii = getJavaSimpleInputInterfaceInstance();
        if (jsii == null) return;
        onMouseMove(event);

        int screen_x = renderView.getRenderView().getWidth(); // MM are mouse move
        int screen_y = renderView.getRenderView().getHeight();

        jsii.MouseWheel((int) _vAbsPosRestrictedX, (int) _vAbsPosRestrictedY, screen_x, screen_y, iScroll);
    }

    /**
     * Button indexes as the dispatch methods pass them: 0 primary, 1 tertiary, 2 secondary, 4
     * forward, and 3 or 2 for back. onMouseMove runs first so the press lands at the event's
     * position.
     */
    public void onMouseAction(MotionEvent event, boolean isDown, int buttonProm) {
        JavaSimpleInputInterface jsii = getJavaSimpleInputInterfaceInstance();
        if (jsii == null) return;
        onMouseMove(event);

        int screen_x = renderView.getRenderView().getWidth(); // MM are mouse move
        int screen_y = renderView.getRenderView().getHeight();

        jsii.MouseAction((int) _vAbsPosRestrictedX, (int) _vAbsPosRestrictedY, screen_x, screen_y, buttonProm, isDown);
    }

    /**
     * Builds a full click from a press followed by a release at the event's position.
     */
    public void mouseLeftClick(MotionEvent event) {
        onMouseAction(event, true, 0);
        onMouseAction(event, false, 0);
    }

    public void mouseRightClick(MotionEvent event) {
        onMouseAction(event, true, 2);
        onMouseAction(event, false, 2);
    }

    @Override
    public void onShowKeyboard() {
        // The soft keyboard is raised only when auto-show is enabled in settings.
        if (userViewModel.getSettings().getAutoShowKeyboard()) {
            streamKeyboard.showKeyboard();
        }
    }

    @Override
    public void onVideoStreamConnectionError() {
        Timber.v("stream onVideoStreamControllerConnectionerror");
    }


    @Override
    public void onControlConnectionError() {
        Timber.v("stream onControllerConnectionerror");
        if (!getJavaAndroidAppInstance().TryConnect()) {
            showLoadingVideo();
            getJavaAndroidAppInstance().ReConnect();
            reconnectCounter++;
        }

        if (reconnectCounter > maxRecconnectCounter) {
            ToastUtils.showToast(this, getString(R.string.error_noconnection));

            String dataCenterCode = userViewModel.getUser().dataCenterCode;
            if (dataCenterCode == null || dataCenterCode.isEmpty()) {
                startNewActivity(SignInActivity.class);
            } else {
                startNewActivity(HomeActivity.class);
            }

            return;
        }
    }

    @Override
    public void onNoReconnectionError() {
        Timber.v("stream onNoReconnectionError");
    }

    @Override
    public void onSingleConnectionAllowed() {
        Timber.v("stream onSingle connection allowed");
        ToastUtils.showToast(this, getString(R.string.toasts_single_connection_allowed));
        if (!getJavaAndroidAppInstance().TryConnect()) {
            startNewActivity(HomeActivity.class);
        }
    }

    /**
     * Also called from the stream variable listener, so a recording change made elsewhere reaches
     * here. Any switch to off shows the earned dialog.
     */
    public void onStreamRecordStateChanged(boolean streamRecordState) {
        if (getJavaAndroidAppInstance() != null) {
            getJavaAndroidAppInstance().GetVars().StreamRecordStream.setValue(streamRecordState);
        }
        if (!streamRecordState) {
            EarnedDialog dialog = new EarnedDialog(this);
            dialog.show();
        }
    }

    @Override
    public void onTryingToConnect() {
        Timber.v("stream trying to connect");
    }

    @Override
    public void onSuccessfullyConnected() {
        Timber.v("stream succefully connected");
        initView();
        setAutoQualityMode(userViewModel.getSettings().isAutoQualityModeEnable());
        setResolution(userViewModel.getSettings().getResolution());
        setFrameRate(userViewModel.getSettings().getFps());
        setVideoBitrate(userViewModel.getSettings().getVideoBitrate());
        if (!userViewModel.getSettings().isAutoQualityModeEnable()) {
            getJavaAndroidAppInstance().GetVars().VideoStreamPreset.setValue(userViewModel.getSettings().getVideoStreamPreset());
            Timber.v("stream videostreamPreset:" + userViewModel.getSettings().getVideoStreamPreset());
        }
        updateControllerEnable();
        // Looks up the pending start application by display name in appRecords and launches its
        // executable with parameters; success or failure is only logged.
        String activityName = skyComputerViewModel.getStartApplication();
        if (!activityName.isEmpty()) {
            AppRecord appRecord = null;
            for (AppRecord ar : appRecords) {
                if (ar.name.equals(activityName)) {
                    appRecord = ar;
                    break;
                }
            }
            if (appRecord != null && !appRecord.exe.isEmpty()) {
                getJavaAndroidAppInstance().StartApplication(appRecord.exe, appRecord.exeParam, new IStartApplicationCallback() {
                    @Override
                    public void onSuccess() {
                        Timber.e("Start app success");
                    }

                    @Override
                    public void onError(long l) {
                        Timber.e("Start app fail ");
                    }
                });
            } else {
                Timber.e("Unknown app: " + activityName);
            }
            // Cleared afterwards, so a later reconnection does not launch it again.
            skyComputerViewModel.setStartApplication("");
        }
        // Resets the remote keyboard state before streaming starts.
        getJavaSimpleInputInterfaceInstance().ResetKeyboardState();
        getJavaAndroidAppInstance().StartStream();
    }

    public void setResolution(int resolution) {
        if (getJavaAndroidAppInstance() == null) {
            return;
        }
        int width, height;
        // Only the 720p setting gives 1280x720; any other value gives 1920x1080.
        if (resolution == Settings.Resoultion.RESOLUTION_720P) {
            width = 1280;
            height = 720;
        } else {
            width = 1920;
            height = 1080;
        }
        Timber.d("Resolution -> " + width + " x " + height);
        // Writes only when the width or height differs from the current scale resolution.
        if (getJavaAndroidAppInstance().GetVars().StreamScaleResolution.getValue().X != width ||
                getJavaAndroidAppInstance().GetVars().StreamScaleResolution.getValue().Y != height) {
            getJavaAndroidAppInstance().GetVars().StreamScaleResolution.setValue(new Resolution(width, height));
        }
    }

    /**
     * Sets both the stream's frame rate and the rate used for statistics.
     */
    public void setFrameRate(int fps) {
        if (getJavaAndroidAppInstance() == null) {
            return;
        }
        Timber.d("Frame Rate -> " + fps);
        getJavaAndroidAppInstance().GetVars().VideoFramerate.setValue(fps);
        getJavaAndroidAppInstance().SetStatFPS(fps);
    }

    public void setAutoQualityMode(boolean isEnable) {
        if (getJavaAndroidAppInstance() == null) {
            return;
        }
        Timber.d("Auto Quality Mode -> " + (isEnable ? "on" : "off"));
        getJavaAndroidAppInstance().GetVars().StreamAutoPreset.setValue(isEnable);
    }

    /**
     * Controller input is enabled when a physical joystick exists or the on-screen pad is visible.
     */
    public void updateControllerEnable() {
        if (getJavaAndroidAppInstance() == null) {
            return;
        }
        boolean isEnable = deviceViewModel.isAnyJoystickDeviceExists() || screenGamePad.isVisible();
        Timber.d("Enable Controller -> " + isEnable);
        getJavaAndroidAppInstance().GetVars().InputEnableControllers.setValue(isEnable);
    }

    /**
     * Saves the value to settings as well as to the stream variable, so it carries over to later
     * sessions.
     */
    public void setVideoBitrate(int mBit) {
        if (getJavaAndroidAppInstance() == null) {
            return;
        }
        Timber.d("Video Bitrate -> " + mBit);
        userViewModel.getSettings().setVideoBitrate(mBit);
        getJavaAndroidAppInstance().GetVars().VideoBitrate.setValue(mBit);
    }

    /**
     * Turned off while the loading screen shows and back on when streaming starts.
     */
    public void changeAudioState(boolean isEnable) {
        if (getJavaAndroidAppInstance() == null) {
            return;
        }
        Timber.d("Sound -> " + (isEnable ? "on" : "off"));
        getJavaAndroidAppInstance().setAudioEnabled(isEnable);
    }

    @Override
    public void onStreamingStarted() {
        Timber.v("stream onStream started");
        hideLoadingVideo();
        if (userViewModel.getUser().trial) {
            mMixpanel.track("SignUp.6a.Demo-Connected");
        }
    }

    @Override
    public void onJoystickDeviceAdded(JoystickContext joystickContext) {
        if (deviceViewModel.isAnyJoystickDeviceExists()) {
            updateControlsVisibility();
            updateControllerEnable();
        }
    }

    @Override
    public void onJoystickDeviceRemoved(JoystickContext joystickContext) {
        if (!deviceViewModel.isAnyJoystickDeviceExists()) {
            updateControlsVisibility();
            final Fragment settingsFrag = getSupportFragmentManager().findFragmentById(R.id.remap_container);
            if (settingsFrag != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(settingsFrag)
                        .commit();
            }
            updateControllerEnable();
        }
    }

    /**
     * Sends an analytics event, stops the desktop, clears the trial and goes home, in that order.
     */
    private void exitTrial() {
        mMixpanel.track("SignUp.7a.Demo-Exited");
        skyComputerViewModel.stopDesktop(userViewModel.getUser().access_token);
        userViewModel.clearTrial();
        startNewActivity(HomeActivity.class);
    }
    // END Input features region

    @Override
    public void onBackPressed() {}

    private StatisticsChecker statisticChecker = null;
    /**
     * Maps a start-application display name to a remote executable path and command-line
     * parameters.
     */
    private class AppRecord {
        public AppRecord(String n, String e, String eP) {
            name = n;
            exe = e;
            exeParam = eP;
        }
        public String name, exe, exeParam;
    }

    /**
     * Start-application table searched by name in onSuccessfullyConnected; the first entry has an
     * empty executable, so selecting it launches nothing.
     */
    private List<AppRecord> appRecords = new ArrayList<AppRecord>() {{
        add(new AppRecord("Desktop", "", ""));
        add(new AppRecord("Steam", "C:\\Program Files (x86)\\Steam\\Steam.exe", " -bigpicture"));
        add(new AppRecord("Origin", "C:\\Program Files (x86)\\Origin\\Origin.exe", ""));
        add(new AppRecord("Blizzard", "C:\\Program Files (x86)\\Blizzard App\\Battle.net Launcher.exe", ""));
        add(new AppRecord("Chrome", "C:\\Program Files (x86)\\Google\\Chrome\\Application\\chrome.exe", "--start-maximized"));
        add(new AppRecord("Uplay", "C:\\Program Files (x86)\\Ubisoft\\Ubisoft Game Launcher\\Uplay.exe", ""));
    }};

    public void onBitrateChanged(int value) {
    }

    public void onAutoBitrateChanged(boolean autobitrateEnabled) {
    }



}
