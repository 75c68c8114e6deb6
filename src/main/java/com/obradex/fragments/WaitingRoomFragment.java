/*
 * Shows this device's account web page in a WebView. When the fragment is created with background
 * checking on, it also asks the server every 8 seconds whether the user's session has become
 * active. onActivityCreated sets up the WebView and loads the page. onResume starts a Timer whose
 * task launches a CheckValidStreamTask, and onPause stops both. When a check reports an active
 * user with a stack token, the token is saved and the app moves to CloudDesktopChooserActivityNew;
 * a status of -1 stops polling and shows an update alert.
 */
package com.obradex.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.obradex.R;

import com.obradex.CloudDesktopChooserActivityNew;
import com.obradex.rest.RestClient;
import com.obradex.rest.models.TokenCheckResponse;
import com.obradex.utils.DialogUtils;
import com.obradex.utils.ObraDexUtils;
import co.obradex.utils.ToastUtils;
import com.obradex.widget.ObraDexProgressDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

import timber.log.Timber;

public class WaitingRoomFragment extends BaseFragment {
    public static final String TAG = WaitingRoomFragment.class.getSimpleName();

    public WebView webView;
    /**
     * Set in onDestroy and when navigation starts, and cleared in onResume. While it is set,
     * doInBackground skips the server call and onPostExecute cannot navigate.
     */
    private boolean activityDestroyed = false;
    /**
     * Recreated on each startTimer call, because a cancelled Timer cannot schedule again and a
     * TimerTask cannot be scheduled twice.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The most recently started check; cancelTaskIfRunning interrupts it only while its status is
     * RUNNING.
     */
    private CheckValidStreamTask streamCheckTask;
    /**
     * Read from the check_active argument in onCreate. When it is false, onResume and onPause
     * leave the timer alone.
     */
    private boolean isBackgroundCheckEnabled;

    /**
     * Polling period, in seconds.
     */
    private static final long CHECK_STREAM_INTERVAL = 8;

    private ObraDexProgressDialog progressDialog;

    /**
     * Stores the flag under check_active, the same key that onCreate reads back.
     */
    public static WaitingRoomFragment newInstance(boolean isBackgroundCheckEnabled) {
        WaitingRoomFragment fragment = new WaitingRoomFragment();
        Bundle args = new Bundle();
        args.putBoolean("check_active", isBackgroundCheckEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pending or finished tasks are left alone. cancel(true) also interrupts the worker thread,
     * and a cancelled task never reaches onPostExecute.
     */
    public void cancelTaskIfRunning(){
        if (streamCheckTask != null && streamCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
            streamCheckTask.cancel(true);
        }
    }

    public void initializeTimerTask() {
        // Runs on the Timer's own thread at each tick. A check still running from the previous
        // tick is interrupted before a new one starts.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                cancelTaskIfRunning();
                Timber.e("Run Timer Task");
                streamCheckTask = new CheckValidStreamTask();
                streamCheckTask.execute();
            }
        };
    }

