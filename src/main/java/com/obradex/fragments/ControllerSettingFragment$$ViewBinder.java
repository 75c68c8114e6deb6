/*
 * Connects ControllerSettingFragment's view fields and click handlers to the views of an inflated
 * layout. bind looks up each id in source through finder, casts the view into the matching field
 * of target, and for eight of the views installs a DebouncingOnClickListener that forwards to
 * onClickBack, onClick or onClickSwitch. unbind clears the same twelve fields, so it pairs with an
 * earlier bind on the same target.
 */
package com.obradex.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class ControllerSettingFragment$$ViewBinder<T extends ControllerSettingFragment>
		implements ButterKnife.ViewBinder<T> {
	/**
	 * Each findRequiredView call throws, naming the quoted field and method, when the id is absent
	 * from source. A layout lacking any of these ids therefore fails the whole bind rather than
	 * leaving one field null. The quoted strings serve only that error message.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target,
			Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClickBack'");
		target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
		// ButterKnife's debouncing listener drops rapid repeat clicks. doClick receives the
		// clicked view, but onClickBack takes no argument, so the view is not passed on.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClickBack();
			}
		});
		// Both gesture rows go to the shared onClick, which tells them apart by v.getId(), so the
		// id bound here must match a case in that switch.
		view = finder.findRequiredView(source, R.id.ll_one_finger_tap, "field 'llOneFingerTap' and method 'onClick'");
		target.llOneFingerTap = finder.castView(view, R.id.ll_one_finger_tap, "field 'llOneFingerTap'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.ll_touch_hold_release, "field 'llTouchHoldRelease' and method 'onClick'");
		target.llTouchHoldRelease = finder.castView(view, R.id.ll_touch_hold_release, "field 'llTouchHoldRelease'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		// These two labels get no listener; the fragment only writes gesture names into them.
		target.mTvOneFingerTap = finder.castView(finder.findRequiredView(source, R.id.tv_one_finger_tap, "field 'mTvOneFingerTap'"), R.id.tv_one_finger_tap, "field 'mTvOneFingerTap'");
		target.mTvTouchHoldRelease = finder.castView(finder.findRequiredView(source, R.id.tv_touch_hold_release, "field 'mTvTouchHoldRelease'"), R.id.tv_touch_hold_release, "field 'mTvTouchHoldRelease'");
		// All three switches share onClickSwitch. By the time doClick runs the switch has already
		// toggled, so the handler reads the new checked state.
		view = finder.findRequiredView(source, R.id.switch_enable_controller, "field 'mSwitchEnableController' and method 'onClickSwitch'");
		target.mSwitchEnableController = finder.castView(view, R.id.switch_enable_controller, "field 'mSwitchEnableController'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClickSwitch(v);
			}
		});
		view = finder.findRequiredView(source, R.id.switch_mouse_mode, "field 'mSwitchMouseMode' and method 'onClickSwitch'");
		target.mSwitchMouseMode = finder.castView(view, R.id.switch_mouse_mode, "field 'mSwitchMouseMode'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClickSwitch(v);
			}
		});
		view = finder.findRequiredView(source, R.id.switch_enable_touch_controller, "field 'mSwitchEnableTouchController' and method 'onClickSwitch'");
		target.mSwitchEnableTouchController = finder.castView(view, R.id.switch_enable_touch_controller, "field 'mSwitchEnableTouchController'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClickSwitch(v);
			}
		});
		// The remap icon is bound without a listener here; the fragment installs its own in
		// onViewCreated.
		target.mIvRemapController = finder.castView(finder.findRequiredView(source, R.id.iv_remap_controller, "field 'mIvRemapController'"), R.id.iv_remap_controller, "field 'mIvRemapController'");
		target.mTvLabelRemapController = finder.castView(finder.findRequiredView(source, R.id.tv_label_remap_controller, "field 'mTvLabelRemapController'"), R.id.tv_label_remap_controller, "field 'mTvLabelRemapController'");
		view = finder.findRequiredView(source, R.id.tv_label_edit_on_screen_controller, "field 'mTvLabelEditOnScreenController' and method 'onClick'");
		target.mTvLabelEditOnScreenController = finder.castView(view, R.id.tv_label_edit_on_screen_controller, "field 'mTvLabelEditOnScreenController'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_label_reset_controller, "field 'mTvLabelResetController' and method 'onClick'");
		target.mTvLabelResetController = finder.castView(view, R.id.tv_label_reset_controller, "field 'mTvLabelResetController'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	/**
	 * Called through ButterKnife.unbind in onDestroyView. Afterwards the fragment's view fields
	 * are null, which is why setEnableRemapControllerItem checks for null before touching them.
	 */
	@Override public void unbind(T target) {
		target.btnBack = null;
		target.llOneFingerTap = null;
		target.llTouchHoldRelease = null;
		target.mTvOneFingerTap = null;
		target.mTvTouchHoldRelease = null;
		target.mSwitchEnableController = null;
		target.mSwitchMouseMode = null;
		target.mSwitchEnableTouchController = null;
		target.mIvRemapController = null;
		target.mTvLabelRemapController = null;
		target.mTvLabelEditOnScreenController = null;
		target.mTvLabelResetController = null;
	}
}
