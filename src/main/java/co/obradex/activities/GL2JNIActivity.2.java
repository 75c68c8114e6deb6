package co.obradex.activities;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.hardware.input.InputManager;
import android.inputmethodservice.KeyboardView;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import co.obradex.ObraDex;
import co.obradex.ObraDexApplication;
import co.obradex.Models.ExpandCollapseHorizontalAnimation;
import co.obradex.Models.ObraDexButton;
import co.obradex.R;
import co.obradex.Utils.CommonSettingsPreferences;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexGesture;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.dialogs.TrialExitDialog;
import co.obradex.fragments.utils.CustomizeButtonsFragment;
import co.obradex.fragments.utils.TrialOnboardingDialogFragment;
import co.obradex.interfaces.StreamEventCallback;
import co.obradex.jni.gamepad.JoystickHandlerListenerStreamController;
import co.obradex.jni.variableUser.DummyUserVariableListener;
import co.obradex.network.skystack.responses.parts.Desktop;
import co.obradex.objects.ActivityManager;
import co.obradex.widgets.PresetView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.gson.Gson;
import com.segment.analytics.Analytics;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class GL2JNIActivity extends BaseActivity implements
	InputManager.InputDeviceListener, View.OnClickListener,
		StreamEventCallback, PresetView.OnPresetClickListener, Runnable {

	/**
	 * This is the folder where controller presets are saved, on external storage.
	 */
	public static final File DEFAULT_DIR = new File(Environment.getExternalStorageDirectory
			() + File.separator + "ObraDex");

	public ObraDexGesture obraDexGesture;
	Gson gson = new Gson();
	String gestureMap;
	public List<String> gestures = new ArrayList<String>();
	private ArrayList<String> joystickAndDpadActions;
	private ArrayList<String> buttonActions;
	private List<String> speedAndSensitivityValueList = new ArrayList<>();
	private EditText dummyEditText;
	private RelativeLayout container;
	private VideoView loadingVideoSurfaceView;
	private JoystickHandlerListenerStreamController joystickHandlerController;
	private ObraDexPreferences mPrefs;
	private CommonSettingsPreferences mCommonPrefs;
	private AppCompatCheckBox mOnScreenController;
	private ArcProgress mTrialTimer;
	private AppCompatCheckBox trialShowKeyboardButton;
	private AppCompatCheckBox mEditOnScreenController;
	private AppCompatCheckBox mPhysicalController;
	private AppCompatCheckBox mSkyCredits;
	private AppCompatCheckBox mSettings;
	private AppCompatCheckBox mRecord;
	private AppCompatCheckBox mExit;
	private LinearLayout menu;
	private FloatingActionButton droplet;
	private ViewGroup mRoot;
	private Context context;
	private RelativeLayout mRootLayout;
	private Handler mHandler;
	private FrameLayout hideVideo;
	private RelativeLayout mLoadingLayout;
	private LinearLayout mRecordLayout;
	private Chronometer mRecordTimingText;
	private TrialExitDialog trialExitAlert;
	public ObraDexApplication _app = new ObraDexApplication(this);
	boolean CtrlPressed;
	boolean ShiftPressed;
	private KeyList keyList;
	KeyboardView keyview;
	public String KeyboardStateIdentifier = "keyboard";
	private static FrameLayout mRemapContainer;
	boolean forceConnect = false;
	private int currentPresetId = 1;

	protected boolean isEditModeEnabled = false;

	private Handler dropletDimmerHanlder = new Handler(Looper.getMainLooper());

	// Dims the droplet button while its menu is collapsed
	private Runnable dropletDimmerRunnable = new Runnable() {
		@Override
		public void run() {
			// The menu is checked when the runnable runs, so a menu reopened during the delay is
			// not dimmed.
			if (menu.getVisibility() == View.GONE)
			droplet.setAlpha(0.3f);
		}
	};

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
		mSkyCredits.setText(GeneralUtils.convertSkyCreditsToString(mPrefs.getSkyCredits()));
		mRecord = findViewById(R.id.droplet_record);
		mRecordTimingText = findViewById(R.id.timing_text);
		mRecordLayout = findViewById(R.id.record_layout);
		droplet.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R
				.color.colorPrimary)));
		droplet.setOnClickListener(this);
		mExit.setOnClickListener(this);
		mSkyCredits.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					mSkyCredits.setTextColor(ContextCompat.getColor(context, R.color.liquidAccent));
					// The power name is compared case-insensitively. "gamer" shows a 1x rate and
					// any other value shows 2x.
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
		// Trial users always get the touch controls, even when the stored preference is off.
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

					// Presets are saved under DEFAULT_DIR whenever the on-screen controls are
					// switched off.
					String path = Uri.fromFile(DEFAULT_DIR).getPath();
					savePreset(path, getCurrentPreset());

				}
				resizeMenu();

			}
		});

		mEditOnScreenController.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener
				() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean editModeON) {
				// With the physical controller hidden, this toggle switches on-screen layout
				// editing and saves the preset when editing ends. Otherwise it shows or removes
				// the button remap fragment in the remap container.
				if (mPhysicalController.getVisibility() == View.GONE) {
					isEditModeEnabled = editModeON;
					if (isEditModeEnabled) {
						ToastUtils.showToastLong(GL2JNIActivity.this, getString(R.string
								.controller_on));
					} else {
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

		mSettings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				ToastUtils.showToastLong(getApplicationContext(), getString(R.string
						.toasts_redict_to_settings));
				Intent intent = new Intent(GL2JNIActivity.this, HomeActivity.class);
				intent.putExtra("settings", b);
				// Either state of the toggle opens HomeActivity, and the new checked state is
				// passed as the "settings" extra.
				ActivityManager.startNewActivity(intent);
			}
		});

		mRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					mRecordLayout.setSelected(true);
					mRecordTimingText.setVisibility(View.VISIBLE);
					// Resetting the base to now makes the recording timer start from 00:00.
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

				// The record state is passed on both when recording starts and when it stops.
				onStreamRecordStateChanged(b);
			}
		});

		if (forceConnect) {
			mSettings.setVisibility(View.GONE);
			mSkyCredits.setVisibility(View.GONE);
		}

		// Trial users never see the droplet menu. They get the trial bar shown in onCreate
		// instead.
		findViewById(R.id.dropletLayout).setVisibility(ObraDex.getInstance().getUser_2().isTrial
				() ? View.GONE : View.VISIBLE);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.obraDexDroplet:

				droplet.setAlpha(1.0f);
				dropletDimmerHanlder.removeCallbacks(dropletDimmerRunnable);
				resizeMenu();
				// The menu is expanded when hidden and collapsed otherwise. Both use a 700 ms
				// animation.
				if (menu.getVisibility() == View.GONE) {
					ExpandCollapseHorizontalAnimation animation = new
							ExpandCollapseHorizontalAnimation
							(menu, 700, 0);
					mOnScreenController.requestFocus();
					menu.startAnimation(animation);
				} else {
					// Closing the menu schedules the droplet to dim after 5000 ms. Every tap on
					// the droplet first cancels any pending dim and restores full opacity.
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
					// setChecked(false) fires the edit toggle's listener when the box was checked.
					// With the physical controller hidden, that listener leaves edit mode and
					// saves the current preset.
					mEditOnScreenController.setChecked(false);
					mRemapContainer.setVisibility(View.GONE);
				}
				break;


			case R.id.droplet_exit:
				ObraDex.getInstance().getUser_2().showSkyDash();
		}
	}

	protected void resizeMenu() {
		GeneralUtils.setHeightForWrapContent(this, menu);
		GeneralUtils.setWidthForWrapContent(this, menu);
	}


	@Override
	protected void onCreate(Bundle icicle) {
		Timber.v("onCreate");

		// Without an intent there is no desktop to connect to, so creation is aborted.
		if (getIntent() == null) {
			Timber.e("no intent why we are here?");
			throw new RuntimeException("No intent");
		}
		Desktop desktop = (Desktop) getIntent().getParcelableExtra("desktop");
		// The extras are read before super.onCreate, and forceConnect must be set before
		// initDroplet runs, because initDroplet hides the settings and credits toggles when it is
		// true.
		forceConnect = getIntent().getBooleanExtra("FORCECONNECT", false);

		super.onCreate(icicle);
		setContentView(R.layout.activity_gl2_jni);
		// mPrefs and context must be assigned before initDroplet, which reads sky credits from
		// mPrefs and colors from context.
		mPrefs = ObraDexPreferences.getInstance();
		mCommonPrefs = CommonSettingsPreferences.getInstance();
		context = this;

		trialExitAlert = new TrialExitDialog(context);


		mRoot = findViewById(R.id.root);
		mRootLayout = (RelativeLayout) findViewById(R.id.rootView);
		container = findViewById(R.id.container);
		mHandler = new Handler();
		initDroplet();
		trialShowKeyboardButton = findViewById(R.id.trial_keyboard_button);
		final RelativeLayout trialLayout = findViewById(R.id.trial);
		trialLayout.setVisibility(ObraDex.getInstance().getUser_2().isTrial() ? View.VISIBLE : View.GONE);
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
			trialShowKeyboardButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
					// This listener only hides the keyboard view. Showing it is left to the click
					// listener above, and both listeners run on the same tap.
					if (!on)
						keyview.setVisibility(View.GONE);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) trialLayout.getLayoutParams();
					// While the keyboard is shown, the trial bar is pushed down by a 125 px top
					// margin. Hiding the keyboard resets the margin to 0.
					lp.setMargins(0, on?125:0,0,0);
					trialLayout.setLayoutParams(lp);
				}
			});
			mTrialTimer = findViewById(R.id.trial_timer);
			TrialOnboardingDialogFragment trialOnboardingDialog = TrialOnboardingDialogFragment.newInstance();
			// The onboarding dialog cannot be cancelled, so the user must go through it before
			// using the trial stream.
			trialOnboardingDialog.setCancelable(false);
			trialOnboardingDialog.show(getSupportFragmentManager(), "trial");
		}

		mLoadingLayout = findViewById(R.id.loading_layout);
		loadingVideoSurfaceView = findViewById(R.id.loading_video);
		hideVideo = findViewById(R.id.hide_video);

		// The screen is kept on for as long as this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		joystickHandlerController = new JoystickHandlerListenerStreamController(this);
		_app.Connect(desktop.getIp(), desktop.getPort(), desktop.getStreamerKey());
		// Each variable-change callback reposts to the main looper, so the view updates always run
		// on the UI thread whichever thread raises the change.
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
		gestures = new ArrayList<String>(Arrays.asList(this.getResources().getStringArray(R.array
				.array_gesture_function)));

		speedAndSensitivityValueList = new ArrayList<>(Arrays.asList(GL2JNIActivity.this
				.getResources().getStringArray(R.array.array_speed_senstivity_values)));

		initKeyMap();

		initKeyBoard();


		// The gesture map is kept as JSON in preferences. On first run the defaults are serialised
		// and stored, so later launches read them back.
		if (mPrefs.getGestureMap() == null) {
			obraDexGesture = new ObraDexGesture();
			gestureMap = gson.toJson(obraDexGesture);
			Timber.d("Initialize Default Gesture Input = " + gestureMap);
			mPrefs.setGestureMap(gestureMap);
		} else {
			obraDexGesture = gson.fromJson(mPrefs.getGestureMap(), ObraDexGesture.class);
		}
		gestureReaction();
		// Keyboard modifier state starts cleared on every create.
		KeyboardStateIdentifier = "keyboard";
		ShiftPressed = false;
		CtrlPressed = false;
		keyList = new KeyList();
		joystickAndDpadActions = new ArrayList<>(Arrays.asList(this.getResources().getStringArray
				(R.array.array_joystic_dpad_input_values)));
		buttonActions = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array
				.array_button_input_values)));

		dummyEditText = (EditText) findViewById(R.id.dummyEditText);
		// The cursor is placed at the end so typed text is appended before the watcher sees it.
		dummyEditText.setSelection(dummyEditText.getText().length());
		dummyEditText.addTextChangedListener(textWatcher);

		// The loading video, the preset folder and the preset load are only set up here when write
		// permission is already held. Request code 10 identifies this request in the result
		// callback.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission
				.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			Timber.d("requestPermissions");
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission
					.WRITE_EXTERNAL_STORAGE}, 10);
		} else {
			Timber.d("permission already granted");

			showLoadingVideo();
			if (!DEFAULT_DIR.exists()) {
				DEFAULT_DIR.mkdir();
			}
			// This follows the on-screen controller toggle: the first run builds presets, and
			// later runs load currentPresetId.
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

}
