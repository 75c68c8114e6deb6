/*
 * Backs a ViewPager with two parallel lists filled by addFragment: index i of each list holds page
 * i's fragment and title. The count is just the list size and no change notification is sent, so
 * all pages should be added before the adapter is attached.
 */
package co.obradex.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a fixed list of fragments with their titles, in the order they were added. getItem returns
 * the instance that was added, so callers can cast a page back to its class (HomeActivity and
 * PurchasedSkyCreditsDialog read item 0 as the HomeFragment).
 */
public class TabsAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabsAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        // Both lists grow together, which keeps getPageTitle(i) matched with getItem(i).
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws for a position that was never added, just like getItem.
        return titles.get(position);
    }
}
