/*
 * Connects the registration screen's clickable views to handler methods on the activity. bind
 * looks up each view by id in the given source and fails through the finder when one is absent.
 * Each view gets a debouncing listener that forwards the click to the matching target method. Both
 * language views share one handler, which tells them apart by the clicked view's id, while the
 * four social buttons call handlers that take no argument. No view is stored on the target, so
 * there is nothing to release on unbind.
 */
package com.obradex;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class RegistrationActivity$$ViewBinder<T extends RegistrationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only describes this binding in the error raised when the id is not found
    // in the layout.
    view = finder.findRequiredView(source, R.id.tv_en, "method 'onClickLanguageOption'");
    // DebouncingOnClickListener drops clicks that arrive before the current one has been handled,
    // so a quick double tap gives one handler call rather than two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClickLanguageOption(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_chinese, "method 'onClickLanguageOption'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClickLanguageOption(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.regBtnFb, "method 'regFacebookLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.regFacebookLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.regBtnGoogle, "method 'regGoogleLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.regGoogleLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.regBtnBingads, "method 'regBingadsLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.regBingadsLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.regBtnSteam, "method 'regSteamLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.regSteamLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.loginBtn, "method 'onClickLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClickLogin(clickedView);
        }
      });
  }

  /**
   * Empty because bind assigns no fields on the target; the listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
  }
}
