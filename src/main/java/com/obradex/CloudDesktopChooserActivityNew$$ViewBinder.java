/*
 * Binds a CloudDesktopChooserActivityNew to its layout by id. bind stores the container and the
 * footer in the activity's fields and sends taps on four buttons to its single onClick. unbind
 * clears the two fields again.
 */
package com.obradex;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class CloudDesktopChooserActivityNew$$ViewBinder<T extends CloudDesktopChooserActivityNew> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, naming the field in its message, so a layout
    // without these views fails at bind time.
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (FrameLayout) finder.castView(view, R.id.container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.rl_dashboard_footer, "field 'mRlDashboardFooter'");
    target.mRlDashboardFooter = (RelativeLayout) finder.castView(view, R.id.rl_dashboard_footer, "field 'mRlDashboardFooter'");
    view = finder.findRequiredView(source, R.id.ll_B_btn, "method 'onClick'");
    // DebouncingOnClickListener drops taps that arrive in the same frame as one already handled.
    // onClick gets the tapped view, so it can tell the four buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_L_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_A_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_R_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mRlDashboardFooter = null;
  }
}
