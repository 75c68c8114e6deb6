/*
 * Sign-in screen with two layouts: email plus password, or, when UserPreference marks the user as
 * remembered, password only with the stored email. A login click validates locally, then runs a
 * chain of LiveData observers: dataCenterViewModel.update, userViewModel.login,
 * skyStoreViewModel.updatePurchases and finally the desktop status. Each step starts the next one
 * on SUCCESS, and on FAIL it clears the button's loading state. The text watcher enables the
 * button only when the visible layout's fields are filled. "Not" the same user clears the
 * remembered state and rebuilds the views through init.
 */
package co.obradex.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.network.NetworkError;
import co.obradex.repository.User.UserPreference;
import co.obradex.utils.ToastUtils;
import co.obradex.view.dialog.GoneDialog;
import co.obradex.view.dialog.UpdateAlertDialog;
import co.obradex.view.widgets.ObraDexEditPassword;
import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexLoadingButton;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.view.widgets.ObraDexUserProfile;

import com.bumptech.glide.Glide;

/**
 * Email, password and remember-me sign-in. A remembered user only types the password. Signs in
 * through UserViewModel, then refreshes purchases and waits for the desktop status before home.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Preference store read on every init and every login click to decide which layout and which
     * email apply.
     */
    private UserPreference mPrefs;

    private ObraDexEditPassword mPassword, mEmailPassword;
    private ObraDexEditText mEmail;
    private ObraDexLoadingButton mLogIn;
    private ObraDexTextView mHello, mNotSameUser, mForgotPassword;
    private CheckBox mRememberMe;
    private RelativeLayout loginAndPasswordLayout, passwordLayout;
    private ObraDexUserProfile mUserProfile;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be fetched before init, which reads the stored name, avatar and remember flag.
        mPrefs = UserPreference.getInstance();

        setContentView(R.layout.fragment_log_in);
        // Kept so init can run again after the not-same-user click.
        rootView = findViewById(android.R.id.content);

        init(rootView);
    }

    /**
     * Runs again after the not-same-user click. It re-finds the views and rereads the preferences,
     * so the name, avatar and visible layout follow the new preference state.
     */
    private void init(View view) {
        passwordLayout = view.findViewById(R.id.password_only);
        loginAndPasswordLayout = view.findViewById(R.id.login_and_password);

        mEmail = view.findViewById(R.id.email);
        mEmail.addTextChangedListener(this);
        mEmailPassword = view.findViewById(R.id.emailPassword);
        mEmailPassword.addTextChangedListener(this);
        mRememberMe = view.findViewById(R.id.remember);

        mUserProfile = view.findViewById(R.id.user_profile);
        mUserProfile.setUsername(mPrefs.getUserName());
        Glide.with(this)
                .load(mPrefs.getAvatarLink())
                .into(mUserProfile.getAvatarImageView());

        mHello = view.findViewById(R.id.hello);
        mHello.setText(getString(R.string.Hello) + ", " + mPrefs.getUserName());

        mNotSameUser = view.findViewById(R.id.notSameUser);
        String s = getString(R.string.Not) + " " + mPrefs.getUserName() + "?";
        SpannableString spanString = new SpannableString(s);
        // The span covers the whole text, from 0 to its length, so all of it is underlined.
        spanString.setSpan(new UnderlineSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNotSameUser.setText(spanString);
        mNotSameUser.setOnClickListener(this);

        mPassword = view.findViewById(R.id.password);
        mPassword.addTextChangedListener(this);
        mForgotPassword = view.findViewById(R.id.forgotPassword);
        mForgotPassword.setOnClickListener(this);
        mLogIn = view.findViewById(R.id.btn_login);
        mLogIn.setOnClickListener(this);
        // Starts disabled; afterTextChanged turns it on once the fields of the visible layout have
        // text.
        mLogIn.setEnabled(false);

        // The remember flag chooses the visible layout, and updateContinueBtnEnable relies on that
        // visibility to know which fields to check.
        if (mPrefs.getRememberMe()) {
            loginAndPasswordLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
            loginAndPasswordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forgotPassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.notSameUser:
                // Because init rereads the preferences afterwards, the form follows whatever
                // remember state clearRemember leaves behind.
                userViewModel.clearRemember();
                init(rootView);
                break;
            case R.id.btn_login:
                if (!mPrefs.getRememberMe()){
                    String email = mEmail.getText().toString().trim().toLowerCase();
                    String emailPass = mEmailPassword.getText().toString();
                    if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(emailPass)){
                        checkLogin(mEmail.getText().toString().trim().toLowerCase(),
                                mEmailPassword.getText().toString().trim(), mRememberMe.isChecked());
                    } else {
                        // Both fields get an error whenever either one is empty, even if the other
                        // is filled.
                        mEmailPassword.setError(getString(R.string.error_empty_password));
                        mEmail.setError(getString(R.string.error_empty_email));
                    }
                } else {
                    String password = mPassword.getText().toString();
                    if (!TextUtils.isEmpty(password)){
                        // Disabled before the request, so the remembered path cannot be clicked
                        // again while sign-in is in progress.
                        mLogIn.setEnabled(false);
                        String emailv = mPrefs.getEmail();
                        // The stored email is used here, and remember-me is always true, so the
                        // user stays remembered.
                        checkLogin(emailv, password.trim(), true);
                    } else {
                        mPassword.setError(getString(R.string.error_empty_password));
                    }
                }
                break;
        }
    }

    private void checkLogin(String email, String password, boolean rememberMe){
        // The stored email in the remembered path goes through the same pattern check, and on
        // failure the error is set on mEmail.
        boolean isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (isValid){
            // The loading state stays on until one of the FAIL branches below clears it or the
            // screen is replaced.
            mLogIn.setLoading(true);
            login(email, password, rememberMe);
        } else {
            mEmail.setError(getString(R.string.error_invalid_email));
        }
    }

    // Actual login
    private void login(String email, String password, boolean isRememberMe){
        // The ping test runs first: it sets the speed test that sign-in sends.
        dataCenterViewModel.update().observe(this, update -> {
            // States other than SUCCESS and FAIL are ignored, so an in-progress update leaves the
            // button loading. The observer is tied to this activity's lifecycle, so no result is
            // delivered after it is destroyed.
            switch (update.state) {
                case SUCCESS:
                    signIn(email, password, isRememberMe);
                    break;
                case FAIL:
                    ToastUtils.showDefaultNetworkError(this, update.error, update.message);
                    mLogIn.setLoading(false);
                    break;
            }
        });
    }

    // Sign in user
    private void signIn(String email, String password, boolean isRememberMe){
        userViewModel.login(email, password, isRememberMe).observe(this, result -> {
            switch (result.state) {
                case SUCCESS:
                    // The event identity and the people identity both get the user ID before the
                    // profile is set and the event is tracked, so both attach to this user.
                    mMixpanel.identify(String.valueOf(userViewModel.getUser().userID));
                    mMixpanel.getPeople().identify(String.valueOf(userViewModel.getUser().userID));
                    sendUserDataToMixPanel(userViewModel.getUser());
                    mMixpanel.track("SignIn.1.Success");
                    waitPlans();
                    break;
                case FAIL:
                    mLogIn.setLoading(false);
                    // Each known sign-in error gets its own response. Any other error goes to the
                    // default handler, where CONNECTION_ERROR shows the no-connection dialog.
                    if (result.error == NetworkError.SIGN_IN_VERIFICATION_ERROR) {
                        // A new device is verified by email first; that screen signs in again.
                        Intent intent = new Intent(this, DeviceVerificationActivity.class);
                        // The credentials and remember flag are passed as extras, so the
                        // verification screen can sign in again without the user retyping them.
                        intent.putExtra(DeviceVerificationActivity.ARG_EMAIL, email);
                        intent.putExtra(DeviceVerificationActivity.ARG_PASS, password);
                        intent.putExtra(DeviceVerificationActivity.ARG_REMEMBER, isRememberMe);
                        startActivity(intent);
                    }
                    else if (result.error == NetworkError.SIGN_IN_DATA_ERROR) ToastUtils.showToast(this, getString(R.string.error_http_unauthorized));
                    else if (result.error == NetworkError.SIGN_IN_UPDATE_ERROR) new UpdateAlertDialog(this).show();
                    else if (result.error == NetworkError.SIGN_IN_GONE_ERROR) new GoneDialog(this).show();
                    else ToastUtils.showDefaultNetworkError(this, result.error, result.message);
                    break;
            }
        });
    }

    private void waitPlans(){
        // Uses the access token of the user who has just signed in.
        skyStoreViewModel.updatePurchases(userViewModel.getUser().access_token).observe(this, result -> {
            switch (result.state) {
                case SUCCESS:
                    waitSkyComputer();
                    break;
                case FAIL:
                    ToastUtils.showDefaultNetworkError(this, result.error, result.message);
                    mLogIn.setLoading(false);
                    // A failed purchase refresh also logs out, so the next attempt starts again
                    // from the ping step.
                    userViewModel.logout();
                    break;
            }
        });
    }

    private void waitSkyComputer(){
        // NONE means the status is not known yet; any other status opens home.
        skyComputerViewModel.observeDesktopStatus(this, desktopStatus -> {
            // The observer stays registered, so NONE updates are skipped until a known status
            // arrives and opens home once.
            switch (desktopStatus) {
                case NONE:
                    break;
                default:
                    // Flagged as the start of a session, when Home reminds a referred user of the referral.
                    startNewActivity(new Intent(this, HomeActivity.class).putExtra(HomeActivity.ARG_START, true));
                    break;
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateContinueBtnEnable();
    }

    /**
     * Only the visible layout's fields count. For example, in the remembered layout an empty email
     * field does not disable the button.
     */
    public void updateContinueBtnEnable() {
        boolean enable = true;

        if (loginAndPasswordLayout.getVisibility() == View.VISIBLE){
            if (mEmail.getText().toString().isEmpty()){
                enable = false;
            }

            if (mEmailPassword.getText().toString().isEmpty()){
                enable = false;
            }
        } else {
            if (mPassword.getText().toString().isEmpty()){
                enable = false;
            }
        }

        mLogIn.setEnabled(enable);

    }
}
