/*
 * Connects a TermsConditionsDialog to its inflated layout. The constructor looks up each required
 * view by id, assigns it to the dialog's fields, and routes clicks on both buttons to
 * onViewClicked through debouncing listeners. unbind reverses all of this by nulling the fields
 * and removing the listeners, and it may be called only once.
 */
package co.obradex.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexButton;
import co.obradex.view.widgets.ObraDexCheckBox;
import co.obradex.view.widgets.ObraDexTextView;

public class TermsConditionsDialog_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private TermsConditionsDialog target;

  /**
   * Both button views are kept so that unbind can detach their listeners.
   */
  private View cancelButtonView;

  private View okButtonView;

  @UiThread
  public TermsConditionsDialog_ViewBinding(TermsConditionsDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, using the given description, if the id is missing from the layout,
    // so the dialog can't be bound to a layout that lacks these ids.
    view = Utils.findRequiredView(source, R.id.cancelButton, "field 'mBtnCancel' and method 'onViewClicked'");
    target.mBtnCancel = Utils.castView(view, R.id.cancelButton, "field 'mBtnCancel'", ObraDexButton.class);
    cancelButtonView = view;
    // The debouncing listener ignores further clicks on debounced views until the main thread
    // re-enables them, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.okButton, "field 'mBtnAgree' and method 'onViewClicked'");
    target.mBtnAgree = Utils.castView(view, R.id.okButton, "field 'mBtnAgree'", ObraDexButton.class);
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The remaining views need no listeners, so they are looked up and cast in one step.
    target.mText = Utils.findRequiredViewAsType(source, R.id.terms_text, "field 'mText'", ObraDexTextView.class);
    target.receiveEmails = Utils.findRequiredViewAsType(source, R.id.receiveEmails, "field 'receiveEmails'", ObraDexCheckBox.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsConditionsDialog target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnCancel = null;
    target.mBtnAgree = null;
    target.mText = null;
    target.receiveEmails = null;
    target.scrollView = null;

    // Removing the listeners stops the views from keeping a reference to the dialog.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
