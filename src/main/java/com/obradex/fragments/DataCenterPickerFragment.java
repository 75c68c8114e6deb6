/*
 * Lets the user choose a data center before moving on to plan selection. The list arrives through
 * newInstance arguments or saved state. When the host activity reports a VM state of "Empty",
 * onViewCreated starts DataCenterTestingTask; the task pings each data center off the UI thread,
 * then sorts the shared list by ping, marks which entries the user's plan may select and makes the
 * fastest one the default. onPause cancels a running test and onResume restarts it. The dialog
 * opened by onClickSelectDataCenter can change the selection, and onClickContinue reports it to
 * the listener and by local broadcast before replacing this fragment with PlanPickerFragment.
 */
package com.obradex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.CloudDesktopChooserActivityNew;
import com.obradex.dialogs.DataCenterPickerDialogFragment;
import co.obradex.jni.DatacentersSpeedTest;
import com.obradex.rest.models.DataCenter;
import com.obradex.widget.LoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * A Fragment to pick the data center.
 */
public class DataCenterPickerFragment extends Fragment {

    private static final String TAG = "DataCenterPickerDialogFragment";

    @Bind(R.id.tv_selected_data_center)
    AppCompatTextView mTvSelectedDataCenter;

    @Bind(R.id.loading_indicator)
    LoadingIndicatorView mLoadingIndicator;

    @Bind(R.id.ll_data_center_view)
    LinearLayout mLlDataCenterView;

    /**
     * Null until onViewCreated or a finished test finds a non-empty list, or until the dialog
     * returns a pick. If the list is empty it stays null, and onClickContinue sends null.
     */
    DataCenter selectedDataCenter = null;
    private OnDataCenterSelectionListener onDataCenterSelectionListener;
    private DataCenterTestingTask dataCenterTestingTask;
    private boolean dataCenterTestPending = false;
    /**
     * The testing task receives this same list object, so its ping times and the sort done in
     * onPostExecute show up here and in onSaveInstanceState.
     */
    private ArrayList<DataCenter> dataCenters = new ArrayList<>();
    private CloudDesktopChooserActivityNew activity;

    public DataCenterPickerFragment() {
    }

    public static DataCenterPickerFragment newInstance(ArrayList<DataCenter> dataCenters) {
        final DataCenterPickerFragment f = new DataCenterPickerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("dataCenters", dataCenters);
        f.setArguments(args);
        return f;
    }

    /**
     * Underscores become spaces before the case-insensitive comparison with "Unlimited". Any other
     * plan gets only the first two entries selectable: with five data centers, indices 0 and 1 are
     * selectable and 2 to 4 are not. Because onPostExecute calls this after sorting, those two are
     * the lowest-ping entries.
     */
    private void setDataCenterAvailabilityStatus() {
        String userPlan = activity.getUserPlan();
        Timber.e("User Plan : " + userPlan);
        if (userPlan.contains("_")) {
            userPlan = userPlan.replaceAll("_", " ");
        }

        if ("Unlimited".equalsIgnoreCase(userPlan)) {
            for (DataCenter dataCenter : dataCenters) {
                dataCenter.setIsSelectable(true);
            }
        } else {
            int totalNoOfDataCenters = dataCenters.size();
            for (int i = 0; i < totalNoOfDataCenters; i++) {
                if (i == 0 || i == 1) {
                    dataCenters.get(i).setIsSelectable(true);
                } else {
                    dataCenters.get(i).setIsSelectable(false);
                }
            }
        }
    }

