/*
 * Handles the device-verification step of sign-in, using the email, password and remember flag
 * passed in the starting intent. Continue repeats the login. On success it sends the user id to
 * analytics, refreshes purchases, then waits for a desktop status other than `NONE` before opening
 * the home screen. Login failures are mapped to a toast or dialog according to the error, and a
 * purchase failure logs the user out. Resend asks the server to send the verification email again
 * to the same address.
 */
package co.obradex.view.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;
import co.obradex.network.NetworkError;
import co.obradex.utils.ToastUtils;
import co.obradex.view.dialog.GoneDialog;
import co.obradex.view.dialog.UpdateAlertDialog;
import co.obradex.view.widgets.ObraDexLoadingButton;

public class DeviceVerificationActivity extends BaseActivity {

    @BindView(R.id.btn_continue) ObraDexLoadingButton mBtnContinue;

    /**
     * Filled from the intent extras; stays null if the intent lacked them.
     */
    private String email;
    private String password;
    private boolean isRememberMe;

    public static final String ARG_PASS = "pass";
    public static final String ARG_EMAIL = "email";
    public static final String ARG_REMEMBER = "remember";

    @Override
    public void onCreate(Bundle savedInstances)
    {
        super.onCreate(savedInstances);
        setContentView(R.layout.fragment_device_verification);
        ButterKnife.bind(this);

        if (getIntent() != null)
        {
            email = getIntent().getStringExtra(ARG_EMAIL);
            password = getIntent().getStringExtra(ARG_PASS);
            // If the extra is missing, this defaults to false.
            isRememberMe = getIntent().getBooleanExtra(ARG_REMEMBER, false);
        }
    }

    /**
     * Second step after a successful login. It uses the access token just obtained and continues
     * to `waitSkyComputer()` only on success.
     */
    private void waitPlans()
    {
        skyStoreViewModel.updatePurchases(userViewModel.getUser().access_token).observe(this, result -> {

            switch (result.state)
            {
                case SUCCESS:
                    waitSkyComputer();
                    break;
                case FAIL:
                    ToastUtils.showDefaultNetworkError(this, result.error, result.message);
                    mBtnContinue.setLoading(false);
                    // A purchase refresh failure ends the session and clears the button's loading
                    // state, so the user can try again.
                    userViewModel.logout();
                    break;
            }
        });
    }

    private void waitSkyComputer()
    {
        // The observer fires on each status change. `NONE` is skipped so the screen keeps waiting,
        // and the first other status opens `HomeActivity`.
        skyComputerViewModel.observeDesktopStatus(this, desktopStatus -> {
            switch (desktopStatus)
            {
                case NONE:
                    // ignore
                    break;
                default:
                    startNewActivity(HomeActivity.class);
                    break;
            }
        });
    }

    @OnClick(R.id.tv_resend_email)
    public void onClickResendEmail()
    {
        // Reuses the email from the intent. The toast on failure shows the server's message as is.
        userViewModel.resendDeviceVerification(email).observe(this, result -> {
            switch (result.state)
            {
                case SUCCESS:
                    ToastUtils.showToast(this, getString(R.string.str_email_sent_short));
                    break;
                case FAIL:
                    ToastUtils.showToast(this, result.message);
                    break;
            }
        });
    }

    @OnClick(R.id.btn_continue)
    public void onClickContinue()
    {
        // The loading state stays on through the whole chain and is cleared only on a failure
        // branch.
        mBtnContinue.setLoading(true);
        userViewModel.login(email, password, isRememberMe).observe(this, result -> {

            switch (result.state)
            {
                case SUCCESS:
                    // Identifies the analytics profile and its people record by the user id as a
                    // string before any tracking.
                    mMixpanel.identify(String.valueOf(userViewModel.getUser().userID));
                    mMixpanel.getPeople().identify(String.valueOf(userViewModel.getUser().userID));
                    mMixpanel.getPeople().initPushHandling("YOUR_GCM_SENDER_ID");
                    sendUserDataToMixPanel(userViewModel.getUser());

                    mMixpanel.track("SignIn.1.Success");
                    waitPlans();
                    break;
                case FAIL:
                    mBtnContinue.setLoading(false);
                    // Error mapping: a verification error shows the server message, a data error
                    // shows the unauthorized text, update and gone errors open their dialogs, and
                    // anything else falls back to the default network error toast.
                    if (result.error == NetworkError.SIGN_IN_VERIFICATION_ERROR) ToastUtils.showToast(this, result.message);
                    else if (result.error == NetworkError.SIGN_IN_DATA_ERROR) ToastUtils.showToast(this, getString(R.string.error_http_unauthorized));
                    else if (result.error == NetworkError.SIGN_IN_UPDATE_ERROR) new UpdateAlertDialog(this).show();
                    else if (result.error == NetworkError.SIGN_IN_GONE_ERROR) new GoneDialog(this).show();
                    else ToastUtils.showDefaultNetworkError(this, result.error, result.message);
                    break;
            }
        });
    }
}
