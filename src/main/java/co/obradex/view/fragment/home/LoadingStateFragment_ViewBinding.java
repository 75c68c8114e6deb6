/*
 * Binds LoadingStateFragment's two text views from its inflated layout and clears them again on
 * unbind. It serves as the Unbinder that LoadingStateFragment keeps.
 */
package co.obradex.view.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexTextView;

public class LoadingStateFragment_ViewBinding implements Unbinder {
  private LoadingStateFragment target;

  @UiThread
  public LoadingStateFragment_ViewBinding(LoadingStateFragment target, View source) {
    this.target = target;

    // Throws with the field name in the message if the id is missing or the view is not an
    // ObraDexTextView.
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'mStatusText'", ObraDexTextView.class);
    target.mLaunchingExplanation = Utils.findRequiredViewAsType(source, R.id.launching_explanation, "field 'mLaunchingExplanation'", ObraDexTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingStateFragment target = this.target;
    // target is nulled before the fields are cleared, so only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusText = null;
    target.mLaunchingExplanation = null;
  }
}
