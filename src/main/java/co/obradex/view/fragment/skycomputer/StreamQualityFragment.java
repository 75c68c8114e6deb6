/*
 * Lets the user pick a stream quality preset (auto, high, medium, low or custom) and edit the
 * custom frame rate, resolution and bitrate, writing each choice straight into the settings object
 * from the inherited userViewModel. Fragment lifecycle order matters here: onViewCreated binds the
 * widgets and lays them out for the current orientation, then onActivityCreated copies the stored
 * settings into those widgets and attaches their change listeners. Preset radio buttons report
 * through onClick, which writes a full set of values for that preset and shows or hides the custom
 * rows. Screen padding is recomputed for phone, tablet or Chromebook on every orientation change.
 */
package co.obradex.view.fragment.skycomputer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import co.obradex.R;
import co.obradex.repository.User.Settings;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexTextView;

public class StreamQualityFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Preset codes stored through setVideoStreamPreset and read back by setStreamQualityPreset, so
     * their values must stay stable across app runs.
     */
    public static final int PRESET_CUSTOM = 0;
    public static final int PRESET_HIGH = 1;
    public static final int PRESET_MEDIUM = 2;
    public static final int PRESET_LOW = 3;
    public static final int PRESET_AUTO = 4;

    private SwitchCompat mFrameRate;
    private SwitchCompat mScreenResolution;
    private AppCompatSeekBar mManualBitRate;
    private ObraDexTextView mManualBitrateValue;
    private ObraDexTextView mTvLabelSettings;
    private LinearLayout mCustomSettingContainer;
    private LinearLayout mLlFrameRate;
    private LinearLayout mLlScreenResolution;
    private LinearLayout mLlManualBitrateContainer;
    private AppCompatRadioButton rbCustom;
    private AppCompatRadioButton rbAuto;
    private AppCompatRadioButton rbHigh;
    private AppCompatRadioButton rbLow;
    private AppCompatRadioButton rbMedium;

    public static StreamQualityFragment newInstance() { return new StreamQualityFragment(); }

    /**
     * Switches the host's navigation icon to a back arrow, but only when the context is a
     * HomeActivity, and sets this screen's title.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).showBackArrowIndicator();
        }

        setTitle(getString(R.string.settings_stream_quality));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return attachToSwipeBack(inflater.inflate(R.layout.fragment_stream_quality, container, false));
    }

    /**
     * Undoes onStart before the view goes away: it restores the drawer icon and the parent screen
     * title.
     */
    @Override
    public void onDestroyView() {
        ((HomeActivity) getActivity()).showDrawerIndicator();
        setTitle(getString(R.string.sky_computer));
        super.onDestroyView();
    }

    /**
     * Binds every widget field and registers this fragment as the click listener for all five
     * preset buttons. The buttons use click rather than checked-change listeners, so the
     * setChecked calls in setStreamQualityPreset never write settings back.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFrameRate = view.findViewById(R.id.frameRate_switch);
        mScreenResolution = view.findViewById(R.id.screen_switch);
        mManualBitRate = view.findViewById(R.id.manual_bit_rate);
        mManualBitrateValue = view.findViewById(R.id.tv_manual_bit_rate_value);
        mTvLabelSettings = view.findViewById(R.id.tv_label_settings);
        mCustomSettingContainer = view.findViewById(R.id.ll_custom_setting_container);
        mLlManualBitrateContainer = view.findViewById(R.id.ll_manual_bitrate_container);
        mLlFrameRate = view.findViewById(R.id.ll_frame_rate);
        mLlScreenResolution = view.findViewById(R.id.ll_screen_resolution);

        rbCustom = view.findViewById(R.id.rb_custom);
        rbAuto = view.findViewById(R.id.rb_auto);
        rbLow = view.findViewById(R.id.rb_low);
        rbMedium = view.findViewById(R.id.rb_medium);
        rbHigh = view.findViewById(R.id.rb_high);
        rbCustom.setOnClickListener(this);
        rbAuto.setOnClickListener(this);
        rbLow.setOnClickListener(this);
        rbMedium.setOnClickListener(this);
        rbHigh.setOnClickListener(this);

        // Needs the view to be attached, which holds here because getView() is read inside this
        // call.
        updateUiForOrientationChange();
    }

    /**
     * Runs after onViewCreated, so every widget field is already bound. Each setter first shows
     * the stored value and only then attaches its listener, so loading does not write back to the
     * settings.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFrameRate();
        setScreenResolution();
        setBitrateSettings();
        setStreamQualityPreset();
    }

    /**
     * Checks the radio button that matches the stored preset. A preset outside 0..4 checks no
     * button. When the stored quality name is empty, medium is checked but nothing is written to
     * the settings.
     */
    private void setStreamQualityPreset() {
        if (!TextUtils.isEmpty(userViewModel.getSettings().getQualityStream())) {
            switch (userViewModel.getSettings().getVideoStreamPreset()) {
                case PRESET_CUSTOM:
                    rbCustom.setChecked(true);
                    break;
                case PRESET_HIGH:
                    rbHigh.setChecked(true);
                    break;
                case PRESET_MEDIUM:
                    rbMedium.setChecked(true);
                    break;
                case PRESET_LOW:
                    rbLow.setChecked(true);
                    break;
                case PRESET_AUTO:
                    rbAuto.setChecked(true);
                    break;
            }
        } else {
            rbMedium.setChecked(true);
        }

        // Visibility follows the stored preset code rather than the button checked above. Only
        // PRESET_CUSTOM shows the custom label, container and rows.
        int visibility = userViewModel.getSettings().getVideoStreamPreset() == PRESET_CUSTOM
                ? View.VISIBLE : View.GONE;

        mLlManualBitrateContainer.setVisibility(visibility);
        mCustomSettingContainer.setVisibility(visibility);
        mTvLabelSettings.setVisibility(visibility);
        mLlManualBitrateContainer.setVisibility(visibility);
        mLlFrameRate.setVisibility(visibility);
        mLlScreenResolution.setVisibility(visibility);
    }

    /**
     * Each case first stores the display name, preset code and auto flag, then sets that preset's
     * values and the matching visibility.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Auto sets the resolution to 720p and hides every custom row. setBitrateSettings then
            // keeps the auto flag in step with the preset, here true.
            case R.id.rb_auto:
                userViewModel.getSettings().setQualityStream(getString(R.string.settings_auto));
                userViewModel.getSettings().setVideoStreamPreset(PRESET_AUTO);
                userViewModel.getSettings().setAutoQualityEnable(true);
                userViewModel.getSettings().setResolution(Settings.Resoultion.RESOLUTION_720P);
                mCustomSettingContainer.setVisibility(View.GONE);
                mTvLabelSettings.setVisibility(View.GONE);
                mLlManualBitrateContainer.setVisibility(View.GONE);
                mLlFrameRate.setVisibility(View.GONE);
                mLlScreenResolution.setVisibility(View.GONE);
                setBitrateSettings();
                break;

            // Custom keeps the current bitrate and frame rate but sets the resolution back to
            // 720p. It then reloads the three custom widgets so they show those values, which
            // leaves the resolution switch off.
            case R.id.rb_custom:
                userViewModel.getSettings().setQualityStream(getString(R.string.settings_custom));
                userViewModel.getSettings().setVideoStreamPreset(PRESET_CUSTOM);
                userViewModel.getSettings().setAutoQualityEnable(false);
                userViewModel.getSettings().setResolution(Settings.Resoultion.RESOLUTION_720P);
                mLlManualBitrateContainer.setVisibility(View.VISIBLE);
                mCustomSettingContainer.setVisibility(View.VISIBLE);
                mTvLabelSettings.setVisibility(View.VISIBLE);
                mLlManualBitrateContainer.setVisibility(View.VISIBLE);
                mLlFrameRate.setVisibility(View.VISIBLE);
                mLlScreenResolution.setVisibility(View.VISIBLE);
                setBitrateSettings();
                setFrameRate();
                setScreenResolution();
                break;

            // High stores 7340032, which is 7 × 1048576, so a later switch to custom shows "7" and
            // sets seek bar progress 6. Only the label and custom container are hidden; the
            // individual row visibilities stay as they were.
            case R.id.rb_high:
                userViewModel.getSettings().setQualityStream(getString(R.string.settings_high));
                userViewModel.getSettings().setVideoStreamPreset(PRESET_HIGH);
                userViewModel.getSettings().setAutoQualityEnable(false);
                userViewModel.getSettings().setVideoBitrate(7340032);
                userViewModel.getSettings().setFps(60);
                userViewModel.getSettings().setResolution(Settings.Resoultion.RESOLUTION_720P);
                mCustomSettingContainer.setVisibility(View.GONE);
                mTvLabelSettings.setVisibility(View.GONE);
                break;

            // Medium stores 3145728 (3 × 1048576), which shows as 3 Mb/s at 30 fps.
            case R.id.rb_medium:
                userViewModel.getSettings().setQualityStream(getString(R.string.settings_medium));
                userViewModel.getSettings().setVideoStreamPreset(PRESET_MEDIUM);
                userViewModel.getSettings().setAutoQualityEnable(false);
                userViewModel.getSettings().setVideoBitrate(3145728);
                userViewModel.getSettings().setFps(30);
                userViewModel.getSettings().setResolution(Settings.Resoultion.RESOLUTION_720P);
                mCustomSettingContainer.setVisibility(View.GONE);
                mTvLabelSettings.setVisibility(View.GONE);
                break;

            // Low stores 1048576, the lowest seek bar step (progress 0, shown as 1 Mb/s).
            case R.id.rb_low:
                userViewModel.getSettings().setQualityStream(getString(R.string.settings_low));
                userViewModel.getSettings().setVideoStreamPreset(PRESET_LOW);
                userViewModel.getSettings().setAutoQualityEnable(false);
                userViewModel.getSettings().setVideoBitrate(1048576);
                userViewModel.getSettings().setFps(30);
                userViewModel.getSettings().setResolution(Settings.Resoultion.RESOLUTION_720P);
                mCustomSettingContainer.setVisibility(View.GONE);
                mTvLabelSettings.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Treats any stored rate other than 30 as on: 60 turns the switch on, and so would 24. The
     * listener only ever writes 60 or 30.
     */
    private void setFrameRate() {
        mFrameRate.setChecked(userViewModel.getSettings().getFps() != 30);

        mFrameRate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                userViewModel.getSettings().setFps(60);
            } else {
                userViewModel.getSettings().setFps(30);
            }
        });
    }

    /**
     * Forces the auto flag to match the stored preset, so it must run after onClick has stored the
     * new preset code.
     */
    private void setBitrateSettings() {
        userViewModel.getSettings().setAutoQualityEnable(userViewModel.getSettings().getVideoStreamPreset() == PRESET_AUTO);

        // Integer division rounds down to whole units of 1048576. For example, 3500000 becomes 3,
        // shown as "3 Mb/s" with seek bar progress 2.
        int bitrate = userViewModel.getSettings().getVideoBitrate() / 1048576;
        mManualBitrateValue.setText(bitrate + " " + getContext().getString(R.string.Mb_s));
        // Progress is zero-based while the label starts at 1. A stored bitrate below 1048576 gives
        // -1 here, which the seek bar clamps to its lowest step. On later calls the listener from
        // an earlier call is still attached, so any change in progress here writes the rounded
        // bitrate back to the settings.
        mManualBitRate.setProgress(bitrate - 1);

        // Each call replaces the previous listener, because a seek bar holds only one change
        // listener.
        mManualBitRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reverses the zero-based offset, so progress 0 stores 1 × 1024 × 1024 = 1048576
                // and progress 6 stores 7340032. This matches the values the presets write.
                int actualProgress = progress + 1;
                userViewModel.getSettings().setVideoBitrate(actualProgress * 1024 * 1024);
                mManualBitrateValue.setText(actualProgress + " " + getContext().getString(R.string.Mb_s));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }
        });
    }

    /**
     * The switch is off only for 720p, so any other stored resolution turns it on. The listener
     * writes only 720p or 1080p.
     */
    private void setScreenResolution() {
        if (userViewModel.getSettings().getResolution() == Settings.Resoultion.RESOLUTION_720P) {
            mScreenResolution.setChecked(false);
        } else {
            mScreenResolution.setChecked(true);
        }

        mScreenResolution.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                userViewModel.getSettings().setResolution(Settings.Resoultion.RESOLUTION_720P);
            } else {
                userViewModel.getSettings().setResolution(Settings.Resoultion.RESOLUTION_1080P);
            }
        });
    }

    /**
     * Only called when the host activity handles configuration changes itself; otherwise the
     * fragment is rebuilt and onViewCreated applies the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateUiForOrientationChange();
    }

    /**
     * Reads the live orientation and device flags on each call, so it can run again on every
     * rotation. It needs getView() to be non-null.
     */
    public void updateUiForOrientationChange() {
        int padding;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((ObraDexTextView) getView().findViewById(R.id.tv_label_settings)).setGravity(Gravity.CENTER_VERTICAL);
            // Portrait side padding is 24 dp; it is applied below only on phones, to the label,
            // radio group and custom container.
            padding = GeneralUtils.dpToPixels(getBaseActivity(), 24f);

            // On tablets the radio group shrinks to wrap its content. The scroll view then gets
            // wide side insets that centre the form: 140 dp on large tablets and 72 dp on others,
            // both with 48 dp at the top.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().<RadioGroup>findViewById(R.id.radio_group).getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    getView().findViewById(R.id.scrollView).setPadding(
                            GeneralUtils.dpToPixels(getBaseActivity(), 140f),
                            GeneralUtils.dpToPixels(getBaseActivity(), 48f),
                            GeneralUtils.dpToPixels(getBaseActivity(), 140f),
                            0);
                } else {
                    getView().findViewById(R.id.scrollView).setPadding(
                            GeneralUtils.dpToPixels(getBaseActivity(), 72f),
                            GeneralUtils.dpToPixels(getBaseActivity(), 48f),
                            GeneralUtils.dpToPixels(getBaseActivity(), 72f),
                            0);
                }

                ((ObraDexTextView) getView().findViewById(R.id.tv_label_settings)).setGravity(Gravity.CENTER);
            } else {
                // On phones only the label receives the padding here; the radio group and
                // container get it in the shared step at the end.
                getView().findViewById(R.id.tv_label_settings).setPadding(padding, 0, padding, 0);
            }
        } else {
            ((ObraDexTextView) getView().findViewById(R.id.tv_label_settings)).setGravity(Gravity.CENTER);
            // Landscape phones get 48 dp sides, twice the portrait value. The label is centred in
            // landscape on every device class.
            padding = GeneralUtils.dpToPixels(getBaseActivity(), 48f);

            if (getResources().getBoolean(R.bool.is_tablet)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView().<RadioGroup>findViewById(R.id.radio_group).getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                // The Chromebook check comes before the large-tablet check, so a Chromebook that
                // also reports as a large tablet gets the 400 dp insets rather than 250 dp.
                if (GeneralUtils.isChromebook(getBaseActivity())) {
                    getView().findViewById(R.id.scrollView).setPadding(
                            GeneralUtils.dpToPixels(getBaseActivity(), 400f),
                            GeneralUtils.dpToPixels(getBaseActivity(), 12f),
                            GeneralUtils.dpToPixels(getBaseActivity(), 400f),
                            0);
                } else if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    getView().findViewById(R.id.scrollView).setPadding(
                            GeneralUtils.dpToPixels(getBaseActivity(), 250f),
                            GeneralUtils.dpToPixels(getBaseActivity(), 24f),
                            GeneralUtils.dpToPixels(getBaseActivity(), 250f),
                            0);
                } else {
                    getView().findViewById(R.id.scrollView).setPadding(
                            GeneralUtils.dpToPixels(getBaseActivity(), 200f),
                            GeneralUtils.dpToPixels(getBaseActivity(), 12f),
                            GeneralUtils.dpToPixels(getBaseActivity(), 200f),
                            0);
                }
            }
        }

        // Tablets are skipped because their spacing comes from the scroll view insets set above,
        // so the padding value is used only on phones.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            getView().findViewById(R.id.radio_group).setPadding(padding, 0, padding, 0);
            getView().findViewById(R.id.ll_custom_setting_container).setPadding(padding, 0, padding, 0);
        }
    }
}
