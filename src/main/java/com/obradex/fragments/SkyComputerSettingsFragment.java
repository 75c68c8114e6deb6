/*
 * Settings screen for the host activity's VM: it shows the chosen data center and the VM state,
 * lets the user mark a performance package, pick a data center, reset or stop. All state queries
 * and actions go through the host, which onAttach casts to CloudDesktopChooserActivityNew. The
 * data center list comes from the arguments or from saved state in onCreate and is handed to the
 * picker dialog. Views are bound in onCreateView, filled in onViewCreated and unbound in
 * onDestroyView, so updateDatacenter and updateVmState may only be called while the view exists.
 */
package com.obradex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.CloudDesktopChooserActivityNew;
import com.obradex.dialogs.DataCenterPickerDialogFragment;
import com.obradex.rest.models.DataCenter;
import com.obradex.rest.models.Desktop;
import com.obradex.utils.DialogUtils;

import java.util.ArrayList;

public class SkyComputerSettingsFragment extends BaseFragment {

    @Bind(R.id.rl_check_view_high_performance)
    RelativeLayout rlCheckViewHighPerformance;
    @Bind(R.id.rl_check_view_ultra_performance)
    RelativeLayout rlCheckViewUltraPerformance;
    @Bind(R.id.tv_selected_data_center)
    TextView mTvSelectedDataCenterName;
    @Bind(R.id.btn_back)
    Button mBtnBack;
    @Bind(R.id.ll_select_data_center)
    LinearLayout mLlSelectDataCenter;
    @Bind(R.id.rl_high_performance)
    RelativeLayout mRlHighPerformance;
    @Bind(R.id.rl_ultra_performance)
    RelativeLayout mRlUltraPerformance;
    @Bind(R.id.btn_reset)
    AppCompatButton mBtnReset;
    @Bind(R.id.btn_stop)
    AppCompatButton mBtnRestart;
    @Bind(R.id.empty_view)
    TextView mEmptyView;
    @Bind(R.id.mainView)
    LinearLayout mMainView;

    /**
     * Set in onAttach; every VM state check and action goes through this reference.
     */
    private CloudDesktopChooserActivityNew activity;

    /**
     * Filled in onCreate and saved under "dataCenters", the same key that newInstance writes, so
     * both sources read the same way.
     */
    private ArrayList<DataCenter> dataCenters = new ArrayList<>();
    /**
     * Written only by the picker callback in onClickSelectDataCenter.
     */
    DataCenter selectedDataCenter = null;

    /**
     * Sets no arguments, so onCreate leaves dataCenters empty and the picker opens with an empty
     * list.
     */
    public static SkyComputerSettingsFragment newInstance() {
        return new SkyComputerSettingsFragment();
    }

