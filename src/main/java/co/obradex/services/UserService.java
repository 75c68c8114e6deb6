package co.obradex.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.activities.GL2JNIActivity;
import co.obradex.events.SkyCoreUpdateEvent;
import co.obradex.network.common.ErrorResponse;
import co.obradex.network.skycore.requests.GetTasksRequest;
import co.obradex.network.skycore.requests.SkyDashRequest;
import co.obradex.network.skycore.requests.SuccessRequest;
import co.obradex.network.skycore.responses.SkyCoreListResponse;
import co.obradex.network.skycore.responses.SuccessfulResponse;
import co.obradex.network.skycore.responses.parts.SkyCore;
import co.obradex.network.skystack.requests.StateDesktopRequest;
import co.obradex.network.skystack.responses.StateDesktopResponse;
import co.obradex.network.skystack.responses.parts.Desktop;
import co.obradex.network.utils.SkyNetworkPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Periodically polls SkyCore tasks and the desktop state, and shows a notification while the
 * SkyComputer is on and the application is in the background.
 */
public class UserService extends NetworkService implements Runnable {

    public final static int DESKTOP_STATE_DELAY = 10000; // 10 seconds
    public final static String GO_TO_SKYCOMPUTER = "GO TO SKYCOMPUTER";
    public final static String CANCEL = "CANCEL";

    private boolean isNotifDisplayed;
    private Handler mHandler;

    private ObraDexPreferences mPrefs;
    private SkyNetworkPreferences mNetworkPrefs;

    private NotificationManager mNotifyMgr;

    private int timeout;

    public UserService() {
        mHandler = new Handler();
        isNotifDisplayed = false;
        // Starting at the 3 minute limit makes the first run() overshoot it, so the first poll is
        // always a SkyDash request.
        timeout = 180000;//timeout when the request should be repeated - 3 min
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.i("In onStartCommand");
        // The system does not recreate this service after killing it; polling resumes only when it
        // is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The posted run() executes only after onCreate returns on the same looper, so the fields
        // assigned below are already set by then.
        mHandler.post(this);
        mPrefs = ObraDexPreferences.getInstance();
        mNetworkPrefs = SkyNetworkPreferences.getInstance(getApplicationContext());
        mNotifyMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app away ends polling, and onDestroy then clears the notification.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // The base class unregisters from the bus first, so no response handler can show the
        // notification again during teardown.
        super.onDestroy();

        dismissNotif();
        mNotifyMgr.cancel(2);
        // Without this the self-reposting run() would keep polling after destruction.
        mHandler.removeCallbacks(this);
    }