    private void sortDataCenterByLowestPingTime() {
        // Orders by ascending ping time and returns 0 for equal times. Collections.sort is stable,
        // so ties keep their previous order.
        Collections.sort(dataCenters, new Comparator<DataCenter>() {
            @Override
            public int compare(DataCenter lhs, DataCenter rhs) {
                return lhs.getPingTime() < rhs.getPingTime() ? -1 : lhs.getPingTime() > rhs.getPingTime() ? 1 : 0;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be CloudDesktopChooserActivityNew or this cast throws. The stored
        // reference supplies the plan, the VM state and fragment replacement.
        activity = (CloudDesktopChooserActivityNew) context;
    }

    @OnClick(R.id.btn_back)
    public void onClickBackBtn() {
        /**
         * Delegate to the activity's back handling.
         */
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btn_continue)
    public void onClickContinue() {
        if (onDataCenterSelectionListener != null) {
            onDataCenterSelectionListener.onDataCenterSelected(selectedDataCenter);
        }

        // The broadcast follows the listener call and carries the same selection in the
        // "skycomputer_datacenter" extra; replaceFragment then leaves this screen.
        Intent intent = new Intent();
        intent.setAction("obradex.intent.action.skycomputer.datacenter.change");
        intent.putExtra("skycomputer_datacenter", selectedDataCenter);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        activity.replaceFragment(getActivity(), PlanPickerFragment.newInstance(), "plan_picker");
    }


    @OnClick(R.id.ll_select_data_center)
    public void onClickSelectDataCenter(View view) {
        // The dialog gets the current list, in ping order if the test has finished. A null pick
        // leaves both the selection and the open dialog unchanged.
        DataCenterPickerDialogFragment dataCenterPickerDialogFragment = DataCenterPickerDialogFragment.newInstance(dataCenters);
        dataCenterPickerDialogFragment.setOnDataCenterSelectionListener(new DataCenterPickerDialogFragment.OnDataCenterSelectionListener() {
            @Override
            public void onDataCenterSelected(DialogFragment dialogFragment, DataCenter dataCenter) {
                if (dataCenter != null) {
                    selectedDataCenter = dataCenter;
                    mTvSelectedDataCenter.setText(dataCenter.getLocalizedName());
                    dialogFragment.dismiss();
                }
            }
        });
        dataCenterPickerDialogFragment.show(getChildFragmentManager(), "data_center");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<DataCenter> data = null;
        // Saved state takes priority over arguments, so a re-created fragment gets the list as it
        // was when saved, including its sort order. With no saved state the fragment must have
        // arguments, as newInstance provides.
        if (null != savedInstanceState) {
            data = savedInstanceState.getParcelableArrayList("dataCenters");
        } else {
            data = this.getArguments().getParcelableArrayList("dataCenters");
        }

        if (data != null) {
            // The data is copied into the existing list rather than replacing it, so the field is
            // never null.
            dataCenters.addAll(data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_data_center_picker, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a running task is cancelled. cancel(true) interrupts the worker, and a cancelled
        // AsyncTask skips onPostExecute. The test is marked pending so onResume starts it again.
        if (dataCenterTestingTask != null && dataCenterTestingTask.getStatus() == AsyncTask.Status.RUNNING) {
            dataCenterTestingTask.cancel(true);
            dataCenterTestingTask = null;
            dataCenterTestPending = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataCenterTestPending) {
            dataCenterTestPending = false;
            // The null check stops a second task from starting if one already exists.
            if (dataCenterTestingTask == null) {
                dataCenterTestingTask = new DataCenterTestingTask(dataCenters);
                dataCenterTestingTask.execute();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current list, with any ping times and ordering, for onCreate to restore.
        outState.putParcelableArrayList("dataCenters", dataCenters);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dataCenters != null && !dataCenters.isEmpty()) {
            // The first entry is the default choice until a finished test re-sorts the list and
            // picks again.
            selectedDataCenter = dataCenters.get(0);
            mTvSelectedDataCenter.setText(dataCenters.get(0).getLocalizedName());
        }

        // Only a VM state of "Empty" triggers the ping test and hides the list. Any other state
        // shows the list at once in the order it was received.
        if (activity.getVmState().equals("Empty")) {
            mLlDataCenterView.setVisibility(View.GONE);
            dataCenterTestingTask = new DataCenterTestingTask(dataCenters);
            dataCenterTestingTask.execute();
        } else {
            mLlDataCenterView.setVisibility(View.VISIBLE);
            mLoadingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * @param onDataCenterSelectionListener an implemented listener from activity.
     */
    public void setOnDataCenterSelectionListener(OnDataCenterSelectionListener onDataCenterSelectionListener) {
        this.onDataCenterSelectionListener = onDataCenterSelectionListener;
    }

    public interface OnDataCenterSelectionListener {
        void onDataCenterSelected(DataCenter selectedDataCenter);
    }

    //ping test
    public class DataCenterTestingTask extends AsyncTask<Void, Void, Boolean> {
        List<DataCenter> dataCenters;
        DatacentersSpeedTest datacentersSpeedTest;

        public DataCenterTestingTask(List<DataCenter> dataCenters) {
            this.dataCenters = dataCenters;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Starts a test for each data center by name and speed-test address, waits in
            // WaitUntilReady, and then reads each ping back under the same name.
            for (DataCenter d : dataCenters) {
                datacentersSpeedTest.TestDC(d.getName(), d.getSpeedTestIp());
            }

            datacentersSpeedTest.WaitUntilReady();

            for (DataCenter d : dataCenters) {
                d.setPingTime(datacentersSpeedTest.GetPing(d.getName()));
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Results are applied only while the fragment is visible. Otherwise the list holds the
            // new ping times but stays unsorted, and the views are left as they are.
            if (DataCenterPickerFragment.this.isVisible()) {
                Timber.e("Data Center Testing Completed...");
                datacentersSpeedTest.Destroy();

                // Sorting must come before setDataCenterAvailabilityStatus, which marks entries by
                // position, and before the default selection takes index 0.
                sortDataCenterByLowestPingTime();
                setDataCenterAvailabilityStatus();

                mLoadingIndicator.setVisibility(View.GONE);
                if (dataCenters != null && !dataCenters.isEmpty()) {
                    selectedDataCenter = dataCenters.get(0);
                    mTvSelectedDataCenter.setText(dataCenters.get(0).getLocalizedName());
                }

                mLlDataCenterView.setVisibility(View.VISIBLE);
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Timber.e("Data Center Testing Started...");
            // Runs on the UI thread before doInBackground, so the speed-test object exists before
            // the worker uses it, and the list is hidden behind the loading indicator.
            datacentersSpeedTest = new DatacentersSpeedTest();
            mLoadingIndicator.setVisibility(View.VISIBLE);
            mLlDataCenterView.setVisibility(View.GONE);
        }
    }

}
