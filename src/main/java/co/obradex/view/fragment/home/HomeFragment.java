/*
 * Hosts the home screen's six child-screen containers and shows one at a time, chosen by the
 * remote computer's status. onActivityCreated subscribes to the view model's desktop status and
 * passes each new status to showLayoutStatus. That method updates the loading child fragment and
 * calls showFragment, which hides every container through hideAll, reveals one, and sets the
 * toolbar title and navigation icon. startDesktop, stopDesktop, deleteDesktop and resetTrial send
 * their requests through the view models and show failures as toasts. The public
 * mWaitStartSkyComputer flag carries a pending start from those calls into showLayoutStatus, which
 * clears it once a status arrives that either connects or shows the full-servers dialog.
 */
package co.obradex.view.fragment.home;

import android.arch.lifecycle.Observer;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.obradex.R;
import co.obradex.model.DesktopStatus;
import co.obradex.network.SkyComputer.response.PowerPack;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.activity.OnBoardingActivity;
import co.obradex.view.dialog.FullServersDialog;
import co.obradex.view.fragment.BaseFragment;

public class HomeFragment extends BaseFragment {

    /**
     * Set in onActivityCreated and null before it, so showFragment must not run until the activity
     * is created.
     */
    private HomeActivity homeActivity = null;
    /**
     * True from startDesktop or resetTrial until showLayoutStatus consumes it. stopDesktop,
     * deleteDesktop and a failed reset set it back to false.
     */
    public boolean mWaitStartSkyComputer = false;

    private FrameLayout mBluetoothLayout;
    private FrameLayout mConnectLayout;
    private FrameLayout mChooseAppLayout;
    private FrameLayout mPowerPackLayout;
    private FrameLayout mLoadingStateLayout;
    private FrameLayout mUpSellFragmentLayout;

    /**
     * Found by id in the child fragment manager. setStatus is called on it for every status, so
     * the layout must declare this fragment.
     */
    private LoadingStateFragment mLoadingStateFragment;

    /**
     * A null pack falls back to a default new PowerPack(). On success only a settings flag is
     * changed; the screen itself changes later through the desktop status observer.
     */
    public void startDesktop(PowerPack powerPack) {

        // Set before the request so the status that this start produces is treated as the answer
        // to it, which connects instead of showing the Connect screen.
        mWaitStartSkyComputer = true;

        if (powerPack == null)
            powerPack = new PowerPack();

        skyComputerViewModel.startDesktop(userViewModel.getUser().access_token, userViewModel.getUser().dataCenterCode, powerPack).observe(this, status -> {
            switch (status.state) {
                case SUCCESS:
                    userViewModel.getSettings().setInitialSkyComputerToast(false);
                    break;
                case FAIL:
                    ToastUtils.showDefaultNetworkError(getBaseActivity(), status.error, status.message);
                    break;
            }
        });

        // Runs as soon as the request is sent, not on its result, and only for users who have
        // neither watched the tutorial nor are on a trial.
        if (!userViewModel.getUser().tutorialWatched && !userViewModel.getUser().trial) {
            getBaseActivity().startNewActivity(OnBoardingActivity.class);
        }
    }

    public void stopDesktop() {

        // Cleared so a later ready status shows the Connect screen instead of connecting
        // automatically.
        mWaitStartSkyComputer = false;

        skyComputerViewModel.stopDesktop(userViewModel.getUser().access_token).observe(this, status -> {
            switch (status.state) {
                case FAIL:
                    ToastUtils.showDefaultNetworkError(getBaseActivity(), status.error, status.message);
                    break;
            }
        });
    }

    public void deleteDesktop() {

        mWaitStartSkyComputer = false;

        skyComputerViewModel.deleteDesktop(userViewModel.getUser().access_token).observe(this, status -> {
            switch (status.state) {
                case SUCCESS:
                    ToastUtils.showToast(getBaseActivity(), getBaseActivity().getString(R.string.computer_deleted));
                    break;
                case FAIL:
                    ToastUtils.showDefaultNetworkError(getBaseActivity(), status.error, status.message);
                    break;
            }
        });
    }

