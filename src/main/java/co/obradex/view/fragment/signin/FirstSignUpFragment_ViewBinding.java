/*
 * Connects FirstSignUpFragment's bound fields to views found in the inflated layout by ID and
 * hooks the container and continue-button clicks to the fragment's handlers. The constructor fails
 * if a required view is missing or has the wrong type. unbind reverses everything by clearing the
 * fields and removing both click listeners, and a second call throws.
 */
package co.obradex.view.fragment.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexLoadingButton;

public class FirstSignUpFragment_ViewBinding implements Unbinder {
  private FirstSignUpFragment target;

  private View containerView;
  private View continueButtonView;

  @UiThread
  public FirstSignUpFragment_ViewBinding(final FirstSignUpFragment target, View source) {
    this.target = target;

    View view;
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.firstName, "field 'mFirstName'", ObraDexEditText.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.lastName, "field 'mLastName'", ObraDexEditText.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.userName, "field 'mUsername'", ObraDexEditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", ObraDexEditText.class);
    target.mChooseDate = Utils.findRequiredViewAsType(source, R.id.choose_date, "field 'mChooseDate'", ObraDexEditText.class);
    target.mPromoCode = Utils.findRequiredViewAsType(source, R.id.referral_code, "field 'mPromoCode'", ObraDexEditText.class);
    // The container view is both the mRootView field and the click target for hiding the keyboard,
    // so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.container, "field 'mRootView' and method 'onClickContainer'");
    target.mRootView = Utils.castView(view, R.id.container, "field 'mRootView'", LinearLayout.class);
    // Kept so unbind can remove the click listener after the fragment's fields are cleared.
    containerView = view;
    // The debouncing listener drops clicks that come too quickly after an earlier one, which keeps
    // a double tap from submitting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContainer();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_continue_dob, "field 'mBtnContinue' and method 'onClickContinue'");
    target.mBtnContinue = Utils.castView(view, R.id.btn_continue_dob, "field 'mBtnContinue'", ObraDexLoadingButton.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContinue();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstSignUpFragment target = this.target;
    // The target is cleared on the first unbind, so a repeat call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstName = null;
    target.mLastName = null;
    target.mUsername = null;
    target.mEmail = null;
    target.mChooseDate = null;
    target.mPromoCode = null;
    target.mRootView = null;
    target.mBtnContinue = null;

    // Removing the listeners stops the views from keeping a reference to the fragment through its
    // click handlers.
    containerView.setOnClickListener(null);
    containerView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
