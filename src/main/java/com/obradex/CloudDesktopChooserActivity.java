/*
 * Shows the account balance, storage use and state of a cloud Windows desktop, and starts, stops,
 * resets or connects to it through a REST service. On resume it loads client info once through
 * ClientInfoLoadingTask and starts two timers: one runs a DesktopStateCheckingTask every ten
 * seconds, the other fetches account messages and shows them as popups. Start, stop and delete
 * requests set a state on the loading dialog (1, 2 and 3), and the state poll clears that dialog
 * once the desktop reaches the awaited state, or runs a ConnectionTester and opens the stream
 * screen. onPause stops both timers, cancels the running poll and destroys the tester, and the
 * activityDestroyed flag makes late callbacks skip their UI work. Lists, client info, desktop info
 * and the pending StartVMRequest survive recreation through the saved-instance bundle.
 */
package com.obradex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.dialogs.SkyComputerConfigurationDialog;
import co.obradex.jni.ConnectionTester;
import com.obradex.rest.RestClient;
import co.obradex.view.activity.GL2JNIActivity;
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
import com.obradex.utils.DeviceUtils;
import com.obradex.utils.DialogUtils;
import com.obradex.utils.ObraDexUtils;
import com.obradex.utils.NetworkUtils;
import com.obradex.widget.ProgressPieView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Activity where user selects desktop to run in cloud
 */
