/*
 * Binds UpSellFragment's view fields to views under a given root and clears them again. The
 * constructor looks up each id under source, requires it to exist with the expected type, and
 * assigns the matching field. unbind nulls every field and forgets the target, so a second call on
 * the same binding throws.
 */
package co.obradex.view.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexGradientTextView;
import co.obradex.view.widgets.ObraDexTextView;

public class UpSellFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private UpSellFragment target;

  @UiThread
  public UpSellFragment_ViewBinding(UpSellFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field if an id is missing
    // or has another type. Because the fragment rebinds after each layout swap, every id listed
    // here must exist under the root at that moment.
    target.mTvOption1Info = Utils.findRequiredViewAsType(source, R.id.tv_option_1_info, "field 'mTvOption1Info'", ObraDexTextView.class);
    target.mTvOption1Price = Utils.findRequiredViewAsType(source, R.id.tv_option_1_price, "field 'mTvOption1Price'", ObraDexGradientTextView.class);
    target.mLayoutOption1 = Utils.findRequiredViewAsType(source, R.id.layout_popular_opt_1, "field 'mLayoutOption1'", RelativeLayout.class);
    target.mTvOption2Info = Utils.findRequiredViewAsType(source, R.id.tv_option_2_info, "field 'mTvOption2Info'", ObraDexTextView.class);
    target.mTvOption2Price = Utils.findRequiredViewAsType(source, R.id.tv_option_2_price, "field 'mTvOption2Price'", ObraDexGradientTextView.class);
    target.mLayoutOption2 = Utils.findRequiredViewAsType(source, R.id.layout_popular_opt_2, "field 'mLayoutOption2'", RelativeLayout.class);
    target.mTvRestartTrial = Utils.findRequiredViewAsType(source, R.id.tv_restart_trial, "field 'mTvRestartTrial'", ObraDexTextView.class);
    target.mFlUpsellPlanContainer = Utils.findRequiredViewAsType(source, R.id.fl_upsell_plan_container, "field 'mFlUpsellPlanContainer'", FrameLayout.class);
    target.mTvSubTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_sub_title_1, "field 'mTvSubTitle1'", ObraDexTextView.class);
    target.mTvSubTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_sub_title_2, "field 'mTvSubTitle2'", ObraDexTextView.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", ObraDexTextView.class);
    target.mTvUpsellPlanName1 = Utils.findRequiredViewAsType(source, R.id.tv_upsell_plan_name_1, "field 'mTvUpsellPlanName1'", ObraDexGradientTextView.class);
    target.mTvUpsellPlanName2 = Utils.findRequiredViewAsType(source, R.id.tv_upsell_plan_name_2, "field 'mTvUpsellPlanName2'", ObraDexGradientTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpSellFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views that are about to be detached.
    target.mTvOption1Info = null;
    target.mTvOption1Price = null;
    target.mLayoutOption1 = null;
    target.mTvOption2Info = null;
    target.mTvOption2Price = null;
    target.mLayoutOption2 = null;
    target.mTvRestartTrial = null;
    target.mFlUpsellPlanContainer = null;
    target.mTvSubTitle1 = null;
    target.mTvSubTitle2 = null;
    target.mHeader = null;
    target.mTvUpsellPlanName1 = null;
    target.mTvUpsellPlanName2 = null;
  }
}
