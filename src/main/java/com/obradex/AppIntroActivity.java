/*
 * Shows a landscape, swipeable intro tour and then hands off to the next screen. onCreate binds
 * the views, fills the pager with three slides and asks the web service for client info; a usable
 * answer grows the adapter to six slides for a trial plan or four otherwise. onPageSelected swaps
 * the bottom buttons as pages change: tour buttons on every page but the last, and the finishing
 * button on the last. Skip and the finishing button both mark the intro done and go through
 * showNextScreen, which picks the next activity from the user_status extra and finishes this one.
 */
package com.obradex;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.obradex.R;

import com.obradex.intro.Slide1Fragment;
import com.obradex.intro.Slide2Fragment;
import com.obradex.fragments.Slide3Fragment;
import com.obradex.intro.Slide4Fragment;
import com.obradex.intro.Slide5Fragment;
import com.obradex.fragments.Slide6Fragment;
import com.obradex.rest.RestClient;
import com.obradex.rest.models.ClientInfoResponse;
import com.obradex.viewpager.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppIntroActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public static final String TAG = AppIntroActivity.class.getSimpleName();
    @Bind(R.id.pager)
    ViewPager mPager;
    @Bind(R.id.btn_skip_tour)
    AppCompatButton mBtnSkipTour;
    @Bind(R.id.pageIndicator)
    CirclePageIndicator mPageIndicator;
    @Bind(R.id.btn_start_tour)
    AppCompatButton mBtnStartTour;
    @Bind(R.id.layout_tour_buttons)
    FrameLayout mLayoutTourButtons;
    @Bind(R.id.btn_start_your_free_trial)
    AppCompatButton mBtnStartYourFreeTrial;

    private CustomPagerAdapter customPagerAdapter;
    /**
     * Index of the last selected page. It stays 0 until onPageSelected first runs, and the start
     * tour button advances from it.
     */
    private int currentPage;
    /**
     * Read from the user_status extra and false when that extra is absent. showNextScreen uses it
     * to choose the activity it opens.
     */
    private boolean isUserActive;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_appintro);
        ButterKnife.bind(this);
        Intent lIntent = getIntent();
        if (lIntent != null) {
            isUserActive = lIntent.getBooleanExtra("user_status", Boolean.FALSE);
        }

        // Six pages kept on each side covers every slide of the largest tour, so slides stay alive
        // while swiping.
        mPager.setOffscreenPageLimit(6);

        initSmoothScrollToViewPager(mPager);

        customPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager());

        customPagerAdapter.addFragment(Slide1Fragment.newInstance());
        customPagerAdapter.addFragment(Slide2Fragment.newInstance());
        customPagerAdapter.addFragment(Slide3Fragment.newInstance());

        mPager.setAdapter(customPagerAdapter);

        mPageIndicator.setViewPager(mPager);
        mPageIndicator.setOnPageChangeListener(this);
        mBtnSkipTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.setIntroStatus(Boolean.FALSE);
                showNextScreen();
            }
        });

        mBtnStartTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout holding this button is hidden on the last page by
                // showGetStartedButton, so the button is normally pressed with a later page still
                // available.
                mPager.setCurrentItem(currentPage+1);
            }
        });
        mBtnStartYourFreeTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.setIntroStatus(Boolean.FALSE);
                showNextScreen();
            }
        });
        getClientInfo();
    }

    public void getClientInfo() {
        showLoading();
        RestClient.getSkyStackWebServices().getClientInfo(preferences.getSkyStackToken(), new retrofit.Callback<ClientInfoResponse>() {
            @Override
            public void success(ClientInfoResponse clientInfoResponse, Response response) {
                // Replies that arrive while the activity is not visible are dropped, so no slides
                // are added and the loading indicator is left as it is.
                if (isActivityVisible) {
                    hideLoading();
                    if (clientInfoResponse != null) {
                        if (clientInfoResponse.getStatus() == 1) {
                            if (clientInfoResponse.getClientInfo() != null) {
                                // A Trial plan appends three slides, six in all, which
                                // onPageSelected treats as the trial case. Any other plan appends
                                // one, for four. With a status other than 1, no client info, or a
                                // failed call, the tour keeps its three slides.
                                if ("Trial".equalsIgnoreCase(clientInfoResponse.getClientInfo().getUserPlan())) {
                                    customPagerAdapter.addFragment(Slide4Fragment.newInstance());
                                    customPagerAdapter.addFragment(Slide5Fragment.newInstance());
                                    customPagerAdapter.addFragment(Slide6Fragment.newInstance());
                                } else {
                                    customPagerAdapter.addFragment(Slide5Fragment.newInstance());
                                }
                                customPagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (isActivityVisible) {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Replaces the pager's private scroller, reached by reflection, with one that uses an ease-out
     * curve and twice the duration. If the field can't be found or set, the pager keeps its own
     * scroller.
     */
    private void initSmoothScrollToViewPager(ViewPager viewPager) {
        try {
            Interpolator sInterpolator = new Interpolator() {
                public float getInterpolation(float t) {
                    // quintic ease-out: (t - 1)^5 + 1
                    t -= 1.0f;
                    // Starts fast and slows to a stop. At t=0.5 this gives (-0.5)^5+1 = 0.96875,
                    // so almost all of the distance is covered in the first half.
                    return t * t * t * t * t + 1.0f;
                }
            };

            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            Scroller mScroller = new Scroller(AppIntroActivity.this, sInterpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Every scroll the pager starts takes twice as long; for example, 600 ms
                    // becomes 1200 ms.
                    super.startScroll(startX, startY, dx, dy, 2 * duration);
                }
            };
            mScrollerField.set(viewPager, mScroller);
        } catch (Exception e) {
            // Fail silently
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        if (position == 0) {
            mBtnStartTour.setText(getString(R.string.label_btn_start_tour));
        }else{
            mBtnStartTour.setText(getString(R.string.str_continue));
        }

        if (position == (customPagerAdapter.getCount()-1)) {
            // A count of 6 only comes from the Trial reply, so the last page then offers the free
            // trial. With three or four slides it says get started instead.
            if (customPagerAdapter.getCount() == 6) {
                mBtnStartYourFreeTrial.setText(getString(R.string.label_btn_start_your_free_trial_now));
            }else{
                mBtnStartYourFreeTrial.setText(getString(R.string.label_btn_get_started));
            }

            showGetStartedButton();
        }else{
            hideGetStartedButton();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /** Moves the tour to the given page (past the last, to the last). */
    public void updatePage(int page) {
        mPager.setCurrentItem(page);
    }

    /** Lets the user go on from a slide that held the tour until it was done. */
    public void showNextButton() {
        mLayoutTourButtons.setVisibility(View.VISIBLE);
    }

    public void hideGetStartedButton(){
        // The visibility is only changed when it differs. The result is the finishing button gone
        // and the tour buttons shown, the reverse of showGetStartedButton.
        if (mBtnStartYourFreeTrial.getVisibility() == View.VISIBLE) {
            mBtnStartYourFreeTrial.setVisibility(View.GONE);
        }
        if (mLayoutTourButtons.getVisibility() == View.GONE) {
            mLayoutTourButtons.setVisibility(View.VISIBLE);
        }
    }

    public void showGetStartedButton(){
        if (mBtnStartYourFreeTrial.getVisibility() == View.GONE) {
            mBtnStartYourFreeTrial.setVisibility(View.VISIBLE);
        }
        if (mLayoutTourButtons.getVisibility() == View.VISIBLE) {
            mLayoutTourButtons.setVisibility(View.GONE);
        }
    }

    public void showNextScreen(){
        preferences.setIntroStatus(Boolean.FALSE);
        Intent lIntent;
        // Active users go to the desktop chooser and others to MainActivity. finish removes the
        // intro from the back stack, so Back does not return to it.
        if (isUserActive) {
            lIntent = new Intent(this, CloudDesktopChooserActivityNew.class);
        }else {
            lIntent = new Intent(this, MainActivity.class);
        }
        startActivity(lIntent);
        finish();
    }

    public class CustomPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds fragment instances created up front. getItem returns them by position and getCount
         * is the list size, so appending and then calling notifyDataSetChanged adds pages at the
         * end.
         */
        private final List<Fragment> mFragments = new ArrayList<Fragment>();

        public CustomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
