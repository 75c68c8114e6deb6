/*
 * Runs the main screen: a four-tab ViewPager sits under a toolbar, and a navigation drawer loads
 * full-screen fragments into a frame laid over the pager. The pager and that frame swap
 * visibility. Drawer picks are stored in fragmentToLoad, loaded by replaceFragment once the drawer
 * closes, and pushed onto the activity back stack. onBackPressed unwinds nested child back stacks
 * first and switches back to the tabs when nothing is left. The drawer header shows profile,
 * credits and machine status, refreshed from EventBus events received between onResume and
 * onPause; key and motion events first go to the gamepad context.
 */
package co.obradex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.obradex.ObraDex;
import co.obradex.Models.FontManager;
import co.obradex.Models.ObraDexTextView;
import co.obradex.Models.ObraDexToolBar;
import co.obradex.R;
import co.obradex.Utils.CheckNewAppVersion;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.adapters.TabsAdapter;
import co.obradex.dialogs.HighPingDialog;
import co.obradex.dialogs.LogOutIfOnDialog;
import co.obradex.dialogs.LowCreditsDialog;
import co.obradex.dialogs.PurchasedSkyCreditsDialog;
import co.obradex.dialogs.UpdateAlertDialog;
import co.obradex.events.SkyCoreUpdateEvent;
import co.obradex.events.StatusEvent;
import co.obradex.fragments.home.ChooseAppLaunchFragment;
import co.obradex.fragments.home.HomeFragment;
import co.obradex.fragments.home.PowerPacksFragment;
import co.obradex.fragments.main.AboutFragment;
import co.obradex.fragments.main.CommunityFragment;
import co.obradex.fragments.main.NewsFragment;
import co.obradex.fragments.main.ProfileFragment;
import co.obradex.fragments.main.SkyComputerFragment;
import co.obradex.fragments.store.PaymentMethodFragment;
import co.obradex.fragments.store.SkyStoreFragment;
import co.obradex.fragments.utils.CustomizeButtonsFragment;
import co.obradex.network.skyauth.responses.parts.DataCenter;
import co.obradex.network.skycore.responses.parts.SubscriptionPurchase;
import co.obradex.network.skystack.responses.parts.Desktop;
import co.obradex.objects.ActivityManager;

