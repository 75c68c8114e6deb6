/*
 * Runs a full-screen, multi-page setup flow in a ViewPager: an optional data-center page, then
 * plan, layout and account-option pages. SectionsPagerAdapter serves both as the pager adapter and
 * as the listener for every page. Its handlers either move the pager forward or back by one page
 * relative to the current page, or forward the choice to onConfigurationUpdateListerner. The
 * data-center page is added only when a non-empty list was passed in, so page indexes shift by one
 * depending on that list. dataCenters is saved and restored under one key so that a recreated
 * dialog builds the same pages.
 */
package com.obradex.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import co.obradex.R;

import com.obradex.fragments.DataCenterPickerFragment;
import com.obradex.fragments.PlanPickerFragment;
import com.obradex.rest.models.DataCenter;
import com.obradex.utils.DialogUtils;
import com.obradex.utils.ObraDexUtils;
import com.obradex.utils.NetworkUtils;

import java.util.ArrayList;

public class SkyComputerConfigurationDialog extends DialogFragment {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Empty unless newInstance(ArrayList) was used; whether it is empty decides if the data-center
     * page exists.
     */
    private ArrayList<DataCenter> dataCenters = new ArrayList<>();

    /**
     * Receives the finished choices. Every call site checks it for null, so leaving it unset stops
     * only the reporting, never the page moves.
     */
    OnConfigurationUpdateListerner onConfigurationUpdateListerner;

    public static SkyComputerConfigurationDialog newInstance(){ return new SkyComputerConfigurationDialog(); }

    public static SkyComputerConfigurationDialog newInstance(ArrayList<DataCenter> dataCenters){
        SkyComputerConfigurationDialog skyComputerConfigurationDialog = new SkyComputerConfigurationDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("dataCenters", dataCenters);
        skyComputerConfigurationDialog.setArguments(bundle);

        return skyComputerConfigurationDialog;
    }

    public OnConfigurationUpdateListerner getOnConfigurationUpdateListerner() {
        return onConfigurationUpdateListerner;
    }

    public void setOnConfigurationUpdateListerner(OnConfigurationUpdateListerner onConfigurationUpdateListerner) {
        this.onConfigurationUpdateListerner = onConfigurationUpdateListerner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must run before onCreateDialog builds the dialog, which is why it is called in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_NoActionbar);

