/*
 * Wires the intro activity's six view fields to views in its layout. bind looks each view up by
 * resource id in the given source and casts it to the field's type, and unbind clears the same six
 * fields. ButterKnife.bind on the activity drives bind, so the fields can only be used after that
 * call.
 */
package com.obradex;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import co.obradex.R;

import com.obradex.viewpager.CirclePageIndicator;

// Generated code from Butter Knife. Do not modify!
public class AppIntroActivity$$ViewBinder<T extends com.obradex.AppIntroActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a view missing from the layout, or one of another type than the
   * field, makes binding fail instead of leaving the field null. The quoted string names the field
   * in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.btn_skip_tour, "field 'mBtnSkipTour'");
    target.mBtnSkipTour = (AppCompatButton) finder.castView(view, R.id.btn_skip_tour, "field 'mBtnSkipTour'");
    view = finder.findRequiredView(source, R.id.pageIndicator, "field 'mPageIndicator'");
    target.mPageIndicator = (CirclePageIndicator) finder.castView(view, R.id.pageIndicator, "field 'mPageIndicator'");
    view = finder.findRequiredView(source, R.id.btn_start_tour, "field 'mBtnStartTour'");
    target.mBtnStartTour = (AppCompatButton) finder.castView(view, R.id.btn_start_tour, "field 'mBtnStartTour'");
    view = finder.findRequiredView(source, R.id.layout_tour_buttons, "field 'mLayoutTourButtons'");
    target.mLayoutTourButtons = (FrameLayout) finder.castView(view, R.id.layout_tour_buttons, "field 'mLayoutTourButtons'");
    view = finder.findRequiredView(source, R.id.btn_start_your_free_trial, "field 'mBtnStartYourFreeTrial'");
    target.mBtnStartYourFreeTrial = (AppCompatButton) finder.castView(view, R.id.btn_start_your_free_trial, "field 'mBtnStartYourFreeTrial'");
  }

  /**
   * Nulls exactly the fields bind set, so the target no longer references the views once unbound.
   */
  @Override public void unbind(T target) {
    target.mPager = null;
    target.mBtnSkipTour = null;
    target.mPageIndicator = null;
    target.mBtnStartTour = null;
    target.mLayoutTourButtons = null;
    target.mBtnStartYourFreeTrial = null;
  }
}
