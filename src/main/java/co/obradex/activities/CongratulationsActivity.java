package co.obradex.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import co.obradex.ObraDex;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.GeneralUtils;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.dialogs.SkipTrialDialog;
import co.obradex.dialogs.TrialFullServersDialog;
import co.obradex.events.StatusEvent;
import co.obradex.fragments.home.LoadingStateFragment;
import co.obradex.interfaces.UICallback;
import co.obradex.widgets.LoadingButton;

import com.segment.analytics.Analytics;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CongratulationsActivity extends BaseActivity{

    private LoadingButton mTvStartTrial;

    private FrameLayout mLoadingLayout;
    private LoadingStateFragment mLoadingFragment;

    private FrameLayout mStartDemoLayout;

    private boolean mWaitStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_congratulations);

        ObraDexPreferences prefs = ObraDexPreferences.getInstance();

        mLoadingLayout = (FrameLayout) findViewById(R.id.LoadingLayout);
        mLoadingFragment = (LoadingStateFragment) getSupportFragmentManager().findFragmentById(R.id.LoadingFragment);

        mStartDemoLayout = (FrameLayout) findViewById(R.id.StartDemoLayout);
        mTvStartTrial = (LoadingButton) findViewById(R.id.tv_start_trial);
		ObraDexTextView mTvLogout = (ObraDexTextView) findViewById(R.id.tv_logout);
		ObraDexTextView mTvSkipTrial = (ObraDexTextView) findViewById(R.id.tv_skip_trial);

        String email_template = getString(R.string.str_congratulation_text1);
        email_template = String.format(Locale.getDefault(), email_template, prefs.getEmail());

        ObraDexTextView mTvEmailConfirmationTemplate = (ObraDexTextView) findViewById(R.id.tv_email_confirmation_template);
        mTvEmailConfirmationTemplate.setText(GeneralUtils.convertHTML(email_template));

        mTvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObraDex.getInstance().getUser_2().logout();
            }
        });

		mTvStartTrial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    switchLayout(true);
				ObraDex.getInstance().getUser_2().startTrial(new UICallback() {
					@Override
					public void success() {
					}

					@Override
					public void fail() {
                        switchLayout(false);
					}
				});
			}
		});

		mTvSkipTrial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SkipTrialDialog(CongratulationsActivity.this).show();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		checkStatus(ObraDex.getInstance().getSkyComputer().getCurrentStatus());
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onBackPressed() {}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(StatusEvent event) {
        checkStatus(event.getStatus());
	}

	private void checkStatus(String status) {
	    mLoadingFragment.setStatus(status);

		if (status.equalsIgnoreCase("Stopping")) {
			new TrialFullServersDialog(CongratulationsActivity.this).show();
			Analytics.with(this).track("SignUp.6b.Demo-Failed");
		} else if (status.equalsIgnoreCase("On")) {
			ObraDex.getInstance().getSkyComputer().connect();
			mWaitStart = false;
		} else {
			boolean starting = status.equalsIgnoreCase("Starting");
			if (!mWaitStart) {
                if (!starting) {
                    switchLayout(false);
                } else {
                    switchLayout(true);
                }
			} else {
				if (starting) switchLayout(true);
				else switchLayout(false);
			}
		}
	}

	private void showError() {
	    switchLayout(false);
	}

	private void switchLayout(boolean showLoading) {
        mWaitStart = showLoading;
        mTvStartTrial.setLoading(mWaitStart);
        mLoadingLayout.setVisibility(mWaitStart ? View.VISIBLE : View.GONE);
        mStartDemoLayout.setVisibility(!mWaitStart ? View.VISIBLE : View.GONE);
        setRequestedOrientation(mWaitStart ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
