/*
 * Connects DataCenterPickerFragment to its layout. bind stores three views in the fragment's
 * fields and wires three buttons to its click methods; unbind clears only the three fields. A
 * missing id makes findRequiredView throw, and its description string names the field or method.
 */
package com.obradex.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class DataCenterPickerFragment$$ViewBinder<T extends com.obradex.fragments.DataCenterPickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_selected_data_center, "field 'mTvSelectedDataCenter'");
    target.mTvSelectedDataCenter = finder.castView(view, R.id.tv_selected_data_center, "field 'mTvSelectedDataCenter'");
    view = finder.findRequiredView(source, R.id.loading_indicator, "field 'mLoadingIndicator'");
    target.mLoadingIndicator = finder.castView(view, R.id.loading_indicator, "field 'mLoadingIndicator'");
    view = finder.findRequiredView(source, R.id.ll_data_center_view, "field 'mLlDataCenterView'");
    target.mLlDataCenterView = finder.castView(view, R.id.ll_data_center_view, "field 'mLlDataCenterView'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClickBackBtn'");
    // DebouncingOnClickListener drops a click that arrives right after an earlier one, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_continue, "method 'onClickContinue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContinue();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_select_data_center, "method 'onClickSelectDataCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other two handlers, this one passes the clicked view to the fragment.
        target.onClickSelectDataCenter(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to their views.
    target.mTvSelectedDataCenter = null;
    target.mLoadingIndicator = null;
    target.mLlDataCenterView = null;
  }
}