    public static SkyComputerSettingsFragment newInstance(ArrayList<DataCenter> dataCenters) {
        SkyComputerSettingsFragment fragment = new SkyComputerSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("dataCenters", dataCenters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other kind of
        // host.
        this.activity = (CloudDesktopChooserActivityNew) context;
    }

    @OnClick(R.id.btn_back)
    public void onClickBackButton() {
        getActivity().onBackPressed();
    }

    /**
     * Changes only which check marker is shown. Both "On" and "Running" are matched
     * case-insensitively, so a state of "running" shows the alert and leaves the markers as they
     * were. Ids other than the two rows are ignored.
     */
    public void onClickPerformancePackage(View view) {
        if ("On".equalsIgnoreCase(this.activity.getVmState()) || "Running".equalsIgnoreCase(this.activity.getVmState())) {
            DialogUtils.showAlert(getActivity(), this.activity.getString(R.string.alert_msg_stop_skycomputer_to_change_setting));
        } else {
            switch (view.getId()) {
                case R.id.rl_high_performance:
                    this.rlCheckViewHighPerformance.setVisibility(View.VISIBLE);
                    this.rlCheckViewUltraPerformance.setVisibility(View.GONE);
                    break;
                case R.id.rl_ultra_performance:
                    this.rlCheckViewHighPerformance.setVisibility(View.GONE);
                    this.rlCheckViewUltraPerformance.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @OnClick(R.id.btn_reset)
    public void onClickReset() {
        // Before onAttach the reference is null, and a click then does nothing.
        if (this.activity != null) {
            this.activity.showVMDeleteAlert();
        }
    }

    @OnClick(R.id.btn_stop)
    public void onClickRestart() {
        if (this.activity != null) {
            // The stop request carries a new Desktop whose only set field is its name.
            Desktop desktop = new Desktop();
            desktop.setName("Windows");
            this.activity.stopVM(false, desktop);
        }
    }

    @OnClick(R.id.ll_select_data_center)
    public void onClickSelectDataCenter(View view) {
        // Only a VM whose state is "Empty" (in any letter case) may change data center; any other
        // state, including null, shows the reset alert instead of the picker.
        if (!"Empty".equalsIgnoreCase(this.activity.getVmState())) {
            DialogUtils.showAlert(getActivity(), this.activity.getString(R.string.alert_msg_reset_skycomputer_to_change_settings));
        } else {
            final DataCenterPickerDialogFragment fragment = DataCenterPickerDialogFragment.newInstance(this.dataCenters);
            fragment.setOnDataCenterSelectionListener(new DataCenterPickerDialogFragment.OnDataCenterSelectionListener() {

                @Override
                public void onDataCenterSelected(DialogFragment prev, DataCenter dataCenter) {
                    // A null selection leaves the dialog open and keeps the previous choice.
                    if (dataCenter != null) {
                        selectedDataCenter = dataCenter;
                        mTvSelectedDataCenterName.setText(selectedDataCenter.getLocalizedName());
                        prev.dismiss();
                    }
                }
            });
            // Shown through the child fragment manager, so the dialog belongs to this fragment
            // rather than to the activity.
            fragment.show(getChildFragmentManager(), "data_center");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read only when arguments exist, and it takes precedence over them, so a
        // list saved before recreation wins over the original arguments.
        if (getArguments() != null) {
            ArrayList<DataCenter> dataCenters;
            if (savedInstanceState != null) {
                dataCenters = savedInstanceState.getParcelableArrayList("dataCenters");
            } else {
                dataCenters = getArguments().getParcelableArrayList("dataCenters");
            }
            // A missing list leaves dataCenters empty rather than null.
            if (dataCenters != null) {
                this.dataCenters.addAll(dataCenters);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skycomputer_settings, container, false);
        // Runs the generated ViewBinder; the fields are null until this returns, and onViewCreated
        // relies on them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null again, so calling updateDatacenter or updateVmState
        // before the next onCreateView would throw NullPointerException.
        ButterKnife.unbind(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("dataCenters", dataCenters);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the host's current data center and VM state as soon as the view exists.
        if (this.activity != null) {
            updateDatacenter(this.activity.getDataCenterName());
            updateVmState(this.activity.getVmState());
        }
        // Both rows share one handler that tells them apart by view id.
        this.mRlHighPerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPerformancePackage(view);
            }
        });
        this.mRlUltraPerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPerformancePackage(view);
            }
        });
    }

    public void updateDatacenter(String datacenterName) {
        mTvSelectedDataCenterName.setText(datacenterName);
    }

    /**
     * A null or empty state changes nothing. "Off" shows the main view and disables restart while
     * leaving reset as it was; "Empty" disables both buttons and swaps to the empty view; any
     * other value, for example "Running", enables both and shows the main view.
     */
    public void updateVmState(String state) {
        if (!TextUtils.isEmpty(state)) {
            if (state.equalsIgnoreCase("Off")) {
                mBtnRestart.setEnabled(false);
                this.mMainView.setVisibility(View.VISIBLE);
                this.mEmptyView.setVisibility(View.GONE);
            } else if (state.equalsIgnoreCase("Empty")) {
                mBtnRestart.setEnabled(false);
                mBtnReset.setEnabled(false);
                this.mMainView.setVisibility(View.GONE);
                this.mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mBtnReset.setEnabled(true);
                mBtnRestart.setEnabled(true);
                this.mMainView.setVisibility(View.VISIBLE);
                this.mEmptyView.setVisibility(View.GONE);
            }
        }
    }
}
