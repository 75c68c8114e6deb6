/*
 * Runs the cloud-desktop dashboard. It swaps fragments into one container and polls the backend on
 * two 10-second timers, one for desktop state and one for messages. It turns the Windows desktop's
 * reported state into loading screens, settings updates and, once a connection test succeeds, a
 * launch of the streaming activity. Client info is fetched by ClientInfoLoadingTask and applied
 * through setData, while each state-poll tick runs a fresh DesktopStateCheckingTask that feeds
 * setDesktopStatus and drives the shared ConnectionTester. The fragment tagged "loading" and its
 * action code act as shared state, and onResume, onPause and the connectivity receiver start and
 * stop the timers, receivers and tester together.
 */
package com.obradex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.dialogs.SkyCreditUpgradeDialogFragment;
import com.obradex.fragments.ControllerMapperFragment;
import com.obradex.fragments.ControllerSettingFragment;
import com.obradex.fragments.DashboardFragment;
import com.obradex.fragments.DataCenterPickerFragment;
import com.obradex.fragments.LoadingFragment;
import com.obradex.fragments.PhoneSettingsFragment;
import com.obradex.fragments.PlanPickerFragment;
import com.obradex.fragments.SkyComputerSettingsFragment;
import com.obradex.dialogs.SteamAccountDialog;
import co.obradex.ObraDex;
import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.interfaces.OnDashboardItemClickListener;
import co.obradex.jni.ConnectionTester;
import com.obradex.rest.RestClient;
import com.obradex.rest.models.Action;
import com.obradex.rest.models.BaseResponse;
import com.obradex.rest.models.ClientInfo;
import com.obradex.rest.models.ClientInfoResponse;
import com.obradex.rest.models.DataCenter;
import com.obradex.rest.models.DeleteDesktopResponse;
import com.obradex.rest.models.Desktop;
import com.obradex.rest.models.DesktopInfo;
import com.obradex.rest.models.DesktopStateResponse;
import com.obradex.rest.models.Message;
import com.obradex.rest.models.MessageInfo;
import com.obradex.rest.models.MessageResponse;
import com.obradex.rest.models.Plan;
import com.obradex.rest.models.StartVMRequest;
import com.obradex.rest.models.StartVMResponse;
import com.obradex.rest.models.StartVmInfo;
import com.obradex.rest.models.VmState;
import com.obradex.rest.models.PrivonorTokenResponse;
import com.obradex.utils.DeviceUtils;
import com.obradex.utils.DialogUtils;
import com.obradex.utils.ObraDexUtils;
import com.obradex.utils.NetworkUtils;
import co.obradex.utils.ToastUtils;
import com.privonor.android.sdk.PrivonorObject;
import com.privonor.android.sdk.PrivonorSDK;
import com.privonor.android.sdk.api.model.XError;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Fragments report choices back through local broadcasts, which fill startVMRequest step by step
 * until startVM sends it. The loading fragment's action code tells the poll results whether to pop
 * the back stack or launch streaming.
 */
public class CloudDesktopChooserActivityNew extends BaseActivity implements OnDashboardItemClickListener {

    /**
     * Codes compared with selectedOS. onPostExecute maps the desktop OS strings Steam, Windows and
     * Linux (any case) to 1, 2 and 3, and anything else to OS_NONE. Only a desktop whose mapped
     * code equals selectedOS is ever connection-tested.
     */
    public static final int OS_NONE = 0;
    public static final int OS_STEAM = 1;
    public static final int OS_WINDOWS = 2;
    public static final int OS_UBUNTU = 3;
    /**
     * onActivityResult reads the "payment_result" extra only for this request code.
     */
    private static final int PAYMENT_REQUEST_CODE = 9875;
    /**
     * Request code for the streaming activity started in launchStreamScreen. Its result can ask
     * for the VM to be stopped, or it can carry back a ping time.
     */
    private final int SKY_COMPUTER_STREAMING = 1001;

    @Bind(R.id.container)
    FrameLayout mContainer;
    @Bind(R.id.rl_dashboard_footer)
    RelativeLayout mRlDashboardFooter;

    /**
     * Starts as OS_WINDOWS and is set again by connect. It is saved and restored across recreation
     * so that the poll keeps testing the same kind of desktop.
     */
    private int selectedOS = OS_WINDOWS;
    /**
     * stopTimerTask cancels and nulls this timer so that the next start builds a new one. A
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    private TimerTask timerTask;
    private Timer messageCheckTimer;
    private TimerTask messageCheckTimerTask;
    /**
     * A single tester is shared by successive DesktopStateCheckingTask instances. It is created
     * when a matching running desktop has a streamer key and an IP. It is destroyed and nulled
     * once its status resolves to a handled value, or in onPause.
     */
    private ConnectionTester tester;
    /**
     * Last state string of the Windows desktop, starting at "Empty". setDesktopStatus writes it,
     * and the exit item and the dashboard broadcasts read it.
     */
    private String vmState = "Empty";
    /**
     * Localized name of the data center the desktop reports, looked up in dataCentersList. It
     * keeps its previous value, or null, when no entry matches.
     */
    private String dataCenterName;
    /**
     * Saved in onSaveInstanceState and handed to a new DashboardFragment on restore, so the
     * dashboard reopens on the same item.
     */
    private int selectedDashboardItem = 0;
    /**
     * setData clears and refills this list and planList in place rather than reassigning them.
     */
    private ArrayList<DataCenter> dataCentersList;
    private ArrayList<Plan> planList;
    private ClientInfo clientInfo;
    /**
     * Built across several steps. connect sets the token, VM name, OS and sometimes the data
     * center. The data-center broadcast sets the data center. The plan broadcast sets the plan and
     * then sends the request.
     */
    private StartVMRequest startVMRequest;
    private String userPlan;
    /**
     * Trial minutes left, taken from client info or from a message response. A "Trial" plan with a
     * value of 0 or less shows the upgrade alert in getMessages.
     */
    private double minTrialRemaining;
    private ClientInfoLoadingTask clientInfoLoadingTask;
    private DesktopStateCheckingTask desktopStateCheckingTask;

    /**
     * Each flag keeps at most one alert of its kind on screen. isAppUpdateAlertVisible is only
     * ever set to true in this class, so the app-update alert appears once per activity instance.
     */
    private boolean isAppUpdateAlertVisible = false;
    private boolean isExitAlertVisible;
    private boolean isServerFullAlertVisible = false;

    /**
     * Human-readable text such as "30 minutes", built from the server's timeout value.
     */
    private String timeout;

    /**
     * Stays -1 until the streaming activity returns a "ping_time" extra.
     */
    private int pingTime = -1;

    /**
     * Count of message pop-ups still open. The message timer fetches only while it is below 1, and
     * every button press or cancel on a pop-up decrements it.
     */
    private int numberOfDialogs = 0;
    /**
     * Forwarded to the streaming activity in launchStreamScreen, together with
     * resetOnScreenController. onResume clears both, so each flag applies to one launch only.
     */
    private boolean editOnScreenController;
    /**
     * Set to 1 by dashboard item 0 and to 2 by item 1. A value of 1 together with a visible Steam
     * account routes the plan step through SteamAccountDialog instead of startVM.
     */
    private int selectedLayout;
    private boolean resetOnScreenController;
    /**
     * Latest desktop data from the state poll. connect and setData prefer it over the desktops
     * held in clientInfo.
     */
    private DesktopInfo desktopInfo;

