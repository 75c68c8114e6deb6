/*
 * Binds the splash screen's version text view to mVersion, failing if the layout lacks it, and
 * clears the field on unbind so the activity no longer holds the view.
 */
package com.obradex;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.obradex.R;

public class SplashScreenActivity$$ViewBinder<T extends com.obradex.SplashScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.version, "field 'mVersion'");
    target.mVersion = finder.castView(view, R.id.version, "field 'mVersion'");
  }

  @Override public void unbind(T target) {
    target.mVersion = null;
  }
}
