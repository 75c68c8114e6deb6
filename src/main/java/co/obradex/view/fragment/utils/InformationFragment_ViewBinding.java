/*
 * Fills InformationFragment's three text-view fields from the inflated view when ButterKnife.bind
 * runs, and clears them again when unbind is called.
 */
package co.obradex.view.fragment.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexTextView;

public class InformationFragment_ViewBinding implements Unbinder {
  private InformationFragment target;

  @UiThread
  public InformationFragment_ViewBinding(InformationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not an
    // ObraDexTextView.
    target.mTvTitleToc = Utils.findRequiredViewAsType(source, R.id.tv_title_toc, "field 'mTvTitleToc'", ObraDexTextView.class);
    target.mTvTocDate = Utils.findRequiredViewAsType(source, R.id.tv_toc_date, "field 'mTvTocDate'", ObraDexTextView.class);
    target.mTvInformation = Utils.findRequiredViewAsType(source, R.id.tv_information, "field 'mTvInformation'", ObraDexTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationFragment target = this.target;
    // A second unbind throws, because the target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleToc = null;
    target.mTvTocDate = null;
    target.mTvInformation = null;
  }
}
