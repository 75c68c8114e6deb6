/*
 * Shows the signed-in user's profile, read from `ObraDexPreferences` and the `ObraDex` user
 * object, and lets the user pick an avatar from a cover-flow carousel. Labels are filled once in
 * `onViewCreated`, except email, which `onResume` also rereads so a change made in a child screen
 * shows on return. Change password and change email replace `profile_container` with child
 * fragments on the back stack. The email row is shown and made clickable only when the
 * confirm-email status check fails. The plan label is derived from the subscription plan name, and
 * the ping label from the user's data center.
 */
package co.obradex.fragments.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.activities.HomeActivity;
import co.obradex.adapters.AvatarPagerAdapter;
import co.obradex.carousel.CoverFlow;
import co.obradex.fragments.utils.ChangeEmailFragment;
import co.obradex.fragments.utils.ChangePasswordFragment;
import co.obradex.interfaces.UICallback;
import co.obradex.network.skyauth.responses.parts.DataCenter;
import co.obradex.network.skycore.responses.parts.SubscriptionPurchase;

import com.bumptech.glide.Glide;

public class ProfileFragment extends Fragment {

    private ViewPager mAvatarPager;
    private LinearLayout carouselContainer;
    private LinearLayout mLlAvatarView;
    private ImageView mIvAvatar;
    private TextView mTvProfileName;
    private TextView mTvUsername;
    private TextView mTvFullName;
    private TextView mTvEmail;
    private TextView mTvSkyCreditBalance;
    private TextView mTvSkyCreditPlan;
    private TextView mTvLastPingTest;
    private TextView mTvVideoBenchMark;
    private TextView mTvPaymentMethod;
    /**
     * Set in `onViewCreated`. `onResume` reads it, which works because the lifecycle runs
     * `onResume` after `onViewCreated`.
     */
    private ObraDexPreferences mPrefs;
    private TextView mTvChangePassword;

    public ProfileFragment() {

    }

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        // An empty Bundle is set so `getArguments()` returns a Bundle rather than null.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getContext().getString(R.string.Profile));
        // Reread on every resume, so an email changed in the child screen appears after the back
        // press.
        mTvEmail.setText(mPrefs.getEmail());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatButton mBtnSelectAvatar = (AppCompatButton) view.findViewById(R.id.btn_select_avatar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getContext().getString(R.string.Profile));

        mAvatarPager = (ViewPager) view.findViewById(R.id.vp_avatar);
        carouselContainer = (LinearLayout) view.findViewById(R.id.ll_carousel_container);
        mLlAvatarView = (LinearLayout) view.findViewById(R.id.ll_avatar_view);
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        mTvProfileName = (TextView) view.findViewById(R.id.tv_profile_name);
        mTvUsername = (TextView) view.findViewById(R.id.tv_username);
        mTvFullName = (TextView) view.findViewById(R.id.tv_full_name);
        mTvEmail = (TextView) view.findViewById(R.id.tv_email);
        mTvSkyCreditBalance = (TextView) view.findViewById(R.id.tv_sky_credit_balance);
        mTvSkyCreditPlan = (TextView) view.findViewById(R.id.tv_sky_credit_plan);
        mTvVideoBenchMark= (TextView) view.findViewById(R.id.tv_video_benchmark);
        mTvLastPingTest = (TextView) view.findViewById(R.id.tv_last_ping_test);
        mTvPaymentMethod = (TextView) view.findViewById(R.id.tv_payment_method);

        ConstraintLayout mChangeLayout = view.findViewById(R.id.changePasswordLayout);
        final ConstraintLayout mChangeEmailLayout =  view.findViewById(R.id.changeEmailLayout);

        // With clipping off, neighbouring pages can draw outside the current page's bounds, which
        // lets the carousel show side avatars.
        mAvatarPager.setClipChildren(false);
        // Keeps up to 15 pages alive on each side of the current one, so avatars are not rebuilt
        // while the user swipes.
        mAvatarPager.setOffscreenPageLimit(15);

        mPrefs = ObraDexPreferences.getInstance();
        mTvProfileName.setText(mPrefs.getUserName());
        mTvUsername.setText(mPrefs.getUserName());
        // Joins first and last name with one space, e.g. "Ana" and "Ruiz" give "Ana Ruiz".
        mTvFullName.setText(String.format("%s %s", mPrefs.getFirstName(), mPrefs.getLastName()));
        mTvEmail.setText(mPrefs.getEmail());
        mTvSkyCreditBalance.setText(GeneralUtils.convertSkyCreditsToString(mPrefs.getSkyCredits()));
        // Always set to the PASS string; no benchmark result is read here.
        mTvVideoBenchMark.setText(getString(R.string.PASS));

        mChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordFragment fragment = new ChangePasswordFragment();
                // Uses the child manager, with the class name as tag. `addToBackStack(null)` makes
                // a back press pop back to the profile.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.profile_container, fragment, fragment.getClass().toString())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // `success()` does nothing, so the email row keeps its layout visibility. Only `fail()`
        // reveals it and wires its click.
        ObraDex.getInstance().getUser().getConfirmEmailStatus(new UICallback() {
            @Override
            public void success() {

            }

            @Override
            public void fail() {
                mChangeEmailLayout.setVisibility(View.VISIBLE);
                mChangeEmailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChangeEmailFragment fragment = new ChangeEmailFragment();
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.profile_container, fragment, fragment.getClass().toString())
                                .addToBackStack(null)
                                .commit();
                    }
                });
            }
        });

        // Indexed by pager position, so the pager must have no more pages than this array has
        // entries.
        final String[] images = getActivity().getResources().getStringArray(R.array.avatar_images);
        mBtnSelectAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pager's current page becomes the avatar. Both the index and the link are
                // saved, and the image is loaded into the avatar view. The carousel is then
                // swapped for that view and `HomeActivity` is told the index; that cast requires
                // the host to be `HomeActivity`.
                int currentIndex = mAvatarPager.getCurrentItem();
                    mPrefs.setAvatarIndex(currentIndex);
                    mPrefs.setAvatarLink(images[currentIndex]);
                    Glide.with(getContext()).load(images[currentIndex]).crossFade().into(mIvAvatar);
                    carouselContainer.setVisibility(View.GONE);
                    mLlAvatarView.setVisibility(View.VISIBLE);

                    ((HomeActivity) getActivity()).updateAvatarImage(currentIndex);
            }
        });

        // Shows the previously saved avatar link as soon as the view is built.
        Glide.with(getContext()).load(mPrefs.getAvatarLink()).crossFade().into(mIvAvatar);

        CoverFlow.Builder builder = new CoverFlow.Builder();
        // Scale 0.3 and a pager margin of -30 are passed so pages overlap, with no extra spacing
        // or Y rotation.
        builder.with(mAvatarPager)
                .scale(.3f)
                .pagerMargin(-30f)
                .spaceSize(0f)
                .rotationY(0f)
                .build();

        AvatarPagerAdapter pagerAdapter = new AvatarPagerAdapter(getActivity());
        mAvatarPager.setAdapter(pagerAdapter);

        SubscriptionPurchase subscriptionPlan = ObraDex.getInstance().getUser().getPlan();
        // Branches are tried in order. "OneTimePurchase" and "Promotional" are matched whole,
        // ignoring case. "Ad Supported", "Free" or "Trial" anywhere in the name, case-sensitive,
        // gives the free-trial label, so "Free Trial Plan" lands there. Any other name shows cost
        // plus the `mo` string, e.g. 9.99 becomes "Subscriber - 9.99/mo" if that string is "/mo".
        // A null plan leaves the label as laid out.
        if (subscriptionPlan != null) {
            if (subscriptionPlan.getPlanName().equalsIgnoreCase("OneTimePurchase")) {
                mTvSkyCreditPlan.setText(getString(R.string.str_one_time_purchase));
            } else if (subscriptionPlan.getPlanName().contains("Ad Supported") || subscriptionPlan.getPlanName().contains("Free") || subscriptionPlan.getPlanName().contains("Trial")) {
                mTvSkyCreditPlan.setText(getString(R.string.str_free_trial));
            } else if (subscriptionPlan.getPlanName().equalsIgnoreCase("Promotional")) {
                mTvSkyCreditPlan.setText(getString(R.string.str_promotional));
            } else {
                String cost = subscriptionPlan.getCost() + getContext().getString(R.string.mo);
                mTvSkyCreditPlan.setText(String.format("Subscriber - %s", cost));
            }
        }

        DataCenter dataCenter = ObraDex.getInstance().getUser().getDataCenter();
        // Ping time, a space, then the `ms` string, e.g. 42 becomes "42 ms". With no data center
        // the label is left unchanged.
        if (dataCenter != null)
            mTvLastPingTest.setText(dataCenter.getPingTime() + " " + getContext().getString(R.string.ms));
    }
}
