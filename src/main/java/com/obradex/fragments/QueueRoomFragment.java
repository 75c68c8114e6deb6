/*
 * Shows a queue screen whose main content is a web page loaded with the stored sign-in token, and
 * defines two background tasks that call a JSON web service for either the beta or the prime
 * waiting list. The list is picked by the func argument passed through newInstance and read back
 * in onCreate, and each task repeats that choice through its own constructor argument. Both tasks
 * write the raw response into a fragment field on the worker thread and parse it in onPostExecute
 * on the UI thread, so the field is read only after doInBackground has finished. A progress dialog
 * is shown in onPreExecute and dismissed before parsing.
 */
package com.obradex.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.obradex.R;

import com.obradex.utils.JsonWebserviceManager;
import com.obradex.utils.LiqSkyPreferences;
import com.obradex.utils.ObraDexUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueRoomFragment extends BaseFragment {

    /**
     * Raw response of the add-to-list call; it starts empty, so it is never null, but parsing an
     * empty string raises JSONException.
     */
    private String resultQueueRoom = "";
    /**
     * Raw response of the position call, parsed in GetQueuePosition.onPostExecute.
     */
    private String resultGetPositon = "";
    private WebView mWebView;
    private LinearLayout llQueueRoom;
    private TextView tvPosition;
    private Button btnPrimeTest;
    /**
     * Compared case-insensitively with "beta"; any other value selects the prime list.
     */
    String mFunc = "";

    /**
     * Stores func in the argument bundle so it is kept when the framework re-creates the fragment,
     * and onCreate reads it back from there.
     */
    public static QueueRoomFragment newInstance(String func) {
        QueueRoomFragment fragment = new QueueRoomFragment();
        Bundle args = new Bundle();
        args.putString("func", func);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments bundle set by newInstance being present.
        mFunc = getArguments().getString("func");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue_room, container, false);
        tvPosition = (TextView) view.findViewById(R.id.txtPosition);
        llQueueRoom = (LinearLayout) view.findViewById(R.id.llQueRoom);
        btnPrimeTest = (Button) view.findViewById(R.id.btnPrimeTest);
        mWebView = (WebView) view.findViewById(R.id.webViewQueueRoom);
        // The stored token is appended as a query parameter, so the loaded page receives the
        // user's sign-in token with the request.
        ObraDexUtils.startWebView(getActivity(), mWebView, "https://app.example/users/queroom?frame=true&sign_in_token=" + mPreferences.getToken());
        return view;
    }


    /**
     * Adds the user to the beta or prime waiting list, chosen by the task's own func value and not
     * the fragment's field.
     */
    class QueueRoomTask extends AsyncTask<Void, String, Void> {
        String mFunc;
        /**
         * Built from getActivity() when the task object is constructed, so the task must be
         * created while the fragment is attached to an activity.
         */
        private final ProgressDialog dialog = new ProgressDialog(getActivity());

        public QueueRoomTask(String func) {
            this.mFunc = func;
        }

        @Override
        protected void onPreExecute() {
            this.dialog.show();
            this.dialog.setMessage(getString(R.string.str_pls_wait));

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String strToken = mPreferences.getToken();
            // Any func other than "beta", ignoring case, posts to the prime endpoint.
            if (mFunc.equalsIgnoreCase("beta")) {

                resultQueueRoom = JsonWebserviceManager.checkToken("https://app.example/client/add_to_beta_wait.json", strToken);
            } else {
                resultQueueRoom = JsonWebserviceManager.checkToken("https://app.example/client/add_to_prime_wait.json", strToken);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Dismissed before parsing, so the dialog closes even when the response fails to
                // parse.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // An empty or non-JSON response raises JSONException, which is only printed.
                JSONObject jsonUser = new JSONObject(resultQueueRoom);
                if (jsonUser.has("success")) {
                    jsonUser.getString("status").equalsIgnoreCase("1");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Fetches the user's position in the chosen waiting list and shows it, or the server's error
     * text, in tvPosition.
     */
    class GetQueuePosition extends AsyncTask<Void, String, Void> {
        private final ProgressDialog dialog = new ProgressDialog(getActivity());
        String mFunc;

        public GetQueuePosition(String func) {
            this.mFunc = func;
        }

        @Override
        protected void onPreExecute() {
            this.dialog.show();
            this.dialog.setMessage(getString(R.string.str_pls_wait));

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String strToken = mPreferences.getToken();
            if (mFunc.equalsIgnoreCase("beta")) {
                resultGetPositon = JsonWebserviceManager.checkToken("https://app.example/client/get_beta_wait_pos.json", strToken);
            } else {
                resultGetPositon = JsonWebserviceManager.checkToken("https://app.example/client/get_prime_wait_pos.json", strToken);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The queue panel and button are made visible before parsing, so they appear even
                // when the response cannot be parsed.
                llQueueRoom.setVisibility(View.VISIBLE);
                btnPrimeTest.setVisibility(View.VISIBLE);

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject jsonUser = new JSONObject(resultGetPositon);
                // A response without a status key leaves the text unchanged. Status "1" reads
                // value, and any other status reads error. A missing value or error key raises
                // JSONException.
                if (jsonUser.has("status")) {
                    String status = jsonUser.getString("status");
                    if (status.equalsIgnoreCase("1")) {
                        tvPosition.setText("You are in position " + jsonUser.getString("value") + ".\n 1 prime testers are in front of you");
                    } else {
                        String error = jsonUser.getString("error");
                        tvPosition.setText("" + error);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }
}
