/*
 * Lists the power packs for the user's data center and lets the user launch the desktop with the
 * selected one. onActivityCreated wires the launch button to the parent HomeFragment's
 * startDesktop, so this fragment must sit inside a HomeFragment. It also requests the packs; on
 * success setRecyclerView filters them, builds the adapter and lays out the list. List direction,
 * padding and margins follow the orientation and device class, and are reapplied on each
 * configuration change after the RecyclerView is reset.
 */
package co.obradex.view.fragment.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.network.SkyComputer.response.PowerPack;
import co.obradex.utils.GeneralUtils;
import co.obradex.view.adapters.PowerPacksAdapter;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexButton;

import java.util.List;
import java.util.Locale;

public class PowerPacksFragment extends BaseFragment {

    private NestedScrollView mNestedScrollView;
    private RecyclerView mRecyclerView;
    /**
     * Null until the packs load; onConfigurationChanged relies on that to skip work.
     */
    private PowerPacksAdapter mAdapter;
    private ObraDexButton mLaunch;
    private FrameLayout mFooter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_packages, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.packagesRecyclerView);
        mLaunch = (ObraDexButton) view.findViewById(R.id.btn_launch);
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        mFooter = (FrameLayout) view.findViewById(R.id.footer);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records the analytics event first, then starts the desktop with the adapter's selection.
        // The button becomes visible only after a non-null selection, by which point the adapter
        // exists.
        mLaunch.setOnClickListener(v -> {
            trackSegmentEvent();
            ((HomeFragment) getParentFragment()).startDesktop(mAdapter.getPackSelected());
        });

        setTitle(getString(R.string.computer_choose_power_pack));

        // The data center code is lowercased for the request. Only SUCCESS is handled, so a failed
        // load leaves the list empty.
        skyComputerViewModel.getPowerPack(userViewModel.getUser().dataCenterCode.toLowerCase()).observe(this, data -> {

            switch (data.state) {
                case SUCCESS:

                    setRecyclerView(data.response.getPowers());

                    break;
            }
        });

    }

    private void setRecyclerView(List<PowerPack> powerPacks) {

        // Without Elite access, the first pack named Elite (case-insensitive) is removed from the
        // list received. The break right after remove stops the for-each before its iterator runs
        // again, which would otherwise throw ConcurrentModificationException for standard lists.
        if (!userViewModel.getUser().canUseElite) {
            for (PowerPack powerPack : powerPacks) {
                if (powerPack.getName().equalsIgnoreCase("Elite")) {
                    powerPacks.remove(powerPack);
                    break;
                }
            }
        }

        //layout manager and adapter for packages RecyclerView
        LinearLayoutManager mLayoutManager;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            mLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        else
            mLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);

        // The layout manager must be set before updateUiForOrientationChange, which casts it to
        // LinearLayoutManager.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new PowerPacksAdapter(getBaseActivity(), powerPacks);

        mAdapter.setOnPowerPackSelectListener(selected -> {

            // The launch button is visible only while a pack is selected.
            mLaunch.setVisibility(selected != null ? View.VISIBLE : View.GONE);

            // post defers the scroll until after the visibility change is laid out, so fullScroll
            // reaches the new bottom.
            mNestedScrollView.post(() -> mNestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN));
        });
        mRecyclerView.setAdapter(mAdapter);

        updateUiForOrientationChange();

    }

    /**
     * Maps the start application's name to an index: apps_steam 1, apps_origin 2, apps_blizzard 3,
     * anything else 4. A name equal to apps_origin tracks "StoreFront.2." followed by that name.
     * appName must not be null.
     */
    private void trackSegmentEvent() {

        String appName = skyComputerViewModel.getStartApplication();
        int spinnerIndex;

        if (appName.equalsIgnoreCase(getString(R.string.apps_steam))) {
            spinnerIndex = 1;
        } else if (appName.equalsIgnoreCase(getString(R.string.apps_origin))) {
            spinnerIndex = 2;
        } else if (appName.equalsIgnoreCase(getString(R.string.apps_blizzard))) {
            spinnerIndex = 3;
        } else {
            spinnerIndex = 4;
        }

        String event = String.format(Locale.getDefault(), "StoreFront.%d.%s", spinnerIndex, appName);
        getBaseActivity().mMixpanel.track(event);
    }

    /**
     * Detaching and reattaching the same adapter and layout manager makes the list drop its
     * laid-out views and rebuild them.
     */
    public void resetRecyclerView() {
        RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
        mRecyclerView.setAdapter(null);
        mRecyclerView.setLayoutManager(null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before the packs load there is no adapter and no layout manager to reset.
        if (mAdapter == null) {
            return;
        }
        resetRecyclerView();
        updateUiForOrientationChange();
    }

    /**
     * Portrait lays the list out vertically with 16dp top padding and sides of 100dp on large
     * tablets (24dp top, margins cleared), 72dp on other tablets and 32dp on phones. Landscape is
     * horizontal with sides of 96dp on Chromebook tablets, 150dp on large tablets and 96dp on
     * other tablets, and 32dp on phones. Bottom padding is always 0, and branches that set no
     * margins keep whatever margins the list already has.
     */
    public void updateUiForOrientationChange() {
        int orientation = getResources().getConfiguration().orientation;
        int paddingLeft, paddingRight, paddingTop, paddingBottom;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setOrientation(LinearLayoutManager.VERTICAL);

            paddingTop = GeneralUtils.dpToPixels(getBaseActivity(), 16);
            paddingBottom = 0;

            if(getResources().getBoolean(R.bool.is_tablet)){
                if(getResources().getBoolean(R.bool.is_tablet_large)) {
                    paddingLeft = GeneralUtils.dpToPixels(getBaseActivity(), 100);
                    paddingRight = GeneralUtils.dpToPixels(getBaseActivity(), 100);
                    paddingTop = GeneralUtils.dpToPixels(getBaseActivity(), 24);

                    // The cast requires the RecyclerView's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    mRecyclerView.setLayoutParams(layoutParams);

                } else {
                    paddingLeft = GeneralUtils.dpToPixels(getBaseActivity(), 72);
                    paddingRight = GeneralUtils.dpToPixels(getBaseActivity(), 72);
                }
            } else{
                paddingLeft = GeneralUtils.dpToPixels(getBaseActivity(), 32);
                paddingRight = GeneralUtils.dpToPixels(getBaseActivity(),32);
            }


        } else {

            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setOrientation(LinearLayoutManager.HORIZONTAL);

            paddingTop = GeneralUtils.dpToPixels(getBaseActivity(), 16);
            paddingBottom = 0;

            if(getResources().getBoolean(R.bool.is_tablet)){
                    // Chromebook is tested before large tablet, so a Chromebook that is also a
                    // large tablet gets 96dp sides and a 48dp top margin.
                    if (GeneralUtils.isChromebook(getBaseActivity())) {
                        paddingLeft = GeneralUtils.dpToPixels(getBaseActivity(), 96);
                        paddingRight = GeneralUtils.dpToPixels(getBaseActivity(), 96);
                        paddingTop = GeneralUtils.dpToPixels(getBaseActivity(), 32);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
                        layoutParams.setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 48), 0, 0);
                        mRecyclerView.setLayoutParams(layoutParams);

                    } else if(getResources().getBoolean(R.bool.is_tablet_large)) {

                        paddingLeft = GeneralUtils.dpToPixels(getBaseActivity(), 150);
                        paddingRight = GeneralUtils.dpToPixels(getBaseActivity(), 150);
                        paddingTop = GeneralUtils.dpToPixels(getBaseActivity(), 32);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
                        layoutParams.setMargins(0, GeneralUtils.dpToPixels(getBaseActivity(), 96), 0, 0);
                        mRecyclerView.setLayoutParams(layoutParams);

                    } else {
                        paddingLeft = GeneralUtils.dpToPixels(getBaseActivity(), 96);
                        paddingRight = GeneralUtils.dpToPixels(getBaseActivity(), 96);
                        paddingTop = GeneralUtils.dpToPixels(getBaseActivity(), 24);
                    }
            } else{
                paddingLeft = GeneralUtils.dpToPixels(getBaseActivity(), 32);
                paddingRight = GeneralUtils.dpToPixels(getBaseActivity(), 32);
            }

        }

        mRecyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
