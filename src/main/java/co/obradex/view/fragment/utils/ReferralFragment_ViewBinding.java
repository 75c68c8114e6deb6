/*
 * Fills ReferralFragment's six view fields from the inflated view when ButterKnife.bind runs in
 * onCreateView, and sets them to null on unbind so the fragment holds no views after
 * onDestroyView.
 */
package co.obradex.view.fragment.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexTextView;

public class ReferralFragment_ViewBinding implements Unbinder {
  private ReferralFragment target;

  @UiThread
  public ReferralFragment_ViewBinding(ReferralFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view has an unexpected type. Five fields must
    // be ObraDexTextView and the code container must be a RelativeLayout.
    target.mTvReferralHeader = Utils.findRequiredViewAsType(source, R.id.tv_referral_header, "field 'mTvReferralHeader'", ObraDexTextView.class);
    target.mTvReferralBody = Utils.findRequiredViewAsType(source, R.id.tv_referral_body, "field 'mTvReferralBody'", ObraDexTextView.class);
    target.mTvReferralCode = Utils.findRequiredViewAsType(source, R.id.tv_referral_code, "field 'mTvReferralCode'", ObraDexTextView.class);
    target.mTvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'mTvCopy'", ObraDexTextView.class);
    target.mRlReferralCodeContainer = Utils.findRequiredViewAsType(source, R.id.rl_referral_code_container, "field 'mRlReferralCodeContainer'", RelativeLayout.class);
    target.mTvJoinVIPGamerClub = Utils.findRequiredViewAsType(source, R.id.tv_label_vip_gamer_club, "field 'mTvJoinVIPGamerClub'", ObraDexTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferralFragment target = this.target;
    // The target is cleared on the first call, so calling unbind a second time throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null, so any code that reads these fields after unbind sees
    // null.
    target.mTvReferralHeader = null;
    target.mTvReferralBody = null;
    target.mTvReferralCode = null;
    target.mTvCopy = null;
    target.mRlReferralCodeContainer = null;
    target.mTvJoinVIPGamerClub = null;
  }
}
