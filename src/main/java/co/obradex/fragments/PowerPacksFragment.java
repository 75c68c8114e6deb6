/*
 * Shows a one-column list of two fixed power packs, each tagged with the app name passed in
 * through the arguments, and reveals a launch button once a pack is chosen. newInstance stores the
 * name in the argument bundle and onCreate reads it back, so it is ready before onCreateView
 * builds the list. While resumed, the fragment is registered on the default EventBus. A
 * PowerChooseEvent shows the launch button, and clicking it posts a "Starting" StatusBar event and
 * then a PowerPackChosen event carrying the chosen pack. The host must be HomeActivity, because
 * onCreateView casts the context to it to set the toolbar title.
 */
package co.obradex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.obradex.R;
import co.obradex.activities.HomeActivity;
import co.obradex.adapters.PowerPacksAdapter;
import co.obradex.events.PowerChooseEvent;
import co.obradex.events.PowerPackChosen;
import co.obradex.events.StatusBar;
import co.obradex.objects.Package;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PowerPacksFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the app name that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stays null when the fragment is created without arguments; setRecyclerView passes it into
     * every Package it builds.
     */
    private String appName;
    private String mParam2;
    private PowerPacksAdapter mAdapter;
    private RecyclerView mView;
    private Button mLaunch;

    public PowerPacksFragment() {
        // Required empty public constructor
    }

    /**
     * Use this rather than the constructor so the app name survives re-creation through the
     * argument bundle.
     */
    public static PowerPacksFragment newInstance(String param1) {
        PowerPacksFragment fragment = new PowerPacksFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appName = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_packages, container, false);
        // init must run first, because setRecyclerView dereferences mView.
        init(view);
        setRecyclerView();
        ((HomeActivity)getContext()).toolbar.setTitle("Choose a Power Pack");
        return view;
    }

    private void init(View v){
        mView = v.findViewById(R.id.packagesRecyclerView);
        mLaunch = v.findViewById(R.id.btn_launch);
    }

    private void setRecyclerView() {
        ArrayList<Package> packs = new ArrayList<>();
        // The pack values are fixed here, and both packs carry the same appName.
        Package gamerPack = new Package("GAMER", "2", "3", "8", "30", "Runs Most Games", 60, "1", appName);
        Package proPack = new Package("PRO", "4", "6", "16", "60", "Runs All Games", 120, "2", appName);
        packs.add(gamerPack);
        packs.add(proPack);
        // A grid with a span count of 1 lays the items out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        mView.setLayoutManager(gridLayoutManager);
        mView.setHasFixedSize(true);
        mAdapter = new PowerPacksAdapter(getContext(), packs);
        mView.setAdapter(mAdapter);

    }
    /**
     * Delivered on the main thread because it touches the button; it only arrives between onResume
     * and onPause, while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PowerChooseEvent powerChooseEvent) {
        mLaunch.setVisibility(View.VISIBLE);
        // Each event replaces the listener, so a click always sends the pack from the most recent
        // event.
        mLaunch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The status event is posted before the pack event, so subscribers see "Starting"
                // first.
                EventBus.getDefault().post(new StatusBar("Starting"));
                EventBus.getDefault().post(new PowerPackChosen(powerChooseEvent.getPack()));
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears Fragment's private child fragment manager field by reflection after detach; if
        // the support library has no field of that name, the wrapped RuntimeException propagates
        // out of onDetach.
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
        // The guard stops a repeated onResume from registering twice, which EventBus rejects with
        // an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the fragment unregisters on pause, it misses pack choices posted while it is
        // paused.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
