/*
 * Introduction slide that asks the user to sign in with a Microsoft account through the Live SDK
 * and, on success, reports the validation to a web service and moves the intro forward. The auth
 * client and a non-cancelable progress dialog are created in onCreate. The button wired in
 * onActivityCreated shows the dialog and starts the login, and both the completion and the error
 * callbacks close it. A successful login starts MicrosoftAccountValidationTask, stores the
 * validated flag, and tells the host to update its page and show its next button, so the fragment
 * must be hosted by AppIntroActivity.
 */
package com.obradex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.obradex.R;

import com.obradex.AppIntroActivity;
import com.obradex.utils.JsonWebserviceManager;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

import java.util.Arrays;

public class Slide6Fragment extends Fragment {

    public static Slide6Fragment newInstance() {
        Slide6Fragment f = new Slide6Fragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * Expects two strings, the endpoint address first and the token second, and returns the
     * response string from validateAccount.
     */
    public class MicrosoftAccountValidationTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String mRequestData = arg0[0];
            String mToken = arg0[1];
            return JsonWebserviceManager.validateAccount(mRequestData, mToken);
        }

    }

    private LiveAuthClient mAuthClient;

    private ProgressDialog dialog;

    public static final String TAG = Slide6Fragment.class.getSimpleName();

    /*
     * Provide the API configuration values.
     */
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    /**
     * Permissions requested at login, sign-in and basic profile, passed to login as a list.
     */
    public static final String[] SCOPES = new String[] {
            "wl.signin",
            "wl.basic"
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built on the Application context, so the client is not tied to the activity instance.
        mAuthClient = new LiveAuthClient(getActivity().getApplication(), CLIENT_ID);

        dialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setMessage(getString(R.string.str_pls_wait));
        // Cannot be dismissed by the user while login runs; only the auth callbacks close it.
        dialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_slide6, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Button btnValidate = (Button)getView().findViewById(R.id.btn_validate);
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.show();


                mAuthClient.login(getActivity(), Arrays.asList(SCOPES), new LiveAuthListener() {

                    @Override
                    public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {

                        // The isShowing check stops dismiss from running on a dialog that is
                        // already closed.
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }

                        // Only CONNECTED counts as success; any other status is just logged, and
                        // the slide stays as it is.
                        if (status == LiveStatus.CONNECTED) {

                            // The session is checked only for this log message; the validation
                            // steps after it run on CONNECTED even when the session is null.
                            if (session != null) {
                                Log.e(TAG, "LiveConnectSession -> access token received");
                            }
                            //User successfully logged in with a live id, now we can do the followings:
                            new MicrosoftAccountValidationTask().execute("https://app.example/client/set_live_validated.json", ((AppIntroActivity)getActivity()).preferences.getToken());
                            ((AppIntroActivity) getActivity()).preferences.setMicrosoftAccountValidationStatus(true);
                            ((AppIntroActivity)getActivity()).updatePage(7);
                            ((AppIntroActivity)getActivity()).showNextButton();
                        } else {
                            Log.e(TAG, "Not Connected");
                        }
                    }

                    @Override
                    public void onAuthError(LiveAuthException exception, Object userState) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The dialog is closed and the error logged, and the button keeps its
                        // listener, so the user can try the login again.
                        Log.e(TAG, "LiveAuthException -> " + exception.getError());
                    }
                });
            }
        });
    }
}
