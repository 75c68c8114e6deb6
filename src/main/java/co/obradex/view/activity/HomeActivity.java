/*
 * Hosts the main signed-in screen: a four-tab ViewPager (Home, Community, News, SkyStore) plus a
 * navigation drawer whose items open full-screen fragments in a separate frame. onCreate only
 * binds views; onPostCreate either forwards the user to an onboarding activity or wires the
 * drawer, tabs, observers and intent-driven deep links. The pager and the frame are shown one at a
 * time, and replaceFragment, the tab listeners and onBackPressed flip between them. The relogin
 * flag, set during relogin and cleared once it ends, freezes toolbar title and navigation-icon
 * changes. onActivityResult finishes the store purchase flow, reading the plan name and amount
 * stored earlier through the purchasing setters.
 */
package co.obradex.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.obradex.R;
import co.obradex.model.DataCenter;
import co.obradex.model.DesktopStatus;
import co.obradex.model.User;
import co.obradex.network.SkyStore.response.CurrentPlan;
import co.obradex.utils.FontManager;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.adapters.TabsAdapter;
import co.obradex.view.dialog.HighPingDialog;
import co.obradex.view.dialog.LogOutIfOnDialog;
import co.obradex.view.dialog.PreparingExperienceDialog;
import co.obradex.view.dialog.PurchasedSkyCreditsDialog;
import co.obradex.view.dialog.TermsConditionsDialog;
import co.obradex.view.fragment.home.ChooseAppLaunchFragment;
import co.obradex.view.fragment.home.HomeFragment;
import co.obradex.view.fragment.home.PowerPacksFragment;
import co.obradex.view.fragment.main.AboutFragment;
import co.obradex.view.fragment.main.CommunityFragment;
import co.obradex.view.fragment.main.NewsFragment;
import co.obradex.view.fragment.main.ProfileFragment;
import co.obradex.view.fragment.main.SkyComputerFragment;
import co.obradex.view.fragment.skycomputer.ChangeDataCenterFragment;
import co.obradex.view.fragment.skycomputer.SkyComputerTimeoutFragment;
import co.obradex.view.fragment.skycomputer.StreamQualityFragment;
import co.obradex.view.fragment.store.PaymentMethodFragment;
import co.obradex.view.fragment.store.SkyStoreFragment;
import co.obradex.view.fragment.utils.BillingHistoryFragment;
import co.obradex.view.fragment.utils.ChangeEmailFragment;
import co.obradex.view.fragment.utils.ChangePasswordFragment;
import co.obradex.view.fragment.utils.CustomizeButtonsFragment;
import co.obradex.view.fragment.utils.InformationFragment;
import co.obradex.view.fragment.utils.ReferralReminderDialogFragment;
import co.obradex.view.widgets.ObraDexSquareImageView;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.view.widgets.ObraDexToolBar;

import com.bumptech.glide.Glide;
import com.privonor.android.sdk.PrivonorObject;
import com.privonor.android.sdk.api.model.XError;
import com.privonor.android.sdk.api.model.u441heckout.XStatus;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Empty if-branches, such as the terms check in onPostCreate, are deliberate, hence the suppressed
 * inspection.
 */
