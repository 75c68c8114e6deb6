/*
 * Settings screen hosted by CloudDesktopChooserActivityNew that shows and edits local toggles
 * (wifi, bluetooth, frame rate, resolution, pinch zoom, video quality) and controls for the cloud
 * VM (idle timeout, stop, reset). onAttach keeps the host activity and onCreateView binds the
 * views. onViewCreated then loads the timeout labels, fills every view from the activity and
 * mPreferences, and attaches the checkbox and seekbar listeners. onResume registers three
 * broadcast receivers that keep the wifi and bluetooth switches and the timeout label current, and
 * onPause unregisters them under the same conditions. The timeout dialog and setTimeoutInfo share
 * values and the two timeout indexes; a confirmed choice is sent to the web service through
 * RestClient.
 */
package com.obradex.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.CloudDesktopChooserActivityNew;
import co.obradex.jni.HardwareInfo;
import com.obradex.rest.RestClient;
import com.obradex.rest.models.Desktop;
import com.obradex.rest.models.MessageResponse;
import com.obradex.utils.DeviceUtils;
import com.obradex.utils.DialogUtils;
import co.obradex.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Phone Settings
 * Phone Settings fragment provide access to high level phone settings + VM Settings from cloud.
 * Phone settings - wifi, bluetooth, device name, kind of processor, video quality
 * Provides buttons to stop or reset the cloud VM
 */

public class PhoneSettingsFragment extends BaseFragment {

    /**
     * Host activity stored in onAttach; supplies the timeout, plan, ping time, VM state and
     * datacenter, and performs stop and reset.
     */
    private CloudDesktopChooserActivityNew activity;
    /**
     * Labels from R.array.arrays_timeouts, loaded in onViewCreated; index 0 stands for no timeout,
     * and other labels must start with their minute count.
     */
    private String[] values;  // to store timeout values
    /**
     * Index highlighted in the timeout dialog; it is -1 when the activity's current timeout is not
     * among the labels.
     */
    private int selectedTimeoutIndex;
    /**
     * Last confirmed timeout index; Cancel copies it back into selectedTimeoutIndex so the next
     * dialog opens on the confirmed choice.
     */
    private int currentTimeoutIndex;


    /**
     * These fields are set by the generated binder in onCreateView and nulled in onDestroyView, so
     * they are only usable while the view exists.
     */
    @Bind(R.id.tv_timeout) TextView mTvTimeout;
    @Bind(R.id.switch_wifi) SwitchCompat mSwitchWifi;
    @Bind(R.id.switch_bluetooth) SwitchCompat mSwitchBluetooth;
    @Bind(R.id.switch_fps) SwitchCompat mSwitchFps;
    @Bind(R.id.switch_pinch_zoom) SwitchCompat mSwitchPinchZoom;
    @Bind(R.id.switch_resolution) SwitchCompat mSwitchResolution;
    @Bind(R.id.tv_device_name) AppCompatTextView mTvDeviceName;
    @Bind(R.id.tv_datacenter_name) AppCompatTextView mTvDatacenterName;
    @Bind(R.id.tv_processor_name) AppCompatTextView mTvProcessorName;
    @Bind(R.id.btn_reset) AppCompatButton mBtnReset;
    @Bind(R.id.btn_stop) AppCompatButton mBtnStop;
    @Bind(R.id.seekbar_video_quality) AppCompatSeekBar mSeekbarVideoQuality;
    @Bind(R.id.cb_auto_video_quality) AppCompatCheckBox mCbAutoVideoQuality;
    @Bind(R.id.ll_wifi) LinearLayout mLlWifi;
    @Bind(R.id.ll_bluetooth) LinearLayout mLlBluetooth;
    @Bind(R.id.ll_pinch_zoom) LinearLayout mLlPinchZoom;
    @Bind(R.id.ll_immersive_mode) LinearLayout mLlImmersiveMode;
    @Bind(R.id.ll_timeout) LinearLayout mLlTimeout;
    @Bind(R.id.ll_timeout_setting) LinearLayout mLlTimeoutSetting;
    @Bind(R.id.iv_help_timeout) ImageView mIvHelpTimeout;
    @Bind(R.id.tv_ping_time) AppCompatTextView mTvPingTime;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public PhoneSettingsFragment() {
    }