public class CloudDesktopChooserActivity extends BaseActivity implements
      SkyComputerConfigurationDialog.OnConfigurationUpdateListerner{

    private static final String TAG = CloudDesktopChooserActivity.class.getSimpleName();
    /**
     * Codes for selectedOS; the state poll maps each desktop's OS name to one of these and
     * compares it with selectedOS to pick the desktop to connection-test.
     */
    public static final int OS_NONE = 0;
    public static final int OS_STEAM = 1;
    public static final int OS_WINDOWS = 2;
    public static final int OS_UBUNTU = 3;
    /**
     * OS names matched case-insensitively against Desktop.getOs(); OS_NAME_LINUX maps to
     * OS_UBUNTU.
     */
    public static final String OS_NAME_STEAM = "Steam";
    public static final String OS_NAME_WINDOWS = "Windows";
    public static final String OS_NAME_LINUX = "Linux";
    /**
     * Seconds between message fetches, converted when the timer is scheduled: 10 s gives 10000 ms.
     */
    public static final int INTERVAL_MESSAGE_CHECK = 10;
    /**
     * Desktop state meaning no VM is present; it hides the reset label and ends a pending delete.
     */
    public static final String DESKTOP_STATE_EMPTY = "Empty";
    /**
     * Delay in milliseconds before the first message fetch after a resume.
     */
    public static final int DEFAULT_DELAY = 1000;
    public static final String TAG_DIALOG_STEAM_ACCOUNT = "steam_account";
    public static final String TAG_DIALOG_LAYOUT_PICKER = "layout_picker";
    public static final String TAG_DIALOG_DATA_CENTER_PICKER = "data_center_picker";
    public static final String TAG_DIALOG_PLAN_PICKER = "plan_picker";
    private static final int INTERVAL_DESKTOP_STATE_CHECK = 10;
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate.
     */
    public static final String KEY_DATA_CENTER_LIST = "data_center_list";
    public static final String KEY_PLAN_LIST = "plan_list";
    public static final String KEY_START_VM_REQUEST = "start_vm_request";
    private static final String KEY_DESKTOP_INFO = "desktop_info";
    public static final String KEY_CLIENT_INFO = "client_info_response";
    public static final String KEY_SELECTED_OS = "selected_os";
    public static final String KEY_RETRY_COUNTER = "retry_counter";
    public static final String DESKTOP_NAME_UBUNTU = "Ubuntu";
    public static final String DESKTOP_NAME_WINDOWS = "Windows";
    public static final String DESKTOP_NAME_STEAM = "Steam";

    public static final String DIALOG_TAG_SKY_CONFIGURATION = "sky_configuration";

    @Bind(R.id.tv_remaining_credits)
    AppCompatTextView mTvRemainingCredits;

    @Bind(R.id.tv_recharge_time)
    AppCompatTextView mTvRechargeTime;

    @Bind(R.id.tv_usage)
    AppCompatTextView mTvUsage;

    @Bind(R.id.iv_usage)
    ProgressPieView mIvUsage;

    @Bind(R.id.tv_reset_your_sky_computer)
    AppCompatTextView mTvResetYourSkyComputer;

    /**
     * Connection test for the running desktop, kept across poll ticks so each tick can read its
     * status; onPause and the poll destroy it and set it to null.
     */
    private ConnectionTester tester;
    private final long startTime = TimeUnit.MINUTES.toMillis(5);

    @Bind(R.id.tv_datacenter_name)
    AppCompatTextView mTvDatacenterName;

    @Bind(R.id.tv_label_empty_vm)
    AppCompatTextView mTvLabelEmptyVm;

    /**
     * Storage figures from the latest message response; the usage pie scales both by 100.
     */
    private float usedStorage;
    private float totalStorage;
    private Timer timer;
    private TimerTask timerTask;
    private ArrayList<DataCenter> dataCentersList;
    private ArrayList<Plan> planList;
    private StartVMRequest startVMRequest;
    private ClientInfo clientInfo;
    private DesktopInfo desktopInfo;
    /**
     * Last non-zero layout reported by the configuration dialog, sent to the stream screen as
     * layout_type.
     */
    private int selectedLayout;
    /**
     * Count of message popups still open; message fetching is skipped while it is 1 or more.
     */
    private int numberOfDialogs =0;
    private Timer messageCheckTimer;
    private TimerTask messageCheckTimerTask;
    /**
     * False between onResume and onPause; network callbacks and tasks check it and skip UI work
     * once the screen has paused.
     */
    private boolean activityDestroyed;
    /**
     * OS the user chose to connect to; onClickConnect sets OS_WINDOWS, and the poll
     * connection-tests only desktops of this OS.
     */
    private int selectedOS = OS_NONE;
    private DesktopStateCheckingTask desktopStateCheckingTask;
    /**
     * Desktop awaiting deletion, cleared when the poll reports it Empty; stoppingDesktop below
     * waits for Off in the same way.
     */
    private Desktop deletingDesktop;
    private Desktop stoppingDesktop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android TV is locked to plain landscape; other devices may use either landscape
        // orientation from the sensor.
        if(DeviceUtils.isAndroidTV(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.activity_cloud_desktop_chooser);
        ButterKnife.bind(this);

        // After recreation the saved lists and info are restored; desktopInfo is read before
        // setData so the labels use the latest polled figures.
        if (savedInstanceState != null) {
            dataCentersList = savedInstanceState.getParcelableArrayList(KEY_DATA_CENTER_LIST);
            planList = savedInstanceState.getParcelableArrayList(KEY_PLAN_LIST);
            clientInfo = savedInstanceState.getParcelable(KEY_CLIENT_INFO);
            desktopInfo = savedInstanceState.getParcelable(KEY_DESKTOP_INFO);
            startVMRequest = savedInstanceState.getParcelable(KEY_START_VM_REQUEST);
            selectedOS= savedInstanceState.getInt(KEY_SELECTED_OS);
            setData(clientInfo);
        }

        // On a fresh launch, or when nothing was saved, start with an empty request and empty
        // lists so later code can fill them without null checks.
        if (startVMRequest == null) {
            startVMRequest = new StartVMRequest();
        }

        if (dataCentersList == null) {
            dataCentersList  = new ArrayList<>();
        }

        if (planList == null) {
            planList  = new ArrayList<>();
        }
        // A task still in PENDING state, so the first timer tick has a task to read the tester
        // through; cancelTaskIfRunning leaves it alone.
        desktopStateCheckingTask = new DesktopStateCheckingTask();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1001 is the stream screen opened by launchStreamScreen. Nulling clientInfo
        // makes the following onResume reload it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                //force fetch client info to get updated credits
                clearStates();
                clientInfo = null;
            }
        }
    }

    /**
     * Called when activity resumes from background or created
     */
    @Override
    protected void onResume() {
        super.onResume();

        activityDestroyed = false;

        // Client info is fetched only when absent: on first start, after returning from the stream
        // screen, or when none was saved.
        if (clientInfo == null) {
            ClientInfoLoadingTask loadingTask = new ClientInfoLoadingTask();
            loadingTask.execute();
        }
        // Both timers are created anew on every resume, because onPause cancels and discards them.
        startDesktopStateCheckTimer();
        startMessageCheckTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Set before any teardown so callbacks arriving during or after the pause skip their UI
        // updates.
        activityDestroyed = true;

        // The connection test is destroyed rather than kept; after resume the poll starts a new
        // one if the desktop still qualifies.
        if(tester != null) {
            Timber.e("Destroying Tester...");
            tester.Destroy();
            tester = null;
        }
        cancelTaskIfRunning();
        stopTimerTask();
        stopMessageCheckTimerTask();
    }

    /**
     * Stores clientInfo, refreshes the data center and plan lists, fills the credit labels and
     * updates the reset label for each desktop. A null argument does nothing.
     */
    private void setData(ClientInfo clientInfo) {
        if (clientInfo != null) {

            this.clientInfo = clientInfo;

            // A list is replaced only when the server sent a non-empty one; a null or empty list
            // keeps the earlier entries, so restored data is not wiped.
            if (clientInfo.getDatacenters() != null && !clientInfo.getDatacenters().isEmpty()) {
                if (!dataCentersList.isEmpty()) {
                    dataCentersList.clear();
                }
                dataCentersList.addAll(clientInfo.getDatacenters());
            }

            if (clientInfo.getPlans() != null && !clientInfo.getPlans().isEmpty()) {

                if (!planList.isEmpty()) {
                    planList.clear();
                }
                planList.addAll(clientInfo.getPlans());
            }

            // The labels prefer the polled desktopInfo, which is newer and supplies getNextCredit,
            // while clientInfo supplies getMinRemaining for the same label.
            if (desktopInfo != null) {
                mTvRemainingCredits.setText(String.format(getString(R.string.label_tv_credits_remaining), desktopInfo.getAccountBalance()));
                mTvRechargeTime.setText(String.format(getString(R.string.label_tv_last_credit_expires), desktopInfo.getNextCredit()));

                if (desktopInfo.getDesktops() != null && !desktopInfo.getDesktops().isEmpty()) {
                    for (Desktop desktop : desktopInfo.getDesktops()) {
                        setDesktopStatus(desktop);

                    }
                }
            } else {
                mTvRemainingCredits.setText(String.format(getString(R.string.label_tv_credits_remaining), clientInfo.getAccountBalance()));
                mTvRechargeTime.setText(String.format(getString(R.string.label_tv_last_credit_expires), clientInfo.getMinRemaining()));

                if (clientInfo.getDesktops() != null && !clientInfo.getDesktops().isEmpty()) {
                    for (Desktop desktop : clientInfo.getDesktops()) {
                        setDesktopStatus(desktop);

                    }
                }
            }


        }
    }

    /**
     * Updates the reset label and data center labels for a Windows desktop, then checks whether a
     * pending delete or stop has finished. Called for each desktop from setData and from the state
     * poll.
     */
    private void setDesktopStatus(Desktop desktop){
        if (desktop != null) {
            if (desktop.getOs() != null) {
               if(desktop.getOs().equalsIgnoreCase(OS_NAME_WINDOWS)) {
                   List<VmState> list = clientInfo.getAllVmStates();
                   boolean isFound=false;
                   // The desktop state is looked up, ignoring case, among the known VM states; a
                   // match stores the localized name as the label's tag, which onClickTrashWindows
                   // later compares with off.
                   for(VmState vmstate : list){
                       if(desktop.getState().equalsIgnoreCase(vmstate.getName())){
                           isFound=true;
                           mTvResetYourSkyComputer.setTag(vmstate.getLocalizedName());
                           break;
                       }
                   }
                   // An unknown state hides the label and tags it with the raw state; a known
                   // Empty state also hides it, as there is nothing to reset. Example: a state
                   // Running found in the list shows the label.
                   if(!isFound){
                       mTvResetYourSkyComputer.setVisibility(View.GONE);
                       mTvResetYourSkyComputer.setTag(desktop.getState());
                   }else if(desktop.getState().equalsIgnoreCase(DESKTOP_STATE_EMPTY)) {
                       mTvResetYourSkyComputer.setVisibility(View.GONE);
                   }else{
                       mTvResetYourSkyComputer.setVisibility(View.VISIBLE);
                   }

                   // No data center means no VM has been set up, so the empty-VM label replaces
                   // the data center name.
                   if(TextUtils.isEmpty(desktop.getDatacenter())){
                       mTvDatacenterName.setVisibility(View.GONE);
                       mTvLabelEmptyVm.setVisibility(View.VISIBLE);
                   }else{
                       mTvDatacenterName.setVisibility(View.VISIBLE);
                       mTvLabelEmptyVm.setVisibility(View.GONE);
                   }

                   // The name shown is the localized name of the data center whose name matches,
                   // ignoring case; with no match the text keeps its earlier value.
                   if(!dataCentersList.isEmpty()) {
                       for (DataCenter datacenter : dataCentersList) {
                           if (!TextUtils.isEmpty(desktop.getDatacenter())) {
                               if (desktop.getDatacenter().equalsIgnoreCase(datacenter.getName())) {
                                   mTvDatacenterName.setText(datacenter.getLocalizedName());
                                   break;
                               }
                           }
                       }
                   }
               }

            }
            // Dialog state 3 is set by deleteVM and 2 by stopVM; the loading stays until the poll
            // reports the awaited desktop, matched by name, as Empty or Off.
            if(progressDialog!= null && progressDialog.isShowing()) {
                if(progressDialog.getDialogState() == 3) {
                    if(deletingDesktop != null && desktop.getName().equalsIgnoreCase(deletingDesktop.getName())){
                        if(desktop.getState().equalsIgnoreCase(DESKTOP_STATE_EMPTY)){
                            deletingDesktop=null;
                            hideLoading();
                        }
                    }
                }else if(progressDialog.getDialogState() == 2) {
                    if(stoppingDesktop != null && desktop.getName().equalsIgnoreCase(stoppingDesktop.getName())){
                        if(desktop.getState().equalsIgnoreCase("Off")){
                            stoppingDesktop = null;
                            hideLoading();
                        }
                    }
                }
            }
        }

    }

    /**
     * Resets the user selected desktop
     * @param view
     */
    @OnClick(R.id.tv_reset_your_sky_computer)
    public void onClickTrashWindows(View view){
        // Only the name is set, which is all deleteVM and stopVM send to the server and what
        // setDesktopStatus matches against.
        Desktop desktop= new Desktop();
        desktop.setName("Windows");
        // The tag holds the state set in setDesktopStatus; when it is off the desktop is already
        // stopped, so only reset and cancel are offered.
        boolean showRefreshButton= !mTvResetYourSkyComputer.getTag().toString().equalsIgnoreCase("off");
        showResetAlert(desktop, showRefreshButton);
    }

    /**
     * Dialog with refresh, reset and cancel buttons; refresh stops the desktop and reset deletes
     * it. Each button dismisses the dialog before starting its request.
     */
    private void showResetAlert(final Desktop desktop, boolean enableRefresh) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Light);
        LayoutInflater inflater = LayoutInflater.from(this);
        View resetDialogView = inflater.inflate(R.layout.alert_layout_reset_refresh, null);
        alertDialog.setView(resetDialogView);
        final AlertDialog dialog = alertDialog.create();
        AppCompatButton mBtnRefresh = (AppCompatButton) resetDialogView.findViewById(R.id.btn_refresh);
        AppCompatButton mBtnReset = (AppCompatButton) resetDialogView.findViewById(R.id.btn_reset);
        AppCompatButton mBtnCancel = (AppCompatButton) resetDialogView.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if(enableRefresh) {
            mBtnRefresh.setVisibility(View.VISIBLE);
            mBtnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    stopVM(desktop);
                }
            });
        }else{
            mBtnRefresh.setVisibility(View.GONE);
        }
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteVM(desktop);
            }
        });

        dialog.show();

    }

    private void deleteVM(final Desktop desktop){
        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
            return;
        }

        if(desktop != null) {
            // Remembered before the request so setDesktopStatus can recognise the desktop when its
            // state turns Empty.
            deletingDesktop = desktop;
            showLoading();
            RestClient.getSkyStackWebServices().deleteDesktop(preferences.getSkyStackToken(), desktop.getName(),
                    new retrofit.Callback<DeleteDesktopResponse>() {
                        @Override
                        public void success(DeleteDesktopResponse deleteDesktopResponse, Response response) {
                            Timber.d("success");
                            if (!activityDestroyed) {
                                // On status 1 the loading is not hidden here: dialog state 3 hands
                                // it to the poll, which hides it when the desktop reports Empty.
                                if (deleteDesktopResponse.getStatus() == 1) {
                                    if(desktop.getName().equalsIgnoreCase(DESKTOP_NAME_WINDOWS)) {
                                        mTvResetYourSkyComputer.setVisibility(View.GONE);
                                    }
                                    if (!TextUtils.isEmpty(deleteDesktopResponse.getDeleteDesktopInfo().getMessage())) {
                                        Toast.makeText(CloudDesktopChooserActivity.this, deleteDesktopResponse.getDeleteDesktopInfo().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    progressDialog.setDialogState(3);

                                } else if (deleteDesktopResponse.getStatus() == -1 && !activityDestroyed) {
                                    preferences.setIntroStatus(true);
                                    DialogUtils.showAppUpdateAlert(CloudDesktopChooserActivity.this);
                                } else {
                                    hideLoading();
                                }
                            }
                        }

                        // Failure hides the loading even after a pause, as it does not check
                        // activityDestroyed.
                        @Override
                        public void failure(RetrofitError error) {
                            hideLoading();
                            Timber.e("HardReset : failure");
                        }
                    });
        }
    }

    /**
     * Stops the desktop, mirroring deleteVM: on status 1 the reset label is shown and dialog state
     * 2 keeps the loading until the poll reports Off.
     */
    private void stopVM(final Desktop desktop){

        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
            return;
        }

        if(desktop != null) {
            stoppingDesktop = desktop;
            showLoading();
            RestClient.getSkyStackWebServices().stopDesktop(preferences.getSkyStackToken(), desktop.getName(),
                    new retrofit.Callback<BaseResponse>() {
                        @Override
                        public void success(BaseResponse baseResponse, Response response) {
                            Timber.d("success");
                            if (!activityDestroyed) {
                                if (baseResponse.getStatus() == 1) {
                                    if(desktop.getName().equalsIgnoreCase(DESKTOP_NAME_WINDOWS)) {
                                        mTvResetYourSkyComputer.setVisibility(View.VISIBLE);
                                    }
                                    if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                                        Toast.makeText(CloudDesktopChooserActivity.this, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    progressDialog.setDialogState(2);

                                } else if (baseResponse.getStatus() == -1 && !activityDestroyed) {
                                    preferences.setIntroStatus(true);
                                    DialogUtils.showAppUpdateAlert(CloudDesktopChooserActivity.this);
                                } else {
                                    hideLoading();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            hideLoading();
                            Timber.e("HardReset : failure");
                        }
                    });
        }
    }

    /**
     * Lauches connection screen
     * @param view
     */
    @OnClick(R.id.btn_connect)
    public void onClickConnect(View view){


        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
            return;
        }


        // Polled desktopInfo is preferred over the possibly older clientInfo list. Only the first
        // Windows desktop is considered, and with no list or no Windows desktop nothing happens.
        if (clientInfo != null) {

            // Set first so the state poll starts testing the Windows desktop once it is running.
            selectedOS = OS_WINDOWS;
            List<Desktop> desktops;
            if(desktopInfo == null) {
                desktops = clientInfo.getDesktops();
            }else{
                desktops = desktopInfo.getDesktops();
            }
            if (desktops == null) {
                return;
            }
            String desktopName = "Windows";
            for(Desktop desktop : desktops){
                if (desktop.getOs().equalsIgnoreCase(desktopName)) {
                    // Both a streamer key and an IP mean the desktop already streams, so the
                    // stream screen opens directly with no configuration.
                    if ((!TextUtils.isEmpty(desktop.getStreamerKey()) && !TextUtils.isEmpty(desktop.getIp()))) {
                        launchStreamScreen(desktop);
                        return;
                    } else {
                        //the chosen os is not running, so start a new vm with os options
                        startVMRequest.setSkyStackToken(preferences.getSkyStackToken());
                        startVMRequest.setVmName(desktopName);
                        startVMRequest.setVmOS(desktopName);
                        boolean showDatacenterList;
                        // A desktop with both data center and plan reuses its data center and the
                        // dialog omits the list; otherwise the user picks from dataCentersList.
                        // Example: a data center set but an empty plan shows the list.
                        if (!TextUtils.isEmpty(desktop.getDatacenter()) && !TextUtils.isEmpty(desktop.getPlan())) {
                            showDatacenterList = false;
                            startVMRequest.setDatacenterName(desktop.getDatacenter());
                        } else {
                            showDatacenterList = true;
                        }

                        showSkyComputerConfiguration(showDatacenterList);
                        return;
                    }

                }
            }



        }

    }

    /**
     * The dialog reports choices back through this activity's listener methods, which fill
     * startVMRequest; the layout or Steam account choice then triggers startVM.
     */
    private void showSkyComputerConfiguration(boolean showDataCenterList){

        SkyComputerConfigurationDialog dialog;
        if(showDataCenterList){
            dialog= SkyComputerConfigurationDialog.newInstance(dataCentersList);
        }else{
            dialog= SkyComputerConfigurationDialog.newInstance();
        }
        dialog.setOnConfigurationUpdateListerner(this);
        dialog.show(getSupportFragmentManager(), DIALOG_TAG_SKY_CONFIGURATION);
    }

    @Override
    public void onPlanSelected(String planName) {
        // An empty plan name leaves any earlier plan in the request.
        if(!TextUtils.isEmpty(planName)) {
            startVMRequest.setPlanName(planName);
        }
    }

    @Override
    public void onLayoutSelected(int layout) {

        // Layout 0 is ignored; any other value is kept for the stream screen, and only layout 2
        // starts the VM, so plan and data center must be chosen before it.
        if(layout != 0) {
            selectedLayout = layout;
            if (selectedLayout == 2) {
                startVM(startVMRequest);
            }
        }
    }

    @Override
    public void onSteamAccountOptionSelected(int option) {

        // Option 1 starts the VM with the request as filled so far; other options do nothing.
        if(option == 1){
            startVM(startVMRequest);
        }
    }

    @Override
    public void onDataCenterSelected(DataCenter dataCenter) {
        // A null data center keeps the request's earlier choice, such as the one set in
        // onClickConnect.
        if (dataCenter != null) {
            startVMRequest.setDatacenterName(dataCenter.getName());
        }
    }


    /**
     * Sends the filled request; on status 1 the loading stays in state 1 while the state poll
     * waits for the desktop to run and the connection test to finish.
     */
    public void startVM(StartVMRequest startVMRequest) {

        //dismiss sky computer configuration dialog
        if (getSupportFragmentManager().findFragmentByTag(DIALOG_TAG_SKY_CONFIGURATION) != null) {
            SkyComputerConfigurationDialog dialog = (SkyComputerConfigurationDialog) getSupportFragmentManager().findFragmentByTag(DIALOG_TAG_SKY_CONFIGURATION);
            if (dialog != null && dialog.isVisible()) {
                dialog.dismiss();
            }
        }

        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
            return;
        }
        showLoading();


        Timber.d("StartVMRequest : " + startVMRequest.toString());
        RestClient.getSkyStackWebServices().startVM(startVMRequest, new retrofit.Callback<StartVMResponse>() {
            @Override
            public void success(StartVMResponse startVMResponse, Response response) {

                // After a pause, or with no body, the response is dropped and the loading is left
                // untouched.
                if (activityDestroyed || startVMResponse == null) {
                    return;
                }
                // Status 0 is a refusal: the loading is hidden and the server's message, if any,
                // shown.
                if (startVMResponse.getStatus() == 0) {
                    hideLoading();
                    StartVmInfo startVmInfo= startVMResponse.getStartVmInfo();
                    if(startVmInfo != null && !TextUtils.isEmpty(startVmInfo.getMessage())) {
                        DialogUtils.showAlert(CloudDesktopChooserActivity.this, startVmInfo.getMessage());
                    }
                } else if (startVMResponse.getStatus() == 1) {
                    //activate timer to check for vm status
                    //if vm is running start connection test
                    StartVmInfo startVmInfo= startVMResponse.getStartVmInfo();
                    if(startVmInfo == null){
                        hideLoading();
                        return;
                    }

                    // The loading now shows the server message, and polling restarts at once
                    // instead of waiting for the next 10-second tick.
                    progressDialog.setLoadingMessage(startVmInfo.getMessage());
                    progressDialog.setDialogState(1);
                    startDesktopStateChecking();


                } else if (startVMResponse.getStatus() == -1 && !activityDestroyed) {
                    preferences.setIntroStatus(true);
                    DialogUtils.showAppUpdateAlert(CloudDesktopChooserActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.d("StartVMRequest failure: " + error.getMessage());
                hideLoading();
            }
        });
    }

    /**
     * Restarts polling: the old timer and any running poll are cancelled, then a new timer ticks
     * after 100 ms.
     */
    private void startDesktopStateChecking(){
        if (timer != null) {
            timer.cancel();
        }
        cancelTaskIfRunning();
        startDesktopStateCheckTimer();

    }

    /**
     * Opens the stream screen with the desktop, client info and chosen layout; request code 1001
     * makes onActivityResult reload client info on return.
     */
    private void launchStreamScreen(Desktop desktop) {
        if (desktop != null) {
            Intent intent = new Intent(this, GL2JNIActivity.class);
            intent.putExtra("desktop", desktop);
            intent.putExtra("client_info", clientInfo);
            intent.putExtra("layout_type", selectedLayout);
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Only a RUNNING task is cancelled; a PENDING or FINISHED one is left alone. A cancelled
     * AsyncTask skips onPostExecute, so its response is never applied. Returns whether a cancel
     * was requested.
     */
    public boolean cancelTaskIfRunning(){
        boolean isCancelled=false;
        if(desktopStateCheckingTask != null && desktopStateCheckingTask.getStatus() == AsyncTask.Status.RUNNING){
            desktopStateCheckingTask.cancel(true);
            isCancelled = true;
        }
        return  isCancelled;
    }


    /**
     * Replaces the timer field without cancelling it, relying on the earlier timer having been
     * stopped, by onPause before onResume or by startDesktopStateChecking.
     */
    public void startDesktopStateCheckTimer() {

        //set a new Timer
        timer = new Timer();
        Timber.e("Client Info Response : " + clientInfo);
        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 100ms the TimerTask will run every 10 seconds
        timer.schedule(timerTask, 100, TimeUnit.SECONDS.toMillis(INTERVAL_DESKTOP_STATE_CHECK));

    }

    /**
     * it stops the timer.
     */
    public void stopTimerTask() {
        Timber.e("Stop Timer");
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * it sets up the task that checks the desktop state, passing the current tester on
     */
    public void initializeTimerTask() {

        // The Timer's thread hands each tick to the main thread, where onPause and the poll results
        // destroy the tester, so the carry-over below can't write back a destroyed one. Each tick
        // cancels a still-running poll, whose onPostExecute then never runs, and starts a new one,
        // so at most one response is handled per tick.
        timerTask = new TimerTask() {
            // Runs on the Timer's own thread, so the work is posted to the main thread, where the
            // AsyncTask is created and executed.
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        cancelTaskIfRunning();
                        ConnectionTester prevTester=null;
                        if(desktopStateCheckingTask != null) {
                            prevTester = desktopStateCheckingTask.getTester();
                        }
                        desktopStateCheckingTask = new DesktopStateCheckingTask();
                        desktopStateCheckingTask.setTester(prevTester);
                        desktopStateCheckingTask.execute();
                    }
                });
            }
        };
    }

    // Messages check
    public void startMessageCheckTimer() {

        //set a new Timer
        messageCheckTimer = new Timer();

        //initialize the TimerTask's job
        initializeMessageCheckTimerTask();

        //schedule the timer, after the first 1000ms the TimerTask will run every 10 seconds
        messageCheckTimer.schedule(messageCheckTimerTask, DEFAULT_DELAY, TimeUnit.SECONDS.toMillis(INTERVAL_MESSAGE_CHECK));

    }

    /**
     * it stops the timer.
     */
    public void stopMessageCheckTimerTask() {
        Timber.e("Stop Message Timer");
        //stop the timer, if it's not already null
        if (messageCheckTimer != null) {
            messageCheckTimer.cancel();
            messageCheckTimer = null;
        }

    }

    /**
     * it sets up the task that fetches messages while no message dialog is shown
     */
    public void initializeMessageCheckTimerTask() {

        // Runs on the message timer's thread; getMessages only starts an asynchronous call, whose
        // callbacks handle the response.
        messageCheckTimerTask = new TimerTask() {
            public void run() {

                // While any popup is open no new messages are fetched, so the same messages are
                // not shown twice.
                if (numberOfDialogs < 1) {
                    getMessages();
                }
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each value is saved only when present; onCreate reads them back before falling back to
        // empty defaults.
        if (clientInfo != null) {
            outState.putParcelable(KEY_CLIENT_INFO, clientInfo);
        }

        if (desktopInfo != null) {
            outState.putParcelable(KEY_DESKTOP_INFO, desktopInfo);
        }

        if (startVMRequest != null) {
            outState.putParcelable(KEY_START_VM_REQUEST, startVMRequest);
        }

        if (planList != null) {
            outState.putParcelableArrayList(KEY_PLAN_LIST, planList);
        }

        if (dataCentersList != null) {
            outState.putParcelableArrayList(KEY_DATA_CENTER_LIST, dataCentersList);
        }

        // selectedOS is saved even when OS_NONE, so a restored screen keeps testing the chosen OS.
        outState.putInt(KEY_SELECTED_OS, selectedOS);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.cv_help)
    public void onClickHelp(){

        // Help and account screens open only with a network; otherwise an alert is shown.
        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
        } else {
            ObraDexUtils.launchWebViewActivity(this, "https://help.example");
        }
    }

    @OnClick(R.id.cv_account)
    public void onClickAccount(){

        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
        } else {
            launchAccountScreen();
        }
    }

    /**
     * Gets messages
     */
    public void getMessages() {

        // Fetches account messages, and on every tick also refreshes the balance, next-credit and
        // storage labels.
        Timber.d("getMessages called");
        String token = preferences.getSkyStackToken();

        RestClient.getSkyStackWebServices().getMessages(token, false, new retrofit.Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {

                // After a pause, or with no body, the response is ignored.
                if (activityDestroyed || messageResponse == null) {
                    return;
                }

                MessageInfo messageInfo = messageResponse.getMessageInfo();

                if (messageInfo != null) {
                    mTvRemainingCredits.setText(String.format(getString(R.string.label_tv_credits_remaining), messageInfo.getAccountBalance()));
                    mTvRechargeTime.setText(String.format(getString(R.string.label_tv_last_credit_expires), messageInfo.getNextCredit()));

                    usedStorage = messageInfo.getUsedStorage();
                    totalStorage = messageInfo.getTotalStorage();

                    // The pie works in integers, so storage is scaled by 100 and used is capped at
                    // total. Example: total 20.5 and used 7.25 give max 2050 and progress 725;
                    // used 25 is drawn as 2050. A total of 0 leaves the pie unchanged.
                    if (totalStorage > 0) {
                        mIvUsage.setMax((int) (totalStorage * 100));
                        if (usedStorage > totalStorage) {
                            mIvUsage.setProgress((int) (totalStorage * 100));
                        } else {
                            mIvUsage.setProgress((int) (usedStorage * 100));
                        }
                    }

                    mTvUsage.setText(String.format(getString(R.string.str_usage), usedStorage, totalStorage));

                    // Status 2 means messages are waiting.
                    if (messageResponse.getStatus() == 2) {
                        //show messages popup

                        List<Message> messages = messageInfo.getMessages();
                        if (messages != null) {

                            // While the loading shows state 0 or 1 the messages are not shown: the
                            // loading is marked -1 and hidden and the poll cancelled, and
                            // numberOfDialogs is unchanged, so a later fetch can show them.
                            if (progressDialog != null && progressDialog.isShowing() && (progressDialog.getDialogState() == 0 || progressDialog.getDialogState() == 1)) {
                                progressDialog.setDialogState(-1);
                                hideLoading();
                                cancelTaskIfRunning();
                            } else {

                                // All messages open at once and numberOfDialogs is set to their
                                // count. Example: three messages set it to 3, and fetching resumes
                                // once all three are closed. An empty list leaves it unchanged.
                                if (numberOfDialogs < 1) {
                                    for (final Message message : messages) {
                                        showMessagePopUp(message.getId(), message.getTitle(), message.getBody(), message.getActions());

                                    }

                                    if (!messages.isEmpty()) {
                                        numberOfDialogs = messages.size();
                                    }
                                }
                            }
                        }




                    } else if (messageResponse.getStatus() == -1) {
                        preferences.setIntroStatus(true);
                        cancelTaskIfRunning();
                        stopTimerTask();
                        DialogUtils.showAppUpdateAlert(CloudDesktopChooserActivity.this);
                    }
                }
            }

            // Failure shows a toast and hides the loading only while the screen is active.
            @Override
            public void failure(RetrofitError error) {
                Timber.e("Error : " + error.getMessage());
                if (!activityDestroyed) {
                    Toast.makeText(CloudDesktopChooserActivity.this, "Error in connection", Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }
        });

    }

    /**
     * Dismiss message current pop up
     */
    public void dismissMessage(int id) {

        // Tells the server the message was handled; the response and any failure are ignored.
        RestClient.getSkyStackWebServices().dismissMessage(preferences.getSkyStackToken(),
                id, new retrofit.Callback<MessageResponse>() {
                    @Override
                    public void success(MessageResponse messageResponse, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * Actions map by index to the positive, negative and neutral buttons; any beyond the third are
     * ignored. Each button decrements numberOfDialogs and dismisses the message on the server; Back
     * only decrements it.
     */
    public void showMessagePopUp(final int id, final String title, String msg, final List<Action> actions) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Light);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg);

        // Each button is added only when the list has a non-null action at that index.
        if(actions.size() > 0 && actions.get(0) != null){
            alertDialogBuilder.setPositiveButton(actions.get(0).getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    numberOfDialogs--;
                    dismissMessage(id);

                    // A first button labelled other than ok, ignoring case, also opens the account
                    // screen.
                    String button= actions.get(0).getText();
                    if(!button.equalsIgnoreCase("ok")) {
                        launchAccountScreen();
                    }
                }
            });
        }

        if(actions.size() > 1 && actions.get(1) != null) {
            alertDialogBuilder.setNegativeButton(actions.get(1).getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    numberOfDialogs--;
                    dismissMessage(id);
                }
            });
        }

        if(actions.size() > 2 && actions.get(2) != null) {
            alertDialogBuilder.setNeutralButton(actions.get(2).getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    numberOfDialogs--;
                    dismissMessage(id);
                }
            });
        }

        // Back closes the popup without a button, which must count it as closed too.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                numberOfDialogs--;
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Both add-credits and add-storage open the account screen.
     */
    @OnClick({R.id.ll_add_sky_credits, R.id.ll_add_sky_storage})
    public void onClickAddButtons(View view ){

        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
        } else {
            launchAccountScreen();
        }
    }

    @Override
    public void launchAccountScreen() {

        Intent intent= new Intent(this, MyAccountActivity.class);
        startActivity(intent);
    }

    /**
     * Blanks the labels that the reload triggered from onResume fills again.
     */
    private void clearStates(){
        mTvRechargeTime.setText("");
        mTvRemainingCredits.setText("");
        mTvUsage.setText("");

    }



    /**
     * Loads client info once: loading is shown before the call and hidden when it returns, and a
     * status 1 response fills the screen through setData.
     */
    public class ClientInfoLoadingTask extends AsyncTask<Void, String, ClientInfoResponse> {
        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected ClientInfoResponse doInBackground(Void... params) {

            // The token is read here, on the background thread.
            String token = preferences.getSkyStackToken();
            ClientInfoResponse clientInfoResponse = null;
            if (!activityDestroyed) {
                Timber.d("doInBackground: Getting client information...");
                // Synchronous call, made here on the AsyncTask's background thread. A RetrofitError
                // leaves the response null, so onPostExecute only hides the loading.
                try {
                    clientInfoResponse = RestClient.getSkyStackWebServices().getClientInfo(token, "Android-YOUR_APP_ID");
                } catch (RetrofitError ignored) {
                }
            }
            return clientInfoResponse;
        }

        @Override
        protected void onPostExecute(ClientInfoResponse clientInfoResponse) {
            if (!activityDestroyed) {

                // The loading is hidden whatever the outcome, including a null response.
                hideLoading();

                if(clientInfoResponse != null){

                    int status= clientInfoResponse.getStatus();
                    // A status 1 response without client info changes nothing.
                    if(status == 1 && clientInfoResponse.getClientInfo() != null) {
                        setData(clientInfoResponse.getClientInfo());
                    }else if(status == -1 && !activityDestroyed) {
                        preferences.setIntroStatus(true);

                        // The alert is guarded because the window may already be gone when the
                        // response arrives.
                        try {
                            DialogUtils.showAppUpdateAlert(CloudDesktopChooserActivity.this);
                        }catch (WindowManager.BadTokenException e){
                            Timber.e("BadTokenException");
                        }

                    }

                }
            }

        }
    }

    /**
     * One poll of the desktop state: fetches it in the background, then on the main thread updates
     * the labels, drives the ConnectionTester and opens the stream screen when the test allows.
     */
    public class DesktopStateCheckingTask extends AsyncTask<Void, Void, DesktopStateResponse> {

        /**
         * Read in onPreExecute and used in doInBackground.
         */
        String token;

        /**
         * Both accessors work on the activity's tester field; the task keeps no tester of its own.
         */
        public ConnectionTester getTester(){
            return tester;
        }

        public void setTester(ConnectionTester t){
            tester=t;
        }
        @Override
        protected void onPreExecute() {
            Timber.e("Desktop State Checking...");
            // The token is read in onPreExecute, which runs on the thread that called execute,
            // here the main thread.
            token = preferences.getSkyStackToken();
        }

        @Override
        protected DesktopStateResponse doInBackground(Void... params) {
            // A RetrofitError, or a pause before the call, returns null, which onPostExecute
            // ignores.
            DesktopStateResponse desktopStateResponse = null;
            try {
                if (!activityDestroyed) {
                    //Get Desktop State
                    desktopStateResponse = RestClient.getSkyStackWebServices().getDesktopState(token);
                }
            } catch (RetrofitError ignored) {
            }

            return desktopStateResponse;
        }

        @Override
        protected void onPostExecute(DesktopStateResponse desktopStateResponse) {

            if (!activityDestroyed && desktopStateResponse != null) {

                int status = desktopStateResponse.getStatus();
                // desktopInfo is replaced on every response, whatever the status, so setData and
                // onClickConnect use the newest list.
                desktopInfo= desktopStateResponse.getDesktopInfo();

                if (status == 1) {
                    List<Desktop> desktopList = desktopStateResponse.getDesktopInfo().getDesktops();

                    if (desktopList != null && !desktopList.isEmpty()) {
                        for (Desktop desktop : desktopList) {
                            // A null entry ends the pass, skipping the desktops after it.
                            if (desktop == null) {
                                return;
                            }
                            setDesktopStatus(desktop);

                            // The OS name is mapped ignoring case; an unmatched name stays
                            // OS_NONE. Example: linux gives OS_UBUNTU.
                            int dType = OS_NONE;
                            if (desktop.getOs() != null) {

                                if(desktop.getOs().equalsIgnoreCase(OS_NAME_STEAM)){
                                    dType = OS_STEAM;
                                }
                                if (desktop.getOs().equalsIgnoreCase(OS_NAME_WINDOWS)) {
                                    dType = OS_WINDOWS;
                                }

                                if(desktop.getOs().equalsIgnoreCase(OS_NAME_LINUX)) {
                                    dType = OS_UBUNTU;
                                }

                                //only the selected OS, running and with stream information, is tested
                                if (dType == selectedOS && (desktop.getState().equalsIgnoreCase("On") || desktop.getState().equalsIgnoreCase("Running")) && !TextUtils.isEmpty(desktop.getStreamerKey()) && !TextUtils.isEmpty(desktop.getIp())) {

                                    // Check for stream connection capability

                                    if(tester != null){
                                        // The test runs across ticks: the first tick starts it and
                                        // later ticks read its status. Status 2 destroys it and,
                                        // when the loading is showing, closes it and opens the
                                        // stream screen; status 1 destroys it so the next tick
                                        // starts over; any other status waits.
                                        if(tester.GetStatus() == 2){
                                            tester.Destroy();
                                            tester=null;
                                            if(progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                                progressDialog =null;

                                                launchStreamScreen(desktop);
                                            }
                                        }else if(tester.GetStatus() == 1) {
                                            tester.Destroy();
                                            tester = null;
                                            Timber.e("vm is died");
                                        }
                                    }else {

                                        // The test targets the desktop's IP, port and streamer
                                        // key.
                                        Timber.i("Begin connection test");
                                        tester = new ConnectionTester();
                                        tester.BeginConnectionTest(desktop.getIp(), (long) desktop.getPort(), desktop.getStreamerKey());

                                    }

                                    // Only the first qualifying desktop is handled per tick; the
                                    // rest of the list is not processed.
                                    return;
                                }
                            }
                        }

                    }
                } else if (status == -1) {
                    preferences.setIntroStatus(true);
                    DialogUtils.showAppUpdateAlert(CloudDesktopChooserActivity.this);
                }else if(status == 0){
                    hideLoading();
                    cancelTaskIfRunning();
                    stopTimerTask();

                    if(desktopInfo != null && !TextUtils.isEmpty(desktopInfo.getMessage())) {
                        Toast.makeText(CloudDesktopChooserActivity.this, desktopInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
