/*
 * Hosts the home screen's child screens in six FrameLayouts and shows at most one at a time,
 * chosen by the sky computer status. Status comes from EventBus StatusEvents while resumed, or
 * from getCurrentStatus on resume when nothing is cached; showLayoutStatus maps it to a child. The
 * start methods show the loading screen and set mWaitStartSkyComputer. While that flag is set, an
 * On status connects automatically (or first shows the Bluetooth warning), and Stopping shows a
 * failure dialog. onCreate and onCreateView must run before any status handling, since they bind
 * preferences and layouts.
 */
package co.obradex.fragments.home;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.activities.HomeActivity;
import co.obradex.dialogs.ConnectionFailedDialog;
import co.obradex.events.SkyComputerEvent;
import co.obradex.events.StatusEvent;
import co.obradex.interfaces.UICallback;
import co.obradex.network.skycore.responses.parts.SubscriptionPurchase;
import co.obradex.objects.Package;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {

    private FrameLayout mBluetoothLayout, mConnectLayout, mLoadingStateLayout, mChooseAppLayout, mPowerPackLayout, mNoSkyCreditsFragmentLayout;
    private LoadingStateFragment mLoadingStateFragment;
    /**
     * Last status seen; kept across pause so a resume reuses it instead of querying again.
     */
    private String mCurrentStatus;

    private ObraDexPreferences mPrefs;

    /**
     * Set by a start request and cleared by a non-Starting status, a Stopping or Deleting notice,
     * or a failed start; it decides whether On triggers an automatic connect.
     */
    public boolean mWaitStartSkyComputer = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Only a missing or empty cached status is refreshed, so a value received from events wins
        // over the query.
        if (mCurrentStatus == null || mCurrentStatus.isEmpty()) {
            mCurrentStatus = ObraDex.getInstance().getSkyComputer().getCurrentStatus();
        }

        // A computer already starting when the screen returns is treated like one started here, so
        // reaching On connects automatically.
        if (mCurrentStatus.equalsIgnoreCase("Starting")) {
            mWaitStartSkyComputer = true;
        }

        mLoadingStateFragment.setStatus(mCurrentStatus);

        showLayoutStatus(mCurrentStatus);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SkyComputerEvent event) {
        String status = event.getStatus();
        // A Stopping or Deleting notice cancels the pending auto-connect, so a later On status
        // just shows ConnectFragment.
        if (mWaitStartSkyComputer && (status.equalsIgnoreCase("Stopping") || status.equalsIgnoreCase("Deleting"))) {
            mWaitStartSkyComputer = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        mCurrentStatus = event.getStatus();
        mLoadingStateFragment.setStatus(mCurrentStatus);

        // The dialog appears only for a start this fragment was waiting on; the Stopping status
        // then also reaches showLayoutStatus, which shows the loading screen.
        if (mWaitStartSkyComputer && mCurrentStatus.equalsIgnoreCase("Stopping")) {
            new ConnectionFailedDialog(getContext()).show();
        }

        if (mWaitStartSkyComputer && mCurrentStatus.equalsIgnoreCase("On")) {
            // Shows the Bluetooth warning first when the adapter is on and neither preference
            // suppresses it; otherwise connects straight away without changing the layout here.
            if (isBluetoothStateEnabled()) {
                showFragment(BluetoothFragment.class);
            } else {
                ObraDex.getInstance().getSkyComputer().connect();
            }
        } else {
            showLayoutStatus(mCurrentStatus);
        }

        // Any status but Starting ends the wait; for example, Creating clears it too, so only
        // Starting followed directly by On auto-connects.
        if (!mCurrentStatus.equalsIgnoreCase("Starting")) {
            mWaitStartSkyComputer = false;
        }
    }

    public void startSkyComputer() {
        startSkyComputer(null, null);
    }

    public void restartTrialSkyComputer() {

        // The loading screen and flag are set before the network calls, so the screen changes at
        // once; each failure path resets both to Off.
        showLayoutStatus("Starting");
        mWaitStartSkyComputer = true;

        // restart the trial first
        ObraDex.getInstance().getUser_2().restartTrial(new UICallback() {
            @Override
            public void success() {
                // then start the restarted trial
                ObraDex.getInstance().getUser_2().startTrial(new UICallback() {
                    @Override
                    public void success() { }

                    @Override
                    public void fail() {
                        showLayoutStatus("Off");
                        mWaitStartSkyComputer = false;
                    }
                });
            }

            @Override
            public void fail() {
                showLayoutStatus("Off");
                mWaitStartSkyComputer = false;
            }
        });
    }

    public void startSkyComputer(UICallback postTrialCallback) {
        startSkyComputer(null, postTrialCallback);
    }

    public void startSkyComputer(Package subscriptionPackage) {
        startSkyComputer(subscriptionPackage, null);
    }

    public void startSkyComputer(Package subscriptionPackage, UICallback postTrialCallback) {

        showLayoutStatus("Starting");
        mWaitStartSkyComputer = true;

        // Without a package, startGamer is called and the burn rate label is fixed at 1 per
        // minute.
        if (subscriptionPackage == null) {
            ObraDex.getInstance().getSkyComputer().startGamer(postTrialCallback);
            ((HomeActivity) getActivity()).setBurnRate("1 " + getString(R.string.skycredit_min));

        } else {

            ((HomeActivity) getActivity()).setBurnRate(subscriptionPackage.getPower().equals("1") ? subscriptionPackage.getPower() + " " + getString(R.string.skycredit_min) :
                    subscriptionPackage.getPower() + " " + getString(R.string.skycredits_min));

            // The burn rate label above uses the singular string only when power equals 1; for
            // example, power 4 gives 4 followed by the skycredits_min text.
            ObraDex.getInstance().getSkyComputer().start(subscriptionPackage, postTrialCallback);

        }

        // Onboarding is shown on every start until the tutorial preference is set, and never for
        // trial users.
        if (!mPrefs.hasWatchedTutorial() && !ObraDex.getInstance().getUser_2().isTrial()) {
            ObraDex.getInstance().getUser_2().showOnBoarding();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = ObraDexPreferences.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        mBluetoothLayout = (FrameLayout) view.findViewById(R.id.BluetoothFragmentLayout);
        mConnectLayout = (FrameLayout) view.findViewById(R.id.ConnectFragmentLayout);
        mChooseAppLayout = (FrameLayout) view.findViewById(R.id.ChooseAppLaunchFragmentLayout);
        mPowerPackLayout = (FrameLayout) view.findViewById(R.id.PowerPacksFragmentLayout);
        mLoadingStateLayout = (FrameLayout) view.findViewById(R.id.LoadingStateFragmentLayout);
        mNoSkyCreditsFragmentLayout = (FrameLayout) view.findViewById(R.id.NoSkyCreditsFragmentLayout);
        // The loading screen is a child fragment declared in the layout, found by id rather than
        // added in code.
        mLoadingStateFragment = (LoadingStateFragment) getChildFragmentManager().findFragmentById(R.id.LoadingStateFragment);

        return view;
    }

    /**
     * hideAll runs first, so an unlisted class leaves every child layout hidden.
     */
    public void showFragment(Class fragment) {
        hideAll();

        if (fragment == LoadingStateFragment.class) {
            mLoadingStateLayout.setVisibility(View.VISIBLE);
        } else if (fragment == ConnectFragment.class) {
            mConnectLayout.setVisibility(View.VISIBLE);
        } else if (fragment == ChooseAppLaunchFragment.class) {
            mChooseAppLayout.setVisibility(View.VISIBLE);
        } else if (fragment == PowerPacksFragment.class) {
            mPowerPackLayout.setVisibility(View.VISIBLE);
        } else if (fragment == BluetoothFragment.class) {
            mBluetoothLayout.setVisibility(View.VISIBLE);
        } else if (fragment == NoSkyCreditsFragment.class) {
            mNoSkyCreditsFragmentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLayoutStatus(String status) {

        // An empty status is handled like Off through the Empty branch.
        if (status.isEmpty()) {
            status = "Empty";
        }

        if (status.equalsIgnoreCase("On")) {
            showFragment(ConnectFragment.class);
        } else if (status.equalsIgnoreCase("Starting") || status.equalsIgnoreCase("Creating")) {
            showFragment(LoadingStateFragment.class);
        } else if (status.equalsIgnoreCase("Empty") || status.equalsIgnoreCase("Off")) {
            SubscriptionPurchase plan = ObraDex.getInstance().getUser_2().getPlan();

            // A null plan, or a plan name containing Ad Supported, Free or Trial, hides the sky
            // computer menu and shows NoSkyCreditsFragment; for example, a plan named Free Trial
            // does this. Any other plan shows the app chooser.
            if (plan == null || plan.getPlanName().contains("Ad Supported") || plan.getPlanName().contains("Free") ||
                    plan.getPlanName().contains("Trial")) {
                ((HomeActivity) getActivity()).setSkyComputerMenuVisibility(false);
                showFragment(NoSkyCreditsFragment.class);
            } else {
                ((HomeActivity) getActivity()).setSkyComputerMenuVisibility(true);
                showFragment(ChooseAppLaunchFragment.class);
            }
        } else {
            // Unrecognised statuses such as Stopping or Deleting show the loading screen.
            showFragment(LoadingStateFragment.class);
        }
    }

    private void hideAll() {
        mBluetoothLayout.setVisibility(View.GONE);
        mConnectLayout.setVisibility(View.GONE);
        mChooseAppLayout.setVisibility(View.GONE);
        mPowerPackLayout.setVisibility(View.GONE);
        mLoadingStateLayout.setVisibility(View.GONE);
        mNoSkyCreditsFragmentLayout.setVisibility(View.GONE);
    }

    private boolean isBluetoothStateEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // True only when an adapter exists, it is enabled, and neither Bluetooth-message
        // preference is set; for example, after do-not-show is ticked, the warning is skipped.
        return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && !mPrefs.getDisplayedBluetoothMessage() && !mPrefs.isBluetoothMessageDisplayedOnBack());
    }
}
