/*
 * Lists the launcher choices on the home screen and, when the user picks one, checks e-mail
 * confirmation before moving on. onCreateView builds a fixed four-entry list and a
 * ChooseAppAdapter whose selection callback calls startApplication, which does not look at which
 * entry was chosen. A confirmed e-mail with positive SkyCredits switches the parent HomeFragment
 * to PowerPacksFragment; otherwise a dialog is shown.
 */
package co.obradex.fragments.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.activities.HomeActivity;
import co.obradex.adapters.ChooseAppAdapter;
import co.obradex.dialogs.EmailConfirmationDialog;
import co.obradex.dialogs.ZeroSkyCreditsDialog;
import co.obradex.interfaces.UICallback;
import co.obradex.objects.Application;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ChooseAppLaunchFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ArrayList<Application> mList;
    private ChooseAppAdapter mAdapter;

    private ObraDexPreferences mPrefs;

    public static ChooseAppLaunchFragment newInstance() {
        return new ChooseAppLaunchFragment();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection; if
            // the field is missing or inaccessible, the exception is rethrown unchecked and the
            // detach crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The toolbar title line after this casts the context to HomeActivity, so any other host
        // fails with ClassCastException.
        View view = inflater.inflate(R.layout.fragment_choose_app_launch, container, false);
        ((HomeActivity) getContext()).toolbar.setTitle(getContext().getString(R.string.Home));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.buyGamesList);
        mPrefs = ObraDexPreferences.getInstance();

        mList = addApplicationsList();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Fixed size holds because the list is built once here and not changed afterwards.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new ChooseAppAdapter(getContext(), mList);

        // The callback carries no argument, so every entry leads to the same startApplication
        // flow.
        mAdapter.setOnAppSelectedListener(new ChooseAppAdapter.OnAppSelectedListener() {
            @Override
            public void onAppSelected() {
                startApplication();
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    private ArrayList<Application> addApplicationsList() {
        mList = new ArrayList<>();

        // The desktop entry passes -1 where the other entries pass a drawable id.
        Application launchDesktop = new Application(getString(R.string.apps_launch_desktop), -1);
        Application steam = new Application(getContext().getString(R.string.apps_steam), R.drawable.img_steam);
        Application origin = new Application(getContext().getString(R.string.apps_origin), R.drawable.img_origin);
        Application battleNet = new Application(getContext().getString(R.string.apps_blizzard), R.drawable.img_battle);

        // Added in this order, so the desktop entry is shown last, after Steam, Origin and
        // Battle.net.
        mList.add(steam);
        mList.add(origin);
        mList.add(battleNet);
        mList.add(launchDesktop);

        return mList;
    }

    private void startApplication() {

        ObraDex.getInstance().getUser_2().getConfirmEmailStatus(new UICallback() {
            @Override
            public void success() {
                // Zero and negative balances both fall to the dialog; for example, 0 credits shows
                // ZeroSkyCreditsDialog instead of the power packs.
                if (mPrefs.getSkyCredits() > 0) {
                    ((HomeFragment) getParentFragment()).showFragment(PowerPacksFragment.class);
                } else {
                    new ZeroSkyCreditsDialog(getContext()).show();
                }
            }

            @Override
            public void fail() {
                // Final so the OK listener can dismiss this same dialog after asking for another
                // confirmation e-mail.
                final EmailConfirmationDialog configEmailDlg = new EmailConfirmationDialog(getContext());

                configEmailDlg.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ObraDex.getInstance().getUser_2().resendConfirmEmail();
                        configEmailDlg.dismiss();
                    }
                });

                configEmailDlg.show();
            }
        });
    }
}
