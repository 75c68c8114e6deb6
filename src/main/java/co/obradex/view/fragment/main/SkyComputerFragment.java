/*
 * Shows the settings screen for the user's remote desktop: the current data center's IP, name and
 * ping, storage from the plan, controller status, stream quality preset, idle timeout, and the
 * pinch-zoom and auto-keyboard switches. onViewCreated only binds views. onActivityCreated then
 * sets which rows are visible from the settings flag, desktop status, force-connect state, device
 * type and the user's plan, and wires the listeners and observers. Row taps open sub-screens
 * through startFragment, and changes on either back stack re-run updateData so the quality and
 * timeout labels match edits made there. Joystick events drive the controller rows only between
 * onResume and onPause.
 */
package co.obradex.view.fragment.main;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.model.DataCenter;
import co.obradex.model.DesktopStatus;
import co.obradex.model.Device.DeviceListener;
import co.obradex.model.Device.JoystickContext;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.dialog.DeleteSkyComputerDialog;
import co.obradex.view.dialog.TurnOffSkyComputerDialog;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.fragment.skycomputer.ChangeDataCenterFragment;
import co.obradex.view.fragment.skycomputer.SkyComputerTimeoutFragment;
import co.obradex.view.fragment.skycomputer.StreamQualityFragment;
import co.obradex.view.fragment.utils.CustomizeButtonsFragment;
import co.obradex.view.widgets.ObraDexButton;
import co.obradex.view.widgets.ObraDexTextView;

import java.util.Locale;

import timber.log.Timber;

/**
 * Handles clicks for its own rows and listens for devices, so the controller rows follow joysticks
 * being connected and disconnected while the fragment is resumed.
 */
public class SkyComputerFragment extends BaseFragment implements View.OnClickListener, DeviceListener {

    /**
     * Preset codes compared against the saved video stream preset in getStreamQualityPreset; any
     * code outside 0 to 4 is shown as medium.
     */
    public static final int PRESET_CUSTOM = 0;
    public static final int PRESET_HIGH = 1;
    public static final int PRESET_MEDIUM = 2;
    public static final int PRESET_LOW = 3;
    public static final int PRESET_AUTO = 4;

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_SETTINGS = "settings";

    private LinearLayout mLlSetupController;
    private LinearLayout mLlStreamQuality;
    private LinearLayout mLlSkyComputerTimeout;
    private FrameLayout mLlChangeDataCenter;
    private LinearLayout mLlDeleteSkyComputer;
    private LinearLayout mLlPinchZoom;
    private LinearLayout mLlAutoKeyboard;

    private View dividerSetUpController;
    private View dividerChangeDataCenter;
    private View dividerDeleteSkyComputer;
    private View dividerPinchZoom;
    private View dividerKeyboard;

    private ObraDexButton mBtnGoBack;

    private ObraDexTextView mTvCurrentIp;
    private ObraDexTextView mTvCurrentDataCenter;
    private ObraDexTextView mTvLastPingTest;
    private ObraDexTextView mTvControllerStatus;
    private ObraDexTextView mTvStorage;
    private ObraDexTextView mTvTimeoutValue;
    private ObraDexTextView mTvStreamQualityValue;

    private SwitchCompat mPinchZoom;
    private SwitchCompat mAutoKeyboard;


    /**
     * Elapsed-realtime stamp of the last accepted click, used by onClick to drop repeats; the
     * start value 0 lets the first click through.
     */
    private long mLastClickTime = 0;
    /**
     * True in settings mode, taken from the argument or forced in onActivityCreated when the
     * desktop is ON. It hides the delete and change-data-center rows, shows the go-back button,
     * and makes startFragment replace the whole screen.
     */
    private boolean goToSettings = false;

