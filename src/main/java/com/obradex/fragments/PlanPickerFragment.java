/*
 * Lets the user choose between a high and an ultra performance package. Tapping a row shows that
 * row's check mark and hides the other one. The choice is sent as a local broadcast and, if a
 * listener was set, also passed to that listener. onViewCreated disables the ultra row for users
 * on the "Trial" plan and attaches the row click handlers. The back button defers to the activity.
 */
package com.obradex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.CloudDesktopChooserActivityNew;

public class PlanPickerFragment extends Fragment {

    @Bind(R.id.rl_ultra_performance)
    RelativeLayout mRlUltraPerformance;
    @Bind(R.id.rl_high_performance)
    RelativeLayout mRlHighPerformance;
    /**
     * Each check-mark view marks its row as chosen; onClickPerformancePackage keeps one visible
     * and the other gone.
     */
    @Bind(R.id.rl_check_view_high_performance)
    RelativeLayout mRlCheckViewHighPerformance;
    @Bind(R.id.rl_check_view_ultra_performance)
    RelativeLayout mRlCheckViewUltraPerformance;
    @Bind(R.id.ll_ultra_performance)
    LinearLayout mLlUltraPerformance;

    public static PlanPickerFragment newInstance() {
        return new PlanPickerFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Optional; when it is null the choice is only broadcast.
     */
    private OnPlanSelectionListener onPlanSelectionListener;

    @OnClick(R.id.btn_back)
    public void onClickBack() {
        getActivity().onBackPressed();
    }

    /**
     * Broadcasts "obradex.intent.action.skycomputer.plan.change" with
     * "skycomputer_performance_package" set to "high" or "ultra". LocalBroadcastManager keeps it
     * inside the app. A view with any other id still sends the intent, without the extra.
     */
    public void onClickPerformancePackage(View view) {
        Intent performancePlanChangedIntent = new Intent();
        performancePlanChangedIntent.setAction("obradex.intent.action.skycomputer.plan.change");

        // Showing one check mark and hiding the other keeps the two rows mutually exclusive on
        // screen.
        switch (view.getId()) {
            case R.id.rl_high_performance:
                mRlCheckViewHighPerformance.setVisibility(View.VISIBLE);
                mRlCheckViewUltraPerformance.setVisibility(View.GONE);
                performancePlanChangedIntent.putExtra("skycomputer_performance_package", "high");
                break;
            case R.id.rl_ultra_performance:
                mRlCheckViewHighPerformance.setVisibility(View.GONE);
                mRlCheckViewUltraPerformance.setVisibility(View.VISIBLE);
                performancePlanChangedIntent.putExtra("skycomputer_performance_package", "ultra");
                break;
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast
                (performancePlanChangedIntent);
        // The old dashboard's configuration pager hears the choice as its listener.
        if (onPlanSelectionListener != null && performancePlanChangedIntent.hasExtra("skycomputer_performance_package")) {
            onPlanSelectionListener.onPlanSelected(performancePlanChangedIntent.getStringExtra("skycomputer_performance_package"));
        }
    }

    /**
     * Receives "high" or "ultra", the same value as the broadcast extra.
     */
    public interface OnPlanSelectionListener {
        void onPlanSelected(String plan);
    }

    /**
     * The listener is held only in a field, so a fragment recreated by the system starts without
     * one until this is called again.
     */
    public void setOnPlanSelectionListener(OnPlanSelectionListener listener) {
        onPlanSelectionListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_picker, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be a CloudDesktopChooserActivityNew to read the user's plan.
        CloudDesktopChooserActivityNew activity = (CloudDesktopChooserActivityNew) getActivity();
        // A null plan counts as not trial. For "Trial" users the ultra row is disabled and its
        // container is dimmed to half opacity; a disabled view does not deliver clicks, so ultra
        // cannot be chosen.
        if (activity.getUserPlan() != null && activity.getUserPlan().equalsIgnoreCase("Trial")) {
            mRlUltraPerformance.setEnabled(false);
            mLlUltraPerformance.setEnabled(false);
            mLlUltraPerformance.setAlpha(0.5f);
        } else {
            mRlUltraPerformance.setEnabled(true);
            mLlUltraPerformance.setEnabled(true);
            mLlUltraPerformance.setAlpha(1.0f);
        }

        // Both rows are wired here rather than by the view binder, and both go to
        // onClickPerformancePackage, which tells them apart by id.
        mRlHighPerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPerformancePackage(view);
            }
        });

        mRlUltraPerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPerformancePackage(view);
            }
        });
    }
}
