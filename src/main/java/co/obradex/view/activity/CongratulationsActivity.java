/*
 * Screen shown after sign-up that confirms the email and starts the user's trial. Start Trial
 * reports startGaming: a non-trial user goes to Home once that succeeds, and a trial user with
 * credits starts a trial desktop. The desktop status feed then drives checkStatus. It swaps
 * between the start layout and the loading layout through switchLayout, connects once the desktop
 * is ON and shows the full-servers dialog on STOPPING. mWaitStart records which layout is
 * currently shown.
 */
package co.obradex.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import co.obradex.R;
import co.obradex.dialogs.SkipTrialDialog;
import co.obradex.dialogs.TrialFullServersDialog;
import co.obradex.model.DesktopStatus;
import co.obradex.network.SkyComputer.response.PowerPack;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.fragment.home.LoadingStateFragment;
import co.obradex.view.widgets.ObraDexLoadingButton;
import co.obradex.view.widgets.ObraDexTextView;

import java.util.Locale;

public class CongratulationsActivity extends BaseActivity{

    private ObraDexLoadingButton mTvStartTrial;

    private FrameLayout mLoadingLayout;
    private LoadingStateFragment mLoadingFragment;

    private FrameLayout mStartDemoLayout;

    /**
     * True while the loading layout is shown. It is set only by switchLayout and cleared on the ON
     * status.
     */
    private boolean mWaitStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_congratulations);

        mLoadingLayout = (FrameLayout) findViewById(R.id.LoadingLayout);
        mLoadingFragment = (LoadingStateFragment) getSupportFragmentManager().findFragmentById(R.id.LoadingFragment);

        mStartDemoLayout = (FrameLayout) findViewById(R.id.StartDemoLayout);
        mTvStartTrial = (ObraDexLoadingButton) findViewById(R.id.tv_start_trial);
		ObraDexTextView mTvLogout = (ObraDexTextView) findViewById(R.id.tv_logout);
		ObraDexTextView mTvSkipTrial = (ObraDexTextView) findViewById(R.id.tv_skip_trial);

        String email_template = getString(R.string.str_congratulation_text1);
        // Fills the template's placeholder with the user's email using the device locale. The
        // result is HTML, which convertHTML turns into styled text.
        email_template = String.format(Locale.getDefault(), email_template, userViewModel.getUser().email);

        ObraDexTextView mTvEmailConfirmationTemplate = (ObraDexTextView) findViewById(R.id.tv_email_confirmation_template);
        mTvEmailConfirmationTemplate.setText(GeneralUtils.convertHTML(email_template));

        mTvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userViewModel.logout(CongratulationsActivity.this);
            }
        });

		mTvStartTrial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is reported as start_gaming. HomeActivity keeps routing here until
				// startGaming is set, so a user past the trial goes on to Home once it is
				userViewModel.startGaming().observe(CongratulationsActivity.this, status -> {
					switch (status.state) {
						case SUCCESS:
							if (!userViewModel.getUser().trial) startNewActivity(HomeActivity.class);
							break;
						case FAIL:
							ToastUtils.showDefaultNetworkError(CongratulationsActivity.this, status.error, status.message);
							break;
					}
				});
				// Non-trial users stop here and wait for the startGaming SUCCESS above to open
				// Home.
				if (!userViewModel.getUser().trial) return;

			    switchLayout(true);
				// As before, the trial computer starts only while the user has trial credits; it runs
				// the default power pack in the user's data center
				if (userViewModel.getUser().trialSkyCredits > 0) {
					mMixpanel.track("SignUp.5a.Start-Demo");
					// Only failures are handled here; progress on the desktop arrives through
					// observeDesktopStatus.
					skyComputerViewModel.startDesktop(userViewModel.getUser().access_token, userViewModel.getUser().dataCenterCode, new PowerPack())
							.observe(CongratulationsActivity.this, status -> {
								switch (status.state) {
									case FAIL:
										ToastUtils.showDefaultNetworkError(CongratulationsActivity.this, status.error, status.message);
										switchLayout(false);
										break;
								}
							});
				} else {
					// With no credits, the loading layout shown a moment ago is hidden again and
					// no desktop is started.
					switchLayout(false);
				}
			}
		});
		// Only a trial user can skip the trial
		mTvSkipTrial.setVisibility(userViewModel.getUser().trial ? View.VISIBLE : View.GONE);

		mTvSkipTrial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SkipTrialDialog(CongratulationsActivity.this).show();
			}
		});

		// LiveData hands over the current status first, then every change while this screen is started
		skyComputerViewModel.observeDesktopStatus(this, this::checkStatus);
	}

	/**
	 * Back is swallowed, so the user leaves this screen only through its buttons or through
	 * routing.
	 */
	@Override
	public void onBackPressed() {}

	/**
	 * For example, STARTING shows the loading layout and allows rotation. Any status other than
	 * STOPPING, ON or STARTING shows the start layout locked to portrait.
	 */
	private void checkStatus(DesktopStatus status) {
	    mLoadingFragment.setStatus(status);

		if (status == DesktopStatus.STOPPING) {
			new TrialFullServersDialog(CongratulationsActivity.this).show();
			mMixpanel.track("SignUp.6b.Demo-Failed");
		} else if (status == DesktopStatus.ON) {
			skyComputerViewModel.connect(this);
			// Clears the flag without calling switchLayout, so the loading layout stays up while
			// the connection starts.
			mWaitStart = false;
		} else {
			boolean starting = status == DesktopStatus.STARTING;
			// Both branches end the same way: the loading layout is shown exactly when the status
			// is STARTING.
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

	/**
	 * Keeps the button's spinner, the two layouts and the orientation in step. Loading allows
	 * sensor rotation, and the start layout is locked to portrait.
	 */
	private void switchLayout(boolean showLoading) {
        mWaitStart = showLoading;
        mTvStartTrial.setLoading(mWaitStart);
        mLoadingLayout.setVisibility(mWaitStart ? View.VISIBLE : View.GONE);
        mStartDemoLayout.setVisibility(!mWaitStart ? View.VISIBLE : View.GONE);
        setRequestedOrientation(mWaitStart ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
