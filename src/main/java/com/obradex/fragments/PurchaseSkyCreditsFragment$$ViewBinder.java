/*
 * Connects PurchaseSkyCreditsFragment's layout views to its fields and click handlers. bind stores
 * the two price labels, the payment button and the text switcher in the target. It sends the
 * payment, back and upgrade-plan clicks to one onClick, while the next and previous arrows go to
 * handlers of their own. Every listener is a debouncing one, which filters rapid repeat taps.
 * unbind nulls just the four fields.
 */
package com.obradex.fragments;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextSwitcher;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class PurchaseSkyCreditsFragment$$ViewBinder<T extends PurchaseSkyCreditsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of the wrong type stops binding with an error naming this field, so
    // the layout must contain every id used here.
    view = finder.findRequiredView(source, R.id.tv_price_per_sky_credit, "field 'mTvPricePerSkyCredit'");
    target.mTvPricePerSkyCredit = finder.castView(view, R.id.tv_price_per_sky_credit, "field 'mTvPricePerSkyCredit'");
    view = finder.findRequiredView(source, R.id.btn_select_payment_method, "field 'mBtnSelectPaymentMethod' and method 'onClick'");
    target.mBtnSelectPaymentMethod = finder.castView(view, R.id.btn_select_payment_method, "field 'mBtnSelectPaymentMethod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textSwitcher, "field 'mTextSwitcher'");
    target.mTextSwitcher = finder.castView(view, R.id.textSwitcher, "field 'mTextSwitcher'");
    view = finder.findRequiredView(source, R.id.tv_total_price_for_skycredit, "field 'mTvTotalPriceForSkycredit'");
    target.mTvTotalPriceForSkycredit = finder.castView(view, R.id.tv_total_price_for_skycredit, "field 'mTvTotalPriceForSkycredit'");
    // Back and upgrade-plan have no fields and share onClick, which switches on the clicked view's
    // id.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_upgrade_plan, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The arrows pass the clicked view along, but the handlers step the credit count without using
    // it.
    view = finder.findRequiredView(source, R.id.iv_next, "method 'onClickNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickNext(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_prev, "method 'onClickPrevious'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPrevious(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvPricePerSkyCredit = null;
    target.mBtnSelectPaymentMethod = null;
    target.mTextSwitcher = null;
    target.mTvTotalPriceForSkycredit = null;
  }
}
