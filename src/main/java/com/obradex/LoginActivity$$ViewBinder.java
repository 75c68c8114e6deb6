/*
 * Wires LoginActivity's views and click handlers for ButterKnife. bind looks up each required view
 * by resource id from the source and casts the three input widgets into the activity's fields. It
 * then attaches a debouncing click listener to the checkbox and to four other clickable views, and
 * each listener forwards the tap to the matching activity method. unbind clears only the three
 * field references, so the listeners stay on the views. Each description string names the field or
 * method, so a missing or wrongly typed view is reported against it.
 */
package com.obradex;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'mEtEmail'");
    target.mEtEmail = (AppCompatEditText) finder.castView(view, R.id.et_email, "field 'mEtEmail'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = (AppCompatEditText) finder.castView(view, R.id.et_password, "field 'mEtPassword'");
    // One view serves as both the checkbox field and a click target, so its lookup description
    // names both.
    view = finder.findRequiredView(source, R.id.cb_remember_me, "field 'mCbRememberMe' and method 'onClickRememberMe'");
    target.mCbRememberMe = (AppCompatCheckBox) finder.castView(view, R.id.cb_remember_me, "field 'mCbRememberMe'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickRememberMe();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forgot_password, "method 'onClickForgotPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickForgotPassword(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sign_up, "method 'onClickSignUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickSignUp(view);
      }
    });
    view = finder.findRequiredView(source, R.id.loginBtn, "method 'onClickLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEtEmail = null;
    target.mEtPassword = null;
    target.mCbRememberMe = null;
  }
}
