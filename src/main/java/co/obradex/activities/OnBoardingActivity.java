/*
 * Runs a five-page onboarding tour in a ViewPager with a dot indicator, a Next button and a Skip
 * button. onCreate fills a TabsAdapter with the pages and swaps the pager's scroller for a slower,
 * eased one. It also adds a page listener that turns Next into Finish and hides Skip on the last
 * page. Next advances one page until the last, where it calls finishOnBoarding, as Skip does from
 * any page. finishOnBoarding logs a tour-finish event and marks the tutorial as watched. It then
 * connects the sky computer when its status reads On, or shows the sky dash otherwise.
 */
package co.obradex.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import co.obradex.ObraDex;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.adapters.TabsAdapter;
import co.obradex.fragments.onboardingfragments.FifthFragment;
import co.obradex.fragments.onboardingfragments.FirstFragment;
import co.obradex.fragments.onboardingfragments.FourthFragment;
import co.obradex.fragments.onboardingfragments.SixthFragment;
import co.obradex.fragments.onboardingfragments.ThirdFragment;
import co.obradex.widgets.indicator.CirclePageIndicator;

import com.appboy.Appboy;

import java.lang.reflect.Field;

import timber.log.Timber;

public class OnBoardingActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabsAdapter collectionPagerAdapter;
    private ObraDexTextView tvNext;
    private ObraDexTextView tvSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        viewPager = this.findViewById(R.id.pager);
        tvNext = this.findViewById(R.id.tv_next);
        tvSkip = this.findViewById(R.id.tv_skip);
        final CirclePageIndicator pageIndicator = this.findViewById(R.id.page_indicator);

        collectionPagerAdapter = new TabsAdapter(getSupportFragmentManager());
        // Pages appear in the order they are added here. The last one added decides when Next
        // becomes Finish, because both listeners compare against getCount() - 1.
        collectionPagerAdapter.addFragment(FirstFragment.newInstance(),"first");
        collectionPagerAdapter.addFragment(ThirdFragment.newInstance(),"third");
        collectionPagerAdapter.addFragment(FourthFragment.newInstance(),"fourth");
        collectionPagerAdapter.addFragment(FifthFragment.newInstance(),"fifth");
        collectionPagerAdapter.addFragment(SixthFragment.newInstance(),"sixth");

        // If the reflection inside fails, the pager keeps its default scroller and the tour still
        // works, only with normal paging speed.
        initSmoothScrollToViewPager(viewPager);
        viewPager.setAdapter(collectionPagerAdapter);
        pageIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With five pages the last index is 4. Selecting page 4 shows Finish and hides
                // Skip, and moving back to 3 restores Next and Skip.
                if (position == collectionPagerAdapter.getCount() - 1) {
                    tvNext.setText(getString(R.string.Finish));
                    tvSkip.setVisibility(View.GONE);
                } else {
                    tvNext.setText(getString(R.string.Next));
                    tvSkip.setVisibility(View.VISIBLE);
                }
                collectionPagerAdapter.notifyDataSetChanged();
                Timber.v( "collectionPager count: " + collectionPagerAdapter.getCount());
                Timber.v("position " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This reads the pager's current item, so swiping to the last page and then
                // tapping the button finishes the tour, just as Skip does.
                if (viewPager.getCurrentItem() == collectionPagerAdapter.getCount() - 1) {
                    finishOnBoarding();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }

            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOnBoarding();
            }
        });
    }


    private void finishOnBoarding(){

        Appboy.getInstance(this).logCustomEvent ("1-Finish-Tour");

        ObraDex.getInstance().getUser_2().watchTutorial();

        // The match ignores case, so On, ON and on all connect. Any other status, including Off,
        // goes to the sky dash instead.
        if (ObraDex.getInstance().getSkyComputer().getCurrentStatus().equalsIgnoreCase("On"))
            ObraDex.getInstance().getSkyComputer().connect();
        else
            ObraDex.getInstance().getUser_2().showSkyDash();
    }

    /**
     * Replaces ViewPager's private mScroller field, using reflection, with a Scroller that eases
     * out and runs twice as long. Any exception, such as the field not existing, is swallowed and
     * leaves the default scroller in place.
     */
    private void initSmoothScrollToViewPager(ViewPager vp) {
        try {
            Interpolator interpolator = new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // This is the quintic ease-out (t-1)^5+1. Input 0 gives 0, 0.5 gives 0.96875
                    // and 1 gives 1, so most of the motion happens early in the scroll.
                    input -= 1.0f;
                    return input * input * input * input * input + 1.0f;
                }
            };

            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            final Scroller scroller = new Scroller(this, interpolator){
                @Override
                public void startScroll (int startX, int startY, int dx, int dy, int duration){
                    // Every requested duration is doubled, so a 200 ms page change takes 400 ms.
                    super.startScroll(startX, startY, dx, dy, duration * 2);
                }
            };

            mScroller.set(vp, scroller);
        } catch (Exception ignored) { }
    }
}
