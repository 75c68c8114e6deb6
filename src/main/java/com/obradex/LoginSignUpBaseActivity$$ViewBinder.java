/*
 * Binds LoginSignUpBaseActivity's language icon and its login and register buttons to the
 * activity's fields by resource id; the finder reports any view that is missing or of another
 * type. No listeners are attached here, because the activity sets them itself after binding.
 * unbind clears all three references.
 */
package com.obradex;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.ButterKnife;

import co.obradex.R;

public class LoginSignUpBaseActivity$$ViewBinder<T extends LoginSignUpBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_language_setting, "field 'mIvLanguageSettings'");
    target.mIvLanguageSettings = (AppCompatImageView) finder.castView(view, R.id.iv_language_setting, "field 'mIvLanguageSettings'");
    view = finder.findRequiredView(source, R.id.loginBtn, "field 'btnLogin'");
    target.btnLogin = (AppCompatButton) finder.castView(view, R.id.loginBtn, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.registerBtn, "field 'btnRegister'");
    target.btnRegister = (AppCompatButton) finder.castView(view, R.id.registerBtn, "field 'btnRegister'");
  }

  @Override public void unbind(T target) {
    target.mIvLanguageSettings = null;
    target.btnLogin = null;
    target.btnRegister = null;
  }
}
