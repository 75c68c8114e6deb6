/*
 * Builds the profile screen from values stored in ObraDexPreferences: user name, full name, email,
 * sky credit balance, plan and lowest measured ping, plus an avatar carousel. onViewCreated binds
 * the views and fills the text fields. It also wires a change-password row that stacks
 * ChangePasswordFragment in profile_container, and a select button that saves the pager's current
 * avatar and updates both this view and HomeActivity. The stored plan and speed test are JSON
 * strings that Gson turns into SubscriptionPurchase and SpeedTest objects. The data center list is
 * sorted by ping so that its first entry gives the displayed value.
 */
package co.obradex.obradex.fragments;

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

import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.activities.HomeActivity;
import co.obradex.fragments.ChangePasswordFragment;
import co.obradex.gsonObjects.DataCenterResult;
import co.obradex.gsonObjects.SpeedTest;
import co.obradex.gsonObjects.SubscriptionPurchase;
import co.obradex.obradex.adapters.AvatarPagerAdapter;
import co.obradex.obradex.carousel.CoverFlow;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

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
    private TextView mTvVideoBenchMark;
    private TextView mTvLastPingTest;
    private TextView mTvPaymentMethod;
    private TextView mTvChangePassword;

    public static ProfileFragment newInstance()
    {
        ProfileFragment profileFragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        profileFragment.setArguments(bundle);
        return profileFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Profile");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatButton button = (AppCompatButton) view.findViewById(R.id.btn_select_avatar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Profile");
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
        mTvVideoBenchMark = (TextView) view.findViewById(R.id.tv_video_benchmark);
        mTvLastPingTest = (TextView) view.findViewById(R.id.tv_last_ping_test);
        mTvPaymentMethod = (TextView) view.findViewById(R.id.tv_payment_method);
        ConstraintLayout changePasswordLayout = (ConstraintLayout) view.findViewById(R.id.constraintLayout3);


        // Turning off child clipping lets neighbouring avatar pages draw beyond the pager's
        // bounds. The page limit of 15 keeps up to 15 pages on each side of the current one alive
        // instead of destroying them.
        mAvatarPager.setClipChildren(false);
        mAvatarPager.setOffscreenPageLimit(15);

        ObraDexPreferences obraDexPreferences = ObraDexPreferences.getInstance(getActivity());
        mTvProfileName.setText(obraDexPreferences.getUserName());
        mTvUsername.setText(obraDexPreferences.getUserName());
        // Joins first and last name with one space, so "A" and "B" become "A B".
        mTvFullName.setText(String.format("%s %s", obraDexPreferences.getFirstName(), obraDexPreferences.getLastName()));
        mTvEmail.setText(obraDexPreferences.getEmail());
        mTvSkyCreditBalance.setText(String.valueOf(obraDexPreferences.getSkyCredits()));
        mTvVideoBenchMark.setText("PASS");
        // This text is replaced at the end of onViewCreated by the lowest ping from the stored
        // speed test.
        mTvLastPingTest.setText("28 ms");

        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.newInstance();
                // The password form is placed in profile_container by the child fragment manager
                // and added to the back stack, so Back returns to the profile.
                getChildFragmentManager().beginTransaction().replace(R.id.profile_container, changePasswordFragment, changePasswordFragment.getClass().toString()).addToBackStack(null).commit();
            }
        });

        // Avatar URLs in the same order as the carousel pages. The select handler uses the pager
        // position directly as an index into this array, so the array needs at least as many
        // entries as the adapter has pages.
        final String[] images = getActivity().getResources().getStringArray(R.array.avatar_images);

        button.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is saved as both position and URL, so page 2 stores index 2 and
                // images[2]. That URL is then loaded into the avatar image, the carousel is
                // hidden, the single avatar is shown, and HomeActivity gets the index so its own
                // avatar matches.
                int index = mAvatarPager.getCurrentItem();
                ObraDexPreferences.getInstance(getActivity()).setAvatarIndex(index);
                ObraDexPreferences.getInstance(getActivity()).setAvatarLink(images[index]);
                Glide.with(getContext()).load(images[index]).crossFade().into(mIvAvatar);
                carouselContainer.setVisibility(View.GONE);
                mLlAvatarView.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).updateAvatarImage(index);

            }
        });

        Glide.with(getContext()).load(ObraDexPreferences.getInstance(getActivity()).getAvatarLink()).crossFade().into(mIvAvatar);

        // The carousel look is set on the pager before its adapter is attached: scale 0.3, pager
        // margin -30, no extra spacing and no Y rotation.
        new CoverFlow.Builder()
                .with(mAvatarPager)
                .scale(0.3f)
                .pagerMargin(-30f)
                .spaceSize(0f)
                .rotationY(0f)
                .build();

        AvatarPagerAdapter avatarPagerAdapter = new AvatarPagerAdapter(getActivity());
        mAvatarPager.setAdapter(avatarPagerAdapter);

        Gson gson = new Gson();

        String currentPlan = obraDexPreferences.getCurrentPlan();
        SubscriptionPurchase selectedSubscriptionPlan = gson.fromJson(currentPlan, SubscriptionPurchase.class);
        // Same plan rules as the payment screen, except that "OneTimePurchase" shows its own name.
        // Names match ignoring case, and other plans show cost plus "/mo", so 4.99 gives
        // "4.99/mo".
        if(selectedSubscriptionPlan.getPlanName().equalsIgnoreCase("OneTimePurchase"))
            mTvSkyCreditPlan.setText(selectedSubscriptionPlan.getPlanName());
        else if(selectedSubscriptionPlan.getPlanName().equalsIgnoreCase("Ad Supported"))
            mTvSkyCreditPlan.setText(selectedSubscriptionPlan.getPlanName());
        else
        {
            String planText = selectedSubscriptionPlan.getCost() + "/mo";
            mTvSkyCreditPlan.setText(planText);
        }

        SpeedTest speedTest = gson.fromJson(obraDexPreferences.getSpeedTest(), SpeedTest.class);
        ArrayList<DataCenterResult> dataCenterArrayList = speedTest.getDataCenterArrayList();
        // Sorting in place puts the lowest ping first: for pings 45, 12 and 30 the list becomes
        // 12, 30, 45 and the label shows "12 ms". The list must hold at least one data center,
        // since get(0) reads its first entry.
        sortDataCenterByLowestPingTime(dataCenterArrayList);

        mTvLastPingTest.setText(dataCenterArrayList.get(0).getPing() + " ms");
    }

    /**
     * Orders results by ping in ascending order, using explicit comparisons that return -1, 1 or
     * 0. Equal pings keep their original order because Collections.sort is stable.
     */
    private void sortDataCenterByLowestPingTime(ArrayList<DataCenterResult> dataCenterArrayList)
    {
        Collections.sort(dataCenterArrayList, new Comparator<DataCenterResult>() {

            @Override
            public int compare(DataCenterResult dataCenterResult, DataCenterResult dataCenterResult2)
            {
                if(dataCenterResult.getPing() < dataCenterResult2.getPing())
                    return -1;
                else if(dataCenterResult.getPing() > dataCenterResult2.getPing())
                    return 1;
                else
                return 0;
            }

        });
    }
}