    /**
     * Resets the trial and starts the computer
     */
    public void resetTrial() {

        // The starting screen is shown at once, before the reset request answers.
        showLayoutStatus(DesktopStatus.STARTING);

        mWaitStartSkyComputer = true;

        userViewModel.resetTrial().observe(this, status -> {
            switch (status.state) {
                case SUCCESS:
                    // The LiveData returned here is not observed, so the screen follows only the
                    // desktop status observer from this point.
                    skyComputerViewModel.startDesktop(userViewModel.getUser().access_token, userViewModel.getUser().dataCenterCode, new PowerPack());
                    break;
                case FAIL:
                    // On failure the screen goes back to off and the pending start is dropped, so
                    // no later status opens the full-servers dialog for it.
                    showLayoutStatus(DesktopStatus.OFF);
                    mWaitStartSkyComputer = false;
                    break;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // hideAll dereferences all six containers, so each of these ids must exist in
        // fragment_home.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        mBluetoothLayout = (FrameLayout) v.findViewById(R.id.BluetoothFragmentLayout);
        mConnectLayout = (FrameLayout) v.findViewById(R.id.ConnectFragmentLayout);
        mChooseAppLayout = (FrameLayout) v.findViewById(R.id.ChooseAppLaunchFragmentLayout);
        mPowerPackLayout = (FrameLayout) v.findViewById(R.id.PowerPacksFragmentLayout);
        mLoadingStateLayout = (FrameLayout) v.findViewById(R.id.LoadingStateFragmentLayout);
        mUpSellFragmentLayout = (FrameLayout) v.findViewById(R.id.UpSellFragmentLayout);
        mLoadingStateFragment = (LoadingStateFragment) getChildFragmentManager().findFragmentById(R.id.LoadingStateFragment);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        homeActivity = (HomeActivity) getBaseActivity();
        setTitle(getString(R.string.Home));

        // The observer is tied to this fragment's lifecycle. It keeps its own lastStatus across
        // calls.
        skyComputerViewModel.observeDesktopStatus(this, new Observer<DesktopStatus>() {

            // only react when the status actually changes
            private DesktopStatus lastStatus = DesktopStatus.NONE;

            @Override
            public void onChanged(@Nullable DesktopStatus desktopStatus) {

                // lastStatus starts at NONE, so a first NONE emission is ignored. For example ON,
                // ON, OFF calls showLayoutStatus twice.
                if (lastStatus != desktopStatus) {
                    showLayoutStatus(desktopStatus);
                    lastStatus = desktopStatus;
                }

            }
        });
    }

    /**
     * Display the fragment with provided class.
     */
    public void showFragment(Class fragmentClass) {

        // Hiding everything first leaves exactly one container visible. A class matching no branch
        // leaves all of them hidden and sets an empty title.
        hideAll();
        String title = "";

        if (fragmentClass == LoadingStateFragment.class) {

            mLoadingStateLayout.setVisibility(View.VISIBLE);
            homeActivity.showDrawerIndicator();

            // If the activity's frameLayout is not visible the title becomes Home; otherwise the
            // current title is kept.
            title = getActivity().findViewById(R.id.frameLayout).getVisibility() != View.VISIBLE ? homeActivity.getString(R.string.Home) : getTitle();

        } else if (fragmentClass == ConnectFragment.class) {

            mConnectLayout.setVisibility(View.VISIBLE);
            homeActivity.showDrawerIndicator();
            title = homeActivity.getString(R.string.Home);

        } else if (fragmentClass == ChooseAppLaunchFragment.class) {

            mChooseAppLayout.setVisibility(View.VISIBLE);

            if (homeActivity.findViewById(R.id.frameLayout).getVisibility() != View.VISIBLE) {
                title = homeActivity.getString(R.string.Home);
                homeActivity.showDrawerIndicator();
            } else {
                title = getTitle();
            }

        } else if (fragmentClass == PowerPacksFragment.class) {

            mPowerPackLayout.setVisibility(View.VISIBLE);
            title = homeActivity.getString(R.string.computer_choose_power_pack);
            // Only the power-pack and Bluetooth screens show a back arrow; the others show the
            // drawer indicator.
            homeActivity.showBackArrowIndicator();

        } else if (fragmentClass == BluetoothFragment.class) {

            mBluetoothLayout.setVisibility(View.VISIBLE);
            homeActivity.showBackArrowIndicator();
            title = homeActivity.getString(R.string.Home);

        } else if (fragmentClass == UpSellFragment.class) {

            mUpSellFragmentLayout.setVisibility(View.VISIBLE);

            homeActivity.showDrawerIndicator();

            if (getActivity().findViewById(R.id.frameLayout).getVisibility() != View.VISIBLE) {
                title = homeActivity.getString(R.string.Home);
                homeActivity.showDrawerIndicator();
            } else
                title = getTitle();
        }
        setTitle(title);
    }

    /**
     * flag to see if the current screen displayed to the user is the Power Pack layout
     */
    public boolean isPowerPackIsVisible() {
        if (mPowerPackLayout == null) return false;

        return mPowerPackLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the appropriate screen depending on the desktop status. When a start was requested and
     * the computer is ready, shows the Bluetooth screen or connects directly.
     */
    private void showLayoutStatus(DesktopStatus status) {

        // NONE is mapped to EMPTY, so neither the loading fragment nor the switch below ever
        // receives NONE.
        if (status == DesktopStatus.NONE)
            status = DesktopStatus.EMPTY;

        // Updated on every status, even when the loading container stays hidden.
        mLoadingStateFragment.setStatus(status);
        // statuses are matched by their position in DesktopStatus
        switch (status.ordinal()) {
            // With a pending start, the flag is cleared and the app connects at once on the two
            // device models GeneralUtils checks. On other devices it shows the Bluetooth screen
            // when isBluetoothStateEnabled is true, and connects otherwise. Without a pending
            // start it shows the Connect screen. Reordering the DesktopStatus constants changes
            // which status reaches this case.
            case 8:
                if(mWaitStartSkyComputer)
                {
                    mWaitStartSkyComputer = false;

                    //don't start bluetooth flow for S8/S9 devices
                    if(GeneralUtils.isSamsungS8orS8Plus() || GeneralUtils.isSamsungS9orS9Plus()) {
                        skyComputerViewModel.connect(getBaseActivity());
                    }
                    else {
                        if(isBluetoothStateEnabled()) {
                            showFragment(BluetoothFragment.class);
                        }else
                        skyComputerViewModel.connect(getBaseActivity());
                    }

                }else
                    showFragment(ConnectFragment.class);

                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // These four positions show the loading screen and leave any pending start in
                // place for a later status.
                showFragment(LoadingStateFragment.class);
                break;
            default:
                // Any other status ends a pending start: the flag is cleared first, so the
                // full-servers dialog shows once per request.
                if(mWaitStartSkyComputer)
                {
                    mWaitStartSkyComputer = false;
                    new FullServersDialog(getBaseActivity()).show();
                }
                // A null plan, or a plan name containing "Ad Supported", "Free" or "Trial", goes
                // to the upsell screen; for example "Free Monthly" matches "Free". Other plans get
                // the app chooser unless the power-pack screen is already visible, so an open pack
                // choice is not replaced.
                if (userViewModel.getUser().plan != null && !userViewModel.getUser().plan.getPlanName().contains("Ad Supported")
                        && !userViewModel.getUser().plan.getPlanName().contains("Free") && !userViewModel.getUser().plan.getPlanName().contains("Trial")) {
                    if (mPowerPackLayout.getVisibility() != View.VISIBLE && (HomeActivity) getActivity() != null)
                        showFragment(ChooseAppLaunchFragment.class);

                } else {
                    showFragment(UpSellFragment.class);
                }
                break;
        }
    }

    /**
     * Requires onCreateView to have run, since all six fields are dereferenced.
     */
    private void hideAll() {
        mBluetoothLayout.setVisibility(View.GONE);
        mConnectLayout.setVisibility(View.GONE);
        mChooseAppLayout.setVisibility(View.GONE);
        mPowerPackLayout.setVisibility(View.GONE);
        mLoadingStateLayout.setVisibility(View.GONE);
        mUpSellFragmentLayout.setVisibility(View.GONE);
    }

    private boolean isBluetoothStateEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // True only when a Bluetooth adapter exists and is enabled, and the Bluetooth message
        // setting is still false. Once it is true, the ready flow connects directly.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled() && !userViewModel.getSettings().getDisplayedBluetoothMessage();
    }
}
