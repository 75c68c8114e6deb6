/*
 * Runs a repeating poll loop for as long as the service lives: onCreate posts the service itself
 * as a Runnable to a Handler, and each run() reschedules itself every ten seconds until onDestroy
 * removes it. Each tick requests core account data and copies it into ObraDexPreferences. For an
 * onboarded user with a network connection, it then either starts a DesktopStateCheckAsyncTask
 * while the app is visible, or shows a foreground notification when the app is hidden and the
 * stored status is "On". The async task shares its results with this loop only through the
 * preference store.
 */
package co.obradex.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.view.activity.GL2JNIActivity;
import co.obradex.events.Error500;
import co.obradex.events.GetTasks;
import co.obradex.network.skystack.responses.parts.Desktop;
import co.obradex.gsonObjects.Main;
import co.obradex.network.User.response.SkyCore;
import co.obradex.rest.RestClient;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Works only as a started service; run() is the poll step posted to mAdHandler.
 */
public class BaseService extends Service implements Runnable {

    /**
     * 10000 * 30 = 300000 ms, which is five minutes.
     */
    public static final int AD_NOTIF_DELAY = 10000 * 30;
    /**
     * Interval between run() calls: 1000 * 10 = 10000 ms, ten seconds.
     */
    public static final int DESKTOP_STATE_DELAY = 1000*10;

    public static final String  WATCH_NOW="EARN NOW";
    public static final String  WATCH_LATER="EARN LATER";
    public static final String  CANCEL="CANCEL";
    /**
     * Used both as the notification intent's action and as the label of its action button.
     */
    public static final String GO_TO_SKYCOMPUTER = "GO TO SKYCOMPUTER";

    private ObraDexPreferences mPrefs;
    /**
     * Created while the service is constructed on the main thread, so run() and everything it
     * calls directly execute on that thread.
     */
    private Handler mAdHandler = new Handler ();

    private WindowManager wm;
    private View view;
    /**
     * Wall-clock time in milliseconds at which the service was created.
     */
    private long passedFive=0;
    /**
     * Stops displayNotif from reposting the notification and replaying its sound every ten seconds
     * while the status stays "On"; dismissNotif resets it.
     */
    private boolean isNotifDisplayed=false;

    private NotificationManager  mNotifyMgr;


    public BaseService () {
    }

    @Override
    public IBinder onBind (Intent intent) {
        // Binding is rejected, so clients must start the service.
        throw new UnsupportedOperationException ("Not yet implemented");
    }

