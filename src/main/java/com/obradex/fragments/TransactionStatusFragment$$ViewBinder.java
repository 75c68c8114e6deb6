/*
 * Binds the four text and layout fields of the transaction status screen and routes clicks from
 * four other views to the fragment's single onClick(View), which tells them apart by id. unbind
 * clears the same four fields.
 */
package com.obradex.fragments;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import co.obradex.R;

public class TransactionStatusFragment$$ViewBinder<T extends TransactionStatusFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * The four clickable views are looked up only to attach listeners and are stored in no field,
     * so unbind has nothing to clear for them.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTvTransactionStatusTitle = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_transaction_status_title, "field 'mTvTransactionStatusTitle'"), R.id.tv_transaction_status_title, "field 'mTvTransactionStatusTitle'");
        target.mLlPaymentFailed = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_payment_failed, "field 'mLlPaymentFailed'"), R.id.ll_payment_failed, "field 'mLlPaymentFailed'");
        target.mLlPaymentSuccess = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_payment_success, "field 'mLlPaymentSuccess'"), R.id.ll_payment_success, "field 'mLlPaymentSuccess'");
        target.mTvPaymentSuccess = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_payment_success, "field 'mTvPaymentSuccess'"), R.id.tv_payment_success, "field 'mTvPaymentSuccess'");
        ((View) finder.findRequiredView(source, R.id.btn_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_try_another_payment, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        ((View) finder.findRequiredView(source, R.id.tv_return_to_main_menu, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_return_to_main_menu, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Only the fields are cleared; the listeners stay on their views.
     */
    public void unbind(T target) {
        target.mTvTransactionStatusTitle = null;
        target.mLlPaymentFailed = null;
        target.mLlPaymentSuccess = null;
        target.mTvPaymentSuccess = null;
    }
}
