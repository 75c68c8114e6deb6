/*
 * Binds a PaymentMethodSelectionFragment to its layout. It stores two text views and attaches
 * debounced click listeners. The back button goes to onClickBack and the upgrade label to
 * onClickUpgradePlan. The four payment buttons all go to the shared onClick, which tells them
 * apart by view id. unbind clears only the two stored fields.
 */
package com.obradex.fragments;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class PaymentMethodSelectionFragment$$ViewBinder<T extends PaymentMethodSelectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.<AppCompatTextView>findRequiredView(source, R.id.tv_price_per_sky_credit, "field 'mTvPricePerSkyCredit'");
    target.mTvPricePerSkyCredit = finder.castView(view, R.id.tv_price_per_sky_credit, "field 'mTvPricePerSkyCredit'");
    // This view is both stored in a field and given a click handler, so the error message passed
    // to findRequiredView names both.
    view = finder.<AppCompatTextView>findRequiredView(source, R.id.tv_upgrade_plan, "field 'mTvUpgradePlan' and method 'onClickUpgradePlan'");
    target.mTvUpgradePlan = finder.castView(view, R.id.tv_upgrade_plan, "field 'mTvUpgradePlan'");
    // DebouncingOnClickListener filters out rapid repeated clicks, so a double tap does not open
    // the upgrade screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickUpgradePlan(clickedView);
      }
    });
    // Views bound only for a click method are looked up to attach the listener and are not stored.
    // findRequiredView fails the bind if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBack(clickedView);
      }
    });
    // All four payment buttons call the same onClick, which switches on clickedView.getId().
    view = finder.findRequiredView(source, R.id.btn_android_pay, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_other_payment_method, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_paypal, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_credit_card, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the stored fields are cleared; the click listeners stay attached to views that belong to
   * the destroyed layout.
   */
  @Override
  public void unbind(T target) {
    target.mTvPricePerSkyCredit = null;
    target.mTvUpgradePlan = null;
  }
}
