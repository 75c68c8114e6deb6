package co.obradex.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.arch.lifecycle.LifecycleService;
import android.arch.lifecycle.LiveData;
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
import android.text.TextUtils;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.model.DesktopStatus;
import co.obradex.model.State;
import co.obradex.model.Status;
import co.obradex.repository.SkyComputer.SkyComputerRepository;
import co.obradex.repository.User.UserRepository;
import co.obradex.view.activity.GL2JNIActivity;

import timber.log.Timber;

/**
 * Periodically polls SkyCore tasks and the desktop state, and shows a notification while the
 * SkyComputer is on and the application is in the background.
 */
public class UserService extends LifecycleService implements Runnable {

    public final static int DESKTOP_STATE_DELAY = 10000; // 10 seconds
    public final static String GO_TO_SKYCOMPUTER = "GO TO SKYCOMPUTER";
    public final static String CANCEL = "CANCEL";

    private boolean isNotifDisplayed;
    private Handler mHandler;

    private boolean isUserLoaded;
    private UserRepository userRepository;
    private SkyComputerRepository skyComputerRepository;

    private NotificationManager mNotifyMgr;

    private LiveData<?> mRequest;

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
        // Moves the lifecycle to STARTED, so the answers observed below are delivered.
        super.onStartCommand(intent, flags, startId);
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
        userRepository = ObraDex.getUserComponent().userRepository();
        skyComputerRepository = ObraDex.getSkyComputerComponent().skyComputerRepository();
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
        // The base class removes the answer observers first, so no handler can show the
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
        // GL2JNIActivity reads the desktop from SkyComputerRepository, so no extra is needed.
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
        if (userRepository.getUser() != null && !TextUtils.isEmpty(userRepository.getUser().access_token)) {

            timeout += 10000;

            if (timeout < 180000 && isUserLoaded) {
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
        observeRequest(userRepository.getTasks());
    }

    private void sendSkyDashRequest() {
        observeRequest(userRepository.getSkyDash());
    }

    private <T extends Status> void observeRequest(LiveData<T> request) {
        if (mRequest != null) mRequest.removeObservers(this);
        mRequest = request;
        request.observe(this, this::handleSkyCoreListResponse);
    }

    /**
     * Requests fresh state only while an activity is in front. In the background it shows
     * the notification once while the status is "On".
     */
    private void updateDesktopStatus(String access_token) {

        if (userRepository.getUser().dataCenterCode != null && isNetworkAvailable()) {
            //check if the application is in the background, if so show notification that computer is ON
            if (ObraDex.isActivityVisible()) {
                skyComputerRepository.updateDesktopStatus(access_token);

                Timber.v("get desktop asyntask is running:");
            } else {

                if (skyComputerRepository.desktopStatus().getValue() == DesktopStatus.ON) {
                    if (!isNotifDisplayed) {
                        displayNotif();
                        isNotifDisplayed = true;
                    }
                }
            }

            // Runs on both branches, so any status other than "On" removes the notification.
            if (skyComputerRepository.desktopStatus().getValue() != DesktopStatus.ON) {
                dismissNotif();
            }

        } else {
            if (!userRepository.getUser().hasSkyComputer) {
                skyComputerRepository.setDesktopStatus(DesktopStatus.EMPTY);//empty vm
            }
            dismissNotif();
        }
    }

    /**
     * Handles the answer to a tasks or SkyDash request. UserRepository has already saved credits,
     * plan and flags from it; a failure was logged by its status.
     */
    private void handleSkyCoreListResponse(Status status) {
        if (status.state != State.SUCCESS || userRepository.getUser() == null) return;

        // Resets the server status only before the first list has been handled, because the
        // user is marked loaded right after.
        if (!isUserLoaded) {
            if (userRepository.getUser().dataCenterCode != null) {
                skyComputerRepository.setDesktopStatus(DesktopStatus.NONE);
            } else {
                skyComputerRepository.setDesktopStatus(DesktopStatus.EMPTY);
            }
        }
        isUserLoaded = true;
        updateDesktopStatus(userRepository.getUser().access_token);
    }
}
