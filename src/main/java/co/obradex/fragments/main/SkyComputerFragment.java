/*
 * Builds the sky computer settings screen and binds each switch, spinner and seek bar to the
 * shared preference singletons, so a change is saved as soon as the user makes it. onViewCreated
 * first looks up every view and then calls the set* helpers; each helper shows the stored value
 * and attaches a listener that writes back. The timeout choice is also posted to the server, and
 * the EventBus handlers at the end store the value the server returns. Controller status follows
 * input devices through a listener registered in onResume and removed in onPause. Child fragments
 * for controller mapping and data center choice replace the side container.
 */
package co.obradex.fragments.main;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.input.InputManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import co.obradex.ObraDex;
import co.obradex.Models.ObraDexButton;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.CommonSettingsPreferences;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.activities.GL2JNIActivity;
import co.obradex.activities.HomeActivity;
import co.obradex.dialogs.DeleteSkyComputerDialog;
import co.obradex.dialogs.TurnOffSkyComputerDialog;
import co.obradex.fragments.NetworkFragmentBase;
import co.obradex.fragments.utils.CustomizeButtonsFragment;
import co.obradex.network.common.ErrorResponse;
import co.obradex.network.skyauth.responses.parts.DataCenter;
import co.obradex.network.skycore.requests.SetTimeoutRequest;
import co.obradex.network.skycore.responses.SetTimeoutResponse;
import co.obradex.network.skycore.responses.parts.SubscriptionPurchase;
import co.obradex.network.skystack.responses.parts.DataCenterResult;
import co.obradex.network.skystack.responses.parts.Desktop;
import co.obradex.objects.ActivityManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Listens for input devices being added or removed, so the controller row can switch between
 * connected and not connected while the screen is showing.
 */
public class SkyComputerFragment extends NetworkFragmentBase implements InputManager.InputDeviceListener {

    private ObraDexPreferences mPrefs;
    private CommonSettingsPreferences mCommonPrefs;
    private ObraDexButton mBtnGoBack;
    private ProgressBar pbSkyComputerStopping;
    private LinearLayout mDeleteSkyComputer;
    private ObraDexTextView mController;
    private LinearLayout mControllerLayout;
    private FrameLayout mChangeDataCenterLayout;
    private SwitchCompat mFrameRate;
    private SwitchCompat mPinchZoom;
    private SwitchCompat mScreenResolution;
    private SwitchCompat mWifiSwitch;
    private LinearLayout manualRateLayout;
    private SwitchCompat mBluetoothSwitch;
    private SeekBar mManualBitRate;
    private ObraDexTextView mManualBitrateValue;
    private AppCompatSpinner mTimeOutSpinner;
    private ConstraintLayout mIncludeSettings;
    private AppCompatSpinner presetSpinner;
    /**
     * When true, the screen is in full-screen settings mode, with the activity toolbar and tabs
     * hidden and a go back button that returns to the desktop stream.
     */
    private boolean goToSettings = false;
    int currentValue = 0;
    private static final String ARG_SETTINGS = "settings";
    public SkyComputerFragment() {
        // Required empty public constructor
    }