        // Without arguments, as with the plain newInstance(), even the saved state is not read, so
        // the list stays empty and there is no data-center page.
        if(getArguments()!=null) {
            ArrayList<DataCenter> list;

            if(savedInstanceState!=null)
                list = savedInstanceState.getParcelableArrayList("dataCenters");
            else
                list = getArguments().getParcelableArrayList("dataCenters");

            if(list!=null)
                dataCenters.addAll(list);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // DialogFragment builds the dialog and its window before onActivityCreated, so the window
        // animation can be set here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.layout_dialog_skycomputer_configuration, container, false );
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The child fragment manager is used because the pages live inside this dialog fragment.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // The order of the addFragment calls fixes the page order. For example, with data centers
        // the pages are 0 data center, 1 plan, 2 layout, 3 account; without them they are 0 plan,
        // 1 layout, 2 account.
        if(dataCenters!=null && !dataCenters.isEmpty())
            mSectionsPagerAdapter.addFragment(DataCenterPickerFragment.newInstance(dataCenters));
        mSectionsPagerAdapter.addFragment(PlanPickerFragment.newInstance());
        mSectionsPagerAdapter.addFragment(LayoutPickerDialog.newInstance());
        mSectionsPagerAdapter.addFragment(SteamAccountDialog.newInstance());

        mViewPager = (ViewPager) view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored so that onCreate rebuilds the same page set after recreation.
        outState.putParcelableArrayList("dataCenters", dataCenters);
        super.onSaveInstanceState(outState);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter implements LayoutPickerDialog.OnLayoutSelectionListener, PlanPickerFragment.OnPlanSelectionListener, SteamAccountDialog.OnSteamAccountOptionSelectionListener, DataCenterPickerFragment.OnDataCenterSelectionListener {

        /**
         * Pages in display order; getCount and getItem read this list, so every page must be added
         * before the adapter is set on the pager.
         */
        private ArrayList<android.support.v4.app.Fragment> fragments = new ArrayList<android.support.v4.app.Fragment>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(android.support.v4.app.Fragment fragment){
            fragments.add(fragment);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            android.support.v4.app.Fragment fragment = fragments.get(position);
            // Each page gets this adapter as its listener. Every page type matches only one of
            // these checks, so at most one setter runs per page.
            if(fragment instanceof PlanPickerFragment) {
                PlanPickerFragment planPickerFragment = (PlanPickerFragment) fragment;
                planPickerFragment.setOnPlanSelectionListener(this);
            }

            if(fragment instanceof LayoutPickerDialog) {
                LayoutPickerDialog layoutPickerDialog = (LayoutPickerDialog) fragment;
                layoutPickerDialog.setOnLayoutSelectionListener(this);
            }

            if(fragment instanceof SteamAccountDialog) {
                SteamAccountDialog steamAccountDialog = (SteamAccountDialog) fragment;
                steamAccountDialog.setOnSteamAccountOptionSelectionListener(this);
            }

            if(fragment instanceof DataCenterPickerFragment) {
                DataCenterPickerFragment dataCenterPickerFragment = (DataCenterPickerFragment) fragment;
                dataCenterPickerFragment.setOnDataCenterSelectionListener(this);
            }

            // Returns the stored instance itself, so the adapter never creates a page a second
            // time.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored pages are reused without getItem, so the listeners are attached here as well.
            Object item = super.instantiateItem(container, position);
            if(item instanceof PlanPickerFragment)
                ((PlanPickerFragment) item).setOnPlanSelectionListener(this);
            if(item instanceof LayoutPickerDialog)
                ((LayoutPickerDialog) item).setOnLayoutSelectionListener(this);
            if(item instanceof SteamAccountDialog)
                ((SteamAccountDialog) item).setOnSteamAccountOptionSelectionListener(this);
            if(item instanceof DataCenterPickerFragment)
                ((DataCenterPickerFragment) item).setOnDataCenterSelectionListener(this);
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pages have no titles.
            return null;
        }

        /**
         * Moves one page forward from the current one, which from the layout page lands on the
         * account page added right after it, for example from index 2 to 3 when a data-center page
         * exists. The steam choice is not reported to the outer listener.
         */
        @Override
        public void onLayoutSelected(int layoutType) {
            // Steam layout continues to the Steam account page; desktop layout is reported right away
            if(layoutType == LayoutPickerDialog.LAYOUT_STEAM)
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            else if (onConfigurationUpdateListerner!=null)
                onConfigurationUpdateListerner.onLayoutSelected(LayoutPickerDialog.LAYOUT_DESKTOP);
        }

        @Override
        public void onPlanSelected(String plan) {
            // Reports the plan first and then always moves forward one page, for example from plan
            // page 1 to layout page 2.
            if(onConfigurationUpdateListerner!=null)
                onConfigurationUpdateListerner.onPlanSelected(plan);
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }

        @Override
        public void onSteamAccountOptionSelected(int option) {
            // The log-in choice is only forwarded, and the pager stays put. The sign-up option
            // opens a web view only when a connection is available and otherwise shows an alert.
            // OPTION_GO_BACK, or any other value, moves back one page to the layout picker.
            if(option == SteamAccountDialog.OPTION_LOG_INTO_STEAM) {
                if (SkyComputerConfigurationDialog.this.onConfigurationUpdateListerner != null)
                    SkyComputerConfigurationDialog.this.onConfigurationUpdateListerner.onSteamAccountOptionSelected(SteamAccountDialog.OPTION_LOG_INTO_STEAM);
            }
            else if(option == SteamAccountDialog.OPTION_CREATE_FREE_ACCOUNT) {
                if (NetworkUtils.isInternetAvailable(getActivity())) {
                    String url = "https://store.steampowered.com/join/";
                    ObraDexUtils.launchWebViewActivity(getActivity(), url);
                } else {
                    DialogUtils.showAlert(getActivity(), getString(R.string.alert_no_internet_connection));
                }
            } else
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }

        @Override
        public void onDataCenterSelected(DataCenter dataCenter) {
            // A null entry gets a toast and the pager stays put. A real entry is forwarded, and
            // the pager moves on one page to the plan picker.
            if(dataCenter == null)
                Toast.makeText(getActivity(), getString(R.string.alert_select_dta_center), Toast.LENGTH_LONG).show();
            else {
                if (onConfigurationUpdateListerner != null)
                    onConfigurationUpdateListerner.onDataCenterSelected(dataCenter);
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * Collects the choices made across the pages. Within this class, onLayoutSelected is only ever
     * called with LAYOUT_DESKTOP, and onSteamAccountOptionSelected only with
     * OPTION_LOG_INTO_STEAM.
     */
    public interface OnConfigurationUpdateListerner{
        public void onDataCenterSelected(DataCenter dataCenter);
        public void onPlanSelected(String plan);
        public void onLayoutSelected(int layoutType);
        public void onSteamAccountOptionSelected(int option);
    }
}