    public static PhoneSettingsFragment newInstance() {
        PhoneSettingsFragment fragment = new PhoneSettingsFragment();
        return fragment;
    }

    /**
     * Reads CPU information off the main thread and writes it to the processor label on the main
     * thread once ready.
     */
    private void setCpuInfo(){
        AsyncTask<Void,Void,String> cpuInfoAsyncTask = new AsyncTask<Void,Void,String>()
        {
            @Override
            protected String doInBackground(Void... params) {
                return HardwareInfo.getCpuInfo();
            }

            @Override
            protected void onPostExecute(String cpuInfo) {
                super.onPostExecute(cpuInfo);
                // The task can finish after the fragment is hidden or its view is unbound, when
                // the label field may be null, so the text is only set while visible.
                if (isVisible()){
                    mTvProcessorName.setText(cpuInfo);
                }
            }
        };

        cpuInfoAsyncTask.execute();

    }

    /**
     * App-internal receiver for timeout updates, registered with LocalBroadcastManager in
     * onResume.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Matches the action case-insensitively and hands the "timeout" string extra to
            // setTimeoutInfo.
            if (intent != null && intent.getAction().equalsIgnoreCase("obradex.intent.action.skycomputer.timeout"))
            {
                String timeout = intent.getStringExtra("timeout");
                setTimeoutInfo(timeout);
            }
        }
    };


    /**
     * Updates the timeout label and both indexes from a timeout string; values must already be
     * loaded, which onViewCreated does before its first call.
     */
    private void setTimeoutInfo(String timeout){
        // create a list that contains all the timeout values
        List<String> timeOutList = Arrays.asList(values);

        // A label of "null minutes" clears the text and leaves both indexes unchanged.
        if (!TextUtils.isEmpty(timeout) && timeout.equalsIgnoreCase("null minutes")){
            mTvTimeout.setText("");
        } else if (TextUtils.isEmpty(timeout) || timeout.equalsIgnoreCase("-1 minutes")){
            selectedTimeoutIndex = currentTimeoutIndex = 0;
            mTvTimeout.setText(getActivity().getString(R.string.str_none));
        } else { // select the activity's current timeout in the list
            // The index comes from the activity's current timeout, not from the argument; a label
            // not in values yields -1, and the dialog's OK then does nothing.
            int timeoutIndex = timeOutList.indexOf(activity.getCurrentTimeout());
            selectedTimeoutIndex = timeoutIndex;
            currentTimeoutIndex = timeoutIndex;
            mTvTimeout.setText(timeout);
        }
    }

