/*
 * Two-state password reset screen whose current state is held in the button's tag. With "submit",
 * a click checks the trimmed email against the platform email pattern and sends a reset request. A
 * success switches the screen to "cont", where a click goes back. `isEmailSent` is written to the
 * saved-state bundle so that a recreated activity opens straight in the sent state.
 */
package co.obradex.view.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;
import co.obradex.network.NetworkError;
import co.obradex.utils.ToastUtils;
import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexLoadingButton;
import co.obradex.view.widgets.ObraDexTextView;

/**
 * Handle Forgot Password flow
 *
 */
public class ForgotPasswordActivity extends BaseActivity
{
    /**
     * Title text; it is replaced once the email has been sent.
     */
    @BindView(R.id.forgotPassword_b) ObraDexTextView mForgotPassword;
    @BindView(R.id.enter_email_reset) ObraDexTextView mEnterEmail;
    /**
     * The email input; it is hidden once the email has been sent.
     */
    @BindView(R.id.reset_email) ObraDexEditText mEmail;
    /**
     * Its tag, "submit" or "cont", decides what `onClickSubmit` does.
     */
    @BindView(R.id.submit_to_reset) ObraDexLoadingButton mSubmit;

    /** CONSTANT for {@link Bundle} save */
    public static final String KEY_EMAIL_SENT = "email_sent";

    /** Flag to detect email already sent */
    private boolean isEmailSent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);

        // With no saved state, the flag keeps its default of false, so a fresh start shows the
        // input form.
        if (savedInstanceState != null) isEmailSent = savedInstanceState.getBoolean(KEY_EMAIL_SENT);

        // Rebuilds the same UI that the SUCCESS branch sets up, because views are not left in that
        // state after the activity is recreated.
        if (isEmailSent) {
            mEmail.setVisibility(View.GONE);
            mSubmit.setLoading(false);
            mSubmit.setButtonText(getString(R.string.CONTINUE), 0);
            mSubmit.setTag("cont");
            mForgotPassword.setText(getString(R.string.str_email_sent));
            mEnterEmail.setText(getString(R.string.str_email_sent_instruction));
        }
        else mSubmit.setTag("submit");
    }

    @OnClick(R.id.submit_to_reset)
    public void onClickSubmit(View view)
    {
        // The clicked view is this same button, so its tag gives the current state.
        if (view.getTag().equals("submit")) {
            String email = mEmail.getText().toString().trim();
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                mSubmit.setLoading(true);
                userViewModel.forgotPassword(email).observe(this, result -> {
                    switch (result.state)
                    {
                        case SUCCESS:
                            // The flag is set together with the UI change, so a later save stores
                            // the sent state.
                            isEmailSent = true;
                            mEmail.setVisibility(View.GONE);
                            mSubmit.setLoading(false);
                            mSubmit.setButtonText(getString(R.string.CONTINUE), 0);
                            mSubmit.setTag("cont");
                            mForgotPassword.setText(getString(R.string.str_email_sent));
                            mEnterEmail.setText(getString(R.string.str_email_sent_instruction));
                            break;
                        case FAIL:
                            // A no-email error gets its own message; every other failure uses the
                            // default network error toast. In both cases loading stops, so the
                            // user can resubmit.
                            if (result.error == NetworkError.FORGOT_NO_EMAIL_ERROR)
                                ToastUtils.showToast(this, getString(R.string.error_email_found));
                            else
                                ToastUtils.showDefaultNetworkError(this, result.error, result.message);
                            mSubmit.setLoading(false);
                            break;
                    }
                });
            }
            else {
                // An invalid address tints the field red and shows an inline error without sending
                // a request.
                mEmail.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                mEmail.setError(getString(R.string.user_please_enter_valid_email));
            }
        }
        else if (view.getTag().equals("cont")) {
            // In the sent state the button only leaves the screen.
            onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the flag so that `onCreate` can restore the sent state.
        outState.putBoolean(KEY_EMAIL_SENT, isEmailSent);
    }
}