    /**
     * Puts the device id and the given token into the query string; onActivityCreated and refresh
     * both load this address.
     */
    private String generateUrl(String token) {
        return "https://account.example/en/my_account?" +"device_id="+ ObraDexUtils.DEVICE_ID+
                "&authentication_token="+token
                ;

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_waiting_room, container, false);
        return v;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a check that is already running see the teardown and skip its server call.
        activityDestroyed = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("Fragment created");
        // getView() returns the view built in onCreateView, which runs before this method.
        webView = (WebView) getView().findViewById(R.id.webViewHome);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Wide viewport together with overview mode lays the page out at its full width and zooms
        // out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.canGoBack();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.d("onPageFinished: " + url);
                // Dismissed here only while the fragment is visible; otherwise onPause dismisses
                // the dialog.
                if (isVisible()){
                    hideLoading();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Timber.d("onPageStarted: " + url);
                // Dismisses the previous dialog first, because each redirect fires onPageStarted
                // again and would otherwise stack dialogs.
                hideLoading();

                progressDialog = new ObraDexProgressDialog(getActivity());
                // Not cancelable, so the dialog stays up until onPageFinished, the next page start
                // or onPause dismisses it.
                progressDialog.setCancelable(false);
                if (progressDialog!=null && !progressDialog.isShowing()){
                    progressDialog.show();
                }
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
                Timber.d("onReceivedClientCertRequest: " + request.toString());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Timber.d("onReceivedError: " + error.toString());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handler cancels the load, so a page with a certificate error is not
                // shown; here the error is only logged.
                super.onReceivedSslError(view, handler, error);
                Timber.d("onReceivedSslError: " + error.getCertificate());
            }
        });

        String url = generateUrl(mPreferences.getToken());
        // The URL carries the authentication token, so it is not logged
        Timber.e("Request URL --->  loading account page");
        webView.loadUrl(url);
    }

    private void hideLoading(){
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismiss the dialog and stop polling while the fragment is off screen; onResume starts a
        // fresh timer.
        hideLoading();
        if (isBackgroundCheckEnabled){
            stopTimerTask();
            cancelTaskIfRunning();
        }
        if (webView != null) webView.stopLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that checks started by the new timer reach the server again.
        activityDestroyed = false;
        if (isBackgroundCheckEnabled){
            startTimer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isBackgroundCheckEnabled = getArguments().getBoolean("check_active");
        }

        if (isBackgroundCheckEnabled){
            streamCheckTask = new CheckValidStreamTask();
        }
    }

    public class CheckValidStreamTask extends AsyncTask<Void, String, TokenCheckResponse> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected TokenCheckResponse doInBackground(Void... aVoid) {
            TokenCheckResponse tokenResponse = null;

            String userToken = mPreferences.getToken();

            // Once the fragment is torn down or has already navigated, no request is made and null
            // is returned, which onPostExecute ignores.
            if (!activityDestroyed) {
                try {
                    tokenResponse = RestClient.getObraDexWebServices().checkActiveUser(userToken);
                } catch (final RetrofitError error) {
                    // A failed request stops polling until the next onResume. Because this same
                    // task is cancelled, onPostExecute will not run for it.
                    cancelTaskIfRunning();
                    stopTimerTask();
                    switch (error.getKind()) {
                        case NETWORK:
                            // doInBackground runs off the main thread, so the toasts are posted to
                            // the UI thread. Error kinds other than NETWORK and HTTP stop polling
                            // without any message.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToastShort(getActivity(), getString(R.string.alert_msg_network_error));
                                }
                            });
                            break;
                        case HTTP:
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToastShort(getActivity(), getString(R.string.alert_msg_server_error));
                                }
                            });
                            break;
                    }
                }
            }

            return tokenResponse;
        }

        @Override

        protected void onPostExecute(TokenCheckResponse result) {
            if (result != null) {
                int status = result.getStatus();
                if (status == 1) {
                    if (result.getResponse().getTokenStatus() == 1) {
                        String stackToken;
                        // Navigation needs status 1, token status 1, an active user and a
                        // non-empty stack token. Setting activityDestroyed and cancelling the
                        // timer first keeps a later tick from navigating again.
                        if (!activityDestroyed && result.getResponse().isActive() && !TextUtils.isEmpty(result.getResponse().getSkyStackToken())) {
                            activityDestroyed = true;
                            timer.cancel();
                            stackToken = result.getResponse().getSkyStackToken();
                            mPreferences.setSkyStackToken(stackToken);

                            Intent appIntent = new Intent(getActivity(), CloudDesktopChooserActivityNew.class);
                            startActivity(appIntent);
                            getActivity().finish();
                        }
                    }
                } else if (status == -1) {
                    cancelTaskIfRunning();
                    stopTimerTask();
                    DialogUtils.showAppUpdateAlert(result.getMessage(), getContext());
                }
            }
        }
    }

    /**
     * Reloads the page with the token currently stored. It needs webView, which is set only once
     * onActivityCreated has run.
     */
    public void refresh(){
        webView.loadUrl(generateUrl(mPreferences.getToken()));
    }

    public void startTimer() {
        Timber.e("Start Timer");
        timer = new Timer();
        initializeTimerTask();
        // The first check runs after 100 ms, then one every 8000 ms, since TimeUnit turns the 8
        // seconds into milliseconds.
        timer.schedule(timerTask, 100, TimeUnit.SECONDS.toMillis(CHECK_STREAM_INTERVAL));
    }

    public void stopTimerTask() {
        Timber.e("Stop Timer");
        // Nulling the timer makes repeated calls harmless. A run already in progress is not
        // interrupted, which is why callers also call cancelTaskIfRunning.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
