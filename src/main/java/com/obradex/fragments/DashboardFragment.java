/*
 * Shows the user's credits, plan status and storage use above a swipeable carousel of eight
 * dashboard items, and passes taps on the items and buttons on to the host activity. The layout is
 * bound in onCreateView and the carousel is built in onViewCreated. While the fragment is resumed,
 * a local broadcast receiver feeds dashboard-info intents into updateUiAsPerUserPlan, which fills
 * the texts and storage pie and picks a panel layout by plan. The selected page comes from
 * arguments, saved state or the host activity, and is applied 300 ms after each resume. Item
 * clicks go from each page fragment through the inner adapter to the listener taken in onAttach.
 */
package com.obradex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.CloudDesktopChooserActivityNew;
import co.obradex.obradex.carousel.CoverFlow;
import co.obradex.interfaces.OnDashboardItemClickListener;
import com.obradex.utils.DialogUtils;
import com.obradex.utils.NetworkUtils;
import com.obradex.widget.LoadingIndicatorView;
import com.obradex.widget.ProgressPieView;

import java.util.ArrayList;
import java.util.Locale;

public class DashboardFragment extends BaseFragment {

    /**
     * Gamer and Pay As You Go users with this many credits or fewer get the low-credit layout
     * instead of the normal one.
     */
    public static final int SKY_CREDIT_THRESHOLD = 3;
    /**
     * Page to select: taken from the "index" argument, replaced by saved state, and replaced again
     * by the host activity's selection on each resume.
     */
    private int defaultPosition = 0;
    /**
     * These view fields are assigned by the generated ViewBinder in onCreateView and set back to
     * null in onDestroyView, so they hold views only between those two calls.
     */
    @Bind(R.id.tv_remaining_credits)
    AppCompatTextView mTvRemainingCredits;
    @Bind(R.id.tv_recharge_time)
    AppCompatTextView mTvRechargeTime;
    @Bind(R.id.tv_label_next_charge_in)
    AppCompatTextView mTvLabelNextRechargeIn;
    @Bind(R.id.tv_usage)
    AppCompatTextView mTvUsage;
    @Bind(R.id.iv_usage)
    ProgressPieView mIvUsage;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.ll_add_sky_credits)
    LinearLayout mLlAddSkyCredits;
    @Bind(R.id.ll_add_sky_storage)
    LinearLayout mLlAddSkyStorage;
    @Bind(R.id.tv_upgrade)
    AppCompatTextView mTvUpgrade;
    @Bind(R.id.tv_free_trial_header)
    AppCompatTextView mTvFreeTrialHeader;
    @Bind(R.id.tv_free_trial_msg)
    AppCompatTextView mTvFreeTrialMsg;
    @Bind(R.id.ll_gamer_credit_info_)
    LinearLayout mLlGamerCreditInfo;
    @Bind(R.id.ll_low_credit_info)
    LinearLayout mLlLowCreditInfo;
    @Bind(R.id.loading_indicator)
    LoadingIndicatorView mLoadingIndicator;
    /**
     * Set in onAttach only when the host implements the interface; while it is null, the adapter
     * drops item clicks.
     */
    private OnDashboardItemClickListener onDashboardItemClickListener;
    private DashboardItemAdapter dashboardItemAdapter;
    /**
     * Set in onAttach only when the host is the chooser activity; the add-credits listener reads
     * the user plan from it.
     */
    private CloudDesktopChooserActivityNew activity;

    /**
     * Registered in onResume and unregistered in onPause, so updates reach the views only while
     * the fragment is resumed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Intents with no action are ignored, which also keeps the action comparison below
            // from running on null.
            if (intent == null || intent.getAction() == null) return;

            String action = intent.getAction();

            if (action.equalsIgnoreCase("obradex.intent.action.skycomputer.dashboard.info")) {

                // A VM start error skips the plan logic entirely: the spinner is hidden and the
                // low-credit panel is shown with whatever text it already holds.
                if (intent.getBooleanExtra("vm_start_error", false)) {
                    mLoadingIndicator.setVisibility(View.GONE);
                    mLlLowCreditInfo.setVisibility(View.VISIBLE);

                } else {
                    updateUiAsPerUserPlan(context, intent);
                }
            }

        }
    };

    /**
     * Blanks the three status texts and leaves their visibility as it is.
     */
    private void clearStates() {
        mTvRechargeTime.setText("");
        mTvRemainingCredits.setText("");
        mTvUsage.setText("");
    }

    public static DashboardFragment newInstance() {

        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    /**
     * Stores the index under "index", the key that onSaveInstanceState also writes, so onCreate
     * reads both sources the same way.
     */
    public static DashboardFragment newInstance(int defaultIndex) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", defaultIndex);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Extras missing from the intent default to 0, except the trial minutes, which default to -1
     * so a missing value lands in the no-time-left branch; recharge_time is read as a float and
     * widened for formatting.
     */
    private void updateUiAsPerUserPlan(Context context, Intent intent) {
        int credits = intent.getIntExtra("sky_credits", 0);
        double rechargeTime = intent.getFloatExtra("recharge_time", 0);
        float totalStorage = intent.getFloatExtra("total_storage", 0);
        float usedStorage = intent.getFloatExtra("used_storage", 0);
        String plan = intent.getStringExtra("user_plan");
        String vmState = intent.getStringExtra("vm_state");
        double minutesRemaining = intent.getDoubleExtra("min_remaining_trial", -1);

        if (mTvRemainingCredits != null) {
            mTvRemainingCredits.setText(String.format(getString(R.string.label_tv_credits_remaining), credits));
        }

        // With an empty or missing plan no panel layout is chosen; only the credit, recharge and
        // storage texts are updated.
        if (!TextUtils.isEmpty(plan)) {


            // Plan names are matched case-sensitively, and any non-empty name other than the three
            // listed is treated as unlimited.
            if (plan.equals("Trial")) {

                if (!TextUtils.isEmpty(vmState)) {

                    // A trial whose VM state is "Empty" has not started, so the message offers the
                    // trial and hides the upgrade button; an empty vmState under a trial plan
                    // changes no panel.
                    if (vmState.equalsIgnoreCase("Empty")) {

                        showTrialUserLayout(context.getString(R.string.str_msg_start_one_day_trial), false);

                    } else {

                        // The fraction is dropped before splitting: 135.7 minutes becomes 135,
                        // shown as 2 hours and 15 minutes. With 0 or less, including the -1
                        // default, only the spinner is hidden.
                        int minRemaining = (int) minutesRemaining;
                        if (minRemaining > 0) {
                            int hours = minRemaining / 60;
                            int mins = minRemaining % 60;
                            showTrialUserLayout(String.format(Locale.US, context.getString(R.string.str_msg_remaining_trial_hours), hours, mins), true);
                        } else {
                            mLoadingIndicator.setVisibility(View.GONE);
                        }
                    }
                }

            } else if (plan.equals("Gamer") || plan.equals("Pay As You Go")) {

                // For example, 3 credits shows the low-credit layout with "3" in its header, while
                // 4 shows the normal pay-as-you-go layout.
                if (credits <= SKY_CREDIT_THRESHOLD) {
                    showLowCreditLayout(String.valueOf(credits));
                } else {
                    showPayAsYouGoUserLayout();
                }

            } else {
                showUnlimitedUserLayout();
            }
        }

        mTvRechargeTime.setText(String.format(getString(R.string.label_tv_last_credit_expires), rechargeTime));

        // Storage is scaled by 100 into whole pie units so two decimals survive: a total of 2.5
        // and use of 1.25 give a max of 250 and progress of 125. Use above the total is clamped to
        // the max. With a total of 0 or less the pie keeps its previous max and progress.
        if (totalStorage > 0) {

            int maxProgress = (int) (100 * totalStorage);
            int currentProgress = (int) (100 * usedStorage);
            mIvUsage.setMax(maxProgress);

            if (usedStorage > totalStorage) {
                currentProgress = maxProgress;
            }

            mIvUsage.setProgress(currentProgress);
        }

        // The usage text is written on every update, even when the pie was left untouched.
        mTvUsage.setText(String.format(getString(R.string.str_usage), usedStorage, totalStorage));
    }

    /**
     * Called from onViewCreated, so a new adapter and new page fragments are created each time the
     * view is recreated.
     */
    void initViewPager() {

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        dashboardItemAdapter = new DashboardItemAdapter(getChildFragmentManager());

        dashboardItemAdapter.addFragment(DashboardItemFragment.newInstance(0));
        dashboardItemAdapter.addFragment(DashboardItemFragment.newInstance(1));
        dashboardItemAdapter.addFragment(DashboardItemFragment.newInstance(2));
        dashboardItemAdapter.addFragment(DashboardItemFragment.newInstance(3));
        dashboardItemAdapter.addFragment(DashboardItemFragment.newInstance(4));
        dashboardItemAdapter.addFragment(DashboardItemFragment.newInstance(5));
        dashboardItemAdapter.addFragment(DashboardItemFragment.newInstance(6));

        dashboardItemAdapter.addFragment(DashboardItemFragment.newInstance(7));

        mViewPager.setAdapter(dashboardItemAdapter);

        // On each page change, the shadow and check mark are first hidden on every page, then the
        // new page's shadow is shown. Pages that return no shadow view are skipped, and their
        // check view is left alone.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                int count = dashboardItemAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    DashboardItemFragment item = (DashboardItemFragment) dashboardItemAdapter.getItem(i);
                    if (item.getViewShadow() != null) {
                        item.getViewShadow().setVisibility(View.GONE);
                        if (item.getCheckView() != null) {
                            item.getCheckView().setVisibility(View.GONE);
                        }
                    }
                }

                DashboardItemFragment item = (DashboardItemFragment) dashboardItemAdapter.getItem(position);

                if (item.getViewShadow() != null) {
                    item.getViewShadow().setVisibility(View.VISIBLE);
                    if (item.getCheckView() != null) {

                        // Only the first two items show the check mark
                        switch (position) {
                            case 0:
                            case 1:
                                item.getCheckView().setVisibility(View.VISIBLE);
                                break;

                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // An offscreen limit of 7 keeps all eight pages alive from any position, so the selection
        // loop can reach every page's views. Turning off clipChildren lets neighbouring pages draw
        // outside the pager's bounds.
        mViewPager.setClipChildren(false);
        mViewPager.setOffscreenPageLimit(7);

        new CoverFlow.Builder()
                .with(mViewPager)
                .scale(0.3f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                .spaceSize(10f)
                .build();
    }

    /**
     * Both move methods step one page and stop at the ends instead of wrapping; they do nothing
     * when the view does not exist.
     */
    public void moveLeft() {
        if (mViewPager != null) {
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        }
    }

    public void moveRight() {
        if (mViewPager != null) {
            if (mViewPager.getCurrentItem() != (mViewPager.getAdapter().getCount() - 1)) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * Each listener role is kept only if the host supports it, so a host of another type leaves
     * the field null rather than failing here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDashboardItemClickListener) {
            onDashboardItemClickListener = (OnDashboardItemClickListener) context;
        }

        if (context instanceof CloudDesktopChooserActivityNew) {
            activity = (CloudDesktopChooserActivityNew) context;
        }

    }

    /**
     * Taps on the credit and storage summary areas are redirected through performClick to the
     * matching add buttons, so those buttons' listeners decide what happens.
     */
    @OnClick({R.id.ll_storage_used, R.id.ll_sky_credits})
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.ll_storage_used) {
            mLlAddSkyStorage.performClick();


        } else if (i == R.id.ll_sky_credits) {
            mLlAddSkyCredits.performClick();

        }
    }

    /**
     * Shared by the add-credits and upgrade buttons. With no connection, only an alert is shown.
     * Otherwise the host activity swaps in the purchase screen under the tag
     * "purchase_sky_credit", so the host must be the chooser activity.
     */
    public void onClickAddButtons(View view) {

        if (!NetworkUtils.isInternetAvailable(getActivity())) {

            DialogUtils.showAlert(getActivity(), getString(R.string.alert_no_internet_connection));
            return;
        }

        CloudDesktopChooserActivityNew cloudDesktopChooserActivityNew = (CloudDesktopChooserActivityNew) getActivity();
        cloudDesktopChooserActivityNew.replaceFragment(cloudDesktopChooserActivityNew, PurchaseSkyCreditsFragment.newInstance(), "purchase_sky_credit");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            defaultPosition = getArguments().getInt("index");
        }

        // Saved state is read after the arguments, so a restored index overrides the one the
        // fragment was created with.
        if (savedInstanceState != null) {
            defaultPosition = savedInstanceState.getInt("index");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; callbacks that can run later, such as the delayed task in
        // onResume, check mViewPager for null for this reason.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs 300 ms later, by which time the view may already be destroyed, so the task checks
        // mViewPager again before using it.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null) {

                    if (getActivity() != null) {
                        CloudDesktopChooserActivityNew cloudDesktopChooserActivityNew = (CloudDesktopChooserActivityNew) getActivity();
                        // Whenever an activity is attached, its remembered selection overrides
                        // both the arguments and the saved state.
                        defaultPosition = cloudDesktopChooserActivityNew.getSelectedDashboardItem();
                    }

                    mViewPager.setCurrentItem(defaultPosition, true);

                    // ViewPager fires onPageSelected only when the item changes, so selecting page
                    // 0 while already on page 0 would leave the first page without its shadow and
                    // check mark; they are shown here directly.
                    if (dashboardItemAdapter != null && defaultPosition == 0) {
                        DashboardItemFragment firstItem = (DashboardItemFragment) dashboardItemAdapter.getItem(defaultPosition);
                        if (firstItem.getViewShadow() != null) {
                            firstItem.getViewShadow().setVisibility(View.VISIBLE);
                            if (firstItem.getCheckView() != null) {
                                firstItem.getCheckView().setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }, 300);

        IntentFilter filter = new IntentFilter("obradex.intent.action.skycomputer.dashboard.info");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mViewPager != null) {
            outState.putInt("index", mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewPager();

        mLlAddSkyCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlimited users have nothing to buy, so their taps are ignored; the plan is
                // compared case-insensitively.
                if (!activity.getUserPlan().equalsIgnoreCase("Unlimited")) {
                    onClickAddButtons(v);
                }
            }
        });

        mLlAddSkyStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mTvUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddButtons(v);
            }
        });
    }

    /**
     * Acts as a tap on the current page by calling its onItemClick with its item view. Does
     * nothing if there is no pager or the pager holds a different adapter type.
     */
    public void selectCurrentDashboardItem() {
        if (mViewPager != null && mViewPager.getAdapter() instanceof DashboardItemAdapter) {
            DashboardItemAdapter adapter = (DashboardItemAdapter) mViewPager.getAdapter();
            DashboardItemFragment currentItem = (DashboardItemFragment) adapter.getItem(mViewPager.getCurrentItem());
            currentItem.onItemClick(currentItem.getDashboardItemView());
        }
    }

    /**
     * Keeps its own list of page fragments and acts as the click listener for each of them,
     * passing clicks on to the fragment's listener.
     */
    public class DashboardItemAdapter extends FragmentStatePagerAdapter implements OnDashboardItemClickListener {

        ArrayList<Fragment> fragments = new ArrayList<>();

        public DashboardItemAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {


            if (fragment instanceof DashboardItemFragment) {
                DashboardItemFragment dashboardItemFragment = (DashboardItemFragment) fragment;
                dashboardItemFragment.setOnDashboardItemClickListener(this);
            }

            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore, FragmentStatePagerAdapter can return a recreated fragment
            // instead of the one in the list. That entry is replaced and the listener attached
            // again, so getItem and clicks refer to the live page.
            Object item = super.instantiateItem(container, position);
            if (item instanceof DashboardItemFragment) {
                ((DashboardItemFragment) item).setOnDashboardItemClickListener(this);
            }
            if (item instanceof Fragment) {
                fragments.set(position, (Fragment) item);
            }
            return item;
        }

        @Override
        public void onDashboardItemClick(View v, int pos) {
            if (onDashboardItemClickListener != null) {
                onDashboardItemClickListener.onDashboardItemClick(v, pos);
            }
        }
    }

    /**
     * The credit info panel is made INVISIBLE rather than GONE, so it keeps its space while the
     * low-credit panel appears; the upgrade button is relabelled to offer more credits.
     */
    public void showLowCreditLayout(String credit) {
        mLoadingIndicator.setVisibility(View.GONE);
        mLlGamerCreditInfo.setVisibility(View.INVISIBLE);
        mLlLowCreditInfo.setVisibility(View.VISIBLE);
        mTvFreeTrialHeader.setVisibility(View.VISIBLE);
        mTvFreeTrialMsg.setVisibility(View.GONE);
        mTvUpgrade.setVisibility(View.VISIBLE);
        mLlAddSkyCredits.setVisibility(View.VISIBLE);
        mTvUpgrade.setText(getString(R.string.str_get_more_sky_credits));
        mTvFreeTrialHeader.setText(String.format(getString(R.string.str_low_sky_credit), credit));
    }

    public void showPayAsYouGoUserLayout() {
        mLoadingIndicator.setVisibility(View.GONE);
        mLlLowCreditInfo.setVisibility(View.INVISIBLE);
        mLlGamerCreditInfo.setVisibility(View.VISIBLE);
        mLlAddSkyCredits.setVisibility(View.VISIBLE);
        mTvRechargeTime.setVisibility(View.VISIBLE);
        mTvLabelNextRechargeIn.setVisibility(View.VISIBLE);
    }

    /**
     * The flag chooses between the upgrade button and the free-trial message, so exactly one of
     * them is visible.
     */
    public void showTrialUserLayout(String msg, boolean showUpgradOption) {
        mLoadingIndicator.setVisibility(View.GONE);
        mLlGamerCreditInfo.setVisibility(View.INVISIBLE);
        mLlLowCreditInfo.setVisibility(View.VISIBLE);
        mLlAddSkyCredits.setVisibility(View.VISIBLE);
        mTvRechargeTime.setVisibility(View.VISIBLE);
        mTvLabelNextRechargeIn.setVisibility(View.VISIBLE);

        if (showUpgradOption) {
            mTvUpgrade.setVisibility(View.VISIBLE);
            mTvFreeTrialMsg.setVisibility(View.GONE);
        } else {
            mTvUpgrade.setVisibility(View.GONE);
            mTvFreeTrialMsg.setVisibility(View.VISIBLE);
        }

        mTvFreeTrialHeader.setText(msg);
    }

    /**
     * This runs after updateUiAsPerUserPlan has set the credit count, so the unlimited label
     * replaces it; the recharge texts and the add-credits button are removed from the layout.
     */
    public void showUnlimitedUserLayout() {
        mLoadingIndicator.setVisibility(View.GONE);
        mLlLowCreditInfo.setVisibility(View.INVISIBLE);
        mLlGamerCreditInfo.setVisibility(View.VISIBLE);
        mLlAddSkyCredits.setVisibility(View.GONE);
        mTvRemainingCredits.setText(getString(R.string.str_unlimited_plan));
        mTvRechargeTime.setVisibility(View.GONE);
        mTvLabelNextRechargeIn.setVisibility(View.GONE);
    }
}