import com.appboy.Appboy;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.privonor.android.sdk.PrivonorObject;
import com.privonor.android.sdk.api.model.XError;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Intent extra key read in onCreate. The values "home", "community", "news" and "skystore", in
     * any case, select tabs 0 to 3; any other value, or no extra, leaves the tab unchanged.
     */
    public static final String ARG_PAGE = "PAGE";
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    public ObraDexToolBar toolbar;
    private DrawerLayout mDrawer;
    private ImageView mIvProfile;
    public TabsAdapter mTadapter;
    private TextView mTvSkyCredit, mTvProfileName;
    private ObraDexTextView mTvStatus, mTvDatacenter, mBurnRate;
    private ObraDexPreferences mPrefs;
    private boolean isLowCreditDisplayed = false;
    private ViewPager mpager;
    private RelativeLayout mTabListLayout;
    /**
     * Holds the fragment loaded from the drawer. replaceFragment shows it and hides the pager, and
     * page or tab selection hides it again, so at most one of the two is visible in those paths.
     */
    private FrameLayout mNavItemsLayout;
    public TabLayout mTabLayout;
    /**
     * Pending drawer choice, set in onNavigationItemSelected and consumed and cleared in
     * onDrawerClosed. Null means nothing is pending, so closing the drawer without a pick loads
     * nothing, and help and logout never set it.
     */
    private Fragment fragmentToLoad;
    private LinearLayout dataCenterLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.v("onCreate");
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_main);
        mPrefs = ObraDexPreferences.getInstance();
        toolbar = (ObraDexToolBar) findViewById(R.id.main_toolbar);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header view 0 holds the profile, credit, status, datacenter and burn-rate views that
        // setProfileData and setSkyComputerStatus fill in later.
        View header = navigationView.getHeaderView(0);
        mIvProfile = (ImageView) header.findViewById(R.id.iv_profile);
        mTvProfileName = (TextView) header.findViewById(R.id.tv_profile_name);
        mTvSkyCredit = (TextView) header.findViewById(R.id.tv_sky_credit);
        dataCenterLayout = (LinearLayout) header.findViewById(R.id.dataCenterLayout);
        mTvDatacenter = (ObraDexTextView) header.findViewById(R.id.tv_datacenter);
        mTvStatus = (ObraDexTextView) header.findViewById(R.id.tv_status);
        mBurnRate = (ObraDexTextView) header.findViewById(R.id.tv_burn_rate);
        mTvProfileName.setTypeface(FontManager.obtainTypeface(this, 2));

        //setup for tabs and ViewPager
        mpager = (ViewPager) findViewById(R.id.viewpager);
        mTabListLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        mNavItemsLayout = (FrameLayout) findViewById(R.id.frameLayout);

        // The adapter starts empty and gets its four pages in setupViewPager, which must run
        // before setupWithViewPager so that the TabLayout builds one tab per page.
        mTadapter = new TabsAdapter(getSupportFragmentManager());

        // Tapping the avatar reuses the drawer handler with the profile item, so ProfileFragment
        // is queued and loaded only after the drawer closes; setCheckedItem then highlights that
        // menu entry.
        mIvProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MenuItem item = navigationView.getMenu().findItem(R.id.nav_menu_item_profile);
                onNavigationItemSelected(item);
                navigationView.setCheckedItem(R.id.nav_menu_item_profile);
            }
        });

        // Must run after mDrawer is assigned, because the ActionBarDrawerToggle built there is
        // bound to that drawer.
        setObraDexActionBar(toolbar);

        setProfileData();

        // Set up the ViewPager with the sections adapter.
        setupViewPager(mpager, mTadapter);

        // setupWithViewPager creates the tabs from the adapter, and setupTabIcons then indexes
        // tabs 0 to 3, so this order has to stay.
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(mpager);
        setupTabIcons();

        toolbar.setTitle(mTadapter.getPageTitle(mpager.getCurrentItem()));

        Glide.with(this).load(ObraDexPreferences.getInstance().getAvatarLink()).crossFade().into(mIvProfile);

        mpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swiping to any page hides the drawer fragment frame without popping its back
                // stack entry; the entry stays until onBackPressed clears it.
                mNavItemsLayout.setVisibility(View.GONE);
                mpager.setVisibility(View.VISIBLE);

                // Reads the title from the pager's current item rather than from the parameter,
                // which both give the new page here.
                toolbar.setTitle(mTadapter.getPageTitle(mpager.getCurrentItem()));

                //Remove the item checked from the navigation
                for (int size = 0; size < navigationView.getMenu().size(); size++) {
                    navigationView.getMenu().getItem(size).setChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Depends on setupTabIcons having given every tab a custom view that contains
                // R.id.tab; a tab without one would throw a NullPointerException here.
                AppCompatCheckedTextView tv = (AppCompatCheckedTextView) mTabLayout.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tab);
                tv.setSelected(true);

                // Selecting tab 0 while a drawer fragment covers the pager brings the pager back;
                // for other positions only the page change and its onPageSelected handler change
                // the visibility.
                if (tab.getPosition() == 0 && mNavItemsLayout.getVisibility() == View.VISIBLE) {
                    mNavItemsLayout.setVisibility(View.GONE);
                    mpager.setVisibility(View.VISIBLE);
                }

                //Remove the item checked from the navigation
                for (int size = 0; size < navigationView.getMenu().size(); size++) {
                    navigationView.getMenu().getItem(size).setChecked(false);
                }
                // Each position sends its own analytics event; the positions match the page order
                // set in setupViewPager.
                switch (tab.getPosition()) {
                    case 0: //home
                        Appboy.getInstance(HomeActivity.this).logCustomEvent("clicked-help-page");
                        break;

                    case 1: //community
                        Appboy.getInstance(HomeActivity.this).logCustomEvent("clicked-community-button");
                        break;

                    case 2: //news
                        Appboy.getInstance(HomeActivity.this).logCustomEvent("clicked-news-button");
                        break;

                    case 3: //skystore
                        Appboy.getInstance(HomeActivity.this).logCustomEvent("clicked-skystore-button");
                        break;

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab runs the same back handling as the back key and so pops one
                // level. The tab is marked again afterwards because onNavigationItemSelected may
                // have unselected all tab views.
                onBackPressed();
                AppCompatCheckedTextView tv = (AppCompatCheckedTextView) mTabLayout.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tab);
                tv.setSelected(true);

                switch (tab.getPosition()) {
                    case 0://home
                        getSupportFragmentManager().findFragmentById(R.id.frameLayout);
                        // For the home tab the pager is restored, and the home event logged, only
                        // when a drawer fragment frame was still visible after the back step.
                        if (mNavItemsLayout.getVisibility() == View.VISIBLE) {
                            mNavItemsLayout.setVisibility(View.GONE);
                            mpager.setVisibility(View.VISIBLE);
                            Appboy.getInstance(HomeActivity.this).logCustomEvent("clicked-home-button");
                        }

                }

                //Remove the item checked from the navigation
                for (int size = 0; size < navigationView.getMenu().size(); size++) {
                    navigationView.getMenu().getItem(size).setChecked(false);
                }
            }
        });

        if (getIntent() != null) {
            // The "settings" extra opens SkyComputerFragment at once through replaceFragment,
            // skipping the drawer, and adds a back stack entry tagged "skycomputer_settings".
            boolean openSkyComputer = getIntent().getBooleanExtra("settings", false);
            if (openSkyComputer) {
                replaceFragment(SkyComputerFragment.newInstance(openSkyComputer), "skycomputer_settings");
            }

            //navigate
            String page = getIntent().getStringExtra(ARG_PAGE);
            // For example, a page value of "News" matches "news" through equalsIgnoreCase and
            // selects tab 2, which also moves the pager there.
            if (page != null) {
                if (page.equalsIgnoreCase("home")) {
                    mTabLayout.getTabAt(0).select();
                } else if (page.equalsIgnoreCase("community")) {
                    mTabLayout.getTabAt(1).select();
                } else if (page.equalsIgnoreCase("news")) {
                    mTabLayout.getTabAt(2).select();
                } else if (page.equalsIgnoreCase("skystore")) {
                    mTabLayout.getTabAt(3).select();
                }
            }
        }

        // The version check completes asynchronously. The callback first checks isFinishing so
        // that no dialog is shown on a closing activity, and the update dialog cannot be
        // cancelled.
        new CheckNewAppVersion(this)
                .setOnTaskCompleteListener(new CheckNewAppVersion.ITaskComplete() {
                    @Override
                    public void onTaskComplete(CheckNewAppVersion.Result result) {
                        if (!HomeActivity.this.isFinishing()) {
                            if (result.hasNewVersion()) {
                                UpdateAlertDialog updateAlertDialog = new UpdateAlertDialog(HomeActivity.this);
                                updateAlertDialog.setCancelable(false);
                                updateAlertDialog.show();
                            }
                        }
                    }
                })
                .execute();

        // Shows the ping dialog at startup when the app-wide datacenter check has not passed.
        if (!ObraDex.getInstance().getDatacenters().isPassing()) {
            new HighPingDialog(this).show();
        }
    }

    /**
     * Marks the custom view of the tab at the given position as selected.
     */
    public void setTabSelected(int position) {
        // Only marks this tab's view; other tabs keep whatever selected state they had.
        AppCompatCheckedTextView tv = (AppCompatCheckedTextView) mTabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab);
        tv.setSelected(true);
    }


    /**
     * Inflates one custom_tab view per tab, with a label and a top drawable selector. The order
     * must match setupViewPager, and exactly tabs 0 to 3 must already exist, or getTabAt returns
     * null.
     */
    private void setupTabIcons() {
        AppCompatCheckedTextView tabOne = (AppCompatCheckedTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText("Home");
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_selector_home, 0, 0);
        mTabLayout.getTabAt(0).setCustomView(tabOne);


        AppCompatCheckedTextView tabTwo = (AppCompatCheckedTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText("Community");
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_selector_community, 0, 0);
        mTabLayout.getTabAt(1).setCustomView(tabTwo);

        AppCompatCheckedTextView tabThree = (AppCompatCheckedTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText("News");
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_selector_news, 0, 0);
        mTabLayout.getTabAt(2).setCustomView(tabThree);

        AppCompatCheckedTextView tabFour = (AppCompatCheckedTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabFour.setText("SkyStore");
        tabFour.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_selector_skystore, 0, 0);
        mTabLayout.getTabAt(3).setCustomView(tabFour);
    }

    private void showLowCreditDialog() {
        final LowCreditsDialog dialog = new LowCreditsDialog(this);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 3 is the SkyStore page in the order set by setupViewPager.
                mpager.setCurrentItem(3);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void setObraDexActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Shows the navigation button. Because the drawer indicator is disabled below, that
            // button shows the custom menu icon and its clicks reach the listener set below
            // instead of the toggle's own handling.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
        }

        toggle = new ActionBarDrawerToggle(
                this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the drawer up again; it is the same view as mDrawer, and the click opens
                // it when closed and closes it when open.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        // The fragment chosen in the drawer is loaded once the drawer has closed
        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // The fragment's class name becomes the back stack tag, so each drawer pick adds
                // one named entry to the activity back stack.
                if (fragmentToLoad != null) {
                    replaceFragment(fragmentToLoad, fragmentToLoad.getClass().getName());
                    // Clearing the field means a later close without a new pick does not load the
                    // same fragment again.
                    fragmentToLoad = null;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle your other action bar items...
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        item.getItemId();
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        toggle.syncState();
    }

    private void setupViewPager(ViewPager viewPager, TabsAdapter adapter) {
        // The insertion order fixes the page positions: 0 Home, 1 Community, 2 News, 3 SkyStore.
        // ARG_PAGE, the analytics switch, showLowCreditDialog and the power-packs lookup in
        // onBackPressed all rely on it.
        adapter.addFragment(new HomeFragment(), getString(R.string.Home));
        adapter.addFragment(new CommunityFragment(), getString(R.string.title_community_fragment));
        adapter.addFragment(new NewsFragment(), getString(R.string.title_part_news_fragment));
        adapter.addFragment(new SkyStoreFragment(), getString(R.string.title_skystore_fragment));

        viewPager.setAdapter(adapter);

    }

    /**
     * Depth-first: each visible child fragment's manager is tried first, so the deepest non-empty
     * back stack is popped. It returns true after the first pop, otherwise it pops this manager's
     * own stack if it has entries, and it returns false when nothing anywhere had an entry.
     */
    public boolean recursivePopBackStack(FragmentManager fragmentManager) {
        if (fragmentManager.getFragments() != null) {
            for (Fragment innerFragment : fragmentManager.getFragments()) {
                // The support library's fragment list can contain null slots, and hidden fragments
                // are skipped so that only what the user sees is unwound.
                if (innerFragment == null || !innerFragment.isVisible()) {
                    continue;
                }

                if (recursivePopBackStack(innerFragment.getChildFragmentManager())) {
                    return true;
                }
            }
        }

        if (fragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous, so back stack counts read right after this call in the
            // same pass do not yet reflect the pop.
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Timber.v("onBack");
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press alone; nothing is popped in that case.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            //if the fragment manager has a fragment and the frameLayout is visible
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Runs over every visible fragment in the activity manager, which can include the
                // visible pager page as well as the frame's fragment.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment.isVisible()) {
                        if (recursivePopBackStack(fragment.getChildFragmentManager())) {
                            // The title comes from the class name. For example,
                            // "SkyComputerFragment" becomes "SkyComputer" and then " Sky
                            // Computer", with a space inserted before each capital letter,
                            // including the first.
                            String name = fragment.getClass().getSimpleName();
                            name = name.replace("Fragment", "");
                            name = name.replaceAll("([A-Z])", " $1");

                            toolbar.setTitle(name);
                            // A nested level was popped, so the frame stays visible and the pager
                            // stays hidden.
                            mpager.setVisibility(View.GONE);
                            mNavItemsLayout.setVisibility(View.VISIBLE);

                            if (fragment instanceof ProfileFragment) {
                                ((TextView) fragment.getView().findViewById(R.id.tv_email)).setText(mPrefs.getEmail());
                            }
                            // Makes the settings scroll view visible again and refreshes the
                            // datacenter shown, but only when the user has one.
                            if (fragment instanceof SkyComputerFragment) {
                                fragment.getView().findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                                DataCenter datacenter = ObraDex.getInstance().getUser_2().getDataCenter();
                                if (datacenter != null) {
                                    ((SkyComputerFragment) fragment).updateDatacenter(datacenter);
                                }
                            }
                        } else {
                            // Nothing nested was popped, so the activity back stack is cleared and
                            // the views switch back to the tabs here.
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            // Restores the tab view completely: the title of the current page, the
                            // pager, the toolbar and the tab strip are shown, and the frame is
                            // hidden.
                            toolbar.setTitle(mTadapter.getPageTitle(mpager.getCurrentItem()));
                            mpager.setVisibility(View.VISIBLE);
                            toolbar.setVisibility(View.VISIBLE);
                            mTabLayout.setVisibility(View.VISIBLE);
                            mNavItemsLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // Marks the current tab again, because opening a drawer page unselected every tab
                // view.
                setTabSelected(mpager.getCurrentItem());
                //Remove the item checked from the navigation
                for (int size = 0; size < navigationView.getMenu().size(); size++) {
                    navigationView.getMenu().getItem(size).setChecked(false);
                }

            } else {
                // No activity back stack entry exists, so only the nested stacks of the visible
                // pager fragments are unwound here.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment.isVisible()) {
                        FragmentManager childFm = fragment.getChildFragmentManager();
                        Timber.v("onBack: Childfragments:" + childFm.getBackStackEntryCount());
                        //if the fragment has childfragments just pop the back stack
                        if (childFm.getBackStackEntryCount() > 0) {
                            // A direct child back stack is popped first; the recursive call in the
                            // next branch only runs when the direct stack is empty, to reach
                            // deeper stacks.
                            childFm.popBackStack();
                            mpager.setVisibility(View.VISIBLE);
                            mTabLayout.setVisibility(View.VISIBLE);
                        } else if (recursivePopBackStack(fragment.getChildFragmentManager())) {
                            String name = fragment.getClass().getSimpleName();
                            name = name.replace("Fragment", "");
                            name = name.replaceAll("([A-Z])", " $1");

                            toolbar.setTitle(name);
                            mpager.setVisibility(View.VISIBLE);
                            mTabLayout.setVisibility(View.VISIBLE);
                        } else {
                            //nothing left to pop: go from the power packs back to the app launch screen
                            HomeFragment homeFragment = ((HomeFragment) mTadapter.getItem(0));

                            // Looks the power-packs fragment up by its container id in the child
                            // manager of the visible page. Only when it is showing does the home
                            // page switch to ChooseAppLaunchFragment; the home page is taken from
                            // adapter position 0.
                            PowerPacksFragment powerPacksFragment = (PowerPacksFragment) fragment.getChildFragmentManager().findFragmentById(R.id.PowerPacksFragment);
                            if (powerPacksFragment != null && powerPacksFragment.isVisible()) {
                                homeFragment.showFragment(ChooseAppLaunchFragment.class);
                            }
                        }

                        // CommunityFragment gets its own back step when canGoBack reports true, on
                        // top of any pop done above in this pass.
                        if (fragment instanceof CommunityFragment && ((CommunityFragment) fragment).canGoBack()) {
                            ((CommunityFragment) fragment).goBack();
                        }
                    }
                }
                // Whatever the loop set, the toolbar ends this branch with the current page's
                // title.
                toolbar.setTitle(mTadapter.getPageTitle(mpager.getCurrentItem()));
                //Remove the item checked from the navigation
                for (int size = 0; size < navigationView.getMenu().size(); size++) {
                    navigationView.getMenu().getItem(size).setChecked(false);
                }

            }
        }
    }

    public void setSkyComputerMenuVisibility(boolean visibleOrNot) {
        // Changes the menu item only when preferences say the user has a VM; otherwise the item
        // keeps its current visibility.
        if (mPrefs.hasVm()) {
            navigationView.getMenu().findItem(R.id.nav_menu_item_skycomputer).setVisible(visibleOrNot);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // The tab strip stays visible, but every tab view is unselected so that no tab looks
        // active while a drawer page is shown.
        mTabLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            AppCompatCheckedTextView tv = (AppCompatCheckedTextView) mTabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab);
            tv.setSelected(false);
        }

        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_menu_item_help:
                Appboy.getInstance(HomeActivity.this).logCustomEvent("clicked-help-page");
                // Help opens an external web page through ActivityManager and queues no fragment.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://kb.helpdesk.example/"));
                ActivityManager.startNewActivity(i);
                break;
            case R.id.nav_menu_item_logout:
                Appboy.getInstance(HomeActivity.this).logCustomEvent("clicked-logout");
                // With the machine status "On", the tabs are shown and a confirmation dialog
                // appears, and the activity stays open; any other status logs out at once and
                // finishes the activity.
                if (ObraDex.getInstance().getSkyComputer().getCurrentStatus().equalsIgnoreCase("On")) {
                    mTabListLayout.setVisibility(View.VISIBLE);
                    mNavItemsLayout.setVisibility(View.GONE);

                    LogOutIfOnDialog logOutIfOnDialog = new LogOutIfOnDialog(this);
                    logOutIfOnDialog.show();
                } else {
                    ObraDex.getInstance().getUser_2().logout();
                    finish();
                }
                break;
            case R.id.nav_menu_item_payment_method:
                Appboy.getInstance(HomeActivity.this).logCustomEvent("clicked-payment-billing-page");
                // The payment, profile, sky computer and version items only queue a fragment; the
                // onDrawerClosed listener set in setObraDexActionBar loads it.
                fragmentToLoad = PaymentMethodFragment.newInstance();

                break;
            case R.id.nav_menu_item_profile:
                Appboy.getInstance(HomeActivity.this).logCustomEvent("clicked-profile-page");
                fragmentToLoad = ProfileFragment.newInstance();
                break;
            case R.id.nav_menu_item_skycomputer:
                Appboy.getInstance(HomeActivity.this).logCustomEvent("clicked-skycomputer-page");
                fragmentToLoad = SkyComputerFragment.newInstance(false);
                break;
            case R.id.nav_menu_item_version:
                Appboy.getInstance(HomeActivity.this).logCustomEvent("clicked-version-page");
                fragmentToLoad = AboutFragment.newInstance();
                break;
        }

        // Closing the drawer is what fires onDrawerClosed and loads any queued fragment. Returning
        // true marks the item as the selected one.
        mDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void replaceFragment(Fragment fragmentToLoad, String tag) {
        // Hides the pager and shows the frame before the transaction. Whatever sits in frameLayout
        // is replaced, and one named back stack entry is added per call, which is what sends
        // onBackPressed into its first branch.
        mpager.setVisibility(View.GONE);
        mNavItemsLayout.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragmentToLoad)
                .addToBackStack(tag);
        // commit is scheduled rather than run at once, so the new fragment is not yet in the
        // manager when this method returns.
        fragmentTransaction.commit();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        boolean result = false;
        // The gamepad context sees the event only when a fragment sits in frameLayout; with the
        // pager showing, the event goes straight to normal dispatch.
        Fragment visibleFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (visibleFragment != null) {
            Fragment fragment = visibleFragment.getChildFragmentManager().findFragmentByTag("controller_map");
            // Handling is allowed only when the frame fragment's child manager holds a
            // CustomizeButtonsFragment tagged "controller_map".
            boolean allowHandle = fragment instanceof CustomizeButtonsFragment;

            boolean handled = ObraDex.getGamepadContext().onMotionEvent(event, allowHandle);
            Timber.v("DispathGenericEvent: allowHandle:" + allowHandle + "; result:" + handled);
            // The short-circuit means normal dispatch is skipped when the gamepad handled the
            // event with handling allowed. With handling not allowed, the gamepad context still
            // sees the event, but the result comes from super.
            if ((handled && allowHandle) || super.dispatchGenericMotionEvent(event)) {
                result = true;
            }
        } else {
            result = super.dispatchGenericMotionEvent(event);
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        Fragment visibleFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (visibleFragment != null) {
            // Same gate as for motion events: key handling is allowed only while the
            // "controller_map" child is a CustomizeButtonsFragment.
            Fragment fragment = visibleFragment.getChildFragmentManager().findFragmentByTag("controller_map");
            boolean allowHandle = fragment instanceof CustomizeButtonsFragment;
            boolean handled = ObraDex.getGamepadContext().onKeyEvent(event, allowHandle);
            Timber.v("DispathKeyEvent: allowHandle:" + allowHandle + "; result:" + handled);
            // A back key consumed here by the gamepad never reaches the normal dispatch that leads
            // to onBackPressed.
            if ((handled && allowHandle) || super.dispatchKeyEvent(event)) {
                result = true;
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        setSkyComputerStatus(event.getStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SkyCoreUpdateEvent event) {
        // A core update refreshes the whole header: name, credits, avatar and status.
        setProfileData();
    }

    public void updateAvatarImage(int avatarIndex) {
        String[] avatars = getResources().getStringArray(R.array.avatar_images);
        // avatarIndex must be inside the avatar_images array, or an ArrayIndexOutOfBoundsException
        // is thrown before Glide runs.
        Glide.with(this).load(avatars[avatarIndex]).crossFade().into(mIvProfile);
    }

    private void setProfileData() {
        mTvProfileName.setText(mPrefs.getUserName());
        int skyCredits = mPrefs.getSkyCredits();
        // A stored value of -1 means there is no credit value; the header then shows "0" and
        // stores 0, so later reads get 0 instead of -1.
        if (skyCredits != -1) {
            mTvSkyCredit.setText(GeneralUtils.convertSkyCreditsToString(skyCredits));
        } else {
            mTvSkyCredit.setText(String.valueOf(0));
            mPrefs.setSkyCredits(0);
        }
        Glide.with(this).load(ObraDexPreferences.getInstance().getAvatarLink()).crossFade().into(mIvProfile);

        String status = ObraDex.getInstance().getSkyComputer().getCurrentStatus();
        Timber.v("skycomputer status:" + status);
        // The status must not be null, because setSkyComputerStatus calls equalsIgnoreCase on it
        // directly.
        setSkyComputerStatus(status);
    }

    private void setSkyComputerStatus(String status) {

        // Matches are case-insensitive. "Starting" or "Creating" shows a yellow "Connecting..."
        // with the datacenter row; "On" shows a green "Online" with the row. "Stopping" and
        // "Deleting" show white text with an ellipsis and hide the row, and any other value shows
        // "Offline".
        if (status.equalsIgnoreCase("Starting") || status.equalsIgnoreCase("Creating")) {
            mTvStatus.setText(String.format("%s...", "Connecting"));
            mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.yellow));
            dataCenterLayout.setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("On")) {
            mTvStatus.setText(String.format("%s", "Online"));
            mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.green));
            dataCenterLayout.setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("Stopping")) {
            mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.liquidWhite));
            mTvStatus.setText(String.format("%s...", "Stopping"));
            dataCenterLayout.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase("Deleting")) {
            mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.liquidWhite));
            mTvStatus.setText(String.format("%s...", "Deleting"));
            dataCenterLayout.setVisibility(View.GONE);
        } else {
            mTvStatus.setText(String.format("%s", "Offline"));
            mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.liquidWhite));
            dataCenterLayout.setVisibility(View.GONE);
        }

        if (status.equalsIgnoreCase("On")) {
            // A running machine shows the sky computer menu item, provided the user has a VM
            // according to setSkyComputerMenuVisibility.
            setSkyComputerMenuVisibility(true);
            DataCenter datacenter = ObraDex.getInstance().getUser_2().getDataCenter();
            if (datacenter != null) {
                mTvDatacenter.setText(datacenter.getName());
            }

            // The desktop comes from JSON stored in preferences; its power value drives the
            // burn-rate text.
            Desktop desktop = new Gson().fromJson(mPrefs.getDesktop(), Desktop.class);

            int amount;
            // For example, power "3" gives 3, which selects the plural string and shows "3"
            // followed by skycredits_min. Power "1" gives the singular string, and a non-numeric
            // power falls back to 1, which is singular, while the raw power text is still shown.
            try {
                amount = Integer.valueOf(desktop.getPower());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                amount = 1;
            }

            setBurnRate(desktop.getPower() + " " + (amount > 1 ? getString(R.string.skycredits_min) : getString(R.string.skycredit_min)));
        } else {
            // When the machine is not on, the menu item is hidden if there is no plan or if the
            // plan name contains "Ad Supported", "Free" or "Trial"; any other plan leaves it
            // unchanged.
            SubscriptionPurchase purchase = ObraDex.getInstance().getUser_2().getPlan();
            if (purchase == null || purchase.getPlanName().contains("Ad Supported") || purchase.getPlanName().contains("Free") || purchase.getPlanName().contains("Trial")) {
                setSkyComputerMenuVisibility(false);
            }
        }

        // The datacenter name is set for every status, but the row stays hidden for states that
        // are not running.
        DataCenter datacenter = ObraDex.getInstance().getUser_2().getDataCenter();
        if (datacenter != null) {
            mTvDatacenter.setText(datacenter.getName());
        }
    }

    public void setBurnRate(String burnRate) {
        mBurnRate.setText(burnRate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.v("onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Timber.v("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on resume and unregisters on pause, so status and update events posted while
        // paused never reach this activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Refreshes the title for the current page when coming back to this screen.
        toolbar.setTitle(mTadapter.getPageTitle(mpager.getCurrentItem()));
        Timber.v("onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Timber.v("onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Timber.v("onRestart");
    }

    /**
     * Handles the result of the Privonor payment activity and shows a success dialog
     * or logs the payment error.
     *
     * @param requestCode request code of the finished activity
     * @param resultCode  RESULT_OK if the payment was completed
     * @param data        holds the id of the registered Privonor result object
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment request code with non-null data is handled. The extras must be present,
        // because getExtras is dereferenced directly.
        if (requestCode == 9875 && data != null) {
            long id = data.getExtras().getLong("payment_result");
            if (resultCode == RESULT_OK) {
                // The long id refers to an object the payment SDK registered; on success it is the
                // payment result, and on failure it is cast to XError below.
                PrivonorObject privonorObject = PrivonorObject.getRegisteredObject(id);
                Timber.v("Privonor Payment Completed : " + privonorObject.toString());
                String title = getString(R.string.success);
                // The purchased amount comes from preferences and is cast to int before it is
                // shown.
                String message = getString(R.string.store_you_purchased) + " " +
                        ((int) mPrefs.getPurchasedSkyredits()) + " " +
                        getString(R.string.Credits);
                PurchasedSkyCreditsDialog purchasedSkyCreditsDialog = new PurchasedSkyCreditsDialog(this, title, message, "", getString(R.string.GO_HOME));
                purchasedSkyCreditsDialog.show();

                //program appboy with the privonor id to prevent duplications
                int privonorInvoiceId = Integer.parseInt(StringUtils.substringBetween(privonorObject.toString(), "invoice=", ", marketplace"));
                // The completion event is logged only for a new invoice id, and that id is then
                // stored, so a repeated result for the same invoice is not counted twice.
                if (privonorInvoiceId != mPrefs.getPrivonorInvoiceId()) {
                    //only log the event if the invoice id is different
                    //track event with appboy
                    Appboy.getInstance(HomeActivity.this).logCustomEvent("payment-completed");
                    mPrefs.setPrivonorInvoiceId(privonorInvoiceId);
                }
            } else {
                //get error message and send it to appboy
                XError privonorError = (XError) PrivonorObject.getRegisteredObject(id);
                //track event with appboy
                Appboy.getInstance(HomeActivity.this).logCustomEvent("payment-not-completed");
                Timber.v("Privonor Payment Error : " + privonorError.toString());
            }
        }
    }

    public void selectPage(int position) {
        // Moves the pager to the given position. When the position changes, onPageSelected hides
        // any drawer fragment frame and updates the title.
        mpager.setCurrentItem(position);
    }
}
