/*
 * Lets the user pick an avatar from a pager carousel, with the saved avatar shown first. Tapping
 * that avatar hides it, shows the carousel and jumps to the saved index. The select button stores
 * the current page's index and URL in ObraDexPreferences, shows that image, swaps the views back
 * and tells HomeActivity the new index.
 */
package co.obradex.obradex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.obradex.R;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.view.activity.HomeActivity;
import co.obradex.obradex.adapters.AvatarPagerAdapter;
import co.obradex.obradex.carousel.CoverFlow;

import com.bumptech.glide.Glide;

public class ProfileSettingFragment extends Fragment {

    private ViewPager mAvatarPager;
    private LinearLayout carouselContainer;
    private LinearLayout mLlAvatarView;
    private ImageView mIvAvatar;

    public static ProfileSettingFragment newInstance()
    {
        ProfileSettingFragment profileSettingFragment = new ProfileSettingFragment();
        Bundle bundle = new Bundle();
        profileSettingFragment.setArguments(bundle);
        return profileSettingFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_choose_app_launch, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Profile Setting");
        AppCompatButton button = (AppCompatButton) view.findViewById(R.id.btn_select_avatar);
        mAvatarPager = (ViewPager) view.findViewById(R.id.vp_avatar);
        carouselContainer = (LinearLayout) view.findViewById(R.id.ll_carousel_container);

        mLlAvatarView = (LinearLayout) view.findViewById(R.id.ll_avatar_view);
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);

        // Unclipped children let side avatars draw outside the pager bounds, and the page limit of
        // 15 keeps that many pages on each side alive.
        mAvatarPager.setClipChildren(false);
        mAvatarPager.setOffscreenPageLimit(15);

        mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLlAvatarView.setVisibility(View.GONE);
                carouselContainer.setVisibility(View.VISIBLE);
                // Reopening the carousel starts at the stored avatar index rather than wherever
                // the pager was left.
                mAvatarPager.setCurrentItem(ObraDexPreferences.getInstance(getActivity()).getAvatarIndex());
            }
        });
        // URL list indexed by pager position; the select handler reads images[index], so it needs
        // an entry for every page the adapter shows.
        final String[] images = getActivity().getResources().getStringArray(R.array.avatar_images);

        button.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For page 4, index 4 and images[4] are saved, so the next open of this screen or
                // a tap on the avatar restores both the picture and the carousel position.
                int index = mAvatarPager.getCurrentItem();
                ObraDexPreferences.getInstance(getActivity()).setAvatarIndex(index);
                ObraDexPreferences.getInstance(getActivity()).setAvatarLink(images[index]);
                Glide.with(getContext()).load(images[index]).crossFade().into(mIvAvatar);
                carouselContainer.setVisibility(View.GONE);
                mLlAvatarView.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).updateAvatarImage(index);

            }
        });

        // Loads the stored avatar URL before any choice is made, so the screen opens on the
        // current selection.
        Glide.with(getContext()).load(ObraDexPreferences.getInstance(getActivity()).getAvatarLink()).crossFade().into(mIvAvatar);

        // The carousel is set to scale 0.3, pager margin -30, no spacing and no Y rotation, before
        // the adapter is attached at the end of this method.
        new CoverFlow.Builder()
                .with(mAvatarPager)
                .scale(0.3f)
                .pagerMargin(-30f)
                .spaceSize(0f)
                .rotationY(0f)
                .build();

        AvatarPagerAdapter avatarPagerAdapter = new AvatarPagerAdapter(getActivity());
        mAvatarPager.setAdapter(avatarPagerAdapter);
    }

}
