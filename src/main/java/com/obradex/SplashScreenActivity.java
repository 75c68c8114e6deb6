/*
 * Shows the app version on a splash screen, records the version and CPU info in preferences, and
 * after a one-second delay moves on to LoginSignUpBaseActivity. The delayed step is posted in
 * onResume and removed in onPause, so leaving the screen cancels it and coming back restarts the
 * full delay. When there is no connection, an alert lets the user retry or closes the splash
 * screen instead.
 */
package com.obradex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.obradex.R;

import com.obradex.jni.HardwareInfo;
import com.obradex.utils.DialogUtils;
import com.obradex.utils.ObraDexUtils;
import com.obradex.utils.NetworkUtils;

import timber.log.Timber;

public class SplashScreenActivity extends BaseActivity {

    public static final String TAG = SplashScreenActivity.class.getSimpleName();

    /**
     * Delay in milliseconds between onResume and the connectivity check.
     */
    private static final long SPLASH_DISPLAY_TIME = 1000;
    private Handler splashScreenHandler;
    @Bind(R.id.version)
    TextView mVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen);
        ButterKnife.bind(this);

        String currentVersion = ObraDexUtils.getAppVersionName(this);
        String versionText = String.format("ObraDexBeta V.%s", currentVersion);
        mVersion.setText(versionText);
        Timber.d("Current App Version : " + currentVersion);
        Timber.d("Previous Version : " + preferences.getPreviousVersion());
        // A stored version that differs from the current one, such as 1.2 stored while 1.3 runs,
        // turns the intro flag back on; the current version is then stored for the next launch.
        if (!preferences.getPreviousVersion().equals(currentVersion)) {
            preferences.setIntroStatus(true);
        }
        preferences.setPreviousVersion(currentVersion);

        // The CPU query runs on a background thread and its result is saved in onPostExecute, on
        // the main thread.
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                return HardwareInfo.getCpuInfo();
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Timber.d("Cpu Info : " + result);
                preferences.setCPUInfo(result);
            }
        }.execute();
    }

    private void initSplashHandler() {
        // The handler is created once and reused, so removeSplashHandler cancels posts on the same
        // instance.
        if (splashScreenHandler == null) {
            splashScreenHandler = new Handler();
        }
        splashScreenHandler.postDelayed(splashRunnable, SPLASH_DISPLAY_TIME);
    }

    private void removeSplashHandler() {
        if (splashScreenHandler != null) {
            splashScreenHandler.removeCallbacks(splashRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeSplashHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSplashHandler();
    }

    private Runnable splashRunnable = new Runnable() {
        @Override
        public void run() {
            // On the alert's positive button the connection is checked again: if it is back the
            // delay is posted anew, otherwise the activity finishes.
            if (!NetworkUtils.isInternetAvailable(getApplicationContext())) {
                DialogUtils.showAlert(SplashScreenActivity.this,
                        getString(R.string.alert_no_internet_connection),
                        new DialogUtils.DialogButtonCallback() {
                            @Override
                            public void onClickPositiveButton() {
                                if (NetworkUtils.isInternetAvailable(getApplicationContext())) {
                                    initSplashHandler();
                                } else {
                                    finish();
                                }
                            }
                        });
                // Clears any other pending post of this runnable so the check does not repeat
                // behind the alert.
                if (splashScreenHandler != null) {
                    splashScreenHandler.removeCallbacks(splashRunnable);
                }
            } else {
                Intent i = new Intent(SplashScreenActivity.this, LoginSignUpBaseActivity.class);
                startActivity(i);
                // Finishing keeps the splash screen out of the back stack.
                finish();
            }
        }
    };
}