@SuppressWarnings("StatementWithEmptyBody")
public class HomeActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Boolean intent extra; when true, onPostCreate opens the SkyComputer fragment in settings
     * mode and skips the tab and dialog setup that follows it.
     */
    public static final String ARG_SETTINGS = "SETTINGS";
    /**
     * String intent extra naming the tab to select, matched case-insensitively against "home",
     * "community", "news" and "skystore"; any other value leaves the current tab.
     */
    public static final String ARG_PAGE = "PAGE";
    /**
     * Boolean intent extra; together with a referred user who has a non-empty referring username,
     * it triggers the referral reminder dialog.
     */
    public static final String ARG_START = "START";
    /**
     * Request code for the storage permission prompt, echoed back to onRequestPermissionsResult.
     */
    public static final int REQUEST_STORAGE = 10;

    // UI references

    private DrawerLayout mDrawer;
    private ObraDexToolBar toolbar;
    private ActionBarDrawerToggle toggle;
    private ViewPager mpager;
    private TabsAdapter mTadapter;
    private HomeFragment homeFragment;
    private TabLayout mTabLayout;
    private RelativeLayout mTabListLayout;
    private FrameLayout mNavItemsLayout;
    /**
     * Fragment chosen from the drawer but not yet shown; the drawer-closed listener swaps it in
     * and resets it to null, so the change happens only after the drawer finishes closing.
     */
    private Fragment fragmentToLoad;

    // Navigation View Menu Layout
    private NavigationView navigationView;
    private ObraDexSquareImageView mIvProfile;
    private LinearLayout dataCenterLayout;
    private TextView mTvProfileName, mTvSkyCredit;
    private ObraDexTextView mTvDatacenter, mTvStatus, mBurnRate;
    /**
     * While true, setToolbarTitle and the three indicator methods do nothing, so screens cannot
     * change the toolbar while relogin is running; relogin() sets it and the observers in relogin
     * and waitSkyComputer clear it.
     */
    private boolean relogin = false;

    /**
     * Filled in by other screens before a purchase starts and read back in onActivityResult for
     * the analytics purchase event.
     */
    public String purchasingPlanName;
    public float purchasingPlanAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the layout extends under the status bar, which is then given the
        // primary dark color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Views are only looked up here; listeners, adapters and observers are attached in
        // onPostCreate, after the user state has been checked.
        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.main_toolbar);

        // Side Menu
        mDrawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0); // List of headers start from index 0
        mIvProfile = headerView.findViewById(R.id.iv_profile);
        mTvProfileName = headerView.findViewById(R.id.tv_profile_name);
        mTvSkyCredit = headerView.findViewById(R.id.tv_sky_credit);
        dataCenterLayout = headerView.findViewById(R.id.dataCenterLayout);
        mTvDatacenter = headerView.findViewById(R.id.tv_datacenter);
        mTvStatus = headerView.findViewById(R.id.tv_status);
        mBurnRate = headerView.findViewById(R.id.tv_burn_rate);

        // The profile name in the drawer header uses font index 2 from FontManager.
        mTvProfileName.setTypeface(FontManager.obtainTypeface(this, 2));
        mpager = findViewById(R.id.viewpager);
        mTabListLayout = findViewById(R.id.relativeLayout);
        mNavItemsLayout = findViewById(R.id.frameLayout);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs before the routing below, so the version check happens even when the user is sent
        // to another activity.
        GeneralUtils.checkNewAppVersion(this);

        // Clears the whole back stack, including the first entry, so the screen always starts from
        // the tabbed pager.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        setSkyComputerMenuVisibility(true);

        // The checks are ordered: no access token goes to the splash screen, then no data center
        // goes to selection or the ping screen, then trial users or users who have not started
        // gaming go to the congratulations screen; only users past every check get the full setup.
        if (userViewModel.getUser().access_token == null || userViewModel.getUser().access_token.isEmpty()) {
            startNewActivity(SplashScreenActivity.class);
        } else if (userViewModel.getUser().dataCenterCode == null || userViewModel.getUser().dataCenterCode.isEmpty()) {
            // isPassing decides which screen picks a data center: the selection list when it
            // passes, the hard-ping screen otherwise.
            if (dataCenterViewModel.isPassing())
                startNewActivity(DataCenterSelectionActivity.class);
            else
                startNewActivity(HardPingActivity.class);
        } else if (userViewModel.getUser().trial || !userViewModel.getUser().startGaming) {
            startNewActivity(CongratulationsActivity.class);
        } else {
            // Requests storage write access without blocking the setup; the result is handled in
            // onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                //External Storage
                Timber.d("requestPermissions");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            }

            // A null tint list keeps the drawer icons' own colors instead of the default tint.
            navigationView.setItemIconTintList(null);
            navigationView.setNavigationItemSelectedListener(this);

            // Starts with no drawer item checked, because the pager tabs are what is shown first.
            uncheckedMenu();

            // Setup Tabs
            mTadapter = new TabsAdapter(getSupportFragmentManager());
            // The adapter must hold its fragments before setupWithViewPager and setupTabIcons run,
            // since both look up tabs by index.
            setupViewPager(mpager, mTadapter);

            // Tapping the avatar acts like choosing Profile in the drawer and also marks that item
            // checked.
            mIvProfile.setOnClickListener(view -> {
                onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_menu_item_profile));
                navigationView.setCheckedItem(R.id.nav_menu_item_profile);
            });

            // Besides installing the toolbar this assigns the toggle field, which is used right
            // after.
            setObraDexActionBar(toolbar);
            // The toggle is created inside setObraDexActionBar, so syncState can only be called
            // after that call.
            toggle.syncState();

            // UserViewModel Observer
            userViewModel.observeUser(this, this::setProfileData);

            // SkyComputer Observer
            skyComputerViewModel.observeDesktopStatus(this, status -> {
                // Every status change is logged before the null-user guard, even when the header
                // is not updated.
                Timber.v("skycomputer status:" + skyComputerViewModel.convertStatusToString(status));
                // The STOPPING of "stop and exit" is delivered after the log out has cleared the user.
                if (userViewModel.getUser() == null) return;
                setSkyComputerStatus(status);
            });

            // Setup Tabs Layout
            mTabLayout = findViewById(R.id.tabs);
            // Creates one tab for each adapter page; setupTabIcons then swaps in custom views for
            // tabs 0 to 3.
            mTabLayout.setupWithViewPager(mpager);

            // Tabs Icons
            setupTabIcons();

            // The toolbar starts with the title of the page the pager is on.
            setToolbarTitle(mTadapter.getPageTitle(mpager.getCurrentItem()));

            // Loads the avatar from the user's link into the drawer header; setProfileData reloads
            // it whenever the observed user changes.
            Glide.with(this)
                    .load(userViewModel.getUser().avatarLink)
                    .crossFade()
                    .into(mIvProfile);

            // A plan is treated as unpaid when it is missing, its name contains "Ad Supported",
            // "Free" or "Trial", or it equals "Promotional" ignoring case; only paid plans get the
            // referral menu item.
            CurrentPlan plan = userViewModel.getUser().plan;
            //no plan or not a paid plan
            if (plan == null || plan.getPlanName().contains("Ad Supported") ||
                    plan.getPlanName().contains("Free") || plan.getPlanName().contains("Trial") ||
                    plan.getPlanName().equalsIgnoreCase("Promotional")) {

                setReferralMenuVisibility(false);
            } else {
                setReferralMenuVisibility(true);
            }

            // Swiping to another page hides the drawer fragment frame, shows the pager again and
            // resets the title and drawer checks.
            mpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    mNavItemsLayout.setVisibility(View.GONE);
                    mpager.setVisibility(View.VISIBLE);
                    setToolbarTitle(mTadapter.getPageTitle(mpager.getCurrentItem()));

                    uncheckedMenu();
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            // Selecting a tab first clears every activity back stack entry so that drawer screens
            // do not stay on top of the tab.
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    showDrawerIndicator();

                    // popBackStack is asynchronous, so the count is read once and that many pops
                    // are queued.
                    int count = getSupportFragmentManager().getBackStackEntryCount();
                    for (int i = 0; i < count; i++) {
                        getSupportFragmentManager().popBackStack();
                    }

                    ((AppCompatCheckedTextView) mTabLayout.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tab)).setSelected(true);

                    // Tab 0 is Home: if its power pack view is up it goes back to the app-launch
                    // chooser, and an open drawer frame is closed.
                    if (tab.getPosition() == 0) {
                        if (homeFragment != null && homeFragment.isPowerPackIsVisible()) {
                            homeFragment.showFragment(ChooseAppLaunchFragment.class);
                        }
                        if (mNavItemsLayout.getVisibility() == View.VISIBLE) {
                            mNavItemsLayout.setVisibility(View.GONE);
                            mpager.setVisibility(View.VISIBLE);
                        }
                    }

                    uncheckedMenu();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                // Tapping the current tab again acts as a reset: a back press first, then the rest
                // of the back stack is cleared and the pager and drawer icon are restored.
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                    onBackPressed();

                    int count = getSupportFragmentManager().getBackStackEntryCount();
                    for (int i = 0; i < count; i++) {
                        getSupportFragmentManager().popBackStack();
                    }

                    setToolbarTitle(mTadapter.getPageTitle(mpager.getCurrentItem()));
                    showDrawerIndicator();
                    ((AppCompatCheckedTextView) mTabLayout.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tab)).setSelected(true);
                    if (mNavItemsLayout.getVisibility() == View.VISIBLE) {
                        mNavItemsLayout.setVisibility(View.GONE);
                        mpager.setVisibility(View.VISIBLE);
                    }

                    uncheckedMenu();
                }
            });

            // Deep links from the launching intent are read only after the tabs exist, because
            // they select tabs by index.
            if (getIntent() != null) {
                boolean openSettings = getIntent().getBooleanExtra(ARG_SETTINGS, false);
                if (openSettings) {
                    // The settings flag wins over the page extra, and the early return also skips
                    // the high-ping and terms dialogs below.
                    replaceFragment(SkyComputerFragment.newInstance(openSettings));
                    return;
                } else {
                    String tab = getIntent().getStringExtra(ARG_PAGE);
                    if (tab != null) {
                        // Indexes 0 to 3 follow the order in which setupViewPager adds the
                        // fragments.
                        if (tab.equalsIgnoreCase("home")) {
                            mTabLayout.getTabAt(0).select();
                        } else if (tab.equalsIgnoreCase("community")) {
                            mTabLayout.getTabAt(1).select();
                        } else if (tab.equalsIgnoreCase("news")) {
                            mTabLayout.getTabAt(2).select();
                        } else if (tab.equalsIgnoreCase("skystore")) {
                            mTabLayout.getTabAt(3).select();
                        }
                    }

                    boolean fromStart = getIntent().getBooleanExtra(ARG_START, false);
                    // The 300 passed to the reminder dialog is an argument of that dialog's
                    // factory.
                    if (fromStart && userViewModel.getUser().isReferredUser) {
                        final String referringUsername = userViewModel.getUser().referringUsername;
                        if (!TextUtils.isEmpty(referringUsername))
                            ReferralReminderDialogFragment.newInstance(referringUsername, 300).show(getSupportFragmentManager(), "referral_reminder");
                    }
                }
            }

            // Warns about high latency whenever the data center check did not pass.
            if (!dataCenterViewModel.isPassing()) {
                new HighPingDialog(this).show();
            }
            // Terms text starting with a fixed prefix counts as already accepted; any other value,
            // including empty or null, shows the terms dialog.
            if (!TextUtils.isEmpty(userViewModel.getUser().terms) && userViewModel.getUser().terms.startsWith("20180531")) {
                // don't show now
            } else {
                TermsConditionsDialog.newInstance(true).show(getSupportFragmentManager(), "terms");
            }
        }
    }

    /**
     * Runs on every return to this screen, so the analytics profile is refreshed with the current
     * user data each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Both the event tracker and its people profile are keyed by the numeric user id as a
        // string.
        mMixpanel.identify(String.valueOf(userViewModel.getUser().userID));
        mMixpanel.getPeople().identify(String.valueOf(userViewModel.getUser().userID));
        // Plan display name is added only when a plan exists; if putting any value throws, the
        // properties gathered so far are still sent.
        JSONObject props = new JSONObject();
        try {
            props.put("SkyCredits", userViewModel.getUser().skyCredits);
            props.put("VIP Status", userViewModel.getUser().vip);
            props.put("has_skycomputer_access", userViewModel.getUser().hasSkyComputerAccess);
            if (userViewModel.getUser().plan != null) {
                props.put("Current Plan", userViewModel.getUser().plan.getPlanDisplayName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.getPeople().set(props);
    }

    /**
     * If the first requested permission was granted, the app directory is created when it does not
     * exist yet; a denial is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            File f = new File(GeneralUtils.getAppDirectory());
            if (!f.exists()) f.mkdir();
        } else {
            Timber.d("permission:" + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    /**
     * Only sets the custom view's selected state; the pager page is not changed, which is what
     * selectPage does.
     */
    public void setTabSelected(int position) {
        ((AppCompatCheckedTextView) mTabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab)).setSelected(true);
    }

    /**
     * Clears the checked mark on every top-level drawer menu item.
     */
    private void uncheckedMenu() {
        for (int i = 0; i < navigationView.getMenu().size(); i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    /**
     * Add tabs icon
     */
    private void setupTabIcons() {

        // Home Icon
        AppCompatCheckedTextView tabOne = (AppCompatCheckedTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        // Each tab gets an inflated custom view with a label and a top drawable selector; tab
        // indexes must match the adapter order from setupViewPager.
        tabOne.setText("Home");
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_selector_home, 0, 0);
        mTabLayout.getTabAt(0).setCustomView(tabOne);

        // Community Icon
        AppCompatCheckedTextView tabTwo = (AppCompatCheckedTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText("Community");
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_selector_community, 0, 0);
        mTabLayout.getTabAt(1).setCustomView(tabTwo);

        // News Icon
        AppCompatCheckedTextView tabThree = (AppCompatCheckedTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText("News");
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_selector_news, 0, 0);
        mTabLayout.getTabAt(2).setCustomView(tabThree);

        // SkyStore Icon
        AppCompatCheckedTextView tabFour = (AppCompatCheckedTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabFour.setText("SkyStore");
        tabFour.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_selector_skystore, 0, 0);
        mTabLayout.getTabAt(3).setCustomView(tabFour);
    }

    /**
     * Initialize Action Bar
     *
     * @param toolbar the toolbar to use as action bar
     */
    public void setObraDexActionBar(Toolbar toolbar) {
        // The up indicator is enabled but replaced below with a menu icon, and the toggle's own
        // drawer indicator is turned off, so the icon's behavior comes from the click listener.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
        }

        // The toggle is kept in a field because onPostCreate calls syncState on it and
        // onOptionsItemSelected forwards items to it.
        toggle = new ActionBarDrawerToggle(
                this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        // The toolbar navigation button opens the drawer if it is closed and closes it if it is
        // open.
        toggle.setToolbarNavigationClickListener(view -> {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        // Only the closed callback does work: it shows any fragment queued by
        // onNavigationItemSelected.
        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (fragmentToLoad != null) {
                    replaceFragment(fragmentToLoad);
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
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (toggle.onOptionsItemSelected(item)) {
            // Returns false for every item the toggle does not handle, so the main menu items have
            // no action here.
            return true;
        }

        return false;
    }

    /**
     * Fills the adapter in a fixed order, Home, Community, News, SkyStore, as pages 0 to 3; the
     * Home instance is also kept in a field for later calls.
     */
    private void setupViewPager(ViewPager pager, TabsAdapter adapter) {
        homeFragment = new HomeFragment();
        adapter.addFragment(homeFragment, getString(R.string.Home));
        adapter.addFragment(new CommunityFragment(), getString(R.string.title_community_fragment));
        adapter.addFragment(new NewsFragment(), getString(R.string.title_part_news_fragment));
        adapter.addFragment(new SkyStoreFragment(), getString(R.string.title_skystore_fragment));
        // The adapter is attached only after all four fragments have been added.
        pager.setAdapter(adapter);
    }

    /**
     * Get HomeFragment Instance
     *
     * @return the HomeFragment instance
     */
    public HomeFragment getHomeFragment() {
        return this.homeFragment;
    }

    /**
     * Walks visible fragments depth-first and pops the deepest child back stack that has entries;
     * returns true if something was popped anywhere in the tree, false if every level reached was
     * empty.
     */
    public boolean recursivePopBackStack(FragmentManager fm) {

        // The null check covers getFragments returning null on an empty manager.
        if (fm.getFragments() != null) {
            for (Fragment f : fm.getFragments()) {
                if (f != null && f.isVisible() && recursivePopBackStack(f.getChildFragmentManager())) {
                    return true;
                }
            }
        }
        // Reached only when no visible child popped, so a parent pops its own stack only after its
        // children are empty.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Back handling in order: close an open drawer first; otherwise, if the activity has back
     * stack entries, unwind the drawer screens; otherwise handle back inside the visible tab
     * fragments.
     */
    @Override
    public void onBackPressed() {
        Timber.v("onBack");
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // For each visible top fragment, a nested back stack is popped first and the drawer
            // frame stays shown.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) {
                    if (recursivePopBackStack(f.getChildFragmentManager())) {
                        // The title comes from the class name, for example ProfileFragment becomes
                        // "Profile" and then " Profile", and SkyComputerFragment becomes " Sky
                        // Computer"; each capital letter gets a space before it.
                        setToolbarTitle(f.getClass().getSimpleName().replace("Fragment", "").replaceAll("([A-Z])", " $1"));
                        mpager.setVisibility(View.GONE);
                        mNavItemsLayout.setVisibility(View.VISIBLE);
                        // After a nested pop the profile screen's email field is refilled from the
                        // current user.
                        if (f instanceof ProfileFragment) {
                            ((TextView) f.getView().findViewById(R.id.tv_email)).setText(userViewModel.getUser().email);
                        }
                        // Shows the SkyComputer scroll view again and refreshes its data center
                        // when the user's code resolves to one.
                        if (f instanceof SkyComputerFragment) {
                            f.getView().findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            DataCenter dc = dataCenterViewModel.getDataCenter(userViewModel.getUser().dataCenterCode);
                            if (dc != null) {
                                SkyComputerFragment skyComputerFragment = (SkyComputerFragment) f;
                                skyComputerFragment.updateDatacenter(dc);
                            }
                        }
                    } else {
                        // Connect instead of leaving the SkyComputer screen when forced
                        if (skyComputerViewModel.isForceConnect()) {

                            // When a connection is being forced and the SkyComputer screen is
                            // visible, back starts the connection instead of leaving the screen.
                            Fragment skyComputerFragment = getSupportFragmentManager().findFragmentByTag(SkyComputerFragment.class.getSimpleName());
                            if (skyComputerFragment != null && skyComputerFragment.isVisible()) {
                                skyComputerViewModel.connect(this);
                                return;
                            }
                        }

                        // For Change Password Fragment
                        Fragment changePasswordFragment = getSupportFragmentManager().findFragmentByTag(ChangePasswordFragment.class.getSimpleName());
                        // Each sub-screen lookup below pops one entry, restores the drawer icon
                        // and sets the title of the screen it returns to: Profile for password and
                        // email, SkyComputer for its settings screens, About for information and
                        // billing for history.
                        if (changePasswordFragment != null && changePasswordFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            showDrawerIndicator();
                            setToolbarTitle(getString(R.string.Profile));
                            return;
                        }

                        // For Change Email Fragment
                        Fragment changeEmailFragment = getSupportFragmentManager().findFragmentByTag(ChangeEmailFragment.class.getSimpleName());
                        if (changeEmailFragment != null && changeEmailFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            showDrawerIndicator();
                            setToolbarTitle(getString(R.string.Profile));
                            return;
                        }

                        // For Stream Quality Fragment
                        Fragment streamQualityFragment = getSupportFragmentManager().findFragmentByTag(StreamQualityFragment.class.getSimpleName());
                        if (streamQualityFragment != null && streamQualityFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            showDrawerIndicator();
                            setToolbarTitle(getString(R.string.sky_computer));
                            return;
                        }

                        // For Power Packs Fragment
                        Fragment powerPackFragment = getSupportFragmentManager().findFragmentByTag(PowerPacksFragment.class.getSimpleName());
                        if (powerPackFragment != null && powerPackFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            showDrawerIndicator();
                            setToolbarTitle(getString(R.string.sky_computer));
                            return;
                        }

                        // For SkyComputer Timeout Fragment
                        Fragment timeoutFragment = getSupportFragmentManager().findFragmentByTag(SkyComputerTimeoutFragment.class.getSimpleName());
                        if (timeoutFragment != null && timeoutFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            showDrawerIndicator();
                            setToolbarTitle(getString(R.string.sky_computer));
                            return;
                        }

                        // For Change Datacenter Fragment
                        Fragment changeDatacenterFragment = getSupportFragmentManager().findFragmentByTag(ChangeDataCenterFragment.class.getSimpleName());
                        if (changeDatacenterFragment != null && changeDatacenterFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            showDrawerIndicator();
                            setToolbarTitle(getString(R.string.sky_computer));
                            return;
                        }

                        // For Customize Buttons Fragment
                        Fragment customizeButtonsFragment = getSupportFragmentManager().findFragmentByTag(CustomizeButtonsFragment.class.getSimpleName());
                        if (customizeButtonsFragment != null && customizeButtonsFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            showDrawerIndicator();
                            setToolbarTitle(getString(R.string.sky_computer));
                            return;
                        }

                        // For Information Fragment
                        Fragment infoFragment = getSupportFragmentManager().findFragmentByTag(InformationFragment.class.getSimpleName());
                        if (infoFragment != null && infoFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            showDrawerIndicator();
                            setToolbarTitle(getString(R.string.user_about));
                            return;
                        }

                        // For Billing History Fragment
                        Fragment billingFragment = getSupportFragmentManager().findFragmentByTag(BillingHistoryFragment.class.getSimpleName());
                        if (billingFragment != null && billingFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            showDrawerIndicator();
                            setToolbarTitle(getString(R.string.user_payment_billing));
                            return;
                        }

                        // If none of the sub-screens matched, the Home power pack view is reset
                        // and the pager view is restored with the current page's title.
                        if (f instanceof HomeFragment) {
                            HomeFragment hf = (HomeFragment) f;
                            if (hf.isPowerPackIsVisible()) {
                                hf.showFragment(ChooseAppLaunchFragment.class);
                            }
                        }

                        setToolbarTitle(mTadapter.getPageTitle(mpager.getCurrentItem()));
                        mpager.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.VISIBLE);
                        mTabLayout.setVisibility(View.VISIBLE);
                        mNavItemsLayout.setVisibility(View.GONE);
                        showDrawerIndicator();
                    }
                }
            }
            // After any pop the pager's current tab is marked selected again and drawer checks are
            // cleared.
            setTabSelected(mpager.getCurrentItem());
            uncheckedMenu();
        } else {
            // With no activity back stack, back is passed into the visible fragments instead.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) {
                    FragmentManager fm = f.getChildFragmentManager();
                    Timber.v("onBack: ChildFragments:" + fm.getBackStackEntryCount());
                    // A direct child back stack is popped first; only if it is empty does the
                    // recursive walk look deeper.
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack();
                        mpager.setVisibility(View.VISIBLE);
                        mTabLayout.setVisibility(View.VISIBLE);
                    } else if (recursivePopBackStack(f.getChildFragmentManager())) {
                        setToolbarTitle(f.getClass().getSimpleName().replace("Fragment", "").replaceAll("([A-Z])", " $1"));
                        mpager.setVisibility(View.VISIBLE);
                        mTabLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Adapter page 0 is always the HomeFragment added in setupViewPager, so
                        // this cast holds.
                        HomeFragment hf = (HomeFragment) mTadapter.getItem(0);
                        if (hf.isPowerPackIsVisible()) {
                            hf.showFragment(ChooseAppLaunchFragment.class);
                        }
                    }

                    // The Community tab also steps back in its own history when it can, in
                    // addition to the back stack handling above.
                    if (f instanceof CommunityFragment) {
                        CommunityFragment communityFragment = (CommunityFragment) f;
                        if (communityFragment.canGoBack()) {
                            communityFragment.goBack();
                        }
                    }
                }
            }
            uncheckedMenu();
        }
    }

    /**
     * Removes the navigation icon and its click action but leaves the drawer unlocked for swipes.
     */
    public void hideDrawerIndicator() {
        if (!relogin) {
            getToolbar().setNavigationIcon(null);
            getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            getToolbar().setNavigationOnClickListener(null);
        }
    }

    /**
     * Restores the menu icon so a tap opens the drawer, which stays unlocked.
     */
    public void showDrawerIndicator() {
        if (!relogin) {
            getToolbar().setNavigationIcon(R.drawable.ic_menu_white_24dp);
            getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            getToolbar().setNavigationOnClickListener(v -> getDrawer().openDrawer(GravityCompat.START));
        }
    }

    /**
     * Shows a back arrow that calls onBackPressed and locks the drawer closed, so it cannot be
     * swiped open on sub-screens.
     */
    public void showBackArrowIndicator() {
        if (!relogin) {
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            getToolbar().setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Toggle menu item visibility
     *
     * @param visible whether the SkyComputer item is shown
     */
    private void setSkyComputerMenuVisibility(boolean visible) {
        navigationView.getMenu().findItem(R.id.nav_menu_item_skycomputer).setVisible(visible);
    }

    /**
     * Toggle referral menu item visibility
     *
     * @param visible whether the referral item is shown
     */
    private void setReferralMenuVisibility(boolean visible) {
        // While the item is hidden, the visibility flag is applied and the referral code is
        // fetched when it becomes visible; while it is already shown, only an empty referral code
        // triggers a fetch.
        MenuItem item = navigationView.getMenu().findItem(R.id.nav_menu_item_referral);
        if (item.isVisible()) {
            if (TextUtils.isEmpty(userViewModel.getUser().referralCode))
                userViewModel.userRepository.updateReferralCode();
        } else {
            if (visible)
                userViewModel.userRepository.updateReferralCode();
            item.setVisible(visible);
        }
    }

    /**
     * Most items only queue a fragment, which appears after the drawer closes; referral, help and
     * logout act directly.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Intent i = null;
        // Tabs stay visible but every custom tab view is deselected, since a drawer screen will
        // replace the pager.
        mTabLayout.setVisibility(View.VISIBLE);

        for (int ii = 0; ii < mTabLayout.getTabCount(); ii++) {
            ((AppCompatCheckedTextView) mTabLayout.getTabAt(ii).getCustomView().findViewById(R.id.tab)).setSelected(false);
        }

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {

            case R.id.nav_menu_item_profile:
                navigationView.getMenu().findItem(R.id.nav_menu_item_profile).setChecked(true);
                fragmentToLoad = new ProfileFragment();
                break;

            case R.id.nav_menu_item_payment_method:
                navigationView.getMenu().findItem(R.id.nav_menu_item_payment_method).setChecked(true);
                fragmentToLoad = new PaymentMethodFragment();
                break;
            case R.id.nav_menu_item_skycomputer:
                navigationView.getMenu().findItem(R.id.nav_menu_item_skycomputer).setChecked(true);
                fragmentToLoad = SkyComputerFragment.newInstance(false);
                break;
            case R.id.nav_menu_item_referral:
                HomeActivity context = this;
                // Starts the referral activity 200 ms later on the drawer's view queue, giving the
                // drawer time to start closing.
                mDrawer.postDelayed(() -> startActivity(new Intent(context, ReferralActivity.class)), 200);
                break;
            case R.id.nav_menu_item_version:
                navigationView.getMenu().findItem(R.id.nav_menu_item_version).setChecked(true);
                fragmentToLoad = new AboutFragment();
                break;
            // Opens the help page in an external app through an implicit view intent.
            case R.id.nav_menu_item_help:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/"));
                startActivity(i);
                break;
            case R.id.nav_menu_item_logout:
                // Logs out directly unless the desktop is ON; then the tab layout is shown, the
                // drawer frame is hidden and a dialog asks how to log out.
                if (skyComputerViewModel.getDesktopStatus() != DesktopStatus.ON) {
                    userViewModel.logout(this);
                } else {
                    mTabListLayout.setVisibility(View.VISIBLE);
                    mNavItemsLayout.setVisibility(View.GONE);
                    new LogOutIfOnDialog(this).show();
                }
                break;
        }

        // Runs for every item, which fires the drawer-closed callback that shows fragmentToLoad.
        mDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Hides the pager and shows the frame before the fragment is added to it, so one of the two is
     * on screen at a time.
     */
    public void replaceFragment(Fragment fragment) {
        mpager.setVisibility(View.GONE);
        mNavItemsLayout.setVisibility(View.VISIBLE);

        // startFragment is given the frame id and false for its last argument.
        startFragment(fragment, R.id.frameLayout, false);
    }

    /**
     * When the customize-buttons screen is shown, in the side container or the main frame, motion
     * events go first to the device view model; anything it does not consume goes to normal
     * dispatch.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // The side container is checked first because the customize-buttons screen can be there
        // rather than in the main frame.
        Fragment customizeButtonsFragment = getSupportFragmentManager().findFragmentById(R.id.side_skycomputer_container);
        Fragment visibleFragment;
        if (customizeButtonsFragment instanceof CustomizeButtonsFragment) {
            visibleFragment = customizeButtonsFragment;
        } else {
            visibleFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        }
        if (visibleFragment instanceof CustomizeButtonsFragment) {
            boolean result = deviceViewModel.processingMotionEvent(ev, true);
            Timber.v("DispathGenericEvent result:" + result);
            return result || super.dispatchGenericMotionEvent(ev);
        } else {
            return super.dispatchGenericMotionEvent(ev);
        }
    }

    /**
     * Same routing as motion events: key events reach the device view model only while the
     * customize-buttons screen is shown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment customizeButtonsFragment = getSupportFragmentManager().findFragmentById(R.id.side_skycomputer_container);
        Fragment visibleFragment;
        if (customizeButtonsFragment instanceof CustomizeButtonsFragment) {
            visibleFragment = customizeButtonsFragment;
        } else {
            visibleFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        }
        if (visibleFragment instanceof CustomizeButtonsFragment) {
            boolean result = deviceViewModel.processingKeyEvent(event, true);
            Timber.v("DispathGenericEvent result:" + result);
            return result || super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Initialize user profile data
     */
    /** The avatar picked in the older profile setting, shown in the drawer. */
    public void updateAvatarImage(int avatarIndex) {
        // avatarIndex must be a valid index into the avatar image array resource.
        String[] avatars = getResources().getStringArray(R.array.avatar_images);
        Glide.with(this).load(avatars[avatarIndex]).crossFade().into(mIvProfile);
    }

    /**
     * Called by the user observer; a null user leaves the header unchanged.
     */
    private void setProfileData(User user) {
        if (user != null) {
            mTvProfileName.setText(userViewModel.getUser().username);
            mTvSkyCredit.setText(GeneralUtils.convertSkyCreditsToString(userViewModel.getUser().skyCredits));

            Glide.with(this)
                    .load(userViewModel.getUser().avatarLink)
                    .crossFade()
                    .into(mIvProfile);

            // Plans that are missing or whose name contains "Ad Supported", "Free" or "Trial" hide
            // both the SkyComputer and referral items; a "Promotional" plan keeps SkyComputer but
            // hides referral.
            CurrentPlan plan = user.plan;

            if (plan == null || plan.getPlanName().contains("Ad Supported") ||
                    plan.getPlanName().contains("Free") || plan.getPlanName().contains("Trial")) {
                setSkyComputerMenuVisibility(false);
                setReferralMenuVisibility(false);
            } else {
                if (plan.getPlanName().equalsIgnoreCase("Promotional")) {
                    setReferralMenuVisibility(false);
                } else {
                    setReferralMenuVisibility(true);
                }
                setSkyComputerMenuVisibility(true);
            }
        }
    }

    /**
     * Show the SkyComputer status, burn rate and data center in the side menu header
     */
    private void setSkyComputerStatus(DesktopStatus desktopStatus) {
        // STARTING and CREATING show "Connecting..." in yellow, ON shows "Online" in green,
        // STOPPING and DELETING show white text with an ellipsis, and any other status shows
        // "Offline"; only the first three show the data center row.
        switch (desktopStatus) {
            case STARTING:
            case CREATING:
                mTvStatus.setText(String.format("%s...", "Connecting"));
                mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.colorYellow));

                dataCenterLayout.setVisibility(View.VISIBLE);
                break;
            case ON:
                mTvStatus.setText(String.format("%s", "Online"));
                mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
                dataCenterLayout.setVisibility(View.VISIBLE);
                break;
            case STOPPING:
                mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.colorTextWhite));
                mTvStatus.setText(String.format("%s...", "Stopping"));
                dataCenterLayout.setVisibility(View.GONE);
                break;
            case DELETING:
                mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.colorTextWhite));
                mTvStatus.setText(String.format("%s...", "Deleting"));
                dataCenterLayout.setVisibility(View.GONE);
                break;
            default:
                mTvStatus.setText(String.format("%s", "Offline"));
                mTvStatus.setTextColor(ContextCompat.getColor(this, R.color.colorTextWhite));
                dataCenterLayout.setVisibility(View.GONE);
        }

        // The burn rate and data center name are refreshed on every status change, whatever the
        // status.
        setPowerInformation();

        // The name stays unchanged when the user's data center code does not resolve.
        DataCenter dc = dataCenterViewModel.getDataCenter(userViewModel.getUser().dataCenterCode);
        if (dc != null) {
            mTvDatacenter.setText(dc.name);
        }
    }

    /**
     * Set power information
     */
    public void setPowerInformation() {
        // Rate is the power cost times the user's rate multiplier, for example 2 times 3 gives "6"
        // plus the plural per-minute string; 1 or less, including 0, uses the singular string.
        int burnSCRate = (skyComputerViewModel.getPowerCost() * userViewModel.getUser().rateMultiplier);
        String debitText = burnSCRate + " " + (burnSCRate > 1 ? getString(R.string.skycredits_min) : getString(R.string.skycredit_min));
        mBurnRate.setText(debitText);
    }

    /**
     * Handles the payment result: the data's "payment_result" long is a handle passed to
     * PrivonorObject.getRegisteredObject, which gives back an XStatus on success or an XError
     * otherwise.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled; other results are left to the base class.
        if (requestCode == 9875) {
            if (data != null) {
                long resultCode2 = data.getExtras().getLong("payment_result");
                // With RESULT_OK only an XStatus whose group equals "done" ignoring case counts as
                // a finished payment; any other group is logged as cancelled.
                if (resultCode == RESULT_OK) {
                    PrivonorObject privonorObjectForRequest = PrivonorObject.getRegisteredObject(resultCode2);
                    Timber.v("Privonor Payment Completed : " + privonorObjectForRequest.toString());
                    if (privonorObjectForRequest instanceof XStatus) {
                        if (((XStatus) privonorObjectForRequest).getGroup().equalsIgnoreCase("done")) {
                            String title;
                            String text;
                            String btnText;

                            // The discount flag and purchases are refreshed before the dialog text
                            // is chosen.
                            userViewModel.updateDiscountAvailable();
                            skyStoreViewModel.updatePurchases(userViewModel.getUser().access_token);

                            // Dialog text has three cases: a referred user who has not seen the
                            // notice gets the referee message with basePayout filled in; a user
                            // now on "OneTimePurchase" whose last plan was "Subscription" while
                            // the desktop is ON gets the upgrade message; everyone else gets the
                            // credits message.
                            if (userViewModel.getUser().isReferredUser && !userViewModel.getUser().seenNotice) {
                                userViewModel.clearReferredUser();
                                title = getString(R.string.alert_title_referee_success);
                                text = String.format(Locale.getDefault(), getString(R.string.alert_body_referee_success), userViewModel.getUser().basePayout);
                                btnText = getString(R.string.OK);
                                userViewModel.sendReferralStatusEvent();
                            } else if (userViewModel.getUser().plan != null
                                    && userViewModel.getUser().plan.getPlanName().equalsIgnoreCase("OneTimePurchase")
                                    && skyStoreViewModel.getLastPlanName().equalsIgnoreCase("Subscription")
                                    && skyComputerViewModel.getDesktopStatus() == DesktopStatus.ON) {
                                title = getString(R.string.alert_title_plan_upgraded);
                                text = getString(R.string.alert_body_plan_upgraded);
                                btnText = getString(R.string.OK);
                            } else {
                                // The credit amount is truncated to an int for the text, so 150.0
                                // shows as "150".
                                title = getString(R.string.success);
                                text = getString(R.string.store_you_purchased) +
                                        " " + (int) skyStoreViewModel.getLastSkyCredits() + " " + getString(R.string.Credits);
                                btnText = getString(R.string.GO_HOME);
                            }
                            PurchasedSkyCreditsDialog dialog = new PurchasedSkyCreditsDialog(this, title, text, "", btnText);
                            dialog.show();
                            // Called after the dialog is shown, whichever message it carries.
                            userViewModel.successfulPayment();

                            // The charge and the "Purchase Plan" event both use the rounded amount
                            // from getPurchasingPlanAmount; flush sends queued events right away.
                            mMixpanel.getPeople().identify(String.valueOf(userViewModel.getUser().userID));
                            mMixpanel.getPeople().trackCharge(getPurchasingPlanAmount(), null);
                            try {
                                JSONObject props = new JSONObject();
                                props.put("Price", getPurchasingPlanAmount());
                                props.put("Plan Type", getPurchasingPlanName());

                                mMixpanel.track("Purchase Plan", props);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mMixpanel.flush();
                        } else {
                            Timber.v("Payment is cancelled.");
                        }
                    }
                } else {
                    // On a non-OK result the registered object is cast to XError and only logged.
                    XError xError = (XError) PrivonorObject.getRegisteredObject(resultCode2);
                    Timber.v("Privonor Payment Error : " + xError.toString());
                }
            }

        }
    }

    /**
     * Moves the pager, which in turn fires onPageSelected and resets the title and drawer frame.
     */
    public void selectPage(int index) {
        mpager.setCurrentItem(index);
    }

    public void setToolbarTitle(CharSequence title) {
        if (!relogin) {
            this.toolbar.setTitle(title);
        }
    }

    public String getToolbarTitle() {
        return this.toolbar.getTitle();
    }

    public ObraDexToolBar getToolbar() {
        return toolbar;
    }

    public DrawerLayout getDrawer() {
        return mDrawer;
    }

    /**
     * Shows a blocking progress dialog and hands it to the relogin chain, which dismisses it once
     * the desktop reports a usable status.
     */
    public void relogin() {
        PreparingExperienceDialog preparingExperienceDialog = new PreparingExperienceDialog(this);
        preparingExperienceDialog.show();
        relogin(preparingExperienceDialog);
    }

    private void relogin(PreparingExperienceDialog dialog) {
        // Set before observing so that toolbar changes made while the dialog is up are ignored.
        relogin = true;
        HomeActivity activity = this;
        // SUCCESS moves on to waiting for the desktop; FAIL clears the flag and logs out; other
        // states are ignored.
        userViewModel.relogin().observe(this, status -> {
            switch (status.state) {
                case SUCCESS:
                    activity.waitSkyComputer(dialog);
                    break;
                case FAIL:
                    activity.relogin = false;
                    activity.userViewModel.logout(activity);
                    break;
            }
        });
    }

    private void waitSkyComputer(PreparingExperienceDialog dialog) {
        HomeActivity activity = this;
        // FAIL_GLOBAL logs out; FAIL starts relogin again with the same dialog; NONE keeps
        // waiting; any other status ends the wait.
        skyComputerViewModel.observeDesktopStatus(this, status -> {
            switch (status) {
                // Ending the wait clears the flag, stops observing desktop status and dismisses
                // the dialog.
                default:
                    activity.relogin = false;
                    activity.skyComputerViewModel.removeObserverDesktopStatus(activity);
                    dialog.dismiss();
                    break;
                case FAIL_GLOBAL:
                    activity.relogin = false;
                    activity.userViewModel.logout(activity);
                    break;
                case FAIL:
                    activity.relogin(dialog);
                    break;
                case NONE:
                    break;
            }
        });
    }


    public void setPurchasingPlanAmount(float amount) {
        purchasingPlanAmount = amount;
    }

    public void setPurchasingPlanName(String planName) {
        purchasingPlanName = planName;
    }

    /**
     * Rounds to at most two decimals with half-up, for example 2.125 becomes 2.13 and 19.5 becomes
     * 19.5, by formatting to text and parsing it back as a double.
     */
    public double getPurchasingPlanAmount() {
        DecimalFormat df = new DecimalFormat("###.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        double formatted = Double.valueOf(df.format(purchasingPlanAmount));
        return formatted;
    }

    public String getPurchasingPlanName() {
        return purchasingPlanName;
    }
}