    /**
     * Stores the flag in the fragment arguments, which the platform restores when it recreates the
     * fragment; a constructor field would be lost.
     */
    public static SkyComputerFragment newInstance(boolean isSettings) {
        SkyComputerFragment skyComputerFragment = new SkyComputerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SETTINGS, isSettings);
        skyComputerFragment.setArguments(args);
        return skyComputerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, for example after a plain constructor call, the flag keeps its
        // default of false.
        if (getArguments() != null)
            goToSettings = getArguments().getBoolean(ARG_SETTINGS);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_skycomputer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only binds views here; onActivityCreated wires the behaviour and needs every one of
        // these fields set first.
        mTvCurrentIp = view.findViewById(R.id.tv_current_ip);
        mTvStorage = view.findViewById(R.id.tv_storage);
        mTvCurrentDataCenter = view.findViewById(R.id.tv_current_data_center_name);
        mTvLastPingTest = view.findViewById(R.id.tv_last_ping_test);
        mTvControllerStatus = view.findViewById(R.id.tv_controller_status);
        mTvTimeoutValue = view.findViewById(R.id.tv_timeout_value);
        mTvStreamQualityValue = view.findViewById(R.id.tv_stream_quality_value);

        dividerSetUpController  = view.findViewById(R.id.divider_setup_controller);
        dividerChangeDataCenter = view.findViewById(R.id.divider_change_data_center);
        dividerDeleteSkyComputer = view.findViewById(R.id.divider_delete_sky_computer);

        dividerPinchZoom = view.findViewById(R.id.divider_ping_zoom);
        dividerKeyboard = view.findViewById(R.id.divider_keyboard);

        mPinchZoom = view.findViewById(R.id.pinchZoom_switch);
        mLlPinchZoom = view.findViewById(R.id.ll_pinch_zoom);
        mAutoKeyboard = view.findViewById(R.id.autoKeyboard_switch);
        mLlAutoKeyboard = view.findViewById(R.id.ll_auto_keyboard);

        mLlStreamQuality = view.findViewById(R.id.ll_stream_quality);
        mLlSkyComputerTimeout = view.findViewById(R.id.ll_sky_computer_timeout);
        mLlChangeDataCenter = view.findViewById(R.id.ll_change_datacenter);
        mLlDeleteSkyComputer = view.findViewById(R.id.ll_delete_sky_computer);
        mLlSetupController = view.findViewById(R.id.ll_setup_controller);
        mBtnGoBack = view.findViewById(R.id.btn_go_back);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A running desktop always puts the screen in settings mode, whatever flag was passed to
        // newInstance.
        if(skyComputerViewModel.getDesktopStatus() == DesktopStatus.ON){
            goToSettings = true;
        }

        if (goToSettings) {
            // Settings mode shows the activity's toolbar and hides its tabs, so the host layout
            // must contain both ids or these calls throw NullPointerException.
            getActivity().findViewById(R.id.main_toolbar).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);

            // Clears the side container's margins and pushes the scroll view down by one button
            // height to make room for the go-back button; the edited params are set back with
            // setLayoutParams below so the layout is requested again.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getView()
                    .findViewById(R.id.side_skycomputer_container).getLayoutParams();
            params.setMargins(0, 0, 0, 0);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getView()
                    .findViewById(R.id.scrollView).getLayoutParams();
            param.setMargins(0, (int) getResources().getDimension(R.dimen.btn_height), 0, 0);

