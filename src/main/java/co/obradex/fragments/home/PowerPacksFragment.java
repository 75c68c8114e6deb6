/*
 * Lists two fixed power packs in a one-column recycler and shows the launch button only while the
 * adapter reports a selected pack. Launching first records an analytics event for the chosen app,
 * then hands the selected pack to the parent, which must be a HomeFragment. The host activity must
 * be a HomeActivity, since its toolbar title is set during view creation.
 */
package co.obradex.fragments.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.Models.ObraDexButton;
import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.activities.HomeActivity;
import co.obradex.adapters.PowerPacksAdapter;
import co.obradex.objects.Package;

import com.segment.analytics.Analytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class PowerPacksFragment extends Fragment {

    private PowerPacksAdapter mAdapter;
    private RecyclerView mView;
    private ObraDexButton mLaunch;

    public PowerPacksFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_packages, container, false);
        mView = (RecyclerView) view.findViewById(R.id.packagesRecyclerView);
        mLaunch = (ObraDexButton) view.findViewById(R.id.btn_launch);
        mLaunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent before the parent starts the computer, so it is
                // recorded even if the start fails.
                trackSegmentEvent();
                ((HomeFragment) getParentFragment()).startSkyComputer(mAdapter.getPackSelected());
            }
        });
        setRecyclerView();
        ((HomeActivity) getContext()).toolbar.setTitle(getString(R.string.computer_choose_power_pack));
        return view;
    }

    private void trackSegmentEvent() {
        ObraDexPreferences preferences = ObraDexPreferences.getInstance();
        int appType;
        // The three app strings map to codes 1, 2 and 3 in that order, and anything else maps to
        // 4. An app matching the second string yields "StoreFront.2." followed by the stored app
        // name.
        if (preferences.getApp().equalsIgnoreCase(getString(R.string.apps_steam))) {
            appType = 1;
        } else if (preferences.getApp().equalsIgnoreCase(getString(R.string.apps_origin))) {
            appType = 2;
        } else if (preferences.getApp().equalsIgnoreCase(getString(R.string.apps_blizzard))) {
            appType = 3;
        } else {
            appType = 4;
        }
        String trackName = String.format(Locale.getDefault(), "StoreFront.%d.%s", appType, preferences.getApp());
        Analytics.with(getActivity()).track(trackName);
    }

    private void setRecyclerView() {
        ArrayList<Package> packages = new ArrayList<>();
        // The packages are fixed here rather than loaded, and the order they are added sets their
        // order in the list.
        Package packageGamer = new Package("GAMER", "2", "3", "8", "30", getString(R.string.computer_runs_most_games), 60, "1");
        Package packagePro = new Package("PRO", "4", "6", "16", "60", getString(R.string.computer_runs_all_games), 120, "2");
        packages.add(packageGamer);
        packages.add(packagePro);

        // A span count of 1 gives a single column.
        GridLayoutManager sgm = new GridLayoutManager(getContext(), 1);
        mView.setLayoutManager(sgm);
        mView.setHasFixedSize(true);

        mAdapter = new PowerPacksAdapter(getContext(), packages);
        // Only onChanged is overridden, so the button visibility follows the selection only when
        // the adapter calls notifyDataSetChanged. Until then, the button keeps the visibility set
        // in the layout.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mLaunch.setVisibility((mAdapter.getPackSelected() != null) ? View.VISIBLE : View.GONE);
            }
        });
        mView.setAdapter(mAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Same reflective reset of the child fragment manager as in the other home fragments.
            // A missing field crashes on detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
