/*
 * Connects the dashboard fragment's view fields to the views in its inflated layout, wires two
 * clickable areas to the fragment's onClick, and later clears those fields. ButterKnife passes in
 * a Finder and the layout root as source. Each required lookup throws if the id is missing, and
 * the quoted field or method name appears in that error. bind must run before the fragment touches
 * any bound field. unbind nulls the same fourteen fields so the fragment stops holding views once
 * its view is destroyed.
 */
package com.obradex.fragments;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

import com.obradex.widget.LoadingIndicatorView;
import com.obradex.widget.ProgressPieView;

/**
 * Generic over T so any subclass of DashboardFragment reuses this binding; it assigns the fields
 * directly on target, so they cannot be private.
 */
public class DashboardFragment$$ViewBinder<T extends DashboardFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: findRequiredView locates the id under source, then castView
    // checks it against the field's declared type before assigning it.
    view = finder.findRequiredView(source, R.id.tv_remaining_credits, "field 'mTvRemainingCredits'");
    target.mTvRemainingCredits = finder.<AppCompatTextView>castView(view, R.id.tv_remaining_credits, "field 'mTvRemainingCredits'");
    view = finder.findRequiredView(source, R.id.tv_recharge_time, "field 'mTvRechargeTime'");
    target.mTvRechargeTime = finder.<AppCompatTextView>castView(view, R.id.tv_recharge_time, "field 'mTvRechargeTime'");
    view = finder.findRequiredView(source, R.id.tv_label_next_charge_in, "field 'mTvLabelNextRechargeIn'");
    target.mTvLabelNextRechargeIn = finder.<AppCompatTextView>castView(view, R.id.tv_label_next_charge_in, "field 'mTvLabelNextRechargeIn'");
    view = finder.findRequiredView(source, R.id.tv_usage, "field 'mTvUsage'");
    target.mTvUsage = finder.<AppCompatTextView>castView(view, R.id.tv_usage, "field 'mTvUsage'");
    view = finder.findRequiredView(source, R.id.iv_usage, "field 'mIvUsage'");
    target.mIvUsage = finder.<ProgressPieView>castView(view, R.id.iv_usage, "field 'mIvUsage'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.<ViewPager>castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.ll_add_sky_credits, "field 'mLlAddSkyCredits'");
    target.mLlAddSkyCredits = finder.<LinearLayout>castView(view, R.id.ll_add_sky_credits, "field 'mLlAddSkyCredits'");
    view = finder.findRequiredView(source, R.id.ll_add_sky_storage, "field 'mLlAddSkyStorage'");
    target.mLlAddSkyStorage = finder.<LinearLayout>castView(view, R.id.ll_add_sky_storage, "field 'mLlAddSkyStorage'");
    view = finder.findRequiredView(source, R.id.tv_upgrade, "field 'mTvUpgrade'");
    target.mTvUpgrade = finder.<AppCompatTextView>castView(view, R.id.tv_upgrade, "field 'mTvUpgrade'");
    view = finder.findRequiredView(source, R.id.tv_free_trial_header, "field 'mTvFreeTrialHeader'");
    target.mTvFreeTrialHeader = finder.<AppCompatTextView>castView(view, R.id.tv_free_trial_header, "field 'mTvFreeTrialHeader'");
    view = finder.findRequiredView(source, R.id.tv_free_trial_msg, "field 'mTvFreeTrialMsg'");
    target.mTvFreeTrialMsg = finder.<AppCompatTextView>castView(view, R.id.tv_free_trial_msg, "field 'mTvFreeTrialMsg'");
    view = finder.findRequiredView(source, R.id.ll_gamer_credit_info_, "field 'mLlGamerCreditInfo'");
    target.mLlGamerCreditInfo = finder.<LinearLayout>castView(view, R.id.ll_gamer_credit_info_, "field 'mLlGamerCreditInfo'");
    view = finder.findRequiredView(source, R.id.ll_low_credit_info, "field 'mLlLowCreditInfo'");
    target.mLlLowCreditInfo = finder.<LinearLayout>castView(view, R.id.ll_low_credit_info, "field 'mLlLowCreditInfo'");
    view = finder.findRequiredView(source, R.id.loading_indicator, "field 'mLoadingIndicator'");
    target.mLoadingIndicator = finder.<LoadingIndicatorView>castView(view, R.id.loading_indicator, "field 'mLoadingIndicator'");
    // These two areas get a listener but no field, so unbind has nothing to clear for them; both
    // call the same target.onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.ll_sky_credits, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks until the main thread has finished with the
    // current one, so a fast double tap calls onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_storage_used, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Sets to null exactly the fields that bind assigned; the click listeners stay on the views,
   * which are discarded with the layout. Reached through ButterKnife.unbind in onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mTvRemainingCredits = null;
    target.mTvRechargeTime = null;
    target.mTvLabelNextRechargeIn = null;
    target.mTvUsage = null;
    target.mIvUsage = null;
    target.mViewPager = null;
    target.mLlAddSkyCredits = null;
    target.mLlAddSkyStorage = null;
    target.mTvUpgrade = null;
    target.mTvFreeTrialHeader = null;
    target.mTvFreeTrialMsg = null;
    target.mLlGamerCreditInfo = null;
    target.mLlLowCreditInfo = null;
    target.mLoadingIndicator = null;
  }
}
