/*
 * Shows the outcome of a payment passed in through newInstance arguments. On success it shows a
 * message chosen by upgrade type and, after 10 seconds, pops back to the "dashboard" back stack
 * entry; on failure it shows the failure panel and waits for the user. The timed return is
 * deferred through returnPending to onResume whenever the state has already been saved.
 */
package com.obradex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import java.util.concurrent.TimeUnit;

public class TransactionStatusFragment extends Fragment {
  @Bind(R.id.tv_transaction_status_title) AppCompatTextView mTvTransactionStatusTitle;
  @Bind(R.id.ll_payment_failed) LinearLayout mLlPaymentFailed;
  @Bind(R.id.ll_payment_success) LinearLayout mLlPaymentSuccess;
  @Bind(R.id.tv_payment_success) AppCompatTextView mTvPaymentSuccess;

  /**
   * Read from the "status" argument; true selects the success path in onViewCreated.
   */
  private boolean transactionStatus;
  /**
   * A value of 2 selects the plan upgrade message, and any other value selects the credit message.
   */
  private int upgradeType;
  /**
   * Set by the delayed task when the state is already saved, and consumed by the next onResume.
   */
  private boolean returnPending;

  public static TransactionStatusFragment newInstance(int upgradeType, boolean paymentStatus) {
    TransactionStatusFragment fragment = new TransactionStatusFragment();
    Bundle arg = new Bundle();
    arg.putBoolean("status", paymentStatus);
    arg.putInt("upgrade_type", upgradeType);
    fragment.setArguments(arg);
    return fragment;
  }

  /**
   * Back and try-another go back one step. Both return-to-menu views pop to "dashboard" with flags
   * 0, which removes the entries above it and keeps the dashboard entry itself.
   */
  @OnClick({
      R.id.btn_back, R.id.btn_try_another_payment, R.id.btn_return_to_main_menu,
      R.id.tv_return_to_main_menu
  }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
      case R.id.btn_try_another_payment:
        getActivity().onBackPressed();
        break;
      case R.id.tv_return_to_main_menu:
      case R.id.btn_return_to_main_menu:
        getActivity().getSupportFragmentManager().popBackStack("dashboard", 0);
        break;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the fields stay false and 0, so the failure panel is shown.
    if (getArguments() != null) {
      transactionStatus = getArguments().getBoolean("status");
      upgradeType = getArguments().getInt("upgrade_type");
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_transaction_status, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onResume() {
    super.onResume();
    if (returnPending) {
      // Cleared before popping so that a later resume does not pop a second time.
      returnPending = false;
      getActivity().getSupportFragmentManager().popBackStack("dashboard", 0);
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (transactionStatus) {
      mTvTransactionStatusTitle.setText(getString(R.string.str_success));
      if (upgradeType == 2) {
        mTvPaymentSuccess.setText(getString(R.string.alert_plan_upgrade_payment_success));
      } else {
        mTvPaymentSuccess.setText(getString(R.string.alert_skycredit_payment_success));
      }
      mLlPaymentSuccess.setVisibility(View.VISIBLE);
      // Posted on the success panel, so it runs on the main thread 10000 ms later.
      mLlPaymentSuccess.postDelayed(new Runnable() {
        @Override public void run() {
          // Skips the pop if the user has already left this screen within the 10 seconds. In the
          // background a pop would come after the state was saved, so it waits for onResume.
          if (isVisible() && isStateSaved()) {
            returnPending = true;
          } else if (isVisible()) {
            getActivity().getSupportFragmentManager().popBackStack("dashboard", 0);
          }
        }
      }, TimeUnit.SECONDS.toMillis(10));
    } else {
      // The failure path sets no timer; the user leaves only through the buttons.
      mTvTransactionStatusTitle.setText(getString(R.string.str_payment_failed));
      mLlPaymentFailed.setVisibility(View.VISIBLE);
    }
  }
}
