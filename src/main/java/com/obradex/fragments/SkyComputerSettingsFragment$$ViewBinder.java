/*
 * Looks up each required view of the settings screen by resource id in the given source, casts it
 * to the type of its field and stores it on the target fragment. Four of those views also get
 * click listeners that forward to the fragment's handler methods. bind must run before the
 * fragment touches any of the eleven fields, and unbind sets all of them back to null.
 */
package com.obradex.fragments;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

/**
 * T may be the fragment or any subclass of it, and the fields and handlers are reached directly,
 * so they must stay non-private in the fragment for this to compile.
 */
public class SkyComputerSettingsFragment$$ViewBinder<T extends SkyComputerSettingsFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Each description string names the field, and where one exists the handler, so the failure
     * that findRequiredView raises for a missing id says which member needed it.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rlCheckViewHighPerformance = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_check_view_high_performance, "field 'rlCheckViewHighPerformance'"), R.id.rl_check_view_high_performance, "field 'rlCheckViewHighPerformance'");
        target.rlCheckViewUltraPerformance = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_check_view_ultra_performance, "field 'rlCheckViewUltraPerformance'"), R.id.rl_check_view_ultra_performance, "field 'rlCheckViewUltraPerformance'");
        target.mTvSelectedDataCenterName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_selected_data_center, "field 'mTvSelectedDataCenterName'"), R.id.tv_selected_data_center, "field 'mTvSelectedDataCenterName'");
        // A single lookup serves both the field and its listener, so its description names both
        // members.
        View view = (View) finder.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClickBackButton'");
        target.mBtnBack = (Button) finder.castView(view, R.id.btn_back, "field 'mBtnBack'");
        // The debouncing base class drops a rapid repeat tap, so a double tap on back calls
        // onClickBackButton once rather than going back twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClickBackButton();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_select_data_center, "field 'mLlSelectDataCenter' and method 'onClickSelectDataCenter'");
        target.mLlSelectDataCenter = (LinearLayout) finder.castView(view, R.id.ll_select_data_center, "field 'mLlSelectDataCenter'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                // This is the only handler here that is passed the clicked view, which matches the
                // onClickSelectDataCenter(View) signature.
                target.onClickSelectDataCenter(clicked);
            }
        });
        // The two performance rows get no listener here; the fragment attaches its own in
        // onViewCreated.
        target.mRlHighPerformance = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_high_performance, "field 'mRlHighPerformance'"), R.id.rl_high_performance, "field 'mRlHighPerformance'");
        target.mRlUltraPerformance = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_ultra_performance, "field 'mRlUltraPerformance'"), R.id.rl_ultra_performance, "field 'mRlUltraPerformance'");
        view = (View) finder.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onClickReset'");
        target.mBtnReset = (AppCompatButton) finder.castView(view, R.id.btn_reset, "field 'mBtnReset'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClickReset();
            }
        });
        // The mBtnRestart field and the onClickRestart handler are wired to the btn_stop id, so
        // that id has to stay in the layout.
        view = (View) finder.findRequiredView(source, R.id.btn_stop, "field 'mBtnRestart' and method 'onClickRestart'");
        target.mBtnRestart = (AppCompatButton) finder.castView(view, R.id.btn_stop, "field 'mBtnRestart'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClickRestart();
            }
        });
        target.mEmptyView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'"), R.id.empty_view, "field 'mEmptyView'");
        target.mMainView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.mainView, "field 'mMainView'"), R.id.mainView, "field 'mMainView'");
    }

    /**
     * Clears exactly the fields that bind set, so no views are held after the view is destroyed;
     * the listeners already set on the views are left untouched.
     */
    public void unbind(T target) {
        target.rlCheckViewHighPerformance = null;
        target.rlCheckViewUltraPerformance = null;
        target.mTvSelectedDataCenterName = null;
        target.mBtnBack = null;
        target.mLlSelectDataCenter = null;
        target.mRlHighPerformance = null;
        target.mRlUltraPerformance = null;
        target.mBtnReset = null;
        target.mBtnRestart = null;
        target.mEmptyView = null;
        target.mMainView = null;
    }
}
