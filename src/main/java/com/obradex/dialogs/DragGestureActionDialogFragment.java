/*
 * Builds a dialog for drag-gesture settings: a drag switch, speed and sensitivity spinners, and
 * one action spinner for each swipe direction. Each change is written straight into the host
 * activity's preferences or gesture map. onCreate loads the string arrays, onCreateDialog builds a
 * dialog without a title and binds its views through ButterKnife, onActivityCreated casts the host
 * activity and selects each control's current value, and onDestroyView unbinds. This order
 * matters: the views and lists must exist before onActivityCreated reads them, and every handler
 * relies on the activity field set there.
 */
package com.obradex.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import co.obradex.R;

import com.obradex.GL2JNIActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DragGestureActionDialogFragment extends DialogFragment {

    /**
     * Both lists stay empty until onCreate fills them from resources. The gesture list turns each
     * swipe's stored action string into a spinner position.
     */
    private List<String> speedAndSensitivityValueList = Collections.emptyList();
    private List<String> gestureActionList = Collections.emptyList();

    @Bind(R.id.switchDrag)
    SwitchCompat mSwitchDrag;

    @Bind(R.id.speedSpinner)
    Spinner mSpeedSpinner;

    @Bind(R.id.helpSpeed)
    ImageView mHelpSpeed;

    @Bind(R.id.sensitivitySpinner)
    Spinner mSensitivitySpinner;

    @Bind(R.id.helpSensitivity)
    ImageView mHelpSensitivity;

    @Bind(R.id.leftSwipeActionSpinner)
    Spinner mLeftSwipeActionSpinner;

    @Bind(R.id.rightSwipeActionSpinner)
    Spinner mRightSwipeActionSpinner;

    @Bind(R.id.upSwipeActionSpinner)
    Spinner mUpSwipeActionSpinner;

    @Bind(R.id.downSwipeActionSpinner)
    Spinner mDownSwipeActionSpinner;

    @Bind(R.id.scrollView)
    ScrollView mScrollView;

    /**
     * Set in onActivityCreated. The host must be a GL2JNIActivity, or the cast throws
     * ClassCastException.
     */
    private GL2JNIActivity activity;

    public static DragGestureActionDialogFragment newInstance() {
        return new DragGestureActionDialogFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (GL2JNIActivity) getActivity();

        mScrollView.setVisibility(View.VISIBLE);
        mSpeedSpinner.setSelection(activity.preferences.getSpeedValueIndex());
        mSensitivitySpinner.setSelection(activity.preferences.getSensitivityValueIndex());
        // Looks up the stored action string in the gesture array, so the spinner selects the index
        // where that string appears.
        mLeftSwipeActionSpinner.setSelection(gestureActionList.indexOf(activity.obraDexGesture.valSwipeLeft));
        mRightSwipeActionSpinner.setSelection(gestureActionList.indexOf(activity.obraDexGesture.valSwipeRight));
        mUpSwipeActionSpinner.setSelection(gestureActionList.indexOf(activity.obraDexGesture.valSwipeUp));
        mDownSwipeActionSpinner.setSelection(gestureActionList.indexOf(activity.obraDexGesture.valSwipeDown));

        mSwitchDrag.setChecked(activity.isRelativeModeEnable);
    }

    @OnClick(R.id.switchDrag)
    public void onClickDragSwitch(View v) {
        // Stores the switch's new checked state, which the click has already toggled.
        activity.preferences.setDragEnable(mSwitchDrag.isChecked());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speedAndSensitivityValueList = Arrays.asList(getResources().getStringArray(R.array.array_speed_senstivity_values));
        gestureActionList = Arrays.asList(getResources().getStringArray(R.array.array_gesture_function));
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_gesture_action_selection_dialog);
        dialog.setContentView(R.layout.dialog_drag_gesture_action);
        // Binds against the decor view because the content is set on a dialog built here, not
        // returned from onCreateView.
        ButterKnife.bind(this, dialog.getWindow().getDecorView());
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so they do not outlive the destroyed dialog view.
        ButterKnife.unbind(this);
    }

    @OnItemSelected(value = {R.id.speedSpinner, R.id.sensitivitySpinner, R.id.leftSwipeActionSpinner, R.id.rightSwipeActionSpinner,
            R.id.upSwipeActionSpinner, R.id.downSwipeActionSpinner}, callback = OnItemSelected.Callback.ITEM_SELECTED)
    public void onSpinnerItemClick(View v, int position) {
        // The speed and sensitivity spinners save the selected index directly. Each swipe spinner
        // instead calls updateGestureMap with its own fixed code, from 2 for left to 5 for down,
        // together with the chosen position.
        switch (v.getId()) {
            case R.id.speedSpinner:
                activity.preferences.setSpeedValueIndex(position);
                break;
            case R.id.sensitivitySpinner:
                activity.preferences.setSensitivityValueIndex(position);
                break;
            case R.id.leftSwipeActionSpinner:
                activity.updateGestureMap(2, position);
                break;
            case R.id.rightSwipeActionSpinner:
                activity.updateGestureMap(3, position);
                break;
            case R.id.upSwipeActionSpinner:
                activity.updateGestureMap(4, position);
                break;
            case R.id.downSwipeActionSpinner:
                activity.updateGestureMap(5, position);
                break;
        }
    }
}
