/*
 * Binds the phone settings fragment's view fields to its layout and wires its click handlers, in
 * the form generated by the ButterKnife view-binding library. bind looks up each view in source
 * through the finder's required lookup, which throws with the given description if the id is
 * absent. It then casts the view into the matching field of target, and for clickable views
 * attaches a DebouncingOnClickListener that forwards to a fragment method. Several ids share
 * onClickSwitch or onClickHelpButtons, which branch on the clicked view's id. unbind nulls every
 * field that bind assigned, so it belongs after bind.
 */
package com.obradex.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class PhoneSettingsFragment$$ViewBinder<T extends com.obradex.fragments.PhoneSettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the lookups in declaration order, so the first missing id stops binding and leaves the
   * later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds each clickable view long enough to both cast it into its field and attach its
    // listener, then is reused for the next one.
    View view;
    // Display-only view: it gets a field but no listener.
    target.mTvTimeout = finder.castView(finder.findRequiredView(source, R.id.tv_timeout, "field 'mTvTimeout'"), R.id.tv_timeout, "field 'mTvTimeout'");
    view = finder.findRequiredView(source, R.id.switch_wifi, "field 'mSwitchWifi' and method 'onClickSwitch'");
    target.mSwitchWifi = finder.castView(view, R.id.switch_wifi, "field 'mSwitchWifi'");
    // The debouncing listener ignores further clicks on any bound view until the main thread has
    // posted its re-enable step, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Passes the clicked view so onClickSwitch can read its checked state and branch on its
        // id.
        target.onClickSwitch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_bluetooth, "field 'mSwitchBluetooth' and method 'onClickSwitch'");
    target.mSwitchBluetooth = finder.castView(view, R.id.switch_bluetooth, "field 'mSwitchBluetooth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSwitch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_fps, "field 'mSwitchFps' and method 'onClickSwitch'");
    target.mSwitchFps = finder.castView(view, R.id.switch_fps, "field 'mSwitchFps'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSwitch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_pinch_zoom, "field 'mSwitchPinchZoom' and method 'onClickSwitch'");
    target.mSwitchPinchZoom = finder.castView(view, R.id.switch_pinch_zoom, "field 'mSwitchPinchZoom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSwitch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.switch_resolution, "field 'mSwitchResolution' and method 'onClickSwitch'");
    target.mSwitchResolution = finder.castView(view, R.id.switch_resolution, "field 'mSwitchResolution'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSwitch(p0);
      }
    });
    // The three info labels are filled by the fragment in onViewCreated and setCpuInfo.
    target.mTvDeviceName = finder.castView(finder.findRequiredView(source, R.id.tv_device_name, "field 'mTvDeviceName'"), R.id.tv_device_name, "field 'mTvDeviceName'");
    target.mTvDatacenterName = finder.castView(finder.findRequiredView(source, R.id.tv_datacenter_name, "field 'mTvDatacenterName'"), R.id.tv_datacenter_name, "field 'mTvDatacenterName'");
    target.mTvProcessorName = finder.castView(finder.findRequiredView(source, R.id.tv_processor_name, "field 'mTvProcessorName'"), R.id.tv_processor_name, "field 'mTvProcessorName'");
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onClickReset'");
    target.mBtnReset = finder.castView(view, R.id.btn_reset, "field 'mBtnReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onClickReset takes no view, since only this button reaches it.
        target.onClickReset();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_stop, "field 'mBtnStop' and method 'onClickStop'");
    target.mBtnStop = finder.castView(view, R.id.btn_stop, "field 'mBtnStop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickStop();
      }
    });
    target.mSeekbarVideoQuality = finder.castView(finder.findRequiredView(source, R.id.seekbar_video_quality, "field 'mSeekbarVideoQuality'"), R.id.seekbar_video_quality, "field 'mSeekbarVideoQuality'");
    target.mCbAutoVideoQuality = finder.castView(finder.findRequiredView(source, R.id.cb_auto_video_quality, "field 'mCbAutoVideoQuality'"), R.id.cb_auto_video_quality, "field 'mCbAutoVideoQuality'");
    target.mLlWifi = finder.castView(finder.findRequiredView(source, R.id.ll_wifi, "field 'mLlWifi'"), R.id.ll_wifi, "field 'mLlWifi'");
    target.mLlBluetooth = finder.castView(finder.findRequiredView(source, R.id.ll_bluetooth, "field 'mLlBluetooth'"), R.id.ll_bluetooth, "field 'mLlBluetooth'");
    target.mLlPinchZoom = finder.castView(finder.findRequiredView(source, R.id.ll_pinch_zoom, "field 'mLlPinchZoom'"), R.id.ll_pinch_zoom, "field 'mLlPinchZoom'");
    target.mLlImmersiveMode = finder.castView(finder.findRequiredView(source, R.id.ll_immersive_mode, "field 'mLlImmersiveMode'"), R.id.ll_immersive_mode, "field 'mLlImmersiveMode'");
    view = finder.findRequiredView(source, R.id.ll_timeout, "field 'mLlTimeout' and method 'onClickTimeout'");
    target.mLlTimeout = finder.castView(view, R.id.ll_timeout, "field 'mLlTimeout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTimeout();
      }
    });
    target.mLlTimeoutSetting = finder.castView(finder.findRequiredView(source, R.id.ll_timeout_setting, "field 'mLlTimeoutSetting'"), R.id.ll_timeout_setting, "field 'mLlTimeoutSetting'");
    // This help icon also gets a field, so the fragment can disable it together with the timeout
    // row.
    view = finder.findRequiredView(source, R.id.iv_help_timeout, "field 'mIvHelpTimeout' and method 'onClickHelpButtons'");
    target.mIvHelpTimeout = finder.castView(view, R.id.iv_help_timeout, "field 'mIvHelpTimeout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickHelpButtons(p0);
      }
    });
    target.mTvPingTime = finder.castView(finder.findRequiredView(source, R.id.tv_ping_time, "field 'mTvPingTime'"), R.id.tv_ping_time, "field 'mTvPingTime'");
    // Views from here on get a listener but no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // Each help icon forwards the view itself, and onClickHelpButtons picks the help text from its
    // id.
    view = finder.findRequiredView(source, R.id.iv_help_fps, "method 'onClickHelpButtons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickHelpButtons(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_help_wifi, "method 'onClickHelpButtons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickHelpButtons(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_help_bluetooth, "method 'onClickHelpButtons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickHelpButtons(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_help_pinch_zoom, "method 'onClickHelpButtons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickHelpButtons(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_help_immersive_mode, "method 'onClickHelpButtons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickHelpButtons(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_help_resolution, "method 'onClickHelpButtons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickHelpButtons(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_help_video_quality, "method 'onClickHelpButtons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickHelpButtons(p0);
      }
    });
    // The immersive mode switch goes through the shared switch handler but is never stored in a
    // field.
    view = finder.findRequiredView(source, R.id.switch_immersive_mode, "method 'onClickSwitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSwitch(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields set in bind, so the fragment keeps no view references after its view
   * is torn down; listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mTvTimeout = null;
    target.mSwitchWifi = null;
    target.mSwitchBluetooth = null;
    target.mSwitchFps = null;
    target.mSwitchPinchZoom = null;
    target.mSwitchResolution = null;
    target.mTvDeviceName = null;
    target.mTvDatacenterName = null;
    target.mTvProcessorName = null;
    target.mBtnReset = null;
    target.mBtnStop = null;
    target.mSeekbarVideoQuality = null;
    target.mCbAutoVideoQuality = null;
    target.mLlWifi = null;
    target.mLlBluetooth = null;
    target.mLlPinchZoom = null;
    target.mLlImmersiveMode = null;
    target.mLlTimeout = null;
    target.mLlTimeoutSetting = null;
    target.mIvHelpTimeout = null;
    target.mTvPingTime = null;
  }
}
