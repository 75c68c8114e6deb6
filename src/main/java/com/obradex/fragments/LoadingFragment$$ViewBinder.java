/*
 * Fills the two text fields of a LoadingFragment from its inflated layout. bind looks up each
 * required view by id and casts it into the fragment's field. unbind sets both fields back to null
 * so the fragment keeps no views after its view is gone.
 */
package com.obradex.fragments;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife;

import co.obradex.R;

public class LoadingFragment$$ViewBinder<T extends LoadingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.<AppCompatTextView>findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.<AppCompatTextView>findRequiredView(source, R.id.tv_tip, "field 'mTvTip'");
    target.mTvTip = finder.castView(view, R.id.tv_tip, "field 'mTvTip'");
  }

  @Override
  public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvTip = null;
  }
}
