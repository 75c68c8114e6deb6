/*
 * Connects DashboardItemFragment to its inflated layout. bind looks up six views by id in the
 * source view and stores them in the fragment's fields, and unbind clears the same fields. The
 * fragment calls bind through ButterKnife.bind in onCreateView and unbind through
 * ButterKnife.unbind in onDestroyView, so the fields hold views only between those two calls.
 */
package com.obradex.fragments;

import android.view.View;

public class DashboardItemFragment$$ViewBinder<T extends com.obradex.fragments.DashboardItemFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field in the error message.
    view = finder.findRequiredView(source, co.obradex.R.id.iv_dashboard_item, "field 'ivDashboardItem'");
    target.ivDashboardItem = finder.castView(view, co.obradex.R.id.iv_dashboard_item, "field 'ivDashboardItem'");
    view = finder.findRequiredView(source, co.obradex.R.id.tv_dashboard_item, "field 'tvDashboardItem'");
    target.tvDashboardItem = finder.castView(view, co.obradex.R.id.tv_dashboard_item, "field 'tvDashboardItem'");
    view = finder.findRequiredView(source, co.obradex.R.id.tv_recommend, "field 'tvRecommend'");
    target.tvRecommend = finder.castView(view, co.obradex.R.id.tv_recommend, "field 'tvRecommend'");
    view = finder.findRequiredView(source, co.obradex.R.id.rl_dashboard_item_view, "field 'rlDashboardItemView'");
    target.rlDashboardItemView = finder.castView(view, co.obradex.R.id.rl_dashboard_item_view, "field 'rlDashboardItemView'");
    view = finder.findRequiredView(source, co.obradex.R.id.view_shadow, "field 'viewShadow'");
    // Stored without castView because the field's type is plain View.
    target.viewShadow = view;
    view = finder.findRequiredView(source, co.obradex.R.id.rl_check_view, "field 'rlCheckView'");
    target.rlCheckView = finder.castView(view, co.obradex.R.id.rl_check_view, "field 'rlCheckView'");
  }

  @Override public void unbind(T target) {
    target.ivDashboardItem = null;
    target.tvDashboardItem = null;
    target.tvRecommend = null;
    target.rlDashboardItemView = null;
    target.viewShadow = null;
    target.rlCheckView = null;
  }
}
