/*
 * Connects CloudDesktopChooserActivity to its layout. bind looks up each view by id in source
 * through the finder, casts it into one of the activity's fields, and attaches click listeners
 * that forward to the activity's handler methods. findRequiredView fails when an id is absent, and
 * the quoted description names the field or method involved in that error. unbind clears the
 * stored view fields afterwards.
 */
package com.obradex;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class CloudDesktopChooserActivity$$ViewBinder<T extends com.obradex.CloudDesktopChooserActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids stops binding at that id; the
   * single local view is reused for each lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_remaining_credits, "field 'mTvRemainingCredits'");
    target.mTvRemainingCredits = finder.castView(view, R.id.tv_remaining_credits, "field 'mTvRemainingCredits'");
    view = finder.findRequiredView(source, R.id.tv_recharge_time, "field 'mTvRechargeTime'");
    target.mTvRechargeTime = finder.castView(view, R.id.tv_recharge_time, "field 'mTvRechargeTime'");
    view = finder.findRequiredView(source, R.id.tv_usage, "field 'mTvUsage'");
    target.mTvUsage = finder.castView(view, R.id.tv_usage, "field 'mTvUsage'");
    view = finder.findRequiredView(source, R.id.iv_usage, "field 'mIvUsage'");
    target.mIvUsage = finder.castView(view, R.id.iv_usage, "field 'mIvUsage'");
    // This view is both stored as a field and given a listener, so its description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.tv_reset_your_sky_computer, "field 'mTvResetYourSkyComputer' and method 'onClickTrashWindows'");
    target.mTvResetYourSkyComputer = finder.castView(view, R.id.tv_reset_your_sky_computer, "field 'mTvResetYourSkyComputer'");
    // The debouncing listener passes a click on to doClick but drops a further click that arrives
    // before the earlier one's frame is done, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickTrashWindows(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_datacenter_name, "field 'mTvDatacenterName'");
    target.mTvDatacenterName = finder.castView(view, R.id.tv_datacenter_name, "field 'mTvDatacenterName'");
    view = finder.findRequiredView(source, R.id.tv_label_empty_vm, "field 'mTvLabelEmptyVm'");
    target.mTvLabelEmptyVm = finder.castView(view, R.id.tv_label_empty_vm, "field 'mTvLabelEmptyVm'");
    view = finder.findRequiredView(source, R.id.btn_connect, "method 'onClickConnect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickConnect(p0);
      }
    });
    // onClickHelp takes no view, so the clicked view passed to doClick is dropped; the same holds
    // for cv_account below.
    view = finder.findRequiredView(source, R.id.cv_help, "method 'onClickHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.cv_account, "method 'onClickAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickAccount();
      }
    });
    // ll_add_sky_credits and ll_add_sky_storage both route to onClickAddButtons, which receives
    // the clicked view.
    view = finder.findRequiredView(source, R.id.ll_add_sky_credits, "method 'onClickAddButtons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickAddButtons(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_add_sky_storage, "method 'onClickAddButtons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickAddButtons(p0);
      }
    });
  }

  /**
   * Only the seven view fields are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mTvRemainingCredits = null;
    target.mTvRechargeTime = null;
    target.mTvUsage = null;
    target.mIvUsage = null;
    target.mTvResetYourSkyComputer = null;
    target.mTvDatacenterName = null;
    target.mTvLabelEmptyVm = null;
  }
}