            getView().findViewById(R.id.scrollView).setLayoutParams(param);
            getView().findViewById(R.id.side_skycomputer_container).setLayoutParams(params);
            mLlDeleteSkyComputer.setVisibility(View.GONE);
            dividerDeleteSkyComputer.setVisibility(View.GONE);
            mLlChangeDataCenter.setVisibility(View.GONE);
            dividerChangeDataCenter.setVisibility(View.GONE);
            mBtnGoBack.setVisibility(View.VISIBLE);
            // Going back reconnects to the desktop through the view model instead of popping a
            // back stack.
            mBtnGoBack.setOnClickListener(view -> {
                skyComputerViewModel.connect(getBaseActivity());
            });
        }

        // Shows the data center for the current user's code right away; a null lookup leaves the
        // labels as inflated.
        DataCenter dataCenter = dataCenterViewModel.getDataCenter(userViewModel.getUser().dataCenterCode);
        if (dataCenter != null) {
            updateDatacenter(dataCenter);
        }
        // Looks the data center up again on every user change, reading the user from the view
        // model rather than from the lambda argument.
        userViewModel.observeUser(this, user -> {
            DataCenter dataCenter1 = dataCenterViewModel.getDataCenter(userViewModel.getUser().dataCenterCode);
            if (dataCenter1 != null) {
                updateDatacenter(dataCenter1);
            }
        });

        // Must run after onViewCreated, because the padding logic reads this fragment's view.
        updateUiForOrientationChange();

        mLlSetupController.setOnClickListener(this);
        mLlStreamQuality.setOnClickListener(this);
        mLlSkyComputerTimeout.setOnClickListener(this);

        // The storage label is set only when the user has a plan; for example, a storage value of
        // 256 shows "256GB".
        if(userViewModel.getUser().plan != null){
            mTvStorage.setText(String.format(Locale.getDefault(), "%dGB", userViewModel.getUser().plan.getStorage()));
        }

        if (!goToSettings) {
            // Outside settings mode, delete is offered only when a desktop exists, that is, when
            // the status is anything other than EMPTY.
            mLlDeleteSkyComputer.setVisibility(skyComputerViewModel.getDesktopStatus() == DesktopStatus.EMPTY ? View.GONE : View.VISIBLE);
            dividerDeleteSkyComputer.setVisibility(skyComputerViewModel.getDesktopStatus() == DesktopStatus.EMPTY ? View.GONE : View.VISIBLE);
            mLlDeleteSkyComputer.setOnClickListener(this);
        }

        setPinchZoom();
        setAutoKeyboard();

        // Pinch-zoom makes no sense without touch, so TVs and Chromebooks lose the row and its
        // divider.
        if (GeneralUtils.isAndroidTV(getBaseActivity()) || GeneralUtils.isChromebook(getBaseActivity())) {
            Timber.d("Running on a TV Device OR Chromebook");
            mLlPinchZoom.setVisibility(View.GONE);
            dividerPinchZoom.setVisibility(View.GONE);
        } else {
            Timber.d("Running on a non-TV Device");
            mLlPinchZoom.setVisibility(View.VISIBLE);
            dividerPinchZoom.setVisibility(View.VISIBLE);
        }

        // Fills the quality and timeout labels now; the two listeners below refresh them whenever
        // either back stack changes, such as when a sub-screen opened by startFragment is popped.
        updateData();

        getChildFragmentManager().addOnBackStackChangedListener(this::updateData);

        getBaseActivity().getSupportFragmentManager().addOnBackStackChangedListener(this::updateData);

        // Force-connect hides the timeout, data center and delete rows, and also hides the drawer
        // indicator when the host is HomeActivity.
        if (skyComputerViewModel.isForceConnect()) {
            if (getBaseActivity() instanceof HomeActivity) {
                ((HomeActivity) getBaseActivity()).hideDrawerIndicator();
            }
            mLlSkyComputerTimeout.setVisibility(View.GONE);
            mLlChangeDataCenter.setVisibility(View.GONE);
            mLlDeleteSkyComputer.setVisibility(View.GONE);
        }

        // The change-data-center row is visible only outside settings mode, without force-connect,
        // and with the desktop OFF or EMPTY; every other case hides the row and its divider.
        if (!goToSettings && !skyComputerViewModel.isForceConnect() &&
                (skyComputerViewModel.getDesktopStatus() == DesktopStatus.OFF ||
                skyComputerViewModel.getDesktopStatus() == DesktopStatus.EMPTY)) {
            mLlChangeDataCenter.setVisibility(View.VISIBLE);
            dividerChangeDataCenter.setVisibility(View.VISIBLE);
        } else {
            mLlChangeDataCenter.setVisibility(View.GONE);
            dividerChangeDataCenter.setVisibility(View.GONE);
        }

        // Only VIP users or users whose plan name contains "Subscription" get a clickable row with
        // visibility tied to live desktop status; the observer sets visibility from each status it
        // receives, without rechecking the settings or force-connect conditions above.
        if (userViewModel.getUser().plan != null && (userViewModel.getUser().vip ||
                userViewModel.getUser().plan.getPlanName().contains("Subscription"))) {
            mLlChangeDataCenter.setOnClickListener(this);

            skyComputerViewModel.observeDesktopStatus(this, desktopStatus -> {
                switch (desktopStatus) {
                    case OFF:
                        mLlChangeDataCenter.setVisibility(View.VISIBLE);
                        dividerChangeDataCenter.setVisibility(View.VISIBLE);
                        break;
                    // EMPTY also hides the delete row, since no desktop exists to remove.
                    case EMPTY:
                        mLlDeleteSkyComputer.setVisibility(View.GONE);
                        dividerDeleteSkyComputer.setVisibility(View.GONE);
                        mLlChangeDataCenter.setVisibility(View.VISIBLE);
                        dividerChangeDataCenter.setVisibility(View.VISIBLE);
                        break;
                    // Any other status, such as ON, hides the change row and its divider.
                    default:
                        mLlChangeDataCenter.setVisibility(View.GONE);
                        dividerChangeDataCenter.setVisibility(View.GONE);
                        break;
                }
            });
        } else {
            mLlChangeDataCenter.setVisibility(View.GONE);
            dividerChangeDataCenter.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getString(R.string.sky_computer));
    }

    private void updateData() {
        // Back-stack listeners may fire with no activity attached; this check skips the label
        // updates in that case.
        if (getBaseActivity() != null) {
            mTvStreamQualityValue.setText(getStreamQualityPreset());
            mTvTimeoutValue.setText(getTimeoutValue());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads joystick presence on each resume, because add and remove events arrive only
        // while this fragment is registered.
        setEnableRemapControllerItem(deviceViewModel.isAnyJoystickDeviceExists());
        deviceViewModel.registerDeviceListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        deviceViewModel.unregisterDeviceListener(this);
    }

    @Override
    public void onJoystickDeviceAdded(JoystickContext joystickContext) {
        // Checks the whole device set instead of trusting the single event, so the rows follow the
        // overall state.
        if (deviceViewModel.isAnyJoystickDeviceExists()) {
            setEnableRemapControllerItem(true);
        }
    }

    @Override
    public void onJoystickDeviceRemoved(JoystickContext joystickContext) {
        // Hides the setup row only when the last joystick is gone; removing one of two joysticks
        // leaves it visible.
        if (!deviceViewModel.isAnyJoystickDeviceExists()) {
            setEnableRemapControllerItem(false);
        }
    }

    @Override
    public void onClick(View view) {

        // Ignore clicks arriving within a second of the previous one
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return;
        }
        // The stamp moves only on accepted clicks: taps at t, t+600 ms and t+1200 ms yield clicks
        // at t and t+1200, and the dropped tap at t+600 does not extend the window.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.ll_setup_controller:
                startFragment(new CustomizeButtonsFragment());
                break;
            case R.id.ll_change_datacenter:
                // A running desktop must be stopped before its data center changes: OK in the
                // dialog stops it through HomeActivity's home fragment, then opens the change
                // screen.
                if (skyComputerViewModel.getDesktopStatus() != DesktopStatus.ON) {
                    startFragment(new ChangeDataCenterFragment());
                } else {
                    TurnOffSkyComputerDialog dialog = new TurnOffSkyComputerDialog(getBaseActivity());
                    dialog.setOkClickListener(v -> {
                        dialog.dismiss();
                        ((HomeActivity) getBaseActivity()).getHomeFragment().stopDesktop();
                        startFragment(new ChangeDataCenterFragment());
                    });
                    dialog.show();
                }
                break;
            case R.id.ll_stream_quality:
                startFragment(new StreamQualityFragment());
                break;
            case R.id.ll_sky_computer_timeout:
                startFragment(new SkyComputerTimeoutFragment());
                break;
            case R.id.ll_delete_sky_computer:
                // The delete dialog takes a HomeActivity, so any other host activity causes a
                // ClassCastException here.
                DeleteSkyComputerDialog deleteSkyComputerDialog = new DeleteSkyComputerDialog((HomeActivity) getBaseActivity());
                deleteSkyComputerDialog.show();
                break;
        }
    }

    private void startFragment(@NonNull Fragment fragment) {
        // Settings mode hands the fragment to HomeActivity to replace the screen; otherwise the
        // base activity opens it inside this layout's side container.
        if (goToSettings) {
            ((HomeActivity) getBaseActivity()).replaceFragment(fragment);
        } else {
            getBaseActivity().startFragment(fragment, R.id.side_skycomputer_container, true);
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateDatacenter(DataCenter dataCenter) {
        // Ping is formatted with the default locale plus the localized unit string; for example, a
        // ping of 42 shows "42 " followed by the ms text.
        mTvCurrentIp.setText(dataCenter.ip);
        mTvCurrentDataCenter.setText(dataCenter.name);
        mTvLastPingTest.setText(String.format(Locale.getDefault(),
                "%d %s",
                dataCenter.ping,
                getContext().getString(R.string.ms)));
    }

    /**
     * Connected shows green text and reveals the setup row and its divider; not connected shows
     * red and hides both, so controller customization is reachable only while a joystick is
     * present.
     */
    public void setEnableRemapControllerItem(boolean enabled) {
        if (enabled) {
            mTvControllerStatus.setText(getString(R.string.Connected));
            mTvControllerStatus.setTextColor(Color.GREEN);
            mLlSetupController.setVisibility(View.VISIBLE);
            dividerSetUpController.setVisibility(View.VISIBLE);
        } else {
            mTvControllerStatus.setText(getString(R.string.Not_connected));
            mTvControllerStatus.setTextColor(Color.RED);
            mLlSetupController.setVisibility(View.GONE);
            dividerSetUpController.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SwitchIntDef")
    private String getStreamQualityPreset() {
        String preset;
        // An empty or null quality setting means nothing has been chosen yet and shows medium;
        // otherwise the numeric preset decides, for example 3 shows low.
        if (!TextUtils.isEmpty(userViewModel.getSettings().getQualityStream())) {
            switch (userViewModel.getSettings().getVideoStreamPreset()) {
                // Custom mode
                case PRESET_CUSTOM:
                    preset = getString(R.string.settings_custom);
                    break;
                // High mode
                case PRESET_HIGH:
                    preset = getString(R.string.str_high);
                    break;
                // Medium mode
                case PRESET_MEDIUM:
                    preset = getString(R.string.str_medium);
                    break;
                // Low mode
                case PRESET_LOW:
                    preset = getString(R.string.str_low);
                    break;
                // Auto mode
                case PRESET_AUTO:
                    preset = getString(R.string.settings_auto);
                    break;
                // Unknown preset codes also fall back to medium.
                default:
                    preset = getString(R.string.str_medium);
                    break;
            }
        } else {
            preset = getString(R.string.str_medium);
        }
        return preset;
    }

    @SuppressLint("SetTextI18n")
    private String getTimeoutValue() {
        // Timeout values are labelled in minutes: -1 shows the "none" string and 60 shows "1hour".
        // Any value not listed, such as 30, yields an empty label.
        switch (skyComputerViewModel.getTimeout()) {
            case -1:
                return getString(R.string.timeout_none);
            case 5:
                return String.format(Locale.getDefault(), "%dmin.", 5);
            case 10:
                return String.format(Locale.getDefault(), "%dmin.", 10);
            case 20:
                return String.format(Locale.getDefault(), "%dmin.", 20);
            case 60:
                return String.format(Locale.getDefault(), "%dhour", 1);
            default:
                return "";
        }
    }

    private void setPinchZoom() {
        // The saved state is set before the listener is attached, so loading it does not write it
        // back.
        mPinchZoom.setChecked(userViewModel.getSettings().getPinchZoomEnabled());
        mPinchZoom.setOnCheckedChangeListener((buttonView, isChecked) ->
                userViewModel.getSettings().setPinchZoomState(isChecked));
    }

    private void setAutoKeyboard() {
        mAutoKeyboard.setChecked(userViewModel.getSettings().getAutoShowKeyboard());
        // Uses a click listener instead of a checked-change listener, so only user taps are saved;
        // the setChecked call above does not fire it.
        mAutoKeyboard.setOnClickListener(v ->
                userViewModel.getSettings().setAutoShowKeyboard(mAutoKeyboard.isChecked()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the activity handles configuration changes itself; otherwise the view is
        // recreated and onActivityCreated applies the layout again.
        updateUiForOrientationChange();
    }

    public void updateUiForOrientationChange(){

        // Used only on phones: 24 dp in portrait and 48 dp in landscape, applied at the end to the
        // table and settings containers.
        int padding ;
        // In portrait, tablets get a 56 dp left inset on the table, symmetric scroll padding (140
        // dp on large tablets, 72 dp otherwise, 48 dp on top) and a centered label; phones get
        // horizontal padding on the label instead.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            ((ObraDexTextView)getView().findViewById(R.id.tv_label_settings)).setGravity(Gravity.CENTER_VERTICAL);
            padding = GeneralUtils.dpToPixels(getBaseActivity(), 24);

            if(getResources().getBoolean(R.bool.is_tablet)){

                getView()
                        .findViewById(R.id.table_container)
                        .setPadding(GeneralUtils.dpToPixels(getBaseActivity(),56),0,0,0);

                if(getResources().getBoolean(R.bool.is_tablet_large)){
                    getView()
                            .findViewById(R.id.scrollView)
                            .setPadding(
                                    GeneralUtils.dpToPixels(getBaseActivity(),140),
                                    GeneralUtils.dpToPixels(getBaseActivity(),48),
                                    GeneralUtils.dpToPixels(getBaseActivity(),140),
                                    0);
                }else{
                    getView()
                            .findViewById(R.id.scrollView)
                            .setPadding(
                                    GeneralUtils.dpToPixels(getBaseActivity(),72),
                                    GeneralUtils.dpToPixels(getBaseActivity(),48),
                                    GeneralUtils.dpToPixels(getBaseActivity(),72),
                                    0);
                }
                ((ObraDexTextView)getView().findViewById(R.id.tv_label_settings)).setGravity(Gravity.CENTER);

            }else{
                getView().findViewById(R.id.tv_label_settings).setPadding(padding ,0 , padding ,0);
            }

        }else{
            ((ObraDexTextView)getView().findViewById(R.id.tv_label_settings)).setGravity(Gravity.CENTER);
            // In landscape the label is always centered. Chromebook tablets get a 100 dp table
            // inset and 400 dp scroll sides; other tablets get 72 dp, with 250 dp sides when large
            // and 200 dp otherwise.
            padding = GeneralUtils.dpToPixels(getBaseActivity(), 48);

            if(getResources().getBoolean(R.bool.is_tablet)){

                // Chromebook is checked only inside the tablet branch, so a Chromebook whose
                // tablet flag is false gets the phone padding.
                if(GeneralUtils.isChromebook(getBaseActivity())){

                    getView()
                            .findViewById(R.id.table_container)
                            .setPadding(GeneralUtils.dpToPixels(getBaseActivity(),100),0,0,0);

                    getView()
                            .findViewById(R.id.scrollView)
                            .setPadding(
                                    GeneralUtils.dpToPixels(getBaseActivity(),400),
                                    GeneralUtils.dpToPixels(getBaseActivity(),12),
                                    GeneralUtils.dpToPixels(getBaseActivity(),400),
                                    0);
                }else{
                    getView()
                            .findViewById(R.id.table_container)
                            .setPadding(GeneralUtils.dpToPixels(getBaseActivity(),72),0,0,0);


                    if(getResources().getBoolean(R.bool.is_tablet_large)){
                        getView()
                                .findViewById(R.id.scrollView)
                                .setPadding(
                                        GeneralUtils.dpToPixels(getBaseActivity(),250),
                                        GeneralUtils.dpToPixels(getBaseActivity(),24),
                                        GeneralUtils.dpToPixels(getBaseActivity(),250),
                                        0);

                    }else{
                        getView()
                                .findViewById(R.id.scrollView)
                                .setPadding(
                                        GeneralUtils.dpToPixels(getBaseActivity(),200),
                                        GeneralUtils.dpToPixels(getBaseActivity(),12),
                                        GeneralUtils.dpToPixels(getBaseActivity(),200),
                                        0);
                    }
                }
            }
        }

        // Phones use one rule in both orientations; for example, in portrait both containers get
        // the 24 dp value on their left and right.
        if(!getResources().getBoolean(R.bool.is_tablet)){
            getView().findViewById(R.id.table_container).setPadding(padding, 0, padding, 0);
            getView().findViewById(R.id.setting_container).setPadding(padding, 0, padding, 0);
        }

    }
}
