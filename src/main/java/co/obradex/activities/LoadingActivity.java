/*
 * Polls the desktop-state service while the screen is in the foreground. Once a desktop reports
 * that it is on and has an address and streamer key, it runs a native connection test and then
 * opens the streaming screen. onResume starts a Timer whose ticks hop to the UI thread and launch
 * a fresh DesktopStateCheckingTask. onPause destroys any tester and cancels the Timer, so polling
 * and testing stop when the screen is hidden. Each task fetches state in the background and stores
 * the credit balance. On later ticks it reads the shared tester's status to decide whether to
 * launch, discard the tester or keep waiting; a status of 0 or a request error hides the loading
 * fragment and stops polling.
 */
package co.obradex.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import co.obradex.R;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.ToastUtils;
import co.obradex.fragments.LoadingFragment;
import co.obradex.gsonObjects.BaseResponse;
import co.obradex.network.skystack.responses.parts.Desktop;
import co.obradex.gsonObjects.skystack.DesktopStateResponse;
import co.obradex.jni.ConnectionTester;
import co.obradex.rest.RestClient;
import co.obradex.view.activity.GL2JNIActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class LoadingActivity extends AppCompatActivity {
    /**
     * Supplies the domain, access token, version hash and device id for every request, and
     * receives the credit balance.
     */
    private ObraDexPreferences mPrefs;
    /**
     * Recreated on each resume and cancelled and nulled on pause; a cancelled java.util.Timer
     * cannot schedule again, so a new instance is needed.
     */
    private Timer timer;
    /**
     * Read from the task's background thread; when false the state request is skipped and the task
     * yields null.
     */
    private boolean isActivityVisible;
    /**
     * Shared by every DesktopStateCheckingTask instance through its getter and setter, so one
     * connection test spans several polling ticks; null means no test is running.
     */
    private ConnectionTester tester;
    private TimerTask timerTask;
    private DesktopStateCheckingTask desktopStateCheckingTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        mPrefs = ObraDexPreferences.getInstance(this);
        // Keeps the display awake for as long as this window is shown, so the device does not
        // sleep while polling and testing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        // Gives the first tick a task to take the tester from; the timer swaps in a new instance
        // before executing, since an AsyncTask instance can run only once.
        desktopStateCheckingTask = new DesktopStateCheckingTask();
        startDesktopStateCheckTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that any task whose background step starts after this point skips the
        // request.
        isActivityVisible = false;
        if (tester != null) {
            Timber.e("Destroying Tester...");
            // Frees the native connection test, so the next resume starts testing from scratch.
            tester.Destroy();
            tester = null;
        }
        stopTimerTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from onResume after a task exists; it pairs with stopTimerTask in onPause.
     */
    public void startDesktopStateCheckTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 100ms the TimerTask will run every 10 sec
        timer.schedule(timerTask, 100, TimeUnit.SECONDS.toMillis(10));
    }

    public void initializeTimerTask() {

        // The Timer runs tasks on its own background thread, so the body only posts work to the UI
        // thread, where the AsyncTask is created and executed.
        timerTask = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // replace the running check with a new one that keeps the current tester
                        cancelTaskIfRunning();
                        // The getter reads the activity's tester field, so the running connection
                        // test carries over to the new task.
                        ConnectionTester cTester = desktopStateCheckingTask != null ? desktopStateCheckingTask.getTester() : null;
                        desktopStateCheckingTask = new DesktopStateCheckingTask();
                        desktopStateCheckingTask.setTester(cTester);
                        desktopStateCheckingTask.execute();
                    }
                });

            }
        };
    }

    /**
     * Returns true only when the current task is RUNNING; PENDING or FINISHED tasks are left
     * alone. cancel(true) may interrupt the request, and a cancelled task does not reach
     * onPostExecute.
     */
    public boolean cancelTaskIfRunning() {
        if (desktopStateCheckingTask != null && desktopStateCheckingTask.getStatus() == AsyncTask.Status.RUNNING) {
            desktopStateCheckingTask.cancel(true);
            return true;
        } else {
            return false;
        }
    }

    public void stopTimerTask() {
        //stop the timer, if it's not already null
        Timber.e("Stop Timer");
        // The null check makes repeated calls harmless, for example onPause after an error has
        // already stopped the timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Pops the back stack only while the fragment tagged loading is visible; this relies on that
     * fragment having been added with addToBackStack, as replaceFragment does.
     */
    public void hideLoadingFragment() {
        if (getLoadingFragment() != null && getLoadingFragment().isVisible())
            getSupportFragmentManager().popBackStack();
    }

    private void updateLoadingState(String msg, int progState) {
        LoadingFragment oFragment = (LoadingFragment) getSupportFragmentManager().findFragmentByTag("loading");
        if (oFragment != null && oFragment.isVisible()) {
        }
    }

    /**
     * Returns null when no fragment with the tag loading has been added.
     */
    private LoadingFragment getLoadingFragment() {
        return (LoadingFragment) getSupportFragmentManager().findFragmentByTag("loading");
    }

    /**
     * fragmentName is used as both the back-stack name and the tag, so the loading fragment must
     * be added as loading for getLoadingFragment to find it. The four fades cover enter, exit, pop
     * enter and pop exit.
     */
    public void replaceFragment(AppCompatActivity activity, Fragment fragment, String fragmentName) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                R.anim.fade_in, R.anim.fade_out);
        transaction.addToBackStack(fragmentName);
        transaction.replace(R.id.loading_container, fragment, fragmentName);
        transaction.commit();

    }

    /**
     * Passes the chosen desktop under the key desktop, then finishes so back navigation skips this
     * screen; the resulting onPause tears down the timer and tester.
     */
    private void launchSkyComputer(Desktop desktop) {
        Intent intent = new Intent(this, GL2JNIActivity.class);
        intent.putExtra("desktop", desktop);
        startActivity(intent);

        finish();
    }

    /**
     * Sends a stop request only for a non-null desktop. Success needs no handling. Failure is
     * logged with the HTTP reason when a response exists and the error message otherwise, and a
     * long toast appears only for network errors.
     */
    public void stopVM(boolean force, Desktop desktop) {
        if (desktop != null) {
            RestClient.getSkyStackService(mPrefs.getSkyStackDomain()).stopDesktop(mPrefs.getAccessToken(), "Windows", new Callback<BaseResponse>() {
                @Override
                public void success(BaseResponse desktopResponse, Response response) {

                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.v("failed to quit:" + (error.getResponse() != null ? error.getResponse().getReason() : error.getMessage()));
                    if (error.getKind() == RetrofitError.Kind.NETWORK) {
                        ToastUtils.showToastLong(LoadingActivity.this, getString(R.string.no_internet));
                    }
                }
            });
        }
    }

    /**
     * One polling step: the request runs off the main thread, and the decision runs on the main
     * thread in onPostExecute.
     */
    public class DesktopStateCheckingTask extends AsyncTask<Void, Void, DesktopStateResponse> {

        private String token;

        public ConnectionTester getTester() {
            return tester;
        }

        public void setTester(ConnectionTester tester) {
            LoadingActivity.this.tester = tester;
        }

        @Override
        protected void onPreExecute() {
            Timber.e("Desktop State Checking...");
            token = mPrefs.getAccessToken();
        }

        @Override
        protected DesktopStateResponse doInBackground(Void... key) {
            DesktopStateResponse response = null;
            try {
                // When the activity is hidden, no request is made and null is returned, which
                // onPostExecute ignores.
                if (isActivityVisible) {
                    response = RestClient.getSkyStackService(mPrefs.getSkyStackDomain()).getDesktopState("Windows", mPrefs.getAccessToken(), "0", mPrefs.getVersionHash(), mPrefs.getDeviceId());

                }
            } catch (final RetrofitError error) {
                // Any Retrofit failure ends polling: the loading fragment is hidden and the timer
                // cancelled before the user is told.
                hideLoadingFragment();
                cancelTaskIfRunning();
                stopTimerTask();

                // Toasts are posted to the UI thread; every branch ends with a null result, since
                // response is still null here.
                switch (error.getKind()) {
                    case NETWORK:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToastShort(LoadingActivity.this, getString(R.string.no_internet));
                            }
                        });
                        break;
                    case HTTP:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToastShort(LoadingActivity.this, "Unable to process your request. Please try again");
                            }
                        });
                        break;
                    default:
                        return null;
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(DesktopStateResponse response) {

            int status;
            // A null result, whether from being hidden, a failure or an empty reply, changes
            // nothing.
            if (response != null) {
                status = response.getStatus();
                // The cast drops any fraction, so 12.9 is stored as 12; credits are stored for
                // every non-null response, whatever the status.
                mPrefs.setSkyCredits((int) response.getBalance());
                // Status 1 drives the connection step and status 0 stops polling; any other status
                // only updates credits.
                if (status == 1) {
                    List<Desktop> desktops = response.getDesktops();
                    if (desktops != null && !desktops.isEmpty()) {
                        for (Desktop desktop : desktops) {
                            Timber.d("let's check State desktop:" + desktop.getState() + " ;ipDesltop:" + desktop.getIp());
                            // Only the first desktop that is On or Running, in any letter case,
                            // with a non-empty streamer key and IP is used; the break after it
                            // skips the rest.
                            if (desktop != null && (desktop.getState().equalsIgnoreCase("On") || desktop.getState().equalsIgnoreCase("Running")) && !TextUtils.isEmpty(desktop.getStreamerKey()) && !TextUtils.isEmpty(desktop.getIp())) {
                                // With a test already under way, its status code decides. 2
                                // destroys the tester and launches if the loading fragment is
                                // visible. 1 and 1001 destroy and clear it so the next tick starts
                                // a new test. Any other code waits for the next tick.
                                if (tester != null) {
                                    Timber.e("tester is NOT null");
                                    if (tester.GetStatus() == 2) {
                                        Timber.e("vm success");
                                        tester.Destroy();
                                        tester = null;
                                        LoadingFragment oFragment = getLoadingFragment();
                                        // If the fragment is not visible, the tester is already
                                        // cleared, so a later tick begins a new test instead of
                                        // launching.
                                        if (oFragment != null && oFragment.isVisible()) {
                                            launchSkyComputer(desktop);
                                        }
                                    } else if (tester.GetStatus() == 1) {
                                        tester.Destroy();
                                        tester = null;
                                        Timber.e("vm is died");

                                    } else if (tester.GetStatus() == 1001) {
                                        tester.Destroy();
                                        Timber.e("Not able to connect to VM");
                                        tester = null;
                                    }
                                } else {
                                    Timber.i("Begin connection test");
                                    tester = new ConnectionTester();
                                    // The port is widened to long for the native call; the outcome
                                    // is read through GetStatus on later ticks, about 10 s apart.
                                    tester.BeginConnectionTest(desktop.getIp(), (long) desktop.getPort(), desktop.getStreamerKey());

                                    if (getLoadingFragment() != null && getLoadingFragment().isVisible())
                                        updateLoadingState("You're connecting to SkyComputer", 5);
                                }
                                break;
                            }
                        }
                    }
                } else if (status == 0) {
                    // Same teardown as for a request error.
                    hideLoadingFragment();
                    cancelTaskIfRunning();
                    stopTimerTask();
                }
            }
        }

    }

}
