/*
 * Connects PlanUpgradeFragment's layout views to its fields and click handlers. bind looks up each
 * required view in the inflated source and stores the typed view in the target's field. For the
 * two plan buttons and the back button, it also installs a debouncing listener that forwards the
 * click to the fragment. unbind clears only the four fields, so it should run once the view is
 * gone, to drop the fragment's references to it.
 */
package com.obradex.fragments;

import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

import com.obradex.widget.TriangleLabelView;

public class PlanUpgradeFragment$$ViewBinder<T extends PlanUpgradeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, and castView
    // then checks the view against the field's declared type.
    view = finder.findRequiredView(source, R.id.btn_select_gamer_plan, "field 'mBtnSelectGamerPlan' and method 'onClick'");
    target.mBtnSelectGamerPlan = finder.castView(view, R.id.btn_select_gamer_plan, "field 'mBtnSelectGamerPlan'");
    // Both plan buttons go to the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_select_unlimited_monthly_plan, "field 'mBtnSelectUnlimitedMonthlyPlan' and method 'onClick'");
    target.mBtnSelectUnlimitedMonthlyPlan = finder.castView(view, R.id.btn_select_unlimited_monthly_plan, "field 'mBtnSelectUnlimitedMonthlyPlan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.triangle_label_gamer, "field 'mTriangleLabelGamer'");
    target.mTriangleLabelGamer = finder.castView(view, R.id.triangle_label_gamer, "field 'mTriangleLabelGamer'");
    view = finder.findRequiredView(source, R.id.triangle_label_unlimited, "field 'mTriangleLabelUnlimited'");
    target.mTriangleLabelUnlimited = finder.castView(view, R.id.triangle_label_unlimited, "field 'mTriangleLabelUnlimited'");
    // The back button has no field, so unbind clears nothing for it; only its listener is set.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mBtnSelectGamerPlan = null;
    target.mBtnSelectUnlimitedMonthlyPlan = null;
    target.mTriangleLabelGamer = null;
    target.mTriangleLabelUnlimited = null;
  }
}