    /**
     * The flag travels in the arguments bundle rather than in a field, so it survives the fragment
     * being recreated; onCreate reads it back.
     */
    public static SkyComputerFragment newInstance(boolean settings) {
        SkyComputerFragment skyComputerFragment = new SkyComputerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SETTINGS, settings);
        skyComputerFragment.setArguments(args);
        return skyComputerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, goToSettings keeps its default of false and the normal tabbed layout
        // is used.
        if (getArguments() != null) {
            goToSettings = getArguments().getBoolean(ARG_SETTINGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skycomputer, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getContext().getString(R.string.sky_computer));
        presetSpinner = (AppCompatSpinner) view.findViewById(R.id.preset_spinner);
        mPrefs = ObraDexPreferences.getInstance();
        mCommonPrefs = CommonSettingsPreferences.getInstance();
        mBtnGoBack = (ObraDexButton) view.findViewById(R.id.btn_go_back);
        mControllerLayout = (LinearLayout) view.findViewById(R.id.ll_calibrate_controller);
        mChangeDataCenterLayout = (FrameLayout) view.findViewById(R.id.ll_change_datacenter);
        mIncludeSettings = (ConstraintLayout) view.findViewById(R.id.include_settings);
        mDeleteSkyComputer = (LinearLayout) view.findViewById(R.id.deleteSkycomputerLayout);
        manualRateLayout = (LinearLayout) view.findViewById(R.id.bit_rate);
        mManualBitRate = (SeekBar) view.findViewById(R.id.manual_bit_rate);
        pbSkyComputerStopping = (ProgressBar) view.findViewById(R.id.progress_skycomputer_stopping);
        mFrameRate = (SwitchCompat) view.findViewById(R.id.frameRate_switch);
        mPinchZoom = (SwitchCompat) view.findViewById(R.id.pinchZoom_switch);
        mScreenResolution = (SwitchCompat) view.findViewById(R.id.screen_switch);
        mWifiSwitch = (SwitchCompat) view.findViewById(R.id.wifi_switch);
        mBluetoothSwitch = (SwitchCompat) view.findViewById(R.id.bluetooth_switch);
        mTimeOutSpinner = (AppCompatSpinner) view.findViewById(R.id.timeout_spinner);
        mManualBitrateValue = (ObraDexTextView) view.findViewById(R.id.bit_rate_value);

        // When the user has no data center yet, updateDatacenter is skipped and the four labels
        // keep whatever the layout defines.
        DataCenter currentDatacenter = ObraDex.getInstance().getUser_2().getDataCenter();
        if (currentDatacenter != null) {
            updateDatacenter(currentDatacenter);
        }

        mController = (ObraDexTextView) view.findViewById(R.id.tv_controller);

        mControllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the settings list so only the mapping fragment in the side container is
                // seen; nothing in this method shows the list again.
                view.findViewById(R.id.scrollView).setVisibility(View.GONE);
                CustomizeButtonsFragment customizeButtonsFragment = CustomizeButtonsFragment.newInstance(goToSettings);
                // Added to the back stack so that back pops the mapping fragment instead of
                // leaving the screen; the current settings mode flag is passed on to it.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.side_skycomputer_container, customizeButtonsFragment, "controller_map")
                        .addToBackStack(null)
                        .commit();
            }
        });

        SubscriptionPurchase subscriptionPurchase = ObraDex.getInstance().getUser_2().getPlan();
        // Only plans whose name contains "Subscription" can change data center; for any other
        // plan, or no plan at all, the row is hidden.
        if (subscriptionPurchase != null && subscriptionPurchase.getPlanName().contains("Subscription")) {
            mChangeDataCenterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentStatus = ObraDex.getInstance().getSkyComputer().getCurrentStatus();
                    // A computer whose status is "On" or "Starting" (any case) needs a
                    // confirmation and is told to stop before the picker opens; any other status
                    // opens the picker directly.
                    if (currentStatus.equalsIgnoreCase("On") || currentStatus.equalsIgnoreCase("Starting")) {
                        final TurnOffSkyComputerDialog dlg = new TurnOffSkyComputerDialog(getContext());
                        dlg.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                                // stop is requested first and the picker is shown in the same
                                // click, after the dialog is dismissed.
                                ObraDex.getInstance().getSkyComputer().stop();
                                showChangeDatacenterFragment();
                            }
                        });
                        dlg.show();
                    } else showChangeDatacenterFragment();
                }
            });
        } else mChangeDataCenterLayout.setVisibility(View.GONE);

        // Each helper needs the views found above, so these calls must stay after the findViewById
        // block.
        setFrameRate();
        setPinchZoom();
        setScreenResolution();
        setBitrateSettings();
        setWifiSettings();
        setBluetoothSettings();
        setTimeOut();
        setStreamQualityPreset();

        // The delete row is hidden only while the status is "Empty", since then there is no
        // computer to delete.
        mDeleteSkyComputer.setVisibility(ObraDex.getInstance().getSkyComputer().getCurrentStatus().equalsIgnoreCase("Empty") ? View.GONE :
                View.VISIBLE);
        mDeleteSkyComputer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = getString(R.string.computer_delete_prompt_message);
                // Title, message and both button labels are passed in here; what the delete button
                // does is left to the dialog.
                DeleteSkyComputerDialog dlg = new DeleteSkyComputerDialog(getContext(), "Warning", msg, getString(R.string.Cancel), getString(R.string.Delete));
                dlg.show();
            }
        });

        // Settings mode takes over the whole window: the activity toolbar and tabs are hidden and
        // the container margins are reset.
        if (goToSettings) {
            getActivity().findViewById(R.id.main_toolbar).setVisibility(View.GONE);
            getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);
            FrameLayout.LayoutParams paramsParent = (FrameLayout.LayoutParams) view.findViewById(R.id.side_skycomputer_container)
                    .getLayoutParams();
            paramsParent.setMargins(0, 0, 0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.findViewById(R.id.scrollView)
                    .getLayoutParams();
            // Reserves a bottom margin one button height tall for the scroll view, matching the go
            // back button that is made visible just below.
            params.setMargins(0,0,0, (int) getResources().getDimension(R.dimen.btn_height));
            view.findViewById(R.id.scrollView).setLayoutParams(params);
            view.findViewById(R.id.side_skycomputer_container).setLayoutParams(paramsParent);
            mBtnGoBack.setVisibility(View.VISIBLE);
            mBtnGoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     ((HomeActivity) getContext()).finish();

                    // The desktop to resume is rebuilt from the JSON kept in preferences and
                    // handed to the streaming activity under the "desktop" extra, after the home
                    // activity is finished.
                    Desktop mDesktop = (new Gson()).fromJson(mPrefs.getDesktop(), Desktop.class);
                    Intent desktopWindow = new Intent(getActivity(), GL2JNIActivity.class);
                    desktopWindow.putExtra("desktop", mDesktop);
                    ActivityManager.startNewActivity(desktopWindow);
                }
            });
        }

    }

    /**
     * Public, and it reads labels through getView, so callers may use it only while the view
     * exists. It fills four labels with the ping time followed by the ms string, the name, the
     * country and the speed test address; a ping of 42 shows "42" plus that unit.
     */
    public void updateDatacenter(DataCenter datacenter) {
        ((ObraDexTextView) getView().findViewById(R.id.tv_last_transaction_amount)).setText(
                String.format("%s %s", datacenter.getPingTime(),
                        getContext().getString(R.string.ms)));
        ((ObraDexTextView) getView().findViewById(R.id.tv_last_transaction_date)).setText(datacenter.getName());
        ((ObraDexTextView) getView().findViewById(R.id.tv_sky_credit)).setText(datacenter.getCountry());
        ((ObraDexTextView) getView().findViewById(R.id.tv_current_plan)).setText(datacenter.getSpeedTestIp());
    }

    /**
     * The simple class name is used both as the tag and as the back stack entry name, so the
     * picker can be found or popped by name, and back returns to the settings.
     */
    private void showChangeDatacenterFragment() {
        ChangeDataCenterFragment changeDataCenterFragment = ChangeDataCenterFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.side_skycomputer_container, changeDataCenterFragment, ChangeDataCenterFragment.class.getSimpleName())
                .addToBackStack(ChangeDataCenterFragment.class.getSimpleName())
                .commit();
    }

    /**
     * The list order matters: the position chosen is turned into minutes by the switch in
     * onItemSelected below.
     */
    private void setTimeOut() {
        final ArrayList<String> mTimeOutList = new ArrayList<>();
        mTimeOutList.add(getString(R.string.timeout_five));
        mTimeOutList.add(getString(R.string.timeout_ten));
        mTimeOutList.add(getString(R.string.timeout_twenty));
        mTimeOutList.add(getString(R.string.timeout_hour));
        mTimeOutList.add(getString(R.string.timeout_none));

        currentValue = mPrefs.getTimeout();

        // Drop-down rows get the app text color. The closed spinner view gets a timeout icon on
        // its left with side padding.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, mTimeOutList) {
            @Override
            public boolean isEnabled(int position){
                return true;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView,parent);
                // The cast relies on the drop-down layout set below inflating to an
                // AppCompatCheckedTextView.
                AppCompatCheckedTextView mTextView = (AppCompatCheckedTextView) mView;
                mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.liquidTextColor));
                return mView;
            }

            @Override
            public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((AppCompatTextView) view)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(getContext(), R.drawable.ic_timeout),
                                null, null, null);

                ((AppCompatTextView) view).setCompoundDrawablePadding(
                        (int) getContext().getResources().getDimension(R.dimen.drawable_padding_side_settings));
                return view;
            }
        };
        mTimeOutSpinner.setAdapter(dataAdapter);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // A stored value of 5 selects index 0, 20 selects 2 and 60 selects 3, and any other
        // positive value, such as 10, selects 1. Zero or -1 falls to the else branch and selects
        // the last, no timeout, entry.
        if (mPrefs.getTimeout() > 0) {
            int timeout = mPrefs.getTimeout();
            mTimeOutSpinner.setSelection(timeout == 5 ? 0 : timeout == 20 ? 2 : timeout == 60 ? 3 : 1, true);
            ((AppCompatTextView) mTimeOutSpinner.getSelectedView()).setText(
                    String.format("%s %s %s", getString(R.string.skycomputer_timeout),
                            mPrefs.getTimeout(), getString(R.string.min)));
        } else {
            mTimeOutSpinner.setSelection(mTimeOutList.size()-1, true);
            ((AppCompatTextView) mTimeOutSpinner.getSelectedView()).setText(
                    getString(R.string.skycomputer_timeout) + " " + mTimeOutList.get(mTimeOutList.size()-1));
        }
        mTimeOutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((AppCompatTextView) view).setText(getString(R.string.skycomputer_timeout) + " " + mTimeOutList.get(position));
                // Position maps to minutes: 0 to 5, 1 to 10, 2 to 20, 3 to 60, and 4 to -1 for no
                // timeout. The value is saved locally at once and then posted;
                // handleSetTimeoutResponse later overwrites it with what the server returns.
                int timeout = 0;
                switch (position) {
                    case 0: timeout = 5; break;
                    case 1: timeout = 10; break;
                    case 2: timeout = 20; break;
                    case 3: timeout = 60; break;
                    case 4: timeout = -1; break;
                }
                mPrefs.setTimeout(timeout);
                SetTimeoutRequest setTimeoutRequest = new SetTimeoutRequest();
                // The request carries the current user's access token together with the chosen
                // minutes.
                setTimeoutRequest.access_token = ObraDex.getInstance().getUser_2().getAccessToken();
                setTimeoutRequest.timeout = timeout;
                getNetwork().post(setTimeoutRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The preset is stored both as its display text and as its index, and it is restored by
     * looking that text up in the adapter.
     */
    private void setStreamQualityPreset() {
        final ArrayList<String> mQualityList = new ArrayList<>();
        mQualityList.add(getContext().getString(R.string.settings_custom));
        mQualityList.add(getContext().getString(R.string.settings_high));
        mQualityList.add(getContext().getString(R.string.settings_medium));
        mQualityList.add(getContext().getString(R.string.settings_low));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, mQualityList) {
            @Override
            public boolean isEnabled(int position){
                return position != 4;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView,parent);
                AppCompatCheckedTextView mTextView = (AppCompatCheckedTextView) mView;
                mTextView.setTextColor(ContextCompat.getColor(getContext(), position == 4 ? R.color.liquidTextGrey : R.color.liquidTextColor));
                return mView;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setAdapter(dataAdapter);
        // A saved preset reselects its entry, and the manual settings block is shown only for
        // index 0, Custom.
        if (!TextUtils.isEmpty(mCommonPrefs.getQualityStream())) {
            int position = dataAdapter.getPosition(mCommonPrefs.getQualityStream());
            presetSpinner.setSelection(position);
            mIncludeSettings.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        } else presetSpinner.setSelection(2);
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCommonPrefs.setQualityStream(mQualityList.get(position));
                mCommonPrefs.setVideoStreamPreset(position);
                switch (position) {
                    // Custom only reveals the manual controls and leaves the stored bitrate, fps
                    // and resolution untouched.
                    case 0:
                        mIncludeSettings.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        mCommonPrefs.setAutoQualityEnable(false);
                        // 7340032 is 7 × 1024 × 1024, that is 7 in the Mb unit the seek bar uses;
                        // Medium uses 3 × 1048576 and Low uses 1 × 1048576. Each fixed preset also
                        // turns auto quality off and sets resolution 1, which leaves the
                        // resolution switch unchecked.
                        mCommonPrefs.setVideoBitrate(7340032);
                        mCommonPrefs.setFps(60);
                        mCommonPrefs.setResolution(1);
                        mIncludeSettings.setVisibility(View.GONE);
                        break;

                    case 2:
                        mCommonPrefs.setAutoQualityEnable(false);
                        mCommonPrefs.setVideoBitrate(3145728);
                        mCommonPrefs.setFps(30);
                        mCommonPrefs.setResolution(1);
                        mIncludeSettings.setVisibility(View.GONE);
                        break;

                    case 3:
                        mCommonPrefs.setAutoQualityEnable(false);
                        mCommonPrefs.setVideoBitrate(1048576);
                        mCommonPrefs.setFps(30);
                        mCommonPrefs.setResolution(1);
                        mIncludeSettings.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Public so outside code can refresh it too. It sets the label text and its color (green or
     * red), shows or hides the remap row, and saves the state in preferences.
     */
    public void setEnableRemapControllerItem(boolean isEnable) {
        if (isEnable) {
            mController.setText(getString(R.string.Connected));
            mController.setTextColor(Color.GREEN);
            mControllerLayout.setVisibility(View.VISIBLE);
            mPrefs.setControllerEnable(true);
        } else {
            mController.setText(getString(R.string.Not_connected));
            mController.setTextColor(Color.RED);
            mControllerLayout.setVisibility(View.GONE);
            mPrefs.setControllerEnable(false);
        }
    }

    private void setScreenResolution() {
        // Resolution 1 means the switch is off; any other stored value shows it on. Toggling
        // writes 1 for off and 2 for on.
        if (mCommonPrefs.getResolution() == 1) {
            mScreenResolution.setChecked(false);
        } else {
            mScreenResolution.setChecked(true);
        }
        mScreenResolution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mCommonPrefs.setResolution(1);
                } else {
                    mCommonPrefs.setResolution(2);
                }
            }
        });
    }

    private void setPinchZoom() {
        // The switch starts from the stored pinch zoom state, and each toggle saves the new state
        // straight away.
        mPinchZoom.setChecked(mPrefs.isPinchZoomEnabled());
        mPinchZoom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPrefs.setPinchZoomState(isChecked);
            }
        });
    }

    private void setFrameRate() {
        // Any stored fps other than 30, such as 60, turns the switch on; at 30 the switch keeps
        // its layout default. Toggling writes 60 for on and 30 for off.
        if (mCommonPrefs.getFps() != 30) {
            mFrameRate.setChecked(true);
        }
        mFrameRate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCommonPrefs.setFps(60);
                } else {
                    mCommonPrefs.setFps(30);
                }
            }
        });

    }

    private void setBluetoothSettings() {
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // On a device without Bluetooth the switch is shown off and gets no listener, so toggling
        // it changes nothing.
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            mBluetoothSwitch.setChecked(false);
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothSwitch.setChecked(false);
            } else {
                mBluetoothSwitch.setChecked(true);
            }
            // The switch reflects the adapter only when the screen is built. Each toggle asks the
            // adapter to turn on or off.
            mBluetoothSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mBluetoothAdapter.enable();
                    } else {
                        mBluetoothAdapter.disable();
                    }
                }
            });
        }
    }

    private void setWifiSettings() {
        // The WifiManager comes from the application context. The switch copies the current Wi-Fi
        // state and then turns Wi-Fi on or off with each toggle.
        final WifiManager wifi = (WifiManager)getContext().
                getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            mWifiSwitch.setChecked(true);
        } else {
            mWifiSwitch.setChecked(false);
        }

        mWifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wifi.setWifiEnabled(isChecked);
            }
        });
    }

    private void setBitrateSettings() {
        // Auto quality is turned off every time the screen is built, so the manual bitrate below
        // is always the one in force.
        mCommonPrefs.setAutoQualityEnable(false);

        mManualBitRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress p stands for p + 1 Mb/s, so progress 0 means 1 Mb/s and
                // progress 6 stores 7 × 1024 × 1024 = 7340032.
                progressChanged = progress + 1;
                // The top position would give max + 1, so it is capped. With a max of 10, progress
                // 9 and progress 10 both give 10.
                if (progressChanged > mManualBitRate.getMax()) {
                    progressChanged = mManualBitRate.getMax();
                }
                mCommonPrefs.setVideoBitrate(progressChanged * 1024 * 1024);
                mManualBitrateValue.setText(progressChanged + " " + getContext().getString(R.string.Mb_s));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes the last tracked value again when the finger lifts, using the same cap
                // and units.
                if (progressChanged > mManualBitRate.getMax()) {
                    progressChanged = mManualBitRate.getMax();
                }
                mCommonPrefs.setVideoBitrate(progressChanged * 1024 * 1024);
                mManualBitrateValue.setText(progressChanged + " " + getContext().getString(R.string.Mb_s));
            }
        });
        // Integer division drops any fraction: 3145728 gives 3, and the seek bar is then set to
        // progress 2. If the progress actually changes, onProgressChanged runs and stores the
        // bitrate again as whole Mb.
        int bitrateMb = mCommonPrefs.getVideoBitrate() / 1024 / 1024;
        mManualBitrateValue.setText(bitrateMb + " " + getContext().getString(R.string.Mb_s));
        mManualBitRate.setProgress(bitrateMb - 1);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes back, the controller row is refreshed from the current
        // joystick state and the toolbar title is set again. With a null handler the listener is
        // called on this thread's looper.
        setEnableRemapControllerItem(ObraDex.getGamepadContext().isAnyJoystickDeviceExists());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getContext().getString(R.string.sky_computer));
        InputManager myIM = (InputManager) getContext()
                .getSystemService(Context.INPUT_SERVICE);
        myIM.registerInputDeviceListener(this, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        InputManager inputManager = (InputManager) getContext()
                .getSystemService(Context.INPUT_SERVICE);
        // Unregistering here pairs with the registration in onResume, so device callbacks stop
        // while the fragment is paused.
        inputManager.unregisterInputDeviceListener(this);
    }

     private void sortDataCenterByLowestPingTime(ArrayList<DataCenterResult> dataCenterResults) {
        Collections.sort(dataCenterResults, new Comparator<DataCenterResult>() {
            @Override
            public int compare(final DataCenterResult object1, final DataCenterResult object2) {
                // Sorts the list in place, lowest ping first. Equal pings compare as 0, and
                // because Collections.sort is stable their order is kept.
                return object1.getPing() < object2.getPing() ? -1 : (object1.getPing() > object2.getPing() ? 1 : 0);
            }
        });
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        // getDevice can return null for an id that is already gone. Only a device with joystick or
        // gamepad source bits marks the controller as connected.
        InputDevice device = InputDevice.getDevice(deviceId);
        if (device != null && (((device.getSources() & InputDevice.SOURCE_JOYSTICK) != 0)
                || ((device.getSources() & InputDevice.SOURCE_GAMEPAD) != 0)))
            setEnableRemapControllerItem(true);
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // Any removed device, whatever its type, sets the row to not connected, without checking
        // whether other controllers remain.
        setEnableRemapControllerItem(false);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
    }

    /**
     * EventBus delivers this on the main thread, so the toast and the preference write happen on
     * the UI thread. The server's value replaces the one saved locally when the item was picked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSetTimeoutResponse(SetTimeoutResponse setTimeoutResponse) {
        if (!TextUtils.isEmpty(setTimeoutResponse.getMessage()))
            ToastUtils.showToastShort(getActivity(), setTimeoutResponse.getMessage());
       mPrefs.setTimeout(setTimeoutResponse.val);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleErrorResponse(ErrorResponse errorResponse) {
        // An error is only logged at verbose level, and the timeout already saved locally in
        // onItemSelected stays as it is.
        Timber.v("timeoutFailed:" + errorResponse.error.toString());
    }

}