    @Override
    public int onStartCommand (Intent intent , int flags , int startId) {
        Timber.i ("In onStartCommand");
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service until it is started again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate () {
        super.onCreate ();

        wm = (WindowManager) getApplicationContext ().getSystemService (WINDOW_SERVICE);
        mtext = new TextView (this);
        view = new View (this);

        // Starts the poll loop. The first run() happens on a later Handler pass, after onCreate
        // has returned and has set mPrefs and mNotifyMgr, which run() needs.
        mAdHandler.post (this);

        passedFive=System.currentTimeMillis ();
        Timber.v ("passedFive beggining"+passedFive);

        Timber.v ("AD_NOTIF_DELAY:"+AD_NOTIF_DELAY);
        mPrefs = ObraDexPreferences.getInstance (getApplicationContext ());
        mNotifyMgr =
                (NotificationManager)getSystemService (Context.NOTIFICATION_SERVICE);

    }

    @Override
    public void onTaskRemoved (Intent rootIntent) {
        super.onTaskRemoved (rootIntent);
        // Stops the service when the app's task is removed, which leads to onDestroy and ends the
        // loop.
        stopSelf ();
    }

    @Override
    public void onDestroy () {
        super.onDestroy ();
        dismissNotif();
        if ( EventBus.getDefault ().isRegistered (this) )
            EventBus.getDefault ().unregister (this);
        mNotifyMgr.cancel (2);
        // Without this, the Handler would keep calling run() on a destroyed service every ten
        // seconds.
        mAdHandler.removeCallbacks (this);
    }

    private DesktopStateCheckAsyncTask desktopStateCheckAsyncTask;
    /**
     * Cancels a task only while its status is RUNNING, interrupting its thread; PENDING or
     * FINISHED tasks are left alone. run() calls this before starting the next check.
     */
    public void cancelTaskIfRunning () {
        if ( desktopStateCheckAsyncTask != null && desktopStateCheckAsyncTask.getStatus () == AsyncTask.Status.RUNNING )
            desktopStateCheckAsyncTask.cancel (true);

    }

    private TextView mtext;

    private void displayNotif () {

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent (this , GL2JNIActivity.class);
        resultIntent.addFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.setAction (GO_TO_SKYCOMPUTER);
        // The JSON here is the desktop that DesktopStateCheckAsyncTask stored last; it is rebuilt
        // as a Desktop and handed to the activity as the "desktop" extra.
        Desktop th=new Gson ().fromJson (mPrefs.getDesktop (),Desktop.class);
        resultIntent.putExtra ("desktop",th);

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 12347, so the
        // activity gets the current desktop extra rather than a stale one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity (this , 12347 , resultIntent , PendingIntent.FLAG_CANCEL_CURRENT);

        //set large icon
        Bitmap icon = BitmapFactory.decodeResource (getResources () ,R.drawable.skycomputer_on_grey_outline);

        final Resources res = this.getResources();
        final int lrgImageHeight = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
        final int lrgImageWidth = (int) res.getDimension(android.R.dimen.notification_large_icon_width);

        Timber.v("height of icon:"+lrgImageHeight+"; width:"+lrgImageWidth);

        Bitmap myImage = Bitmap.createScaledBitmap(icon,lrgImageHeight,lrgImageWidth,false);


        // build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder (this)
                .setSmallIcon (R.drawable.white_obradex_icon_720)
                .setLargeIcon (myImage)
                .setContentTitle (getString (R.string.app_name))
                .setContentText ("Your SkyComputer is on!")
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority (NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel (true)
                .setColor (getResources ().getColor (R.color.liquidPrimary))
                .setContentIntent (resultPendingIntent)
                .addAction (0 , GO_TO_SKYCOMPUTER,resultPendingIntent);

        // On API 22 and above the color is set again through ContextCompat, replacing the value
        // from the getResources().getColor call above.
        if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ) {
            builder.setColor (ContextCompat.getColor (this , R.color.liquidPrimary));
        }
        mNotifyMgr =
                (NotificationManager)getSystemService (Context.NOTIFICATION_SERVICE);
        //construct the notification
        mNotifyMgr
                .notify (2, builder.build ());
        // Both calls use id 2, the same id that dismissNotif and onDestroy cancel; startForeground
        // binds the service to this notification while it is shown.
        startForeground(2,builder.build());

    }

    /**
     * A network that is still connecting counts as available; with no active network it returns
     * false.
     */
    private boolean isNetworkAvailable () {
        Context context = this;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo ();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting ();

        return isConnected;
    }

    private void dismissNotif(){
        // Clears the foreground state and notification 2, and resets the flag so a later tick with
        // status "On" shows it again.
        stopForeground(true);
        mNotifyMgr.cancel (2);
        isNotifDisplayed=false;
    }

    @Override
    public void run () {
        // call desktop state
        Timber.v("baserservice is running  handler");

        // Account data is requested on every tick, regardless of the checks below; the request is
        // asynchronous and its result is not awaited here.
        GetSkyCore ();

            if (mPrefs.contains("is_boarded") && mPrefs.getBoarded() && isNetworkAvailable()) {
                // A nonzero value means the app is visible, and then the desktop state is
                // refreshed from the server instead of notifying. Example: with the app hidden and
                // the stored status "on" (case is ignored), the first tick calls displayNotif and
                // later ticks skip it until dismissNotif runs.
                if (ObraDex.getAppVisible() != 0) {
                    cancelTaskIfRunning();
                    desktopStateCheckAsyncTask = new DesktopStateCheckAsyncTask(this);
                    desktopStateCheckAsyncTask.execute();
                    Timber.v ("get desktop asyntask is running:");
                } else if (mPrefs.getSkyComputerStatus().equalsIgnoreCase("On")) {
                    if(!isNotifDisplayed) {
                        displayNotif();
                        isNotifDisplayed=true;
                    }
                }
                // Any status other than "On" removes the notification, even while the app is
                // visible.
                if(!mPrefs.getSkyComputerStatus().equalsIgnoreCase("On")){
                    dismissNotif();
                }
            } else{
                // If the user is not onboarded or is offline, the notification is removed.
                dismissNotif();
            }
        // Reschedules even when the checks above fail, so polling continues for the service's
        // whole lifetime.
        mAdHandler.postDelayed (this , DESKTOP_STATE_DELAY);
    }

    /**
     * Decides which entry is saved: it stays true until the first successful GetSkyCore response.
     */
    private boolean isSkydash =true;

    private void GetSkyCore () {
        Callback<ArrayList<SkyCore>> callback = new Callback<ArrayList<SkyCore>> () {
            @Override
            public void success (ArrayList<SkyCore> skyCoreResponse , Response response) {
                // The first success saves the "get_all_skycore" entry, and every later success
                // saves the "get_user" entry. Failures leave the flag unchanged.
                if (isSkydash)
                    getSkyDash (skyCoreResponse);
                else
                    getUser (skyCoreResponse);
                isSkydash = false;

            }

            @Override
            public void failure (RetrofitError error) {
                Timber.v ("getSkyCore happened:"+error.getMessage ());
                // Only network-kind failures reach subscribers, as an Error500 carrying the
                // no-internet text; HTTP and other failures are only logged.
                if(error.getKind()== RetrofitError.Kind.NETWORK){
                   EventBus.getDefault ().post (new Error500 (getString (R.string.no_internet)));

                 }    }
        };

        // The stored access token authenticates this call, and saveData may replace that token
        // with the one in the response.
        RestClient.getSkyCoreService("https://core.cloudhost.example/api/v1")
                  .getSkyDash (mPrefs.getAccessToken (), callback);

    }

    private void getSkyDash (ArrayList<SkyCore> skyCoreResponse) {
        // Every entry with the matching name is saved in list order, so with duplicates the last
        // one's values remain.
        for (SkyCore sc : skyCoreResponse) {
            if (sc.getName ().equals ("get_all_skycore")) {
                    SkyCore skaycore = sc;
                    saveData (skaycore);
            }
        }
    }

    private void getUser (ArrayList<SkyCore> skyCoreResponse) {
        // Matches the same way as getSkyDash, but for entries named "get_user".
        for (SkyCore sc : skyCoreResponse) {
            if (sc.getName ().equals ("get_user")) {
                    SkyCore skaycore = sc;
                    saveData (skaycore);
            }
        }
    }

    /**
     * Copies the entry's user fields into preferences, including the access token that later
     * requests use, and then notifies subscribers with GetTasks.
     */
    private void saveData (SkyCore skaycore) {
        mPrefs.setSkyCredits ((int) skaycore.getSkyParams ().getSkyUser ().getSkyCredits ());
        mPrefs.setAccessToken (skaycore.getSkyParams ().getSkyUser ().getUser_data ().getAccess_token ());
        mPrefs.setCurrentPLan (skaycore.getSkyParams ().getSkyUser ().getCurrentPlan ().toString ());
        mPrefs.setWatchedTutorial (skaycore.getSkyParams ().getSkyUser ().getUser_events ().getWatchedTutorial ());
        mPrefs.setVm (skaycore.getSkyParams ().getSkyUser ().getUser_events ().getCreatedVm ());
        EventBus.getDefault ().post(new GetTasks (skaycore));
        
        Callback<Main> callback = new Callback<Main> () {
            @Override
            public void success (Main main , Response response) {
                if (main.getMessage ().equals ("event was already dismissed"))
                    Timber.v ("event was already dismissed");
                else Timber.v ("event has been  dismissed");

            }

            @Override
            public void failure (RetrofitError error) {
                Timber.v ("event dismissing errorURL"+error.getUrl ());
                Timber.v ("event dismissing response"+error.toString ());
            }
        };
        // Calls successTask with the entry's uuid and an empty string. The reply is only logged,
        // telling an already-dismissed event apart from a newly dismissed one.
        RestClient.getSkyCoreService("https://core.cloudhost.example/api/v1")
                  .successTask (skaycore.getUuid (), "", callback);
    }

}
