/*
 * Connects a ProfileFragment to its inflated layout. The constructor looks up each view by id and
 * stores it in the matching field of the target, and unbind clears those same fields.
 * Utils.findRequiredViewAsType fails at bind time if an id is missing or the view has another
 * type, and its message names the field. The binding keeps a reference to its target until unbind,
 * which may succeed only once.
 */
package co.obradex.view.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.obradex.R;
import co.obradex.view.widgets.ObraDexTextView;

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to mark the bindings as already
     * cleared.
     */
    private ProfileFragment target;

    @UiThread
    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        this.target = target;

        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", AppCompatImageView.class);
        target.mIvVipClubBadge = Utils.findRequiredViewAsType(source, R.id.iv_vip_club_badge, "field 'mIvVipClubBadge'", AppCompatImageView.class);
        target.mFlAvatarContainer = Utils.findRequiredViewAsType(source, R.id.fl_avatar_container, "field 'mFlAvatarContainer'", FrameLayout.class);
        target.mTvProfileName = Utils.findRequiredViewAsType(source, R.id.tv_profile_name, "field 'mTvProfileName'", ObraDexTextView.class);
        target.mTvFullName = Utils.findRequiredViewAsType(source, R.id.tv_full_name, "field 'mTvFullName'", ObraDexTextView.class);
        target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", ObraDexTextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvChangePassword = Utils.findRequiredViewAsType(source, R.id.tv_change_password, "field 'mTvChangePassword'", ObraDexTextView.class);
        target.mScrollViewProfile = Utils.findRequiredViewAsType(source, R.id.scroll_view_profile, "field 'mScrollViewProfile'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileFragment target = this.target;
        // A second unbind throws IllegalStateException rather than clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set by the constructor is nulled here, so the fragment keeps no views after
        // its view is destroyed.
        target.mIvAvatar = null;
        target.mIvVipClubBadge = null;
        target.mFlAvatarContainer = null;
        target.mTvProfileName = null;
        target.mTvFullName = null;
        target.mTvEmail = null;
        target.mProgressBar = null;
        target.mTvChangePassword = null;
        target.mScrollViewProfile = null;
    }
}
