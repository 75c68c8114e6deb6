/*
 * Hosts the store as two tabs, monthly and one-time. onViewCreated reads both plan lists from
 * preferences before building the pager adapter, and that adapter creates MonthlySkyStoreFragment
 * for page 0 and PayAsGoSkyStoreFragment for page 1 from those lists. The second tab's label
 * depends on the user's plan name, and two listeners keep the tab selection and the pager page in
 * step.
 */
package co.obradex.fragments.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.network.skycore.responses.parts.OneTimePurchase;
import co.obradex.network.skycore.responses.parts.SubscriptionPurchase;

import java.util.ArrayList;

public class SkyStoreFragment extends Fragment {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private ObraDexPreferences mPrefs;
    /**
     * Read in onViewCreated before the adapter exists, because getItem passes these fields to the
     * page fragments.
     */
    private ArrayList<SubscriptionPurchase> subscriptionPurchases;
    private ArrayList<OneTimePurchase> oneTimePurchases;

    public SkyStoreFragment() {}

    public static SkyStoreFragment newInstance() {
        return new SkyStoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sky_store, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPrefs = ObraDexPreferences.getInstance();
        subscriptionPurchases = mPrefs.getMonthlyPlanInfo();
        oneTimePurchases = mPrefs.getPayAsYouGoPlanInfo();
        // Create the adapter that will return a fragment for each of the two
        // sections of the store.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // label the second tab depending on whether the user has a subscription
        if (ObraDex.getInstance().getUser_2().getPlan().getPlanName().contains("Subscription")){
            tabLayout.getTabAt(1).setText(getString(R.string.str_add_on));
        } else {
            tabLayout.getTabAt(1).setText(getString(R.string.str_one_time));
        }
        // The pager listener moves the tab indicator on swipes, and the tab listener moves the
        // pager on tab taps; both are needed for the sync to work both ways.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // getItem is called to instantiate the fragment for the given page.
            return position == 0 ? MonthlySkyStoreFragment.newInstance(subscriptionPurchases)
                    : PayAsGoSkyStoreFragment.newInstance(oneTimePurchases);
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 gets a null title.
            switch (position) {
                case 0:
                    return getString(R.string.str_monthly);
                case 1:
                    return getString(R.string.str_one_time);

            }
            return null;
        }
    }
}
