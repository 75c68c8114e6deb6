/*
 * Binds a PlanPickerFragment to its layout. It stores the two performance rows, their two
 * check-mark views and the ultra container in fields. The back button gets a debounced listener
 * that calls onClickBack. No listener is set on the performance rows here; the fragment attaches
 * those itself in onViewCreated. unbind clears the five stored fields.
 */
package com.obradex.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class PlanPickerFragment$$ViewBinder<T extends PlanPickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each findRequiredView fails the bind if its id is missing from the layout, so all five views
    // must exist in fragment_plan_picker.
    view = finder.<RelativeLayout>findRequiredView(source, R.id.rl_check_view_high_performance, "field 'mRlCheckViewHighPerformance'");
    target.mRlCheckViewHighPerformance = finder.castView(view, R.id.rl_check_view_high_performance, "field 'mRlCheckViewHighPerformance'");
    view = finder.<RelativeLayout>findRequiredView(source, R.id.rl_check_view_ultra_performance, "field 'mRlCheckViewUltraPerformance'");
    target.mRlCheckViewUltraPerformance = finder.castView(view, R.id.rl_check_view_ultra_performance, "field 'mRlCheckViewUltraPerformance'");
    view = finder.<RelativeLayout>findRequiredView(source, R.id.rl_high_performance, "field 'mRlHighPerformance'");
    target.mRlHighPerformance = finder.castView(view, R.id.rl_high_performance, "field 'mRlHighPerformance'");
    view = finder.<RelativeLayout>findRequiredView(source, R.id.rl_ultra_performance, "field 'mRlUltraPerformance'");
    target.mRlUltraPerformance = finder.castView(view, R.id.rl_ultra_performance, "field 'mRlUltraPerformance'");
    view = finder.<LinearLayout>findRequiredView(source, R.id.ll_ultra_performance, "field 'mLlUltraPerformance'");
    target.mLlUltraPerformance = finder.castView(view, R.id.ll_ultra_performance, "field 'mLlUltraPerformance'");
    // The back button is found only to attach its listener and is not stored.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // onClickBack takes no parameters, so the clicked view is not passed on.
        target.onClickBack();
      }
    });
  }

  /**
   * Only the five fields are cleared; the back listener stays on a view that belongs to the
   * destroyed layout.
   */
  @Override
  public void unbind(T target) {
    target.mRlCheckViewHighPerformance = null;
    target.mRlCheckViewUltraPerformance = null;
    target.mRlHighPerformance = null;
    target.mRlUltraPerformance = null;
    target.mLlUltraPerformance = null;
  }
}