    /**
     * Registered with LocalBroadcastManager in onResume for three actions and unregistered in
     * onPause, so fragment events are ignored while the activity is paused.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("obradex.intent.action.skycomputer.datacenter.change")) {
                DataCenter dataCenter = intent.getParcelableExtra("skycomputer_datacenter");

                // Choosing a data center only records it. The VM is started later, when the plan
                // broadcast arrives.
                startVMRequest.setDatacenterName(dataCenter.getName());
            } else if (intent.getAction().equals("obradex.intent.action.skycomputer.plan.change")) {
                String performancePackage = intent.getStringExtra("skycomputer_performance_package");
                // The plan is the last piece of the request. Sending it here assumes the data
                // center and token were already set by connect or by the data-center broadcast.
                startVMRequest.setPlanName(performancePackage);

                // With layout 1 and a visible Steam account, the Steam dialog is shown and the
                // request is not sent at this point.
                if (selectedLayout == 1 && preferences.isSteamAccountVisible()) {
                    replaceFragment(CloudDesktopChooserActivityNew.this, SteamAccountDialog.newInstance(), "steam_account");
                } else {
                    startVM(startVMRequest);
                }

            } else if (intent.getAction().equals("action_gamepad_connection")) {
                // Enables or disables the remap item only when the controller settings fragment
                // exists. A missing "status" extra counts as disconnected.
                boolean connected = intent.getBooleanExtra("status", false);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("controller_settings");
                if (fragment instanceof ControllerSettingFragment) {
                    ((ControllerSettingFragment) fragment).setEnableRemapControllerItem(connected);

                }
            }
        }
    };

    /**
     * Returns null when no fragment is tagged "loading". Callers call it again rather than caching
     * it, so each check sees the current fragment.
     */
    private LoadingFragment getLoadingFragment() {
        return ((LoadingFragment) getSupportFragmentManager().findFragmentByTag("loading"));
    }