    /**
     * Uses notification id 2 for both notify() and startForeground(), so dismissNotif() can clear
     * both with the same id.
     */
    private void displayNotif() {

        Intent gl2jIntent = new Intent(this, GL2JNIActivity.class);
        gl2jIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        gl2jIntent.setAction(GO_TO_SKYCOMPUTER);
        Gson gson = new Gson();
        // Reads the desktop JSON that handleStateDesktopResponse last stored.
        Desktop desktop = gson.fromJson(mPrefs.getDesktop(), Desktop.class);
        gl2jIntent.putExtra("desktop", desktop);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the extra always carries the
        // latest stored desktop.
        PendingIntent goToSkyComputerPIntent = PendingIntent.getActivity(this, 12347,
                gl2jIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.skycomputer_on_grey_outline);

        Resources resources = getResources();
        int height = (int) resources.getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) resources.getDimension(android.R.dimen.notification_large_icon_width);
        Timber.v("height of icon:" + height + "; width:" + width);
        bm = Bitmap.createScaledBitmap(bm, height, width, false);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_white_obradex_icon_720)
                        .setLargeIcon(bm)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.computer_is_on))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setPriority(1)
                        .setAutoCancel(true)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.liquidPrimary))
                        .setContentIntent(goToSkyComputerPIntent)
                        .addAction(0,
                                GO_TO_SKYCOMPUTER,
                                goToSkyComputerPIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mBuilder.setColor(
                    ContextCompat.getColor(this,
                            R.color.liquidPrimary));

        }

        mNotifyMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(2, mBuilder.build());
        startForeground(2, mBuilder.build());
    }

    /**
     * Returns true if there is an active network that is connected or connecting.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void dismissNotif() {
        stopForeground(true);
        mNotifyMgr.cancel(2);
        isNotifDisplayed = false;
    }

    /**
     * Runs on the handler's looper every 10 s, even while there is no access token. From the reset
     * value 0, ticks add 10000 each: 10000 to 170000 send GetTasks (17 ticks), and 180000 resets
     * and sends SkyDash. That gives one SkyDash per 180 s. Until the user is loaded, every tick
     * sends SkyDash.
     */
    @Override
    public void run() {
        if (!ObraDex.getInstance().getUser().getAccessToken().isEmpty()) {

            timeout += 10000;

            if (timeout < 180000 && ObraDex.getInstance().getUser().IsUserLoaded()) {
                sendGetTasksRequest();
            } else {
                timeout = 0;
                sendSkyDashRequest();
            }
        }

        // Reposted unconditionally; only onDestroy stops the loop.
        mHandler.postDelayed(this, DESKTOP_STATE_DELAY);
    }

    private void sendGetTasksRequest() {
        GetTasksRequest request = new GetTasksRequest();
        request.access_token = ObraDex.getInstance().getUser().getAccessToken();
        getNetwork().post(request);
    }

    private void sendSkyDashRequest() {
        SkyDashRequest request = new SkyDashRequest();
        request.access_token = ObraDex.getInstance().getUser().getAccessToken();
        getNetwork().post(request);
    }

    /**
     * Requests fresh state only while the app is visible (non-zero). In the background it shows
     * the notification once while the status is "On".
     */
    private void updateDesktopStatus(String access_token) {

        String server;
        if (ObraDex.getInstance().getUser().getDataCenter() != null && isNetworkAvailable()) {
            //check if the application is in the background, if so show notification that computer is ON
            if (ObraDex.getAppVisible() != 0) {
                StateDesktopRequest request = new StateDesktopRequest();
                request.url = mNetworkPrefs.getSkyStackBaseUrl();
                request.access_token = access_token;
                request.version_hash = GeneralUtils.getVersionHash();
                request.device_id = GeneralUtils.getDeviceId();
                getNetwork().post(request);

                Timber.v("get desktop asyntask is running:");
            } else {

                if (ObraDex.getInstance().getSkyComputer().getRemoteStatus().equalsIgnoreCase("On")) {
                    if (!isNotifDisplayed) {
                        displayNotif();
                        isNotifDisplayed = true;
                    }
                }
            }

            // Runs on both branches, so any status other than "On" removes the notification.
            if (!ObraDex.getInstance().getSkyComputer().getRemoteStatus().equalsIgnoreCase("On")) {
                dismissNotif();
            }

        } else {
            if (!mPrefs.hasVm()) {
                server = "Empty";//empty vm
                ObraDex.getInstance().getSkyComputer().updateServerStatus(server);
            }
            dismissNotif();
        }
    }

    //returns true if get_all_skycore found, otherwise false
    private boolean getSkyDash(ArrayList<SkyCore> list) {
        boolean isFinded = false;
        Iterator i = list.iterator();
        while (i.hasNext()) {
            SkyCore skyCore = (SkyCore) i.next();
            if (skyCore.getName().equals("get_all_skycore")) {
                saveData(skyCore);
                isFinded = true;
                break;
            }
        }
        return isFinded;
    }

    //returns true if get_user found, otherwise false
    private boolean getUser(ArrayList<SkyCore> list) {
        boolean isFinded = false;
        Iterator i = list.iterator();
        while (i.hasNext()) {
            SkyCore skyCore = (SkyCore) i.next();
            if (skyCore.getName().equals("get_user")) {
                saveData(skyCore);
                isFinded = true;
                break;
            }
        }
        return isFinded;
    }

    private void saveData(SkyCore skyCore) {
        // The int cast truncates toward zero.
        mPrefs.setSkyCredits((int) skyCore.getSkyParams().getSkyUser().getSkycredits());
        mPrefs.setTrialSkyCredits((int) skyCore.getSkyParams().getSkyUser().getTrialSkycredits());

        mPrefs.setWatchedTutorial(skyCore.getSkyParams().getSkyUser().getUser_events().getWatchedTutorial());
        mPrefs.setVm(skyCore.getSkyParams().getSkyUser().getUser_events().getCreatedVm());

        ObraDex.getInstance().getUser().setPlan(skyCore.getSkyParams().getSkyUser().getCurrentPlan());

        // Resets the server status only before the first list has been handled, because
        // handleSkyCoreListResponse marks the user loaded afterwards.
        if (!ObraDex.getInstance().getUser().IsUserLoaded()) {
            if (ObraDex.getInstance().getUser().getDataCenter() != null) {
                ObraDex.getInstance().getSkyComputer().updateServerStatus("");
            } else {
                ObraDex.getInstance().getSkyComputer().updateServerStatus("Empty");
            }
        }

        EventBus.getDefault().post(new SkyCoreUpdateEvent(skyCore));

        // Acknowledges the entry by its uuid; the reply is only logged.
        SuccessRequest request = new SuccessRequest();
        request.uuid = skyCore.getUuid();
        getNetwork().post(request);
    }

    /**
     * Handles SkyCoreListResponse events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSkyCoreListResponse(SkyCoreListResponse event) {
        // A get_user entry takes precedence, and get_all_skycore is used only when none is
        // present.
        if (!getUser(event.list)) {
            getSkyDash(event.list);
        }
        // Set even when neither entry is found, which lets run() switch to GetTasks polling.
        ObraDex.getInstance().getUser().SetUserLoaded(true);
        updateDesktopStatus(ObraDex.getInstance().getUser().getAccessToken());
    }

    /**
     * Handles StateDesktopResponse events which is received after a successful
     * StateDesktopRequest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStateDesktopResponse(StateDesktopResponse event) {

        Timber.v("get_desktop; getVersionhash:" +
                GeneralUtils.getVersionHash() + "; deviceId:" + GeneralUtils.getDeviceId() + "; domain:" + mNetworkPrefs.getSkyStackBaseUrl());

        mPrefs.setSkyCredits((int) event.getBalance());
        mPrefs.setTimeout((int) event.getTimeout());

        String server;

        List<Desktop> desktops = event.getDesktops();

        Timber.v("get_desktop status::" + event.getStatus());


        if (desktops != null && !desktops.isEmpty()) {

            // Every desktop overwrites the same preferences and status, so the last one in the
            // list wins.
            for (Desktop desktop : desktops) {

                Timber.v("desktop:" + desktop.getState());
                //save the desktop in the prefs
                String savedDesktop = new Gson().toJson(desktop, Desktop.class);
                Timber.v("savedDesktop:" + savedDesktop);
                mPrefs.setDesktop(savedDesktop);

                //save new power
                if (desktop.getPower() != null) {
                    // "1" maps to Gamer and "2" to Pro, and any other non-null value maps to
                    // Elite. A null power leaves the stored value unchanged.
                    if (desktop.getPower().equals("1"))
                        mPrefs.setPower("Gamer");
                    else if (desktop.getPower().equals("2"))
                        mPrefs.setPower("Pro");
                    else
                        mPrefs.setPower("Elite");
                }

                server = desktop.getState();
                ObraDex.getInstance().getSkyComputer().updateServerStatus(server);
            }
        }
    }

    /**
     * Handles SuccessfulResponse events which is received after a successful
     * SuccessRequest event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSuccessfulResponse(SuccessfulResponse event) {

        if (event.getMessage().equals("event was already dismissed"))
            Timber.v("event was already dismissed");
        else
            Timber.v("event has been  dismissed");
    }

    /**
     * Handles ErrorResponse events which are published when a network request fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleErrorResponse(ErrorResponse event) {

        if (event.request instanceof StateDesktopRequest) {

            event.error.printStackTrace();

            Timber.v("get_desktop print; getVersionhash:" +
                    GeneralUtils.getVersionHash() + "; deviceId:" + GeneralUtils.getDeviceId() + "; domain:" + mNetworkPrefs.getSkyStackBaseUrl());
        }

        if (event.request instanceof SkyDashRequest) {
            Timber.v("getSkyCore happened:" + event.error.getMessage());
            checkBackLoginErrors(event);
        }

        if (event.request instanceof GetTasksRequest) {
            Timber.v("getTasksRequest happened:" + event.error.getMessage());
            checkBackLoginErrors(event);
        }

        if (event.request instanceof SuccessRequest) {
            Timber.v("event dismissing errorURL" + event.error.getUrl());
            Timber.v("event dismissing response" + event.error.toString());
        }
    }

    void checkBackLoginErrors(ErrorResponse event) {
        // Failures without an HTTP response, such as no connectivity, show no dialog and leave
        // polling unchanged.
        if (event.error.getResponse() != null) {
            switch (event.error.getResponse().getStatus()) {
                case 401://access_token is incorrect. Back to Login
                    Timber.v("HTTP error 401: access_token is incorrect. Back to Login");
                    ToastUtils.showErrorDialog(ObraDex.getAppContext().getString(R.string.title_http_error), ObraDex.getAppContext().getString(R.string.error_401), true);
                    break;

                case 410://account has been deactivated or flagged
                    Timber.v("HTTP error 410: account has been deactivated or flagged.");
                    ToastUtils.showErrorDialog(ObraDex.getAppContext().getString(R.string.title_http_error), ObraDex.getAppContext().getString(R.string.error_410), true);
                    break;

                case 424://old version error
                    Timber.v("HTTP error 424: old version error");
                    ToastUtils.showErrorDialog(ObraDex.getAppContext().getString(R.string.title_new_update), ObraDex.getAppContext().getString(R.string.error_424), true);
                    break;

                default:
                    break;
            }
        }

    }
}
