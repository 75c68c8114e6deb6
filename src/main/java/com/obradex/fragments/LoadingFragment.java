/*
 * Shows a loading screen with a title and a tip that changes on a timer. onCreate reads the title
 * and action code from the arguments. onActivityCreated parses the tip list from JSON stored in
 * the host activity's preferences. onResume hides the dashboard footer and starts a Timer; onPause
 * shows the footer again and cancels the timer. Each timer tick moves to the next tip in the list
 * and shows it. The current tip index is saved in preferences, so a later loading screen picks up
 * the rotation where this one stopped.
 */
package com.obradex.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.obradex.R;

import com.google.gson.Gson;
import com.obradex.CloudDesktopChooserActivityNew;
import com.obradex.rest.models.Tip;
import com.obradex.rest.models.TipResponse;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class LoadingFragment extends BaseFragment {

    /**
     * Action codes are only stored and handed back through getCurrentAction; nothing in this class
     * branches on them.
     */
    public static final int ACTION_NOTHING = 0;
    public static final int ACTION_DELETING = 1;
    public static final int ACTION_STOPPING = 2;
    public static final int ACTION_CREATING = 3;
    public static final int ACTION_STARTING = 4;
    public static final int ACTION_CONNECTING = 5;
    public static final int ACTION_PULLING_CLIENT_INFO = 6;
    public static final int ACTION_MOVING = 7;
    /**
     * This is the period between tip changes; startTimer converts it to milliseconds (10 s gives
     * 10000 ms).
     */
    private static final long CHECK_STREAM_INTERVAL = 10; //Seconds
    private static final String ARG_ACTION = "action";
    private static final String ARG_TITLE = "title";
    @Bind(R.id.tv_title)
    AppCompatTextView mTvTitle;
    @Bind(R.id.tv_tip)
    AppCompatTextView mTvTip;
    private CloudDesktopChooserActivityNew activity;
    private String mLoadingTitle;
    private int mLoadingAction = ACTION_NOTHING;
    private List<Tip> tips;
    private Timer timer;
    private TimerTask timerTask;

    public LoadingFragment() {
    }

    /**
     * The title and action go into the arguments Bundle, which onCreate reads back, including when
     * the system recreates the fragment.
     */
    public static LoadingFragment newInstance(String title, int action) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_ACTION, action);
        fragment.setArguments(args);
        return fragment;
    }

    public int getCurrentAction() {
        return mLoadingAction;
    }

    public void initializeTimerTask() {

        // A TimerTask runs on the Timer's own background thread, so the view update is posted to
        // the UI thread. A new task is built for each new Timer, because startTimer calls this
        // method every time.
        timerTask = new TimerTask() {
            public void run() {
                Timber.d("Run Timer Task");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Timber.d("Tips : " + tips);
                        // tips stays null when no tip JSON was stored, and then every tick does
                        // nothing. The isVisible check skips ticks while the fragment is hidden or
                        // detached.
                        if (isVisible() && tips != null && !tips.isEmpty()) {
                            //Get Current Tip Number
                            int tipNumber = activity.preferences.getTipNumber();
                            // The index wraps around. With 3 tips, a stored 2 becomes 0 and a
                            // stored 0 becomes 1. A stored index past the end, for example left
                            // over from a longer list, also resets to 0, so tips.get stays in
                            // range.
                            if (tipNumber >= tips.size() - 1) {
                                tipNumber = 0;
                            } else {
                                tipNumber++;
                            }
                            // The new index is saved before the tip is shown, so the next tick or
                            // the next loading screen advances from here.
                            activity.preferences.setTipNumber(tipNumber);
                            Tip currentTip = tips.get(tipNumber);
                            // A tip with empty text leaves the previously shown tip on screen.
                            if (!TextUtils.isEmpty(currentTip.getTip())) {
                                mTvTip.setText(String.format("Tip : %s", currentTip.getTip()));
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a CloudDesktopChooserActivityNew; its preferences hold both
        // the tip JSON and the tip index.
        activity = (CloudDesktopChooserActivityNew) getActivity();
        String tipsResponse = activity.preferences.getStoredTipsResponse();
        Timber.d("Tips Response String : " + tipsResponse);
        // If the stored JSON is null or empty, tips is left null and the timer ticks have no
        // effect.
        if (!TextUtils.isEmpty(tipsResponse)) {
            Gson gson = new Gson();
            TipResponse tipResponse = gson.fromJson(tipsResponse, TipResponse.class);
            Timber.d("Tip Response : " + tipResponse);
            tips = tipResponse.getResponse().getTips();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the title stays null and the action stays ACTION_NOTHING.
        if (getArguments() != null) {
            mLoadingTitle = getArguments().getString(ARG_TITLE);
            mLoadingAction = getArguments().getInt(ARG_ACTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        // bind fills mTvTitle and mTvTip through the generated LoadingFragment$$ViewBinder.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call mTvTitle and mTvTip are null until the view is created again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The footer is shown again when this screen leaves the foreground and hidden again in
        // onResume, so the two methods stay paired.
        if (activity != null) {
            activity.showDashboardFooter();
        }
        // Cancelling here stops tip updates while the fragment is not in the foreground; onResume
        // starts a fresh timer.
        stopTimerTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            activity.hideDashboardFooter();
        }
        // A new Timer and task are made on each resume, matching the cancel in onPause.
        startTimer();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title comes from the arguments, or from a setLoadingTitle call made before the view
        // existed.
        mTvTitle.setText(mLoadingTitle);
    }

    /**
     * Lets the host change the reported action while this screen stays up.
     */
    public void setCurrentAction(int mLoadingAction) {
        this.mLoadingAction = mLoadingAction;
    }

    /**
     * Needs the view to exist: mTvTitle is written directly, and it is null before onCreateView
     * and after onDestroyView.
     */
    public void setLoadingTitle(String loadingTitle) {
        mLoadingTitle = loadingTitle;
        mTvTitle.setText(mLoadingTitle);
    }

    /**
     * Starts timer: shows the next tip every CHECK_STREAM_INTERVAL seconds
     */
    public void startTimer() {

        Timber.d("Start Timer");

        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 100ms the TimerTask will run every CHECK_STREAM_INTERVAL seconds
        timer.schedule(timerTask, 100, TimeUnit.SECONDS.toMillis(CHECK_STREAM_INTERVAL));
    }

    /**
     * stop the timer, if it was started
     */
    public void stopTimerTask() {

        Timber.d("Stop Timer");

        // A cancelled Timer cannot be reused; nulling it makes a second stop a no-op, and
        // startTimer always makes a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
