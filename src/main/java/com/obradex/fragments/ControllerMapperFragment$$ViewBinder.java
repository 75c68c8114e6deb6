/*
 * Connects each view field of a ControllerMapperFragment to its view in the inflated layout and
 * later releases those references. bind looks up each of the thirteen ids as a required view and
 * casts it to the type of its field. unbind sets the same thirteen fields back to null. bind must
 * run before the fragment touches any of these fields, and unbind must run after it stops using
 * them.
 */
package com.obradex.fragments;

import android.view.View;

import butterknife.ButterKnife;

import co.obradex.R;

public class ControllerMapperFragment$$ViewBinder<T extends com.obradex.fragments.ControllerMapperFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup; it only carries the found view from findRequiredView to
    // castView.
    View view;
    // A missing id fails at once with the quoted field description, rather than leaving a null
    // field for later code to hit.
    view = finder.findRequiredView(source, R.id.btn_lt, "field 'mBtnLt'");
    // castView converts the view to the field's declared type, such as AppCompatButton here and
    // AppCompatImageView for mBtnFinish.
    target.mBtnLt = finder.castView(view, R.id.btn_lt, "field 'mBtnLt'");
    view = finder.findRequiredView(source, R.id.btn_lb, "field 'mBtnLb'");
    target.mBtnLb = finder.castView(view, R.id.btn_lb, "field 'mBtnLb'");
    view = finder.findRequiredView(source, R.id.btn_rt, "field 'mBtnRt'");
    target.mBtnRt = finder.castView(view, R.id.btn_rt, "field 'mBtnRt'");
    view = finder.findRequiredView(source, R.id.btn_rb, "field 'mBtnRb'");
    target.mBtnRb = finder.castView(view, R.id.btn_rb, "field 'mBtnRb'");
    view = finder.findRequiredView(source, R.id.joystick1, "field 'mJoystick1'");
    target.mJoystick1 = finder.castView(view, R.id.joystick1, "field 'mJoystick1'");
    view = finder.findRequiredView(source, R.id.btn_ls, "field 'mBtnLs'");
    target.mBtnLs = finder.castView(view, R.id.btn_ls, "field 'mBtnLs'");
    view = finder.findRequiredView(source, R.id.dpad1, "field 'mDpad1'");
    target.mDpad1 = finder.castView(view, R.id.dpad1, "field 'mDpad1'");
    view = finder.findRequiredView(source, R.id.btn_select, "field 'mBtnSelect'");
    target.mBtnSelect = finder.castView(view, R.id.btn_select, "field 'mBtnSelect'");
    view = finder.findRequiredView(source, R.id.btn_start, "field 'mBtnStart'");
    target.mBtnStart = finder.castView(view, R.id.btn_start, "field 'mBtnStart'");
    view = finder.findRequiredView(source, R.id.dpad2, "field 'mDpad2'");
    target.mDpad2 = finder.castView(view, R.id.dpad2, "field 'mDpad2'");
    view = finder.findRequiredView(source, R.id.joystick2, "field 'mJoystick2'");
    target.mJoystick2 = finder.castView(view, R.id.joystick2, "field 'mJoystick2'");
    view = finder.findRequiredView(source, R.id.btn_rs, "field 'mBtnRs'");
    target.mBtnRs = finder.castView(view, R.id.btn_rs, "field 'mBtnRs'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'mBtnFinish'");
    target.mBtnFinish = finder.castView(view, R.id.btn_finish, "field 'mBtnFinish'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field keeps the fragment from holding views after its view hierarchy is
    // destroyed.
    target.mBtnLt = null;
    target.mBtnLb = null;
    target.mBtnRt = null;
    target.mBtnRb = null;
    target.mJoystick1 = null;
    target.mBtnLs = null;
    target.mDpad1 = null;
    target.mBtnSelect = null;
    target.mBtnStart = null;
    target.mDpad2 = null;
    target.mJoystick2 = null;
    target.mBtnRs = null;
    target.mBtnFinish = null;
  }
}
