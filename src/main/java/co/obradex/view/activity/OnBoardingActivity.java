/*
 * Runs the first-launch tour as a paged set of six fragments, with a Next/Finish label, a Skip
 * label and a dot indicator that follows the pager. The page-change listener and the Next click
 * handler both compare the current page with the adapter's last index to decide between advancing
 * and finishing. Both Skip and Finish go through finishOnBoarding, which records that the tutorial
 * was watched and then either connects to the desktop or opens the home screen. The footer padding
 * is recomputed at creation and on every configuration change.
 */
package co.obradex.view.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import co.obradex.R;
import co.obradex.model.DesktopStatus;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.adapters.TabsAdapter;
import co.obradex.view.fragment.onboardingfragments.FifthFragment;
import co.obradex.view.fragment.onboardingfragments.FirstFragment;
import co.obradex.view.fragment.onboardingfragments.FourthFragment;
import co.obradex.view.fragment.onboardingfragments.SecondFragment;
import co.obradex.view.fragment.onboardingfragments.SixthFragment;
import co.obradex.view.fragment.onboardingfragments.ThirdFragment;
import co.obradex.view.indicator.CirclePageIndicator;
import co.obradex.view.widgets.ObraDexTextView;

import java.lang.reflect.Field;

/**
 * On boarding tour of the app, shown as swipeable pages.
 */
public class OnBoardingActivity extends BaseActivity {

    private ViewPager viewPager;
    private ObraDexTextView tvNext;
    private ObraDexTextView tvSkip;
    private TabsAdapter collectionPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        viewPager = findViewById(R.id.pager);
        tvNext = findViewById(R.id.tv_next);
        tvSkip = findViewById(R.id.tv_skip);
        CirclePageIndicator pageIndicator = findViewById(R.id.page_indicator);

        // Pages appear in the order they are added, so FirstFragment is index 0 and SixthFragment
        // is index 5, the last page that shows Finish.
        collectionPagerAdapter = new TabsAdapter(getSupportFragmentManager());
        collectionPagerAdapter.addFragment(new FirstFragment(), "first");
        collectionPagerAdapter.addFragment(new SecondFragment(), "second");
        collectionPagerAdapter.addFragment(new ThirdFragment(), "third");
        collectionPagerAdapter.addFragment(new FourthFragment(), "fourth");
        collectionPagerAdapter.addFragment(new FifthFragment(), "fifth");
        collectionPagerAdapter.addFragment(new SixthFragment(), "six");
        // The scroller is swapped before the adapter is attached, so page changes made by the Next
        // button use the slower eased scroll.
        initSmoothScrollToViewPager(viewPager);

        viewPager.setAdapter(collectionPagerAdapter);
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On the last page Skip would do the same thing as Finish, so it is removed from
                // layout instead of shown.
                if (position == collectionPagerAdapter.getCount() - 1) {
                    tvNext.setText(getString(R.string.Finish));
                    tvSkip.setVisibility(View.GONE);
                }
                else
                {
                    tvNext.setText(getString(R.string.Next));
                    tvSkip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Next advances by one page with a scroll animation, and only the last page ends the tour.
        tvNext.setOnClickListener(v -> {
            if (viewPager.getCurrentItem() == collectionPagerAdapter.getCount() - 1) {
                // Finish On-boarding
                finishOnBoarding();
            } else {
                // Next slide
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        tvSkip.setOnClickListener(v -> {
            finishOnBoarding();
        });

        // Called here as well so the footer padding is right on first display, not only after a
        // configuration change arrives.
        updateUiForOrientationChange();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateUiForOrientationChange();
    }

    public void updateUiForOrientationChange() {
        // Portrait
        if (getResources().getConfiguration().orientation == 1) {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                findViewById(R.id.footer).setPadding(GeneralUtils.dpToPixels(this, 50), 0,
                        GeneralUtils.dpToPixels(this, 50), GeneralUtils.dpToPixels(this, 24));
            }
        } else {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                if (GeneralUtils.isChromebook(this)) {
                    findViewById(R.id.footer).setPadding(GeneralUtils.dpToPixels(this, 150), 0,
                            GeneralUtils.dpToPixels(this, 150), GeneralUtils.dpToPixels(this, 24));
                } else {
                    findViewById(R.id.footer).setPadding(GeneralUtils.dpToPixels(this, 100), 0,
                            GeneralUtils.dpToPixels(this, 100), GeneralUtils.dpToPixels(this, 24));
                }
            }
        }
    }

    private void finishOnBoarding() {
        // Only SUCCESS and FAIL move on, and both take the same path, so a failed tutorial update
        // does not keep the user in the tour. Any other state, such as a pending one, is ignored
        // until a later emission.
        userViewModel.watchTutorial().observe(this, status -> {

            switch (status.state) {
                case SUCCESS:
                case FAIL:
                    if (skyComputerViewModel.getDesktopStatus() == DesktopStatus.ON) {
                        skyComputerViewModel.connect(OnBoardingActivity.this);
                    } else startNewActivity(HomeActivity.class);
                    break;
            }

        });
    }

    /**
     * Uses reflection to replace the pager's scroller with an eased one that scrolls twice as long.
     */
    private void initSmoothScrollToViewPager(final ViewPager viewPager) {
        // Any failure, such as the mScroller field being absent, is swallowed and the pager keeps
        // its default scroller.
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            Interpolator sInterpolator = input -> {
                // Quintic ease-out: o(t) = (t - 1)^5 + 1
                input -= 1.0f;
                // For example, at t = 0.5 this gives (-0.5)^5 + 1 = 0.96875, so most of the
                // distance is covered early and the scroll slows sharply near its end.
                return input * input * input * input * input + 1.0f;
            };

            scroller.set(viewPager, new Scroller(this, sInterpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Every requested scroll runs twice as long as the pager asked, so 200 ms
                    // becomes 400 ms.
                    super.startScroll(startX, startY, dx, dy, duration * 2);
                }
            });
        } catch (Exception ignore) {
        }
    }

}