    /**
     * Dismisses the credit alert only when it is visible. An alert that exists but is hidden is
     * left alone.
     */
    private void hideUpgradeAlert() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("skycredit_alert");
        if (fragment != null && fragment.isVisible()) {
            ((SkyCreditUpgradeDialogFragment) fragment).dismiss();
        }
    }

    /**
     * Does nothing for a null desktop. popBackStack("dashboard", 0) pops every entry above the one
     * named "dashboard" and keeps that one, so returning from streaming lands on the dashboard
     * instead of a loader or picker.
     */
    private void launchStreamScreen(Desktop hardDisk) {

        if (hardDisk != null) {
            Intent intent = new Intent(this, GL2JNIActivity.class);
            intent.putExtra("desktop", hardDisk);
            intent.putExtra("client_info", clientInfo);
            intent.putExtra("layout_type", selectedLayout);
            intent.putExtra("edit_on_screen_controller", editOnScreenController);
            intent.putExtra("reset_on_screen_controller", resetOnScreenController);

            startActivityForResult(intent, SKY_COMPUTER_STREAMING);
            getSupportFragmentManager().popBackStack("dashboard", 0);
        }
    }

    /**
     * Pushes the state to whichever of the two settings fragments is visible. An empty data center
     * name leaves that fragment's shown data center unchanged.
     */
    private void sendStatusUpdate(String vmState, String datacenterName) {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("skycomputer_settings");
        if (fragment instanceof SkyComputerSettingsFragment && fragment.isVisible()) {
            SkyComputerSettingsFragment skyComputerSettingsFragment = (SkyComputerSettingsFragment) fragment;
            skyComputerSettingsFragment.updateVmState(vmState);

            if (!TextUtils.isEmpty(datacenterName)) {
                skyComputerSettingsFragment.updateDatacenter(datacenterName);
            }
        }

        fragment = getSupportFragmentManager().findFragmentByTag("phone_settings");
        if (fragment instanceof PhoneSettingsFragment && fragment.isVisible()) {
            PhoneSettingsFragment phoneSettingsFragment = (PhoneSettingsFragment) fragment;
            phoneSettingsFragment.updateVmState(vmState);

            if (!TextUtils.isEmpty(datacenterName)) {
                phoneSettingsFragment.updateDatacenter(datacenterName);
            }
        }
    }

    /**
     * A null argument does nothing. The data center and plan lists are replaced only when the
     * server sends a non-empty list, so an empty or missing list keeps the old entries. The first
     * broadcast carries plan and trial data. The second carries balance and recharge time, from
     * desktopInfo when the poll has run and from clientInfo otherwise.
     */
    private void setData(ClientInfo clientInfo) {
        if (clientInfo != null) {
            this.clientInfo = clientInfo;

            //Add data centers to the list.
            if (clientInfo.getDatacenters() != null && !clientInfo.getDatacenters().isEmpty()) {
                //Clear old list
                if (!dataCentersList.isEmpty()) {
                    dataCentersList.clear();
                }

                dataCentersList.addAll(clientInfo.getDatacenters());
            }

            //Add performance packages to the list.
            if (clientInfo.getPlans() != null && !clientInfo.getPlans().isEmpty()) {
                //Clear old list
                if (!planList.isEmpty()) {
                    planList.clear();
                }

                planList.addAll(clientInfo.getPlans());
            }

            Intent intent = null;
            // Example: a server timeout of 30 becomes "30 minutes", which getCurrentTimeout and
            // the timeout broadcast later hand out.
            timeout = String.format("%s minutes", clientInfo.getTimeout());
            userPlan = clientInfo.getUserPlan();
            minTrialRemaining = clientInfo.getMinTrialRemaining();

            intent = new Intent();
            intent.setAction("obradex.intent.action.skycomputer.dashboard.info");
            intent.putExtra("sky_credits", clientInfo.getAccountBalance());
            intent.putExtra("recharge_time", clientInfo.getMinRemaining());
            intent.putExtra("user_plan", userPlan);
            intent.putExtra("min_remaining_trial", minTrialRemaining);
            intent.putExtra("vm_state", vmState);

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // Every polled desktop goes to setDesktopStatus, which itself ignores any desktop that
            // isn't Windows.
            if (desktopInfo != null) {
                intent = new Intent("obradex.intent.action.skycomputer.dashboard.info");
                intent.putExtra("sky_credits", desktopInfo.getAccountBalance());
                intent.putExtra("recharge_time", desktopInfo.getNextCredit());

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                if (desktopInfo.getDesktops() != null && !desktopInfo.getDesktops().isEmpty()) {
                    for (Desktop desktop : desktopInfo.getDesktops()) {
                        setDesktopStatus(desktop);
                    }
                }

            } else {
                intent = new Intent("obradex.intent.action.skycomputer.dashboard.info");
                intent.putExtra("sky_credits", clientInfo.getAccountBalance());
                intent.putExtra("recharge_time", clientInfo.getMinRemaining());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                //Vm State
                if (clientInfo.getDesktops() != null && !clientInfo.getDesktops().isEmpty()) {

                    // This path matches "Windows" with exact case before calling setDesktopStatus,
                    // which would also accept other casings.
                    for (Desktop hardDisk : clientInfo.getDesktops()) {
                        if (hardDisk.getOs().equals("Windows")) {
                            setDesktopStatus(hardDisk);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only desktops whose OS is "Windows" in any case are processed. Others, and desktops with a
     * null OS, leave vmState and the UI untouched.
     */
    private void setDesktopStatus(Desktop hardDisk) {
        if (hardDisk != null && hardDisk.getOs() != null && hardDisk.getOs().equalsIgnoreCase("Windows")) {

            boolean found = false;
            // With no clientInfo the known-state list is empty, found stays false and the raw
            // state is used.
            for (VmState vmState : clientInfo != null ? clientInfo.getAllVmStates() : new ArrayList<VmState>()) {
                if (hardDisk.getState().equalsIgnoreCase(vmState.getName())) {
                    found = true;
                    break;
                }
            }

            // The net effect is that vmState takes the desktop's state and is normalized to
            // "Empty" only when that state is a known one. Example: "EMPTY" listed in
            // getAllVmStates becomes "Empty". The same string, when unlisted, stays "EMPTY" and
            // matches none of the exact checks below.
            if (found == false) {
                vmState = hardDisk.getState();
            } else {
                if (hardDisk.getState().equalsIgnoreCase("Empty")) {
                    vmState = "Empty";
                } else {
                    vmState = hardDisk.getState();
                }
            }

            Timber.e("Windows VM Status : " + vmState);

            // Transitional states map to a loader message and action code: Starting or Creating
            // gives 4, Moving 7, Stopping 2, and Deleting 1. A loader is pushed when none exists.
            // Otherwise updateLoadingState relabels it, which only works while it is visible.
            if (vmState.equals("Starting") || vmState.equals("Creating")) {
                if (getLoadingFragment() == null) {
                    replaceFragment(this, LoadingFragment.newInstance(getString(R.string.str_msg_vm_starting), 4), "loading");
                } else {
                    updateLoadingState(getString(R.string.str_msg_vm_starting), 4);
                }
            } else if (vmState.equals("Moving")) {
                if (getLoadingFragment() == null) {
                    replaceFragment(this, LoadingFragment.newInstance(getString(R.string.str_msg_vm_moving), 7), "loading");
                } else {
                    updateLoadingState(getString(R.string.str_msg_vm_moving), 7);
                }
            } else if (vmState.equals("Stopping")) {
                if (getLoadingFragment() == null) {
                    replaceFragment(this, LoadingFragment.newInstance(getString(R.string.str_msg_vm_stopping), 2), "loading");
                } else {
                    updateLoadingState(getString(R.string.str_msg_vm_stopping), 2);
                }
            } else if (vmState.equals("Deleting")) {
                if (getLoadingFragment() == null) {
                    replaceFragment(this, LoadingFragment.newInstance(getString(R.string.str_msg_vm_deleting), 1), "loading");
                } else {
                    updateLoadingState(getString(R.string.str_msg_vm_deleting), 1);
                }
            } else if (vmState.equals("Empty") || vmState.equals("Off") || vmState.equals("On")) {
                // Settled states dismiss only the information loader. Loaders for start, stop or
                // delete stay up so the checks at the end of this method, or the connection test,
                // can close them.
                if (getLoadingFragment() != null) {
                    // Only the loader shown while pulling client information is dismissed here.
                    if (getLoadingFragment().getCurrentAction() == 6) {
                        hideLoadingFragment();
                    }
                }
            }

            // Check selected datacenter
            if (!dataCentersList.isEmpty()) {
                for (DataCenter dataCenter : dataCentersList) {

                    if (!TextUtils.isEmpty(hardDisk.getDatacenter()) && hardDisk.getDatacenter().equalsIgnoreCase(dataCenter.getName())) {
                        dataCenterName = dataCenter.getLocalizedName();
                        break;
                    }
                }
            }

            // The settings screens are updated before the pop checks below, which return early.
            sendStatusUpdate(vmState, dataCenterName);

            // The pop checks close finished operations. A delete loader (action 1) that sees
            // "Empty" pops the top entry. A stop loader (action 2) that sees "Off" pops back to
            // the dashboard. Example: confirming delete pushes action 1, a later poll reports
            // Empty, and the loader is popped.
            if (getLoadingFragment() != null && getLoadingFragment().isVisible()) {
                LoadingFragment loadingFragment = getLoadingFragment();

                if (loadingFragment.getCurrentAction() == 1 && vmState.equals("Empty")) {
                    getSupportFragmentManager().popBackStack();
                    return;
                }

                if (loadingFragment.getCurrentAction() == 2 && vmState.equals("Off")) {
                    getSupportFragmentManager().popBackStack("dashboard", 0);
                    return;
                }
            }
        }
    }

    /**
     * Shows the credit alert only for a non-empty plan name, and only when none of the
     * plan-upgrade, payment-method or transaction-status fragments is visible. It is also skipped
     * when a "skycredit_alert" fragment already exists, visible or not. "Trial" gets the
     * trial-ended title and any other plan gets the out-of-credit title.
     */
    private void showUpgradeAlert(String planName) {

        if (!TextUtils.isEmpty(planName)) {

            Fragment planUpgradeFragment = getSupportFragmentManager().findFragmentByTag("plan_upgrade_fragment");

            if (planUpgradeFragment == null || !planUpgradeFragment.isVisible()) {

                Fragment paymentMethodSelectionFragment = getSupportFragmentManager().findFragmentByTag("payment_method_selection");

                if (paymentMethodSelectionFragment == null || !paymentMethodSelectionFragment.isVisible()) {

                    Fragment transactionStatusFragment = getSupportFragmentManager().findFragmentByTag("transaction_status");

                    if (transactionStatusFragment == null || !transactionStatusFragment.isVisible()) {
                        Fragment skyCreditAlert = getSupportFragmentManager().findFragmentByTag("skycredit_alert");
                        if (skyCreditAlert == null) {

                            SkyCreditUpgradeDialogFragment fragment;

                            if (planName.equals("Trial")) {
                                fragment = SkyCreditUpgradeDialogFragment.newInstance(getString(R.string.alert_title_free_trial_ended), getString(R.string.alert_msg_upgrade_sky_credit));
                            } else {
                                fragment = SkyCreditUpgradeDialogFragment.newInstance(getString(R.string.alert_title_out_of_credit), getString(R.string.alert_msg_upgrade_sky_credit));
                            }

                            fragment.show(getSupportFragmentManager(), "skycredit_alert");
                        }
                    }
                }
            }
        }
    }

    /**
     * Restarts polling from scratch: stops the timer, cancels an in-flight state task and
     * schedules a new timer whose first tick comes 100 ms later.
     */
    private void startDesktopStateChecking() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        //Cancel the state task if it is running.
        cancelTaskIfRunning();
        //Start the timer to check state of VM.
        startDesktopStateCheckTimer();
    }

    /**
     * No-op when the loader is absent or not visible. Callers that need a loader on screen push
     * one first.
     */
    private void updateLoadingState(String loadingMessage, int currentAction) {
        LoadingFragment loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentByTag("loading");

        if (loadingFragment != null && loadingFragment.isVisible()) {
            loadingFragment.setLoadingTitle(loadingMessage);
            loadingFragment.setCurrentAction(currentAction);
        }
    }

    /**
     * Cancels only a task in the RUNNING state; a PENDING or FINISHED task is left alone.
     * cancel(true) may interrupt the background call and stops onPostExecute from running. Returns
     * whether a cancel was requested.
     */
    public boolean cancelTaskIfRunning() {
        boolean taskRunning = false;
        if (desktopStateCheckingTask != null && desktopStateCheckingTask.getStatus() == AsyncTask.Status.RUNNING) {
            desktopStateCheckingTask.cancel(true);
            taskRunning = true;
        }
        return taskRunning;
    }

    /**
     * Offline shows an alert and a null clientInfo does nothing. Otherwise only the first Windows
     * desktop (any case) is handled and the method returns. That desktop streams when it has both
     * a streamer key and an IP. Otherwise the start request is primed and a picker opens, whose
     * choice comes back through broadcastReceiver.
     */
    public void connect() {
        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));

        } else if (clientInfo != null) {

            selectedOS = OS_WINDOWS;

            List<Desktop> desktops;

            // Poll data wins when it holds a desktop list. The client info desktops are only a
            // fallback before the first successful poll.
            if (desktopInfo == null || desktopInfo.getDesktops() == null) {
                desktops = clientInfo.getDesktops();
            } else {
                desktops = desktopInfo.getDesktops();
            }

            for (Desktop desktop : desktops != null ? desktops : new ArrayList<Desktop>()) {

                if (desktop.getOs().equalsIgnoreCase("Windows")) {

                    if (!TextUtils.isEmpty(desktop.getStreamerKey()) && !TextUtils.isEmpty(desktop.getIp())) {
                        launchStreamScreen(desktop);
                    } else {
                        String token = preferences.getSkyStackToken();
                        startVMRequest.setSkyStackToken(token);
                        startVMRequest.setVmName("Windows");
                        startVMRequest.setVmOS("Windows");

                        // A desktop that already has a data center and a plan reuses the data
                        // center and skips straight to the plan picker. A desktop missing either
                        // goes to the data center picker first.
                        if (!TextUtils.isEmpty(desktop.getDatacenter()) && !TextUtils.isEmpty(desktop.getPlan())) {
                            startVMRequest.setDatacenterName(desktop.getDatacenter());
                            replaceFragment(CloudDesktopChooserActivityNew.this, PlanPickerFragment.newInstance(), "plan_picker");
                        } else {
                            replaceFragment(CloudDesktopChooserActivityNew.this, DataCenterPickerFragment.newInstance(dataCentersList), "datacenter_picker");
                        }
                    }

                    return;
                }
            }
        }
    }

    /**
     * Pushes a delete loader (action 1) before the call. A status of 1 keeps it up, and the state
     * poll pops it once the desktop reports "Empty". A status of -1 marks the intro as needed,
     * returns to the dashboard and shows the app-update alert once. A network failure pops the
     * loader.
     */
    public void deleteVM(final Desktop desktop) {
        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
        } else if (desktop != null) {
            replaceFragment(this, LoadingFragment.newInstance(getString(R.string.str_msg_vm_deleting), 1), "loading");
            RestClient.getSkyStackWebServices().deleteDesktop(preferences.getSkyStackToken(), desktop.getName(), new Callback<DeleteDesktopResponse>() {
                @Override
                public void success(DeleteDesktopResponse startVMResponse, Response response) {

                    Timber.d("success");
                    // Responses that arrive after the activity stopped being visible are dropped,
                    // so no fragments are changed on a paused activity.
                    if (isActivityVisible) {
                        int resultCode = startVMResponse.getStatus();

                        if (resultCode == 1) {

                            if (desktop.getName().equalsIgnoreCase("Windows")) {
                            }

                            updateLoadingState(getString(R.string.str_msg_vm_deleting), 1);

                        } else if (resultCode == -1) {
                            if (isActivityVisible) {
                                preferences.setIntroStatus(true);
                                getSupportFragmentManager().popBackStack("dashboard", 0);
                                if (!isAppUpdateAlertVisible) {
                                    isAppUpdateAlertVisible = true;
                                    DialogUtils.showAppUpdateAlert(startVMResponse.getDeleteDesktopInfo().getMessage(), CloudDesktopChooserActivityNew.this);
                                }
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideLoadingFragment();
                    Timber.e("HardReset : failure");
                }
            });
        }
    }

    /**
     * Tells the server a message was handled. Both outcomes are ignored, so a failed dismissal can
     * let the message return on a later poll.
     */
    public void dismissMessage(int messageId) {
        RestClient.getSkyStackWebServices().dismissMessage(preferences.getSkyStackToken(), messageId, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * The device repository sees every motion event because its call comes first in the condition.
     * The event is consumed only when the repository handled it and the controller mapper fragment
     * is present. Otherwise normal dispatch runs.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("controller_map");
        boolean isControllerMapperDisplayed = fragment instanceof ControllerMapperFragment;

        if ((ObraDex.getDeviceComponent().deviceRepository().processingMotionEvent(event, isControllerMapperDisplayed) && isControllerMapperDisplayed)) {
            return true;
        } else return super.dispatchGenericMotionEvent(event);
    }

    /**
     * Same rule as the motion handler above: the repository always sees the key event, and the
     * event is consumed only while the controller mapper is shown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("controller_map");
        boolean isControllerMapperDisplayed = fragment instanceof ControllerMapperFragment;

        if ((ObraDex.getDeviceComponent().deviceRepository().processingKeyEvent(event, isControllerMapperDisplayed) && isControllerMapperDisplayed)) {
            return true;
        } else return super.dispatchKeyEvent(event);
    }

    /**
     * Null until client info or a message response has arrived.
     */
    public String getCurrentTimeout() {
        return timeout;
    }

    public String getDataCenterName() {
        return dataCenterName;
    }

    /**
     * Fetches pending messages and, as a side effect, refreshes the plan, credit and timeout data.
     * Each success decides whether the credit alert shows and broadcasts dashboard and timeout
     * updates. A status of 2 shows message pop-ups. A status of -1 stops state polling and shows
     * the app-update alert. A failure stops both timers; they start again only when onResume or
     * the connectivity receiver runs them.
     */
    public void getMessages() {
        Timber.d("Fetching messages...");
        final String token = preferences.getSkyStackToken();
        RestClient.getSkyStackWebServices().getMessages(token, false, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                if (isActivityVisible) {
                    if (messageResponse != null) {
                        MessageInfo messageInfo = messageResponse.getMessageInfo();
                        if (messageInfo != null) {
                            float usedStorage = messageInfo.getUsedStorage();
                            float totalStorage = messageInfo.getTotalStorage();
                            timeout = String.format("%s minutes", messageInfo.getTimeout());
                            userPlan = messageInfo.getUserPlan();
                            minTrialRemaining = messageInfo.getMinTrialRemaining();
                            // Example: plan "Trial" with 0 minutes left shows the alert. A
                            // non-trial plan with balance 0 and next credit 0 shows it too, while
                            // a balance of 0 with a next credit of 5 hides it.
                            if (userPlan != null && userPlan.equals("Trial")) {
                                if (minTrialRemaining <= 0) {
                                    showUpgradeAlert("Trial");
                                } else {
                                    hideUpgradeAlert();
                                }
                            } else {
                                if (messageInfo.getAccountBalance() == 0 && messageInfo.getNextCredit() == 0) {
                                    showUpgradeAlert(messageInfo.getUserPlan());
                                } else {
                                    hideUpgradeAlert();
                                }
                            }


                            Intent intent = new Intent();
                            intent.setAction("obradex.intent.action.skycomputer.dashboard.info");
                            intent.putExtra("sky_credits", messageInfo.getAccountBalance());
                            intent.putExtra("recharge_time", messageInfo.getNextCredit());
                            intent.putExtra("used_storage", usedStorage);
                            intent.putExtra("total_storage", totalStorage);
                            intent.putExtra("user_plan", userPlan);
                            intent.putExtra("min_remaining_trial", minTrialRemaining);
                            intent.putExtra("vm_state", vmState);

                            LocalBroadcastManager.getInstance(CloudDesktopChooserActivityNew.this).sendBroadcast(intent);

                            intent = new Intent();
                            intent.setAction("obradex.intent.action.skycomputer.timeout");
                            intent.putExtra("timeout", timeout);
                            LocalBroadcastManager.getInstance(CloudDesktopChooserActivityNew.this).sendBroadcast(intent);

                            int statusCode = messageResponse.getStatus();

                            //-1 - App update
                            //2 - Message List
                            if (statusCode == 2) {
                                List<Message> messages = messageInfo.getMessages();

                                if (messages != null) {

                                    // A visible loader with action 3 or 4 is closed and the state
                                    // task cancelled, and the messages are not shown on this pass.
                                    // Pop-ups are otherwise shown only when none are open, and the
                                    // counter is set to the number shown.
                                    LoadingFragment fragment = getLoadingFragment();
                                    if (fragment != null && fragment.isVisible() && (fragment.getCurrentAction() == 3 || fragment.getCurrentAction() == 4)) {
                                        hideLoadingFragment();
                                        cancelTaskIfRunning();
                                    } else if (numberOfDialogs < 1) {
                                        for (Message message : messages) {
                                            showMessagePopUp(message.getId(), message.getTitle(), message.getBody(), message.getActions());
                                        }

                                        // An empty message list leaves the counter unchanged, so
                                        // polling carries on.
                                        if (!messages.isEmpty()) {
                                            numberOfDialogs = messages.size();
                                        }
                                    }
                                }

                            } else if (statusCode == -1) {
                                preferences.setIntroStatus(true);
                                cancelTaskIfRunning();
                                stopTimerTask();

                                if (!isAppUpdateAlertVisible) {
                                    isAppUpdateAlertVisible = true;
                                    DialogUtils.showAppUpdateAlert(messageInfo.getMessage(), CloudDesktopChooserActivityNew.this);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e("Error Type : " + error);
                Timber.e("Error Message " + error.getMessage());
                if (isActivityVisible) {

                    hideLoadingFragment();
                    cancelTaskIfRunning();
                    stopTimerTask();
                    stopMessageCheckTimerTask();
                    // Only network errors raise a toast. Other kinds just stop polling silently.
                    switch (error.getKind()) {
                        case NETWORK:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToastShort(CloudDesktopChooserActivityNew.this, getString(R.string.alert_msg_network_error));
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Latest ping time reported by the streaming activity, or -1 if none.
     */
    public int getPingTime() {
        return pingTime;
    }

    public int getSelectedDashboardItem() {
        return selectedDashboardItem;
    }

    /**
     * Returns the same instance that the broadcasts and connect fill, not a copy.
     */
    public StartVMRequest getStartVMRequest() {
        return startVMRequest;
    }

    public String getUserPlan() {
        return userPlan;
    }

    public String getVmState() {
        return vmState;
    }


    /**
     * INVISIBLE keeps the footer's layout space, so the container does not resize.
     */
    public void hideDashboardFooter() {
        mRlDashboardFooter.setVisibility(View.INVISIBLE);
    }

    /**
     * Pops the top back-stack entry only while the loader is visible. That removes the loader when
     * it was the last fragment pushed.
     */
    public void hideLoadingFragment() {
        if (getLoadingFragment() != null && getLoadingFragment().isVisible()) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Runs on the Timer's own thread. While a pop-up is open the tick does nothing, and otherwise
     * getMessages only queues the asynchronous request.
     */
    public void initializeMessageCheckTimerTask() {
        messageCheckTimerTask = new TimerTask() {
            public void run() {
                if (numberOfDialogs < 1) {
                    getMessages();
                }
            }
        };
    }

    public void initializeTimerTask() {
        // Each tick goes to the main thread, where onPause and the poll results destroy the
        // tester, so the carry-over below can't write back a destroyed one.
        timerTask = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        //Cancel the desktop state checking task if it is running.
                        cancelTaskIfRunning();
                        ConnectionTester tester = null;
                        if (desktopStateCheckingTask != null) {
                            //Carry the tester over from the previous task.
                            tester = desktopStateCheckingTask.getTester();
                        }
                        // A new task is built on every tick because an AsyncTask instance can
                        // execute only once.
                        desktopStateCheckingTask = new DesktopStateCheckingTask();
                        desktopStateCheckingTask.setTester(tester);

                        desktopStateCheckingTask.execute();
                    }
                });
            }
        };
    }

    /**
     * A streaming result of OK with "stop_vm" stops the Windows VM behind a stop loader. Without
     * it, the ping time is stored and clientInfo is cleared, so the next client-info load, from
     * onResume on some devices or the connectivity receiver, fetches it again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SKY_COMPUTER_STREAMING) {
            switch (resultCode) {
                case RESULT_OK:
                    if (data != null) {
                        boolean stopVM = data.getBooleanExtra("stop_vm", false);
                        if (stopVM) {
                            Desktop desktop = new Desktop();
                            desktop.setName("Windows");
                            stopVM(false, desktop);
                        } else {
                            pingTime = data.getIntExtra("ping_time", -1);
                            clientInfo = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == PAYMENT_REQUEST_CODE && data != null) {
            // The payment result is a key into the Privonor object registry. It holds the result on
            // success and an XError otherwise.
            long key = data.getExtras().getLong("payment_result");

            switch (resultCode) {
                case RESULT_OK:
                    Timber.d("Privonor Payment Completed : " + PrivonorObject.getRegisteredObject(key).toString());

                    // A completed payment returns to the dashboard. A failure is only logged, and
                    // the current screen stays.
                    getSupportFragmentManager().popBackStack("dashboard", 0);
                    break;

                default:
                    XError error = (XError) PrivonorObject.getRegisteredObject(key);
                    Timber.d("Privonor Payment Error : " + error.toString());
                    break;
            }
        }
    }

    /**
     * A visible loader finishes the activity instead of being popped. With more than one
     * back-stack entry the top one is popped. With only the dashboard left, the activity finishes.
     */
    public void onBackPressed() {

        if (getLoadingFragment() != null && getLoadingFragment().isVisible()) {
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Footer buttons act on the dashboard fragment: B goes back, L and R move the selection and A
     * selects. L, R and A do nothing when no DashboardFragment is found.
     */
    @OnClick({R.id.ll_B_btn, R.id.ll_L_btn, R.id.ll_A_btn, R.id.ll_R_btn})
    public void onClick(View view) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dashboard");

        switch (view.getId()) {
            case R.id.ll_B_btn:
                onBackPressed();
                break;
            case R.id.ll_L_btn:
                if (fragment instanceof DashboardFragment) {
                    ((DashboardFragment) fragment).moveLeft();
                }
                break;
            case R.id.ll_R_btn:
                if (fragment instanceof DashboardFragment) {
                    ((DashboardFragment) fragment).moveRight();
                }
                break;
            case R.id.ll_A_btn:
                if (fragment instanceof DashboardFragment) {
                    ((DashboardFragment) fragment).selectCurrentDashboardItem();
                }
                break;

        }
    }

    /**
     * The account screen opens only when a connection is available; otherwise an alert is shown.
     */
    public void onClickAccount() {
        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
        } else {
            launchAccountScreen();
        }
    }

    /**
     * Created in onCreate and registered for connectivity changes in onResume. Its onReceive
     * starts or stops all polling.
     */
    private ConnectivityChangeReceiver connectivityChangeReceiver;

    /**
     * Opens the help page in a web view only while online.
     */
    public void onClickHelp() {
        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
        } else {
            ObraDexUtils.launchWebViewActivity(this, "https://helpdesk.example/help_center");
        }
    }

    /**
     * Locks landscape orientation, using the fixed landscape setting on Android TV and the
     * sensor-based one elsewhere. It then binds views and restores saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceUtils.isAndroidTV(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.activity_cloud_desktop_chooser_new);
        ButterKnife.bind(this);

        // Pads the container by the status bar height on Lollipop and later, so content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContainer.setPadding(0, ObraDexUtils.getStatusBarHeight(this), 0, 0);
        }

        connectivityChangeReceiver = new ConnectivityChangeReceiver();

        if (savedInstanceState != null) {

            dataCentersList = savedInstanceState.getParcelableArrayList("data_center_list");
            planList = savedInstanceState.getParcelableArrayList("plan_list");

            clientInfo = savedInstanceState.getParcelable("client_info_response");

            desktopInfo = savedInstanceState.getParcelable("desktop_info");

            startVMRequest = savedInstanceState.getParcelable("start_vm_request");
            selectedOS = savedInstanceState.getInt("selected_os");

            // setData runs before the defaults below. On restore the lists come back non-null,
            // because onCreate always creates them and onSaveInstanceState saves them whenever
            // they exist.
            setData(clientInfo);
        }

        if (startVMRequest == null) {
            startVMRequest = new StartVMRequest();
        }

        if (dataCentersList == null) {
            dataCentersList = new ArrayList<>();
        }

        if (planList == null) {
            planList = new ArrayList<>();
        }

        // A PENDING task is in place from the start. cancelTaskIfRunning ignores it because it
        // never runs.
        desktopStateCheckingTask = new DesktopStateCheckingTask();

        // A fresh start pushes the dashboard. On restore with only one entry, the dashboard is
        // replaced by a new one opened at the saved item index.
        if (savedInstanceState == null) {
            replaceFragment(this, DashboardFragment.newInstance(), "dashboard");
        } else {
            selectedDashboardItem = savedInstanceState.getInt("dashboard_item_index");
            //Popup back stack if already visible.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getSupportFragmentManager().popBackStack();
                replaceFragment(this, DashboardFragment.newInstance(selectedDashboardItem), "dashboard");
            }
        }
    }

    /**
     * Items 0 and 1 set the stream layout (1 or 2) and connect. Items 2 to 4 open settings
     * screens, 5 opens the account screen and 6 opens help. Item 7 exits, asking first when the VM
     * is in any state other than Off or Empty. Example: vmState "On" shows the exit alert, while
     * "off" in any case finishes at once. Other indexes only record the selection.
     */
    @Override
    public void onDashboardItemClick(final View view, int selectedDashboardItem) {
        this.selectedDashboardItem = selectedDashboardItem;

        switch (selectedDashboardItem) {
            case 0:
                selectedLayout = 1;
                connect();
                break;
            case 1:
                selectedLayout = 2;
                connect();
                break;
            case 2:
                replaceFragment(this, PhoneSettingsFragment.newInstance(), "phone_settings");
                break;
            case 3:
                replaceFragment(this, ControllerSettingFragment.newInstance(), "controller_settings");
                break;

            case 4:
                replaceFragment(this, SkyComputerSettingsFragment.newInstance(dataCentersList), "skycomputer_settings");
                break;
            case 5:
                onClickAccount();
                break;
            case 6:
                onClickHelp();
                break;
            case 7:
                if (!"Off".equalsIgnoreCase(vmState) && !"Empty".equalsIgnoreCase(vmState)) {
                    showExitAlert();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Reverses onResume: unregisters both receivers, destroys the tester and stops the state task
     * and both timers. Polling therefore never runs while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        unregisterReceiver(connectivityChangeReceiver);

        // The tester is destroyed on the main thread. Tick handling also runs there, so a later
        // tick cannot carry over the destroyed tester.
        if (tester != null) {
            Timber.e("Destroying Tester...");
            tester.Destroy();
            tester = null;
        }
        cancelTaskIfRunning();
        stopTimerTask();
        stopMessageCheckTimerTask();
    }

    /**
     * Both controller flags are cleared on every return, so they affect only the next launch. Only
     * on Android TV without the Wi-Fi feature does this method itself load client info and start
     * polling. On other devices that starts from the connectivity receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();
        editOnScreenController = false;
        resetOnScreenController = false;

        if (DeviceUtils.isAndroidTV(this) && !DeviceUtils.hasWiFiFeature(this)) {
            if (clientInfo == null) {
                clientInfoLoadingTask = new ClientInfoLoadingTask();
                clientInfoLoadingTask.execute();
            }
            startDesktopStateCheckTimer();
            startMessageCheckTimer();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("obradex.intent.action.skycomputer.datacenter.change");
        filter.addAction("obradex.intent.action.skycomputer.plan.change");
        filter.addAction("action_gamepad_connection");

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
        registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Fields that can be null are saved only when set. The OS and dashboard index are always
     * saved, and onCreate reads them back with matching keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (clientInfo != null) {
            outState.putParcelable("client_info_response", clientInfo);
        }

        if (desktopInfo != null) {
            outState.putParcelable("desktop_info", desktopInfo);
        }

        if (startVMRequest != null) {
            outState.putParcelable("start_vm_request", startVMRequest);
        }

        if (planList != null) {
            outState.putParcelableArrayList("plan_list", planList);
        }

        if (dataCentersList != null) {
            outState.putParcelableArrayList("data_center_list", dataCentersList);
        }

        outState.putInt("selected_os", selectedOS);

        outState.putInt("dashboard_item_index", selectedDashboardItem);

        super.onSaveInstanceState(outState);
    }

    /**
     * Asks the server for a payment token for the given item. On status 1 the payment form opens,
     * and its result comes back through onActivityResult with PAYMENT_REQUEST_CODE. Any other
     * status toasts the server's message when there is one. hideLoading runs only on a success the
     * activity is visible for, and a failure does nothing.
     */
    public void openPrivonorShop(final String id, final String type, final String info, final String accessToken) {
        Timber.d("openPrivonorShop() called with: id = [" + id + "], type = [" + type + "], info = [" + info + "]");

        RestClient.getObraDexWebServices().getPrivonorToken(id, type, info, accessToken, 123456789, new Callback<PrivonorTokenResponse>() {
            @Override
            public void success(PrivonorTokenResponse privonorTokenResponse, Response response) {

                if (isActivityVisible) {
                    hideLoading();
                    if (privonorTokenResponse != null && privonorTokenResponse.getStatus() == 1) {

                        PrivonorSDK.createPaymentForm(CloudDesktopChooserActivityNew.this, privonorTokenResponse.getToken(), false);

                    } else {
                        if (privonorTokenResponse != null && !TextUtils.isEmpty(privonorTokenResponse.getMessage())) {
                            ToastUtils.showToast(ToastUtils.createToastLong(CloudDesktopChooserActivityNew.this, privonorTokenResponse.getMessage()));
                        }
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Read by launchStreamScreen for the next launch and reset to false in onResume.
     */
    public void resetOnScreenController(boolean resetOnScreenController) {
        this.resetOnScreenController = resetOnScreenController;
    }

    /**
     * Read by launchStreamScreen for the next launch and reset to false in onResume.
     */
    public void setEditOnScreenController(boolean editOnScreenController) {
        this.editOnScreenController = editOnScreenController;
    }

    public void showDashboardFooter() {
        mRlDashboardFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one non-cancelable exit dialog at a time. Cancel closes it and clears the flag. End
     * session stops the Windows VM behind a stop loader, which the state poll pops once the VM
     * reports Off. Leave running finishes the activity and leaves the VM on.
     */
    public void showExitAlert() {
        if (!isExitAlertVisible) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Dark);

            View view = (LayoutInflater.from(this)).inflate(R.layout.alert_layout_stream_exit, null);

            builder.setCancelable(false);
            builder.setView(view);

            final AlertDialog dialog = builder.create();

            AppCompatButton btnEndSession = (AppCompatButton) view.findViewById(R.id.btn_end_session);
            AppCompatButton btnLeaveRunning = (AppCompatButton) view.findViewById(R.id.btn_leave_running);
            AppCompatButton btnCancel = (AppCompatButton) view.findViewById(R.id.btn_cancel);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isExitAlertVisible = false;
                    dialog.dismiss();
                }
            });

            btnEndSession.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Desktop desktop = new Desktop();
                    desktop.setName("Windows");
                    stopVM(false, desktop);
                }
            });

            btnLeaveRunning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            dialog.show();
            isExitAlertVisible = true;
        }
    }

    /**
     * Maps up to three actions onto the positive, negative and neutral buttons in order, and
     * entries past the third are ignored. Every button decrements the open count and dismisses the
     * message on the server. A positive button whose text is not the OK label also opens the
     * account screen. Cancelling only decrements the count, so the message is not dismissed
     * server-side.
     */
    public void showMessagePopUp(final int id, String title, String message, final List<Action> actions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Light);
        builder.setTitle(title);
        builder.setMessage(message);

        if (actions.size() > 0 && actions.get(0) != null) {
            builder.setPositiveButton(actions.get(0).getText(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    numberOfDialogs--;
                    dismissMessage(id);
                    if (!actions.get(0).getText().equalsIgnoreCase(getString(R.string.label_btn_ok))) {
                        launchAccountScreen();
                    }
                }
            });
        }

        if (actions.size() > 1 && actions.get(1) != null) {
            builder.setNegativeButton(actions.get(1).getText(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    numberOfDialogs--;
                    dismissMessage(id);
                }
            });
        }

        if (actions.size() > 2 && actions.get(2) != null) {
            builder.setNeutralButton(actions.get(2).getText(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    numberOfDialogs--;
                    dismissMessage(id);
                }
            });
        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                numberOfDialogs--;
            }
        });

        builder.create().show();
    }

    /**
     * Non-cancelable, so only OK closes it. OK clears the flag, which lets a later -2 status from
     * startVM show the alert again.
     */
    public void showServerFullAlert(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog_Light);
        builder.setTitle(getString(R.string.alert_title_server_full));
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(context.getString(R.string.label_btn_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                isServerFullAlertVisible = false;
            }
        });

        builder.create().show();
    }

    /**
     * Confirm deletes the desktop named "Windows" through deleteVM. Cancel just closes the dialog.
     */
    public void showVMDeleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Light);
        builder.setMessage(getString(R.string.alert_msg_delete_vm));
        builder.setPositiveButton(getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Desktop desktop = new Desktop();
                desktop.setName("Windows");

                deleteVM(desktop);
            }
        }).setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Any running Timer is cancelled before a new one is assigned, so only one poller runs.
     */
    public void startDesktopStateCheckTimer() {
        // Stopping first keeps a single poller running.
        stopTimerTask();
        timer = new Timer();
        Timber.e("Client Info Response : " + clientInfo);
        initializeTimerTask();

        // The first tick comes after 100 ms and the rest every 10000 ms, each posted to the main
        // thread by the timer task.
        timer.schedule(timerTask, 100, TimeUnit.SECONDS.toMillis(10));
    }

    /**
     * Replaces any running message timer. The first check comes after 1000 ms and the rest every
     * 10000 ms.
     */
    public void startMessageCheckTimer() {
        stopMessageCheckTimerTask();
        messageCheckTimer = new Timer();
        initializeMessageCheckTimerTask();
        messageCheckTimer.schedule(messageCheckTimerTask, 1000, TimeUnit.SECONDS.toMillis(10));
    }

    /**
     * Offline shows an alert. Otherwise a starting loader (action 4) is pushed and the request
     * sent. Status 0 hides the loader and shows any server message. Status 1 with info keeps the
     * loader and restarts polling, so the poll can find the VM running and begin the connection
     * test. Status -1 shows the update alert and status -2 the server-full alert. A failure calls
     * hideLoading.
     */
    public void startVM(StartVMRequest startVMRequest) {
        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
        } else {
            replaceFragment(this, LoadingFragment.newInstance(getString(R.string.str_msg_vm_starting), 4), "loading");
            Timber.d("StartVMRequest : " + startVMRequest.toString());
            RestClient.getSkyStackWebServices().startVM(startVMRequest, new Callback<StartVMResponse>() {
                @Override
                public void success(StartVMResponse startVMResponse, Response response) {

                    if (isActivityVisible) {
                        if (startVMResponse != null) {
                            int resultCode = startVMResponse.getStatus();
                            if (resultCode == 0) {
                                hideLoadingFragment();
                                StartVmInfo startVmInfo = startVMResponse.getStartVmInfo();
                                if (startVmInfo != null && !TextUtils.isEmpty(startVmInfo.getMessage())) {
                                    DialogUtils.showAlert(CloudDesktopChooserActivityNew.this, startVmInfo.getMessage());
                                }
                            } else if (resultCode == 1) {
                                if (startVMResponse.getStartVmInfo() == null) {
                                    hideLoading();
                                } else {
                                    updateLoadingState(getString(R.string.str_msg_vm_starting), 4);
                                    startDesktopStateChecking();
                                }
                            } else if (resultCode == -1) {
                                if (isActivityVisible) {
                                    preferences.setIntroStatus(true);
                                    getSupportFragmentManager().popBackStack("dashboard", 0);
                                    if (!isAppUpdateAlertVisible) {
                                        isAppUpdateAlertVisible = true;
                                        StartVmInfo startVmInfo = startVMResponse.getStartVmInfo();
                                        DialogUtils.showAppUpdateAlert(startVmInfo.getMessage(), CloudDesktopChooserActivityNew.this);
                                    }
                                }
                            } else if (resultCode == -2) {
                                if (isActivityVisible) {
                                    getSupportFragmentManager().popBackStack("dashboard", 0);
                                    if (!isServerFullAlertVisible) {
                                        isServerFullAlertVisible = true;
                                        StartVmInfo startVmInfo = startVMResponse.getStartVmInfo();
                                        showServerFullAlert(startVmInfo.getMessage(), CloudDesktopChooserActivityNew.this);

                                        // Tells the dashboard that the start failed because the
                                        // server is full.
                                        Intent intent = new Intent();
                                        intent.setAction("obradex.intent.action.skycomputer.dashboard.info");
                                        intent.putExtra("vm_start_error", true);
                                        LocalBroadcastManager.getInstance(CloudDesktopChooserActivityNew.this).sendBroadcast(intent);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.d("StartVMRequest failure: " + error.getMessage());
                    hideLoading();
                }
            });
        }
    }

    /**
     * Cancelling the Timer discards its scheduled task, and nulling it makes the next start create
     * a new Timer.
     */
    public void stopMessageCheckTimerTask() {
        Timber.e("Stop Message Timer");
        if (messageCheckTimer != null) {
            messageCheckTimer.cancel();
            messageCheckTimer = null;
        }
    }

    public void stopTimerTask() {
        Timber.e("Stop Timer");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * When isFailedToConnectVM is true no loader is pushed. On success an already visible loader
     * is relabelled as unable to connect, with action 2. Either way action 2 lets the state poll
     * return to the dashboard once the VM reports Off. A status of -1 shows the app-update alert
     * once, and a failure pops a visible loader.
     */
    public void stopVM(final boolean isFailedToConnectVM, final Desktop desktop) {
        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
        } else if (desktop != null) {

            if (!isFailedToConnectVM) {
                replaceFragment(this, LoadingFragment.newInstance(getString(R.string.str_msg_vm_stopping), 2), "loading");
            }

            RestClient.getSkyStackWebServices().stopDesktop(preferences.getSkyStackToken(), desktop.getName(), new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse startVMResponse, Response response) {
                    Timber.d("success");

                    if (isActivityVisible) {
                        int resultCode = startVMResponse.getStatus();

                        if (resultCode == 1) {

                            if (isFailedToConnectVM) {
                                updateLoadingState(getString(R.string.str_msg_vm_unable_to_connect), 2);
                            } else {
                                updateLoadingState(getString(R.string.str_msg_vm_stopping), 2);
                            }
                        } else if (resultCode == -1) {
                            if (isActivityVisible) {
                                preferences.setIntroStatus(true);
                                if (!isAppUpdateAlertVisible) {
                                    isAppUpdateAlertVisible = true;

                                    DialogUtils.showAppUpdateAlert(startVMResponse.getMessage(), CloudDesktopChooserActivityNew.this);
                                }
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideLoadingFragment();
                    Timber.e("HardReset : failure");
                }
            });
        }
    }

    /**
     * Polls desktop state once and acts on it. onPreExecute reads the token, doInBackground makes
     * the blocking call, and onPostExecute updates state, the loader and the connection test on
     * the main thread.
     */
    public class DesktopStateCheckingTask extends AsyncTask<Void, Void, DesktopStateResponse> {

        /**
         * Read on the main thread in onPreExecute and used by the background call.
         */
        String token;

        /**
         * Both accessors act on the activity's tester field, not on a field of the task. The
         * carry-over in initializeTimerTask therefore keeps the same tester alive across ticks.
         */
        public ConnectionTester getTester() {
            return tester;
        }

        public void setTester(ConnectionTester tester) {
            CloudDesktopChooserActivityNew.this.tester = tester;
        }

        /**
         * Queries only while the activity is visible and returns null otherwise or on error. An
         * error also stops both timers and shows a toast for network or HTTP failures.
         */
        @Override
        protected DesktopStateResponse doInBackground(Void... voids) {

            DesktopStateResponse desktopStateResponse = null;

            try {
                if (isActivityVisible) {
                    desktopStateResponse = RestClient.getSkyStackWebServices().getDesktopState(token);
                }
            } catch (RetrofitError error) {
                hideLoadingFragment();
                cancelTaskIfRunning();
                stopTimerTask();
                stopMessageCheckTimerTask();
                switch (error.getKind()) {
                    case NETWORK:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToastShort(CloudDesktopChooserActivityNew.this, getString(R.string.alert_msg_network_error));
                            }
                        });
                        break;
                    case HTTP:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToastShort(CloudDesktopChooserActivityNew.this, getString(R.string.alert_msg_server_error));
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            return desktopStateResponse;
        }

        @Override
        protected void onPostExecute(DesktopStateResponse desktopStateResponse) {
            if (isActivityVisible && desktopStateResponse != null) {
                int resultCode = desktopStateResponse.getStatus();
                // desktopInfo is replaced for every response status, so connect and setData use
                // the newest poll data.
                desktopInfo = desktopStateResponse.getDesktopInfo();

                List<Desktop> desktops;

                if (resultCode == 1) {

                    desktops = desktopStateResponse.getDesktopInfo().getDesktops();
                    if (desktops != null && !desktops.isEmpty()) {
                        for (Desktop hardDisk : desktops) {

                            // A null entry ends the scan, so desktops listed after it are not
                            // processed on this tick.
                            if (hardDisk == null) {
                                break;
                            } else {
                                setDesktopStatus(hardDisk);
                                if (hardDisk.getOs() != null) {

                                    int os = OS_NONE;
                                    if (hardDisk.getOs().equalsIgnoreCase("Steam")) {
                                        os = OS_STEAM;
                                    }
                                    if (hardDisk.getOs().equalsIgnoreCase("Windows")) {
                                        os = OS_WINDOWS;
                                    }
                                    if (hardDisk.getOs().equalsIgnoreCase("Linux")) {
                                        os = OS_UBUNTU;
                                    }

                                    // The first desktop that maps to selectedOS, reports On or
                                    // Running (any case) and has both a streamer key and an IP
                                    // gets the connection test. The break after this block ends
                                    // the scan, so only that desktop is tested.
                                    if (os == selectedOS && (hardDisk.getState().equalsIgnoreCase("On") || hardDisk.getState().equalsIgnoreCase("Running")) && !TextUtils.isEmpty(hardDisk.getStreamerKey()) && !TextUtils.isEmpty(hardDisk.getIp())) {
                                        // The test spans ticks. One tick creates the tester and
                                        // shows action 5, and later ticks read its status. Status
                                        // 2 launches streaming when a loader is visible with an
                                        // action other than stop or delete. Status 1 discards the
                                        // tester so the next tick starts over. Status 1001 stops
                                        // the VM. Any other status keeps the tester and checks
                                        // again on the next tick.
                                        if (tester != null) {

                                            if (tester.GetStatus() == 2) {//Successfully connected to VM
                                                //Go to next screen
                                                tester.Destroy();
                                                tester = null;
                                                LoadingFragment loadingFragment = getLoadingFragment();
                                                if (loadingFragment != null && loadingFragment.isVisible()) {
                                                    int action = loadingFragment.getCurrentAction();
                                                    if (action != 2 && action != 1) {
                                                        launchStreamScreen(hardDisk);
                                                    }
                                                }
                                            } else if (tester.GetStatus() == 1) {// Client is died
                                                tester.Destroy();
                                                tester = null;
                                                Timber.e("vm is died");
                                            } else if (tester.GetStatus() == 1001) {// unable to connect

                                                //Stop the Vm
                                                stopVM(true, hardDisk);

                                                tester.Destroy();
                                                tester = null;
                                                Timber.e("Not able to connect to VM");
                                            }
                                        } else {
                                            Timber.i("Begin connection test");

                                            tester = new ConnectionTester();
                                            tester.BeginConnectionTest(hardDisk.getIp(), hardDisk.getPort(), hardDisk.getStreamerKey());

                                            if (getLoadingFragment() != null && getLoadingFragment().isVisible()) {
                                                updateLoadingState(getString(R.string.str_msg_vm_connecting), 5);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if (resultCode == -1) {
                    preferences.setIntroStatus(true);
                    if (!isAppUpdateAlertVisible) {
                        isAppUpdateAlertVisible = true;
                        DialogUtils.showAppUpdateAlert(desktopInfo.getMessage(), CloudDesktopChooserActivityNew.this);
                    }
                } else if (resultCode == 0) {

                    hideLoadingFragment();
                    cancelTaskIfRunning();
                    stopTimerTask();

                    if (desktopInfo != null && !TextUtils.isEmpty(desktopInfo.getMessage())) {
                        ToastUtils.showToastShort(CloudDesktopChooserActivityNew.this, desktopInfo.getMessage());
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            Timber.e("Desktop State Checking...");
            token = preferences.getSkyStackToken();
        }
    }

    /**
     * Going offline hides the loader and stops the task and both timers. Coming back online
     * reloads client info when it is missing and restarts both timers; each start cancels its
     * running timer first.
     */
    class ConnectivityChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (!NetworkUtils.isInternetAvailable(context)) {
                hideLoadingFragment();
                cancelTaskIfRunning();
                stopTimerTask();
                stopMessageCheckTimerTask();
            } else {

                if (clientInfo == null) {
                    clientInfoLoadingTask = new ClientInfoLoadingTask();
                    clientInfoLoadingTask.execute();
                }
                startDesktopStateCheckTimer();
                startMessageCheckTimer();
            }
        }
    }

    /**
     * Loads the account's client info once. A loader with action 6 is pushed before the request.
     * setData applies the result, and setDesktopStatus closes that loader when the Windows desktop
     * reports Empty, Off or On.
     */
    public class ClientInfoLoadingTask extends AsyncTask<Void, String, ClientInfoResponse> {

        @Override
        protected ClientInfoResponse doInBackground(Void... params) {

            ClientInfoResponse clientInfoResponse = null;
            String token = preferences.getSkyStackToken();

            if (isActivityVisible) {
                Timber.d("doInBackground: Getting client information...");

                try {
                    // Sends the stored token and the saved CPU information. An error stops all
                    // polling, and network and HTTP errors show a toast.
                    clientInfoResponse = RestClient.getSkyStackWebServices().getClientInfo(token, preferences.getCPUInfo());
                } catch (RetrofitError error) {
                    hideLoadingFragment();
                    cancelTaskIfRunning();
                    stopTimerTask();
                    stopMessageCheckTimerTask();
                    switch (error.getKind()) {
                        case NETWORK:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToastShort(CloudDesktopChooserActivityNew.this, getString(R.string.alert_msg_network_error));
                                }
                            });
                            break;
                        case HTTP:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToastShort(CloudDesktopChooserActivityNew.this, getString(R.string.alert_msg_server_error));
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }
            return clientInfoResponse;
        }

        @Override
        protected void onPostExecute(ClientInfoResponse response) {
            if (isActivityVisible) {
                // A null response, whether from an error or an invisible activity, hides the
                // loader. A status other than 1 or -1, or status 1 without client info, leaves the
                // loader in place.
                if (response == null) {
                    hideLoadingFragment();
                } else {
                    int resultCode = response.getStatus();
                    ClientInfo clientInfo = response.getClientInfo();

                    if (resultCode == 1 && clientInfo != null) {
                        setData(clientInfo);
                    } else if (resultCode == -1) {
                        hideLoadingFragment();
                        preferences.setIntroStatus(true);
                        if (!isAppUpdateAlertVisible) {
                            isAppUpdateAlertVisible = true;
                            DialogUtils.showAppUpdateAlert(response.getClientInfo().getMessage(), CloudDesktopChooserActivityNew.this);
                        }
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The information loader is pushed only when no loader exists, so an operation loader
            // already on screen is kept.
            if (getLoadingFragment() == null) {
                replaceFragment(CloudDesktopChooserActivityNew.this, LoadingFragment.newInstance(getString(R.string.str_msg_pulling_information), 6), "loading");
            }
        }
    }
}
