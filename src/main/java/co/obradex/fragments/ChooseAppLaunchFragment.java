/*
 * Shows a single-column list of launch stores and opens a power-packs screen for the chosen one.
 * Events from the default EventBus are received only between onResume and onPause. A
 * ChooseAppEvent replaces this fragment's child container with a PowerPacksFragment for the named
 * app. A StatusBar event whose status is neither "Empty" nor "Off" makes the first page of
 * HomeActivity's adapter show a LoadingFragment.
 */
package co.obradex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.R;
import co.obradex.activities.HomeActivity;
import co.obradex.adapters.ChooseAppAdapter;
import co.obradex.events.ChooseAppEvent;
import co.obradex.events.StatusBar;
import co.obradex.objects.Store;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Provides a ui for selecting the
 * launch application.
 */
public class ChooseAppLaunchFragment extends Fragment {
    private ArrayList<Store> mList;
    private RecyclerView mRecyclerView;
    private ChooseAppAdapter mAdapter;

    public static ChooseAppLaunchFragment newInstance() {
        return new ChooseAppLaunchFragment();
    }

    /**
     * The status test ignores case, so "EMPTY" or "off" are skipped as well. The handler casts the
     * adapter's first item to HomeFragment and asks it to replace its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusBar event){
        if (!event.getStatus().equalsIgnoreCase("Empty") && (!event.getStatus().equalsIgnoreCase("Off"))) {
            HomeFragment second = (HomeFragment) ((HomeActivity) getContext()).mTadapter.getItem(0);
            LoadingFragment loadingFragment = new LoadingFragment();
            second.replaceFragment(loadingFragment, loadingFragment.getClass().getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChooseAppEvent event){
        PowerPacksFragment powerPacksFragment = PowerPacksFragment.newInstance(event.getAppName());
        // Adding the transaction to the back stack under "power" means back returns to the store
        // list inside the child container.
        getChildFragmentManager().beginTransaction().replace(R.id.choose_app_layout, powerPacksFragment).addToBackStack("power").commit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the support Fragment's private mChildFragmentManager to null by reflection after
        // detach, so the fragment keeps no reference to its old child manager. A missing field or
        // denied access is rethrown unchecked.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded;
        // onPause removes it again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_choose_app_launch, container, false);
        ((HomeActivity) getContext()).toolbar.setTitle("Home");
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.buyGamesList);
        mList = addStoresInList();
        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new ChooseAppAdapter(getContext(), mList);
        mRecyclerView.setAdapter(mAdapter);

        return layout;
    }

    /**
     * Builds a new list on each call, stores it in mList and returns it. Each Store pairs a label
     * with a hex colour string. Display order follows the add calls (Steam, Origin, Blizzard,
     * Chrome, Desktop), not the order the stores were created.
     */
    private ArrayList<Store> addStoresInList() {
        mList = new ArrayList<>();
        Store windows = new Store("Desktop", "#28aae2");
        Store steam = new Store("Steam", "#3a3a3a");
        Store chrome = new Store("Chrome", "#ee2f2e");
        Store blizzard = new Store("Blizzard", "#0073AA");
        Store origin = new Store("Origin", "#f15a27");
        mList.add(steam);
        mList.add(origin);
        mList.add(blizzard);
        mList.add(chrome);
        mList.add(windows);
        return mList;
    }
}
