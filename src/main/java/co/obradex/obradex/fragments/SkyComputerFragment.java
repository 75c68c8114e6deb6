/*
 * Shows the streaming-computer settings screen and writes each change to the shared
 * ObraDexPreferences instance or, for the idle timeout, to a remote service. onViewCreated first
 * looks up every view, then fills the data-center summary from two stored JSON values, then calls
 * one set-up method per control. Each set-up method reads the current preference, sets the control
 * to match, and attaches a listener that writes later changes back. The quality preset spinner and
 * the manual settings share the same bitrate, fps and resolution preferences, so a chosen preset
 * overwrites what the manual controls wrote. When the "settings" argument is true, the screen also
 * shows a button that closes the host activity and starts GL2JNIActivity.
 */
package co.obradex.obradex.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.Dialogs;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.activities.GL2JNIActivity;
import co.obradex.activities.HomeActivity;
import co.obradex.fragments.CustomizeButtonsFragment;
import co.obradex.gsonObjects.BaseResponse;
import co.obradex.gsonObjects.DataCenter;
import co.obradex.gsonObjects.DataCenterResult;
import co.obradex.gsonObjects.Desktop;
import co.obradex.gsonObjects.SpeedTest;
import co.obradex.rest.RestClient;

import com.appboy.Appboy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Use the {@link SkyComputerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SkyComputerFragment extends Fragment {
    /**
     * Set in onAttach by a plain cast, so the host activity must be a HomeActivity or attaching
     * throws ClassCastException.
     */
    private HomeActivity baseActivity;

    private ObraDexPreferences mPrefs;
    private Button mBtnGoBack;
    private SwitchCompat mAdvancedSettingsSwitch;
    private SwitchCompat mFrameRate;
    private SeekBar mTimeOut;
    private TextView mTimeoutValue;
    private SwitchCompat mPinchZoom;
    private SwitchCompat mScreenResolution;
    private SeekBar mManualBitRate;
    private TextView mManualBitrateValue;
    private LinearLayout manualRateLayout;
    private SwitchCompat mWifiSwitch;
    private SwitchCompat mBluetoothSwitch;
    private TextView mController;
    private ConstraintLayout mDeleteSkyComputer;
    private SwitchCompat mFullScreenSwitch;
    private AppCompatSpinner presetSpinner;
    private ConstraintLayout mAdvancedSettingsLayout;
    private ConstraintLayout mframeRateLayout;
    private ConstraintLayout mControllerLayout;
    /**
     * Last timeout value loaded from or sent to the server; a slider release with the same value
     * sends no request.
     */
    int currentValue = 0;
    /**
     * Copied from the "settings" argument in onCreate; it decides in onViewCreated whether the
     * go-back button and its layout changes are applied.
     */
    private boolean goToSettings = false;
    private ConstraintLayout mIncludeSettings;

    public SkyComputerFragment() {
    }

    /**
     * Stores the flag under "settings", the same key onCreate reads back. A fragment created with
     * the empty constructor has no arguments, so goToSettings stays false.
     */
    public static SkyComputerFragment newInstance(boolean b) {
        SkyComputerFragment fragment = new SkyComputerFragment();

        Bundle args = new Bundle();
        args.putBoolean("settings", b);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity= (HomeActivity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            goToSettings = getArguments().getBoolean("settings");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_skycomputer, container, false);
    }

    /**
     * Every findViewById must run before the set-up calls further down, since those methods use
     * the fields without null checks.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("SkyComputer");

        presetSpinner = (AppCompatSpinner) view.findViewById(R.id.preset_spinner);
        mPrefs = ObraDexPreferences.getInstance(getContext());
        mBtnGoBack = (Button) view.findViewById(R.id.btn_go_back);

        ConstraintLayout DataUsage = (ConstraintLayout) view.findViewById(R.id.constraintLayout3);
        mControllerLayout = (ConstraintLayout) view.findViewById(R.id.constraintLayout4);
        mAdvancedSettingsLayout = (ConstraintLayout) view.findViewById(R.id.advancedSettingsLayout);
        mIncludeSettings = (ConstraintLayout) view.findViewById(R.id.include_settings);

        mDeleteSkyComputer = (ConstraintLayout) view.findViewById(R.id.deleteSkycomputerLayout);
        manualRateLayout = (LinearLayout) view.findViewById(R.id.bit_rate);
        mController = (TextView) view.findViewById(R.id.textView7);


        mManualBitRate = (SeekBar) view.findViewById(R.id.manual_bit_rate);
        mFrameRate = (SwitchCompat) view.findViewById(R.id.frameRate_switch);
        mPinchZoom = (SwitchCompat) view.findViewById(R.id.pinchZoom_switch);
        mScreenResolution = (SwitchCompat) view.findViewById(R.id.screen_switch);
        mWifiSwitch = (SwitchCompat) view.findViewById(R.id.wifi_switch);
        mBluetoothSwitch = (SwitchCompat) view.findViewById(R.id.bluetooth_switch);
        mFullScreenSwitch = (SwitchCompat) view.findViewById(R.id.full_switch);
        mTimeOut = (SeekBar) view.findViewById(R.id.timeoutSeekbar);
        mManualBitrateValue = (TextView) view.findViewById(R.id.bit_rate_value);
        mTimeoutValue = (TextView) view.findViewById(R.id.timeoutValue);


        DataUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Appboy.getInstance(getContext()).logCustomEvent("re-ran-ping-test");
                GeneralUtils.rerunSpeedTest(getContext(),
                        getString(R.string.speed_test_background),
                        true);


            }
        });
        // Needs a stored speed test result; the data-center list is read straight from the parsed
        // object.
        Gson gsonSpped = new Gson();
        SpeedTest speedTest = gsonSpped.fromJson(mPrefs.getSpeedTest(), SpeedTest.class);
        ArrayList<DataCenterResult> dataCenterArrayList = speedTest.getDataCenterArrayList();
        // Sorting
        sortDataCenterByLowestPingTime(dataCenterArrayList);

        TextView mDataInFrom = (TextView) view.findViewById(R.id.tv_last_transaction_amount);
        mDataInFrom.setText(dataCenterArrayList.get(0).getPing() + " ms");

        Gson gson = new Gson();
        TextView mDetailsSpeedTest = (TextView) view.findViewById(R.id.tv_last_transaction_date);
        // The data center shown here comes from a separate preference, not from the sorted list,
        // so its name can differ from the lowest-ping entry.
        DataCenter dataCenter = gson.fromJson(mPrefs.getDataCenter(), DataCenter.class);
        mDetailsSpeedTest.setText(dataCenter.getName());


        TextView mPingSpeedTest = (TextView) view.findViewById(R.id.tv_sky_credit);
        mPingSpeedTest.setText(dataCenter.getCountry());

        TextView mStatus = (TextView) view.findViewById(R.id.tv_current_plan);
        mStatus.setText(dataCenter.getSpeedTestIp());


        // Also writes the controller-enabled preference. With no joystick present, the remap row
        // is hidden, so its click listener below can't fire.
        setEnableRemapControllerItem(ObraDex.getGamepadContext().isAnyJoystickDeviceExists());
        mControllerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remap screen goes into this fragment's own side container through the child
                // manager. Because it is added to the back stack, Back returns to these settings.
                CustomizeButtonsFragment customizeButtonFragment = new CustomizeButtonsFragment();
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.side_skycomputer_container,customizeButtonFragment,"controller_map")
                        .addToBackStack(null)
                        .commit();
            }
        });

        TextView mStatusSub = (TextView) view.findViewById(R.id.tv_subscription_renewel);
        mStatusSub.setText("Pass");
        mStatusSub.setTextColor(Color.GREEN);

        // Order matters: setBitrateSettings turns auto quality off, then setStreamQualityPreset
        // restores the saved preset, whose handler can turn auto quality on again.
        setFrameRate();
        setPinchZoom();
        setScreenResolution();
        setBitrateSettings();
        setWifiSettings();
        setBluetoothSettings();
        setTimeOut();
        setFullScreen();

        setStreamQualityPreset();

        mDeleteSkyComputer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialogs.deleteSkyComputer(getContext());
            }
        });



        // Hides the activity's tabs, removes the side container's margins, and gives the scroll
        // view a bottom margin of one button height so the go-back button doesn't cover the last
        // settings row.
        if (goToSettings){

            getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams)view.findViewById(R.id.side_skycomputer_container).getLayoutParams();
            params.setMargins(0,0,0,0); //substitute parameters for left, top, right, bottom
            ConstraintLayout.LayoutParams Scrolllayoutparams =
                    (ConstraintLayout.LayoutParams)view.findViewById(R.id.scrollView).getLayoutParams();
            Scrolllayoutparams.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.btn_height)); //substitute parameters for left, top, right, bottom
            view.findViewById(R.id.scrollView).setLayoutParams(Scrolllayoutparams);
            view.findViewById(R.id.side_skycomputer_container).setLayoutParams(params);
            mBtnGoBack.setVisibility(View.VISIBLE);
            mBtnGoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity)getContext()).finish();
                    Gson gson = new Gson();
                    Desktop desktopData = gson.fromJson(mPrefs.getDesktop(), Desktop.class);
                    Intent intent;
                    intent = new Intent(SkyComputerFragment.this.getActivity(), GL2JNIActivity.class);
                    intent.putExtra("desktop", desktopData);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * The label of the chosen entry is itself the stored preference value. Restoring therefore
     * needs an exact text match: a stored "Auto" maps through getPosition to index 4. An empty
     * preference falls back to index 2, the Medium entry.
     */
    private void setStreamQualityPreset(){
        final ArrayList<String>mQualityList=new ArrayList<>();
        mQualityList.add("Custom");
        mQualityList.add("High (7Mb/s, 60 FPS, HD)");
        mQualityList.add("Medium (3Mb/s, 30 FPS, HD)");
        mQualityList.add("Low (1Mb/s, 30 FPS, HD)");
        mQualityList.add("Auto");
      final  ArrayAdapter<String> adapter=new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,mQualityList){
            // Position 4, "Auto", can't be picked from the drop-down and is drawn grey. It can
            // only become selected when a stored "Auto" is restored.
            @Override
            public boolean isEnabled(int position) {
                if(position==4){
                    return false;
                }
                return true;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View mView=super.getDropDownView(position, convertView, parent);
                TextView tv=(TextView)mView;

                if(position==4){
                    tv.setTextColor(ContextCompat.getColor(getContext(),R.color.liquidTextGrey));

                }
                else {
                    tv.setTextColor(ContextCompat.getColor(getContext(),R.color.liquidTextColor));
                }
                return mView;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setAdapter(adapter);

        if(!TextUtils.isEmpty(mPrefs.getQualityStream())){
            int position=adapter.getPosition(mPrefs.getQualityStream());
            presetSpinner.setSelection(position);
        }
        else {
            presetSpinner.setSelection(2);
        }

        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                mPrefs.setQualityStream(mQualityList.get(position));
                // Custom (0) shows the manual panel and leaves the stored values alone. Presets 1
                // to 3 write fixed values: for example, High stores 7 << 20 = 7,340,032 as the
                // bitrate with fps 60, and Low stores 1 << 20 = 1,048,576 with fps 30.
                switch (position) {

                    case 0:
                        mIncludeSettings.setVisibility(View.VISIBLE);

                        break;

                    //high
                    case 1:
                        mPrefs.setAutoQualityEnable(false);
                        mPrefs.setVideoStreamPreset(2);
                        mPrefs.setVideoBitrate(7 << 20);


                        mPrefs.setFps(60);
                        mPrefs.setResolution(1);
                        mIncludeSettings.setVisibility(View.GONE);

                        break;

                    //medium
                    case 2:
                        mPrefs.setAutoQualityEnable(false);
                        mPrefs.setVideoStreamPreset(1);
                        mPrefs.setVideoBitrate(3 << 20);

                        mPrefs.setFps(30);
                        mPrefs.setResolution(1);
                        mIncludeSettings.setVisibility(View.GONE);

                        break;

                    //low
                    case 3:
                        mPrefs.setAutoQualityEnable(false);
                        mPrefs.setVideoStreamPreset(0);
                        mPrefs.setVideoBitrate(1 << 20);

                        mPrefs.setFps(30);
                        mPrefs.setResolution(1);
                        mIncludeSettings.setVisibility(View.GONE);

                        break;

                    case 4:
                        mPrefs.setAutoQualityEnable(true);
                        mPrefs.setResolution(1);
                        mIncludeSettings.setVisibility(View.GONE);

                        //auto setting
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Public so the remap row can be refreshed after the first layout. Connected shows the row and
     * sets the controller preference to true; not connected hides the row and sets it to false.
     */
    public void setEnableRemapControllerItem(boolean isControllerConnected) {


        if (isControllerConnected) {
            mController.setText("Connected");
            mController.setTextColor(Color.GREEN);
            mControllerLayout.setVisibility(View.VISIBLE);
            mPrefs.setControllerEnable(true);
        } else {
            mController.setText("Not Connected");
            mController.setTextColor(Color.RED);
            mControllerLayout.setVisibility(View.GONE);
            mPrefs.setControllerEnable(false);
        }
    }

    /**
     * A stored timeout of zero or less is shown as "None". Any other value is shown in minutes,
     * and the slider position is the stored minutes.
     */
    private void setTimeOut() {
        currentValue = mPrefs.getTimeout();
        mTimeOut.setProgress(mPrefs.getTimeout());

        if (mPrefs.getTimeout() <= 0) {
            mTimeoutValue.setText("None");
        } else {
            mTimeoutValue.setText("" + mPrefs.getTimeout() + " minutes");
        }
        mTimeOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // i / 5 is integer division, so the value snaps down to a multiple of 5: for
                // example, 13 gives 2, and 2 * 5 = 10. The snapped value maps to itself, so the
                // nested setProgress call settles.
                int progress = Math.round(i / 5) * 5;
                seekBar.setProgress(progress);
                mTimeoutValue.setText("" + progress + " minutes");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

                final int val = Integer.valueOf("" + seekBar.getProgress());

                if (val <= 0) {
                    mTimeoutValue.setText("None");
                } else {
                    mTimeoutValue.setText("" + seekBar.getProgress() + " minutes");
                }

                // currentValue changes before the request is sent, but the preference is saved
                // only in success. After a failed request, releasing the slider at the same value
                // again sends nothing.
                if (currentValue != val) {

                currentValue = val;

                    Timber.v("timeout sent:" + val);
                    RestClient.getSkyCoreService("https://core.cloudstream.example/api/v1")
                            .setTimeout(mPrefs.getAccessToken(), val, new Callback<BaseResponse>() {
                                @Override
                                public void success(BaseResponse baseResponse, Response response) {
                                    // A response with an empty message, or one that comes after
                                    // the screen has closed, shows no toast.
                                    if (isAdded() && !TextUtils.isEmpty(baseResponse.getMessage())) {
                                        ToastUtils.showToastShort(getActivity(), baseResponse.getMessage());
                                    }
                                    mPrefs.setTimeout(val);

                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    Timber.v("timeoutFailed:" + error.toString());
                                    // Only network failures are shown to the user, and only while
                                    // the screen is open; other errors are only logged.
                                    if (isAdded() && error.getKind() == RetrofitError.Kind.NETWORK) {
                                        ToastUtils.showToastLong(getContext(),
                                                getString(R.string.no_internet));
                                    }

                                }
                            });


                }
            }
        });

    }

    /**
     * A stored resolution of 1 shows as unchecked, and any other value shows as checked. Turning
     * the switch on writes 2, and turning it off writes 1.
     */
    private void setScreenResolution() {
        if (mPrefs.getResolution() == 1) {
            mScreenResolution.setChecked(false);

        } else {
            mScreenResolution.setChecked(true);

        }
        mScreenResolution.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == false) {
                    mPrefs.setResolution(1);
                } else {
                    mPrefs.setResolution(2);

                }

            }
        });
    }

    /**
     * The switch state is set before the listener is attached, so restoring it writes nothing
     * back.
     */
    private void setPinchZoom() {
        mPinchZoom.setChecked(mPrefs.isPinchZoomEnabled());
        mPinchZoom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPrefs.setPinchZoomState(b);
            }
        });
    }

    /**
     * Only an fps other than 30 checks the switch; at 30 it keeps its layout state. Checked writes
     * 60, and unchecked writes 30.
     */
    private void setFrameRate() {

        if (mPrefs.getFps() != 30) {


            mFrameRate.setChecked(true);

        }
        mFrameRate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mPrefs.setFps(60);
                } else {
                    mPrefs.setFps(30);
                }

            }
        });

    }

    /**
     * A null default adapter means the device has no Bluetooth. The switch then shows off and gets
     * no listener, so toggling it changes nothing.
     */
    private void setBluetoothSettings() {
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {

            mBluetoothSwitch.setChecked(false);

        } else {
            if (!mBluetoothAdapter.isEnabled()) {

                mBluetoothSwitch.setChecked(false);

            } else {
                mBluetoothSwitch.setChecked(true);

            }
            mBluetoothSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                       // enable() and disable() only request the change. The switch shows what was
                       // asked for, not the resulting adapter state.
                       mBluetoothAdapter.enable();
                    } else {
                       mBluetoothAdapter.disable();
                    }
                }
            });
        }
    }

    private void setWifiSettings() {

        // The WifiManager is taken from the application context. The switch mirrors the current
        // Wi-Fi state and passes each toggle to setWifiEnabled, whose result is not checked.
        final WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            mWifiSwitch.setChecked(true);
        } else {

            mWifiSwitch.setChecked(false);


        }
        mWifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                wifi.setWifiEnabled(b);
            }
        });

    }

    /**
     * Auto quality is turned off every time the view is built, before setStreamQualityPreset
     * restores the saved preset.
     */
    private void setBitrateSettings() {
        mPrefs.setAutoQualityEnable(false);

        mManualBitRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A slider position p means p + 1 Mb/s, so position 0 is 1 Mb/s. The field starts
                // at 1 for the case where the user releases without moving.
                progressChanged = progress + 1;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the top position can overflow: with a max of 10, position 10 gives 11,
                // which is clamped to 10. Positions 9 and 10 therefore both store 10 * 1024 *
                // 1024.
                if (progressChanged > mManualBitRate.getMax()) {
                    progressChanged = mManualBitRate.getMax();
                }
                mPrefs.setVideoBitrate(progressChanged * 1024 * 1024);
                mManualBitrateValue.setText(progressChanged + " Mb/s");
            }
        });
        // Integer division truncates: 7 << 20 gives 7, while a stored 2,500,000 gives 2. The
        // slider sits one below the rate, as the listener maps it. The listener is already
        // attached, so the setProgress below fires onProgressChanged, but nothing is written until
        // the user releases the slider.
        int value = mPrefs.getVideoBitrate() / (1024 * 1024);

        mManualBitrateValue.setText(value + " Mb/s");
        mManualBitRate.setProgress(value - 1);


    }

    private void setFullScreen() {
        mFullScreenSwitch.setChecked(mPrefs.isFullScreenMode());
        mFullScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mPrefs.setFullScreenMode(b);
            }
        });
    }

    /**
     * Resets the action bar title on every resume, as onViewCreated does, so a title set by
     * another screen doesn't stay.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("SkyComputer");

    }


    @Override
    public void onStop() {
        super.onStop();
    }


    private void sortDataCenterByLowestPingTime(ArrayList<DataCenterResult> mDataCentersArrayList) {
        Collections.sort(mDataCentersArrayList, new Comparator<DataCenterResult>() {
            @Override
            public int compare(DataCenterResult lhs, DataCenterResult rhs) {
                // The comparator returns -1, 1 or 0 and never subtracts, so it can't overflow.
                // Collections.sort is stable, so data centers with equal pings keep their stored
                // order.
                return lhs.getPing() < rhs.getPing() ? -1 : lhs.getPing() > rhs.getPing() ?
                        1 : 0;
            }
        });
    }
}
