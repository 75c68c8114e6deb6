/*
 * Settings screen for game controller and touch gestures, hosted by a
 * CloudDesktopChooserActivityNew. onCreate loads the gesture names from array_gesture_function and
 * onAttach keeps the host. onViewCreated runs initGestures, then fills the switches and gesture
 * labels from mPreferences. Switch and gesture handlers write each change straight back to
 * mPreferences. The edit and reset labels instead ask the host to connect with the on-screen
 * controller in edit or reset mode, and only while the VM state is On or Running. The remap icon
 * opens ControllerMapperFragment through the host.
 */
package com.obradex.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.google.gson.Gson;
import com.obradex.CloudDesktopChooserActivityNew;
import co.obradex.ObraDex;
import co.obradex.utils.ObraDexGesture;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ControllerSettingFragment extends BaseFragment {

    @Bind(R.id.btn_back)
    Button btnBack;
    @Bind(R.id.ll_one_finger_tap)
    LinearLayout llOneFingerTap;
    @Bind(R.id.ll_touch_hold_release)
    LinearLayout llTouchHoldRelease;
    @Bind(R.id.tv_one_finger_tap)
    TextView mTvOneFingerTap;
    @Bind(R.id.tv_touch_hold_release)
    TextView mTvTouchHoldRelease;
    @Bind(R.id.switch_enable_controller)
    SwitchCompat mSwitchEnableController;
    @Bind(R.id.switch_mouse_mode)
    SwitchCompat mSwitchMouseMode;
    @Bind(R.id.switch_enable_touch_controller)
    SwitchCompat mSwitchEnableTouchController;
    @Bind(R.id.iv_remap_controller)
    ImageView mIvRemapController;
    @Bind(R.id.tv_label_remap_controller)
    AppCompatTextView mTvLabelRemapController;
    @Bind(R.id.tv_label_edit_on_screen_controller)
    AppCompatTextView mTvLabelEditOnScreenController;
    @Bind(R.id.tv_label_reset_controller)
    AppCompatTextView mTvLabelResetController;

    /**
     * Empty until onCreate fills it. The dialog maps list positions to names by index, so the list
     * must keep the order of array_gesture_function.
     */
    private List<String> gestureActionList = Collections.emptyList();

    /**
     * Set by initGestures in onViewCreated. showGestureList changes one field of it and saves the
     * whole object as JSON.
     */
    private ObraDexGesture obraDexGesture;

    /**
     * Set by the cast in onAttach; it supplies the VM state, the connection and fragment
     * replacement.
     */
    private CloudDesktopChooserActivityNew activity;


    /**
     * Loads the gesture mapping from preferences. When none is stored, the defaults are written
     * back as JSON, so later calls take the parse branch and both paths leave obraDexGesture
     * set.
     */
    private void initGestures() {
        Gson gson = new Gson();

        if (mPreferences.getGestureMap() == null) {
            obraDexGesture = new ObraDexGesture();
            String jsonStringDefaultInput = gson.toJson(obraDexGesture);
            Timber.e("Initialize Default Gesture Input = " + jsonStringDefaultInput);

            mPreferences.setGestureMap(jsonStringDefaultInput);
        } else {
           obraDexGesture = gson.fromJson(mPreferences.getGestureMap(), ObraDexGesture.class);
        }
    }

    public static ControllerSettingFragment newInstance() {
        return new ControllerSettingFragment();
    }

    /**
     * Opens the mapper as a fragment, not a dialog: the host replaces the current fragment with
     * ControllerMapperFragment under the tag controller_map.
     */
    private void showGamePadActionMapperDialog() {
        ControllerMapperFragment controllerMapperFragment = ControllerMapperFragment.newInstance();
        activity.replaceFragment(getActivity(), controllerMapperFragment, "controller_map");

    }

    /**
     * Shows the entries of array_gesture_function and writes the picked one into sender. The
     * choice is also stored in obraDexGesture and saved to preferences.
     */
    private void showGestureList(final TextView sender) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog_Light);

        // The second argument picks the pre-checked row; indexOf gives -1 when the stored name is
        // not in the list, which leaves no row checked. Position i also indexes gestureActionList,
        // because both come from the same array resource.
        builder.setSingleChoiceItems(R.array.array_gesture_function, gestureActionList.indexOf(obraDexGesture.ValOneFingerTap), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                sender.setText(gestureActionList.get(i));
                // A reference comparison picks which gesture field to update, so any sender other
                // than mTvOneFingerTap updates the touch-hold value.
                if (sender == mTvOneFingerTap) {
                    obraDexGesture.ValOneFingerTap = gestureActionList.get(i);
                } else {
                    obraDexGesture.ValTouchHoldRelease = gestureActionList.get(i);
                }
                mPreferences.setGestureMap(new Gson().toJson(obraDexGesture));
            }
        });


        builder.create().show();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host of any other type throws ClassCastException here, so this fragment can only
        // attach to a CloudDesktopChooserActivityNew.
        activity = (CloudDesktopChooserActivityNew) context;
    }

    @OnClick({R.id.ll_one_finger_tap,
            R.id.ll_touch_hold_release,
            R.id.tv_label_edit_on_screen_controller,
            R.id.tv_label_reset_controller})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_one_finger_tap:
                showGestureList(mTvOneFingerTap);
                break;
            case R.id.ll_touch_hold_release:
                showGestureList(mTvTouchHoldRelease);
                break;
            case R.id.tv_label_edit_on_screen_controller:
                // In any other state the tap does nothing, matching the labels disabled in
                // onViewCreated. Edit and reset each set both flags, to opposite values, before
                // connect, so no flag from an earlier tap carries over.
                if ("On".equalsIgnoreCase(activity.getVmState()) || "Running".equalsIgnoreCase(activity.getVmState())) {
                    activity.setEditOnScreenController(true);
                    activity.resetOnScreenController(false);
                    activity.connect();
                }
                break;
            case R.id.tv_label_reset_controller:
                if ("On".equalsIgnoreCase(activity.getVmState()) || "Running".equalsIgnoreCase(activity.getVmState())) {
                    activity.setEditOnScreenController(false);
                    activity.resetOnScreenController(true);
                    activity.connect();
                }
                break;
        }
    }

    @OnClick(R.id.btn_back)
    public void onClickBack() {
        getActivity().onBackPressed();
    }

    @OnClick({R.id.switch_enable_controller,
            R.id.switch_mouse_mode,
            R.id.switch_enable_touch_controller})
    public void onClickSwitch(View v) {

        // Only the three switch ids are routed here, so the cast holds.
        SwitchCompat sender = (SwitchCompat) v;
        switch (v.getId()) {
            case R.id.switch_enable_controller:
                mPreferences.setControllerEnable(sender.isChecked());
                break;
            case R.id.switch_mouse_mode:
                // Mouse mode is stored as 2 when checked and 1 when not. onViewCreated treats any
                // value other than 1 as checked, so a stored 3 would also show the switch on.
                mPreferences.setMouseMode(sender.isChecked() ? 2 : 1);
                break;
            case R.id.switch_enable_touch_controller:
                mPreferences.setTouchControllerVisiblity(sender.isChecked());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filling the list here, before any view exists, means it is ready before a gesture row
        // can be tapped.
        this.gestureActionList = Arrays.asList(getResources().getStringArray(R.array.array_gesture_function));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_controller_setting, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone, so the fragment keeps no references
        // to a dead layout.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the gesture labels below read obraDexGesture.
        initGestures();

        mTvOneFingerTap.setText(obraDexGesture.ValOneFingerTap);
        mTvTouchHoldRelease.setText(obraDexGesture.ValTouchHoldRelease);
        mSwitchEnableController.setChecked(mPreferences.isControllerEnable());
        mSwitchEnableTouchController.setChecked(mPreferences.isTouchControllerVisible());
        // Reads back onClickSwitch's encoding: a stored 1 leaves the switch unchecked, and a
        // stored 2 checks it.
        mSwitchMouseMode.setChecked(mPreferences.getMouseMode() != 1);

        // Dims the remap item to half alpha when the device repository reports no joystick; the
        // click listener below reads that alpha to decide whether to open the mapper.
        setEnableRemapControllerItem(ObraDex.getDeviceComponent().deviceRepository().isAnyJoystickDeviceExists());

        mIvRemapController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a half-transparent icon marks the remap item as unavailable
                if (view.getAlpha() != 0.5F) {
                    showGamePadActionMapperDialog();
                }
            }
        });

        // Enablement is set once, when the view is built. onClick still re-checks the VM state on
        // every tap.
        if ("On".equalsIgnoreCase(activity.getVmState()) || "Running".equalsIgnoreCase(activity.getVmState())) {
            mTvLabelEditOnScreenController.setEnabled(true);
            mTvLabelResetController.setEnabled(true);
        } else {
            mTvLabelEditOnScreenController.setEnabled(false);
            mTvLabelResetController.setEnabled(false);
        }

    }

    public void setEnableRemapControllerItem(boolean enable) {
        // The null check lets callers invoke this while the view is unbound, when both fields are
        // cleared; the call then does nothing. The 0.5 value must match the alpha compared in the
        // icon's click listener, or the disabled state would no longer block the click.
        if (mTvLabelRemapController != null && mIvRemapController != null) {
            if (enable) {
                mTvLabelRemapController.setAlpha(1f);
                mIvRemapController.setAlpha(1f);
            } else {
                mTvLabelRemapController.setAlpha(0.5f);
                mIvRemapController.setAlpha(0.5f);
            }
        }
    }

}