    /**
     *  ALERTS
     */
    private void showTimeOutChooserAlert(final String[] values, int defaultIndex) {
        // Builds a single-choice dialog over values; nothing is committed until OK.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog_Light);
        builder.setTitle(getString(R.string.alert_title_select_timeout));

        // Preselects defaultIndex, where -1 shows no item checked; each tap only records the row
        // in selectedTimeoutIndex.
        builder.setSingleChoiceItems(values, defaultIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedTimeoutIndex = which;
            }
        });

        builder.setPositiveButton(getString(R.string.label_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // nothing chosen, keep the current timeout
                if (selectedTimeoutIndex < 0){
                    // Returns when no row was picked and no current timeout matched, leaving the
                    // label and server untouched.
                    return;
                }

                // update selected index
                currentTimeoutIndex = selectedTimeoutIndex;

                // Minutes sent to the server, with -1 meaning no timeout.
                int timeOutValue;
                // index 0 means no timeout (-1), otherwise parse the minutes from the label
                if (selectedTimeoutIndex == 0){
                    // Index 0 sends -1 and shows the "none" label.
                    timeOutValue = -1;
                    mTvTimeout.setText(getActivity().getString(R.string.str_none));
                } else {
                    // timeout is expecting time in int
                    timeOutValue = Integer.parseInt(values[currentTimeoutIndex].substring(0, 2).trim());
                    mTvTimeout.setText(values[currentTimeoutIndex]);
                }

                // The label is already updated before this request, and the empty failure handler
                // leaves the new choice in place.
                RestClient.getSkyStackWebServices().setTimeout(mPreferences.getSkyStackToken(), timeOutValue, new Callback<MessageResponse>() {
                    @Override
                    public void success(MessageResponse messageResponse, Response response) {
                        // A toast appears only when status is 1 and the server sent a non-empty
                        // message.
                        if (messageResponse.getStatus() == 1){
                            if (!TextUtils.isEmpty(messageResponse.getMessageInfo().getMessage())) {
                                ToastUtils.showToastShort(getActivity(), messageResponse.getMessageInfo().getMessage());
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {

                    }
                });
            }
        });

        // Restores the highlighted index so an abandoned choice does not carry into the next
        // dialog.
        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // retain old value
                selectedTimeoutIndex = currentTimeoutIndex;
            }
        });

        builder.create().show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to CloudDesktopChooserActivityNew; attaching to any other
        // host throws ClassCastException.
        activity = (CloudDesktopChooserActivityNew) context;
    }

    /**
     * CLICK EVENTS
     */

    @OnClick(R.id.btn_back)
    public void onClickBack() {
        getActivity().onBackPressed();
    }

    @OnClick({R.id.switch_wifi , R.id.switch_bluetooth, R.id.switch_resolution, R.id.switch_fps,
            R.id.switch_pinch_zoom, R.id.switch_immersive_mode})
    public void onClickSwitch(View view) {
        // Every id routed here is a SwitchCompat, and isChecked already holds the state after the
        // click.
        SwitchCompat switchCompat = (SwitchCompat) view;
        boolean isChecked = switchCompat.isChecked();

        switch (view.getId()) {
            case R.id.switch_wifi:
                if (isChecked){
                    DeviceUtils.turnOnWifi(getContext());
                } else {
                    DeviceUtils.turnOffWifi(getContext());
                }
                break;
            case R.id.switch_bluetooth:
                if (isChecked){
                    DeviceUtils.turnOnBluetooth();
                } else {
                    DeviceUtils.turnOffBluetooth();
                }
                break;
            case R.id.switch_resolution:
                // Checked stores 2 and unchecked stores 1; onViewCreated checks the switch for any
                // stored value other than 1.
                int resolution = (isChecked) ? 2 : 1;
                mPreferences.setResolution(resolution);
                break;
            case R.id.switch_fps:
                // switchFPS stores 60 or 30 frames per second.
                switchFPS(isChecked);
                break;
            case R.id.switch_pinch_zoom:
                mPreferences.setPinchZoomState(isChecked);
                break;
        }
    }

    @OnClick(R.id.ll_timeout)
    public void onClickTimeout(){
        // Opens the dialog on the last highlighted index, which is -1 when the current timeout was
        // not found.
        showTimeOutChooserAlert(values, selectedTimeoutIndex);
    }

    @OnClick({R.id.iv_help_wifi, R.id.iv_help_bluetooth, R.id.iv_help_resolution, R.id.iv_help_fps,
            R.id.iv_help_pinch_zoom, R.id.iv_help_immersive_mode, R.id.iv_help_timeout,
            R.id.iv_help_video_quality})
    public void onClickHelpButtons(View view) {
        // Each help icon shows its own help string in an alert with a continue button.
        switch (view.getId()){
            case R.id.iv_help_timeout:
                DialogUtils.showAlert(getContext(), getString(R.string.alert_help_timeout), getString(R.string.str_continue));
                break;
            // Video Quality
            case R.id.iv_help_video_quality:
                DialogUtils.showAlert(getContext(), getString(R.string.alert_help_video_quality), getString(R.string.str_continue));
                break;
            // Wifi
            case R.id.iv_help_wifi:
                DialogUtils.showAlert(getContext(), getString(R.string.alert_help_wifi), getString(R.string.str_continue));
                break;
            // Bluetooth
            case R.id.iv_help_bluetooth:
                DialogUtils.showAlert(getContext(), getString(R.string.alert_help_bluetooth), getString(R.string.str_continue));
                break;
            // Toggle Resolution
            case R.id.iv_help_resolution:
                DialogUtils.showAlert(getContext(), getString(R.string.alert_help_resolution), getString(R.string.str_continue));
                break;
            case R.id.iv_help_fps:
                DialogUtils.showAlert(getContext(), getString(R.string.alert_help_fps), getString(R.string.str_continue));
                break;
            // Pinch Zoom
            case R.id.iv_help_pinch_zoom:
                DialogUtils.showAlert(getContext(), getString(R.string.alert_help_pinch_zoom), getString(R.string.str_continue));
                break;
            // Immersive Mode
            case R.id.iv_help_immersive_mode:
                DialogUtils.showAlert(getContext(), getString(R.string.alert_help_immersive_mode), getString(R.string.str_continue));
                break;
        }
    }

    // Cloud Settings
    @OnClick(R.id.btn_reset)
    public void onClickReset() {
        if (activity != null){
            // The activity shows its own confirmation before deleting the VM.
            activity.showVMDeleteAlert();
        }
    }

    @OnClick(R.id.btn_stop)
    public void onClickStop() {
        if (activity != null){
            // Disables reset while the stop request runs; updateVmState enables it again when the
            // state is neither "Off" nor "Empty".
            mBtnReset.setEnabled(false);
            Desktop desktop = new Desktop();
            // stopVM receives a new Desktop carrying only the name "Windows".
            desktop.setName("Windows");
            activity.stopVM(false, desktop);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_phone_settings, container, false);
        // Assigns all @Bind fields and attaches the generated click listeners.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields, so callbacks arriving after this point must not touch them.
        ButterKnife.unbind(this);
    }

    /**
     * Follows the system network state broadcast and mirrors the wifi connection onto the switch.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            NetworkInfo.State wifiState = null;
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null){
                wifiState = networkInfo.getState();
            }

            // Only CONNECTED and DISCONNECTED move the switch; the transitional states are logged
            // and ignored.
            if (wifiState != null){
                switch (wifiState){
                    case CONNECTED:
                        Timber.d("Connected to wifi");
                        // setChecked does not fire the click listener, so this does not loop back
                        // into turning wifi on or off.
                        mSwitchWifi.setChecked(true);
                        break;
                    case CONNECTING:
                        Timber.d("Connecting to wifi...");
                        break;
                    case DISCONNECTING:
                        Timber.d("Disconnecting from wifi...");
                        break;
                    case DISCONNECTED:
                        Timber.d("Disconnected from wifi");
                        mSwitchWifi.setChecked(false);
                        break;
                }
            }
        }
    };


    /**
     * Follows system bluetooth state changes and mirrors them onto the switch.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra defaults to ERROR, which matches no case and leaves the switch
                // alone; turning-on and turning-off states are ignored too.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Timber.e("Turn off bluetooth");
                        mSwitchBluetooth.setChecked(false);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Timber.e("Turn on bluetooth");
                        mSwitchBluetooth.setChecked(true);
                        break;
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Uses the same feature checks as onResume, so only receivers that were registered are
        // unregistered; unregistering one that is not registered throws.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);

        if (DeviceUtils.hasBluetooth(getActivity())){
            getActivity().unregisterReceiver(bluetoothReceiver);
        }

        if (DeviceUtils.hasWiFiFeature(getActivity())){
            getActivity().unregisterReceiver(wifiReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // show wifi and bluetooth status
        mSwitchWifi.setChecked(DeviceUtils.isWifiOn(getContext()));
        mSwitchBluetooth.setChecked(DeviceUtils.isBluetoothOn());

        IntentFilter intentFilter = new IntentFilter("obradex.intent.action.skycomputer.timeout");
        // The timeout broadcast is app-internal, so it goes through the local manager rather than
        // the system.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);

        if (DeviceUtils.hasBluetooth(getActivity())){
            // Register the BroadcastReceiver for bluetooth
            IntentFilter bluetoothIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            getActivity().registerReceiver(bluetoothReceiver, bluetoothIntentFilter);
        }

        if (DeviceUtils.hasWiFiFeature(getActivity())){
            IntentFilter wifiIntentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            getActivity().registerReceiver(wifiReceiver, wifiIntentFilter);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get string array of values
        values = getActivity().getResources().getStringArray(R.array.arrays_timeouts);

        // get timeout to show
        setTimeoutInfo(activity.getCurrentTimeout());

        // if plan is trial or unlimited, disable modifying timeout
        String userPlan = activity.getUserPlan();

        // Trial and Unlimited plans, matched case-insensitively, disable the timeout row and its
        // help icon and dim the row to half opacity.
        if (activity.getUserPlan() != null && (userPlan.equalsIgnoreCase("Trial") || userPlan.equalsIgnoreCase("Unlimited"))){
            mLlTimeout.setEnabled(false);
            mIvHelpTimeout.setEnabled(false);
            mLlTimeoutSetting.setAlpha(0.5f);
        } else {
            mLlTimeout.setEnabled(true);
            mIvHelpTimeout.setEnabled(true);
            mLlTimeoutSetting.setAlpha(1f);
        }

        // set ping time
        if (activity.getPingTime() != -1){
            // -1 from the activity means no ping time, shown as "not available".
            mTvPingTime.setText(String.format("%d ms", activity.getPingTime()));
        } else {
            mTvPingTime.setText(getString(R.string.str_not_available));
        }

        // set device name
        mTvDeviceName.setText(DeviceUtils.getDeviceName());

        // set switch for FPS
        int fps = mPreferences.getFps();
        // Any stored frame rate other than 30 turns the switch on.
        mSwitchFps.setChecked(fps != 30);

        // set state for pinch zoom
        mSwitchPinchZoom.setChecked(mPreferences.isPinchZoomEnabled());

        // set resolution
        int resolution = mPreferences.getResolution();
        mSwitchResolution.setChecked(resolution != 1);

        // set state for if auto video quality mode is enable or not
        mCbAutoVideoQuality.setChecked(mPreferences.isAutoQualityModeEnalbe());
        // Auto quality locks the seekbar; the checkbox listener below keeps both the seekbar and
        // the preference in step with each click.
        mSeekbarVideoQuality.setEnabled(!mPreferences.isAutoQualityModeEnalbe());
        mCbAutoVideoQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) view;
                mSeekbarVideoQuality.setEnabled(!checkBox.isChecked());
                mPreferences.setAutoQualityEnable(checkBox.isChecked());
            }
        });

        if (mPreferences.getVideoBitrate() > 0){
            // Stored bitrate is converted to progress steps of 1024*1024, so 4194304 shows as 4; a
            // value of 0 or less keeps the layout's default progress.
            mSeekbarVideoQuality.setProgress(mPreferences.getVideoBitrate() / (1024*1024));
        }

        mSeekbarVideoQuality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bitrate is saved only when the user releases the thumb, not on every step.
                int bitrate = seekBar.getProgress();
                if (bitrate > mSeekbarVideoQuality.getMax()){
                    bitrate = mSeekbarVideoQuality.getMax();
                }

                // Progress 3 is stored as 3 * 1024 * 1024 = 3145728.
                mPreferences.setVideoBitrate(bitrate * 1024 * 1024);
            }
        });

        // set CPU info
        setCpuInfo();

        // update VM state
        updateVmState(activity.getVmState());
        // update data center info
        updateDatacenter(activity.getDataCenterName());

        // Hides rows for hardware the device lacks, and the immersive mode row on Android TV.
        if (!DeviceUtils.hasWiFiFeature(getActivity()))
            mLlWifi.setVisibility(View.GONE);

        if (!DeviceUtils.hasBluetooth(getActivity()))
            mLlBluetooth.setVisibility(View.GONE);

        if (!DeviceUtils.hasTouchFeature(getActivity()))
            mLlPinchZoom.setVisibility(View.GONE);

        if (DeviceUtils.isAndroidTV(getActivity()))
            mLlImmersiveMode.setVisibility(View.GONE);
    }

    /**
     * Writes through the activity's preferences object: checked stores 60, unchecked stores 30.
     */
    protected void switchFPS(boolean switchFPS){
        if (switchFPS){
            Timber.e("FPS -> 60 fps");
            activity.preferences.setFps(60);
        } else {
            Timber.e("FPS -> 30 fps");
            activity.preferences.setFps(30);
        }
    }

    /**
     * Needs the view to be bound, since it writes to the label directly.
     */
    public void updateDatacenter(String dataCenterName){
        mTvDatacenterName.setText(dataCenterName);
    }


    /**
     * An empty state changes nothing; "Off" disables only stop, "Empty" disables both buttons, and
     * any other state enables both.
     */
    public void updateVmState(String vmState){
        if (!TextUtils.isEmpty(vmState)){
            if(vmState.equalsIgnoreCase("Off")){
                mBtnStop.setEnabled(false);
            } else if (vmState.equalsIgnoreCase("Empty")){
                mBtnStop.setEnabled(false);
                mBtnReset.setEnabled(false);
            } else {
                mBtnReset.setEnabled(true);
                mBtnStop.setEnabled(true);
            }
        }
    }
}
