/*
 * Shows the signed-in user's profile: a greeting, the full name, the email, the avatar and a plan
 * badge, with taps leading to the password and email screens. Views are bound in onCreateView. The
 * layout is sized by orientation and device class in onViewCreated and again on each configuration
 * change. Data from userViewModel is applied in onActivityCreated, which relies on the views
 * already existing. The email row can be tapped only while the user's email is unconfirmed; a tap
 * re-checks confirmation and then either shows a confirmation dialog or opens the change-email
 * screen.
 */
package co.obradex.view.fragment.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.dialog.EmailVerifiedDialog;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.fragment.utils.ChangeEmailFragment;
import co.obradex.view.fragment.utils.ChangePasswordFragment;
import co.obradex.view.widgets.ObraDexTextView;

import com.bumptech.glide.Glide;

public class ProfileFragment extends BaseFragment {

    /**
     * These fields are filled by ProfileFragment_ViewBinding through ButterKnife.bind and set back
     * to null by unbind, so they hold views only between onCreateView and onDestroyView.
     */
    @BindView(R.id.iv_avatar)
    AppCompatImageView mIvAvatar;
    @BindView(R.id.tv_profile_name)
    ObraDexTextView mTvProfileName;
    @BindView(R.id.tv_full_name)
    ObraDexTextView mTvFullName;
    @BindView(R.id.tv_change_password)
    ObraDexTextView mTvChangePassword;
    @BindView(R.id.tv_email)
    ObraDexTextView mTvEmail;
    @BindView(R.id.iv_vip_club_badge)
    AppCompatImageView mIvVipClubBadge;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.fl_avatar_container)
    FrameLayout mFlAvatarContainer;
    @BindView(R.id.scroll_view_profile)
    ScrollView mScrollViewProfile;

    /**
     * Returned by ButterKnife.bind; onDestroyView calls unbind on it, which clears every bound
     * view field.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvAvatar = (AppCompatImageView) view.findViewById(R.id.iv_avatar);
        mTvProfileName = (ObraDexTextView) view.findViewById(R.id.tv_profile_name);
        mTvFullName = (ObraDexTextView) view.findViewById(R.id.tv_full_name);
        mTvChangePassword = (ObraDexTextView) view.findViewById(R.id.tv_change_password);
        mTvEmail = (ObraDexTextView) view.findViewById(R.id.tv_email);
        mIvVipClubBadge = (AppCompatImageView) view.findViewById(R.id.iv_vip_club_badge);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mFlAvatarContainer = (FrameLayout) view.findViewById(R.id.fl_avatar_container);

        // This runs here and not in onCreateView because updateUiForOrientationChange reads
        // getView(), which the framework sets only after onCreateView returns.
        updateUiForOrientationChange();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A badge appears only when the plan name contains "Subscription", and that check is
        // case-sensitive. A display name of "Prestige+" in any letter case gives the founders
        // badge, while an empty or any other display name gives the VIP badge. With no plan, or a
        // plan name without that word, the badge is hidden.
        if (userViewModel.getUser().plan != null && userViewModel.getUser().plan.getPlanName().contains("Subscription")) {
            if (TextUtils.isEmpty(userViewModel.getUser().plan.getPlanDisplayName())) {
                mIvVipClubBadge.setImageResource(R.drawable.ic_vip_medium);
            } else if (userViewModel.getUser().plan.getPlanDisplayName().equalsIgnoreCase("prestige+")) {
                mIvVipClubBadge.setImageResource(R.drawable.ic_founders_club_medium);
            } else {
                mIvVipClubBadge.setImageResource(R.drawable.ic_vip_medium);
            }
            mIvVipClubBadge.setVisibility(View.VISIBLE);
        } else {
            mIvVipClubBadge.setVisibility(View.GONE);
        }

        // The greeting is the Hello string, then ", ", then the username. The full name is the
        // first and last name joined by one space, and String.format prints a null part as "null".
        // The badge above and the avatar below are read once and are not part of this callback.
        userViewModel.observeUser(this, user -> {
            mTvProfileName.setText(getString(R.string.Hello) + ", " + user.username);
            mTvFullName.setText(String.format("%s %s", user.firstName, user.lastName));
            mTvEmail.setText(user.email);
        });

        // The email row starts disabled with no trailing arrow; it is re-enabled below only for an
        // unconfirmed email.
        enableChangeEmail(false);
        mTvChangePassword.setOnClickListener(view -> {
            getBaseActivity().startFragment(new ChangePasswordFragment(), R.id.profile_container, true);
        });

        // Confirmation is read once, here, so a user who is already confirmed never gets the tap
        // listener.
        if (!userViewModel.getUser().confirmEmail) {
            enableChangeEmail(true);
            mTvEmail.setOnClickListener(view -> {
                // The spinner stays visible while checkConfirmEmail runs and is hidden in both
                // SUCCESS branches below.
                mProgressBar.setVisibility(View.VISIBLE);
                // Each tap calls checkConfirmEmail again and observes the result with this
                // fragment as the owner.
                userViewModel.checkConfirmEmail().observe(this, status -> {
                    switch (status.state) {
                        case SUCCESS:
                            // After a successful check, the user's confirmEmail flag decides the
                            // outcome. If it is now true, the row is disabled and
                            // EmailVerifiedDialog is shown. If it is still false,
                            // ChangeEmailFragment opens in profile_container with the same
                            // arguments used for the password screen.
                            if (userViewModel.getUser().confirmEmail) {
                                enableChangeEmail(false);
                                mProgressBar.setVisibility(View.GONE);
                                EmailVerifiedDialog emailVerifiedDialog = new EmailVerifiedDialog(getBaseActivity());
                                emailVerifiedDialog.show();
                            } else {
                                mProgressBar.setVisibility(View.GONE);
                                getBaseActivity()
                                        .startFragment(new ChangeEmailFragment(), R.id.profile_container, true);
                            }
                            break;
                        // Any other state leaves the screen as it is.
                        default:

                            break;
                    }
                });
            });
        }

        // The avatar is loaded once from the user's avatarLink, with a cross-fade, into mIvAvatar.
        Glide.with(getContext()).
              load(userViewModel.getUser().avatarLink)
              .crossFade()
              .into(mIvAvatar);
    }

    /**
     * Sets the row's enabled state and shows the right arrow as the end drawable only when the row
     * is enabled. A 0 in setCompoundDrawablesWithIntrinsicBounds means no drawable, so the email
     * icon always stays at the start and the other sides stay empty.
     */
    private void enableChangeEmail(boolean enable) {
        mTvEmail.setEnabled(enable);
        int drawableEnd = 0;

        if (enable) {
            drawableEnd = R.drawable.ic_arrow_right_white_24dp;
        }

        mTvEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_white_24dp,
              0, drawableEnd, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen title is set again on every start.
        setTitle(getString(R.string.Profile));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the layout for the new orientation whenever a configuration change reaches
        // this fragment.
        updateUiForOrientationChange();
    }

    /**
     * Sets margins, avatar sizes and scroll padding in dp, converted to pixels by
     * GeneralUtils.dpToPixels. Values are chosen first by orientation, then by is_tablet,
     * is_tablet_large and the Chromebook check. It needs a non-null getView(), so it can run only
     * after onCreateView. For example, a landscape device where is_tablet and is_tablet_large are
     * both true and that is not a Chromebook gets a 128 dp avatar frame, a 124 dp image and 250 dp
     * side padding on the scroll view.
     */
    public void updateUiForOrientationChange() {
        // margin becomes the side padding of the summary container on non-tablets: 24 dp in
        // portrait and 48 dp in landscape.
        int margin;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((ObraDexTextView) getView().findViewById(R.id.tv_label_summary)).setGravity(Gravity.CENTER_VERTICAL);

            margin = GeneralUtils.dpToPixels(getBaseActivity(), 24);
            ((RelativeLayout.LayoutParams) getView().findViewById(R.id.ll_avatar_view).getLayoutParams())
                    .setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 80),
                            0, GeneralUtils.dpToPixels(getBaseActivity(), 30));

            ((LinearLayout.LayoutParams) getView().findViewById(R.id.tv_profile_name).getLayoutParams())
                    .setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 15), 0, 0);

            LinearLayout.LayoutParams avatarParamContainer = (LinearLayout.LayoutParams) mFlAvatarContainer.getLayoutParams();
            avatarParamContainer.width = GeneralUtils.dpToPixels(getBaseActivity(), 128);
            avatarParamContainer.height = GeneralUtils.dpToPixels(getBaseActivity(), 128);

            FrameLayout.LayoutParams avatarLayout = (FrameLayout.LayoutParams) mIvAvatar.getLayoutParams();
            avatarLayout.width = GeneralUtils.dpToPixels(getBaseActivity(), 120);
            avatarLayout.height = GeneralUtils.dpToPixels(getBaseActivity(), 120);

            // Portrait tablets pad the scroll view instead, with 140 dp sides on large tablets and
            // 72 dp otherwise, and they center the summary label. Phones pad the label by margin.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    mScrollViewProfile.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 140),
                            GeneralUtils.dpToPixels(getBaseActivity(), 72),
                            GeneralUtils.dpToPixels(getBaseActivity(), 140), 0);
                } else {
                    mScrollViewProfile.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 72),
                            GeneralUtils.dpToPixels(getBaseActivity(), 48),
                            GeneralUtils.dpToPixels(getBaseActivity(), 72), 0);
                }

                ((ObraDexTextView) getView().findViewById(R.id.tv_label_summary)).setGravity(Gravity.CENTER);
            } else {
                getView().findViewById(R.id.tv_label_summary).setPadding(margin, 0, margin, 0);
            }
            
        } else {
            ((ObraDexTextView) getView().findViewById(R.id.tv_label_summary)).setGravity(Gravity.CENTER);

            margin = GeneralUtils.dpToPixels(getBaseActivity(), 48);
            ((RelativeLayout.LayoutParams) getView().findViewById(R.id.ll_avatar_view).getLayoutParams())
                    .setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 70),
                            0, GeneralUtils.dpToPixels(getBaseActivity(), 20));

            ((LinearLayout.LayoutParams) getView().findViewById(R.id.tv_profile_name).getLayoutParams())
                    .setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 10), 0, 0);

            LinearLayout.LayoutParams avatarParamContainer = (LinearLayout.LayoutParams) mFlAvatarContainer.getLayoutParams();
            // Chromebooks and large tablets keep the large avatar in landscape. Others shrink to a
            // 100 dp frame with a 92 dp image, 8 dp smaller than its frame, as in portrait's 128
            // dp frame and 120 dp image.
            if (GeneralUtils.isChromebook(getBaseActivity()) || getResources().getBoolean(R.bool.is_tablet_large)) {
                avatarParamContainer.width = GeneralUtils.dpToPixels(getBaseActivity(), 128);
                avatarParamContainer.height = GeneralUtils.dpToPixels(getBaseActivity(), 128);


                FrameLayout.LayoutParams avatarLayout = (FrameLayout.LayoutParams) mIvAvatar.getLayoutParams();
                avatarLayout.width = GeneralUtils.dpToPixels(getBaseActivity(), 124);
                avatarLayout.height = GeneralUtils.dpToPixels(getBaseActivity(), 124);
            } else {
                avatarParamContainer.width = GeneralUtils.dpToPixels(getBaseActivity(), 100);
                avatarParamContainer.height = GeneralUtils.dpToPixels(getBaseActivity(), 100);

                FrameLayout.LayoutParams avatarLayout = (FrameLayout.LayoutParams) mIvAvatar.getLayoutParams();
                avatarLayout.width = GeneralUtils.dpToPixels(getBaseActivity(), 92);
                avatarLayout.height = GeneralUtils.dpToPixels(getBaseActivity(), 92);
            }

            // Landscape tablet padding checks Chromebook first, so a Chromebook gets 400 dp sides
            // even when is_tablet_large is also true. Non-tablets get no scroll padding in
            // landscape.
            if (getResources().getBoolean(R.bool.is_tablet)) {
                if (GeneralUtils.isChromebook(getBaseActivity())) {
                    mScrollViewProfile.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 400), GeneralUtils.dpToPixels(getBaseActivity(), 12),
                            GeneralUtils.dpToPixels(getBaseActivity(), 400), 0);
                } else if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    mScrollViewProfile.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 250), GeneralUtils.dpToPixels(getBaseActivity(), 24),
                            GeneralUtils.dpToPixels(getBaseActivity(), 250), 0);
                } else {
                    mScrollViewProfile.setPadding(GeneralUtils.dpToPixels(getBaseActivity(), 200), GeneralUtils.dpToPixels(getBaseActivity(), 12),
                            GeneralUtils.dpToPixels(getBaseActivity(), 200), 0);
                }
            }
        }

        // On devices where is_tablet is false, the summary container is padded by margin in either
        // orientation, for example 48 dp on each side in landscape.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            getView().findViewById(R.id.ll_summary_container).setPadding(margin, 0, margin, 0);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields through ProfileFragment_ViewBinding.unbind, so any code that
        // reaches them after this point finds null.
        unbinder.unbind();
    }
}
