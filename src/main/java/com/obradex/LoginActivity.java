/*
 * Drives the email and password login screen. onCreate restores remembered credentials into the
 * fields and then runs a one-time chain of connectivity alerts for airplane mode, Wi-Fi and
 * Bluetooth. The login button validates the form before doSignIn posts the credentials and the
 * stored CPU info to the web service, and the response status decides what is saved and which
 * screen opens next. The remember-me checkbox writes a preference that doSignIn reads later.
 * isAlertActionDone survives recreation so the alert chain is not repeated, and onResume finishes
 * the airplane-mode flow started from the alert.
 */
package com.obradex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.rest.RestClient;
import com.obradex.rest.models.LoginSignUpResponse;
import com.obradex.rest.models.SocialAppSignUpResponse;
import co.obradex.utils.AsteriskPasswordTransformationMethod;
import com.obradex.utils.Cache;
import com.obradex.utils.DeviceUtils;
import com.obradex.utils.DialogUtils;
import com.obradex.utils.ObraDexUtils;
import com.obradex.utils.NetworkUtils;
import co.obradex.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class LoginActivity extends BaseActivity {

    public static final String TAG = LoginActivity.class.getSimpleName();
    @Bind(R.id.et_email)
    AppCompatEditText mEtEmail;
    @Bind(R.id.et_password)
    AppCompatEditText mEtPassword;
    @Bind(R.id.cb_remember_me)
    AppCompatCheckBox mCbRememberMe;
    /**
     * Holds the last social-login URL from getLoginViaSocialApps; the same value is also passed in
     * the web view intent.
     */
    private String url;
    /**
     * Set when the user taps OK on the airplane alert. It is saved under "alert_shown" so that a
     * recreated activity skips the whole alert chain in onCreate.
     */
    private boolean isAlertActionDone;
    /**
     * uEmail and uPassword are the trimmed values captured in onClickLogin just before doSignIn.
     * The success callback saves these values, not the current field text, when remember-me is on.
     */
    private String uPassword;
    private String uEmail;
    /**
     * Set when the airplane alert sends the user to system settings. onResume acts on it once
     * airplane mode is on, then clears it so the follow-up runs only once.
     */
    protected boolean isRedirectedToAirplaneModeSetting;

    /**
     * Shows the loader and calls signIn asynchronously, and both callbacks hide the loader first.
     * Status 1 signs the user in, -1 prompts an app update, and 0 with a non-empty message shows
     * that message. Any other status, or 0 with an empty message, leaves the screen unchanged.
     */
    private void doSignIn(String username, String password) {
        showLoading();
        RestClient.getObraDexWebServices().signIn(username, password, preferences.getCPUInfo(), new Callback<LoginSignUpResponse>() {
            @Override
            public void success(LoginSignUpResponse loginSignUpResponse, Response response) {
                hideLoading();
                int stausCode = loginSignUpResponse.getStatus();
                if (stausCode == 1) {
                    // Credentials are persisted only when remember-me is set. Otherwise they are
                    // overwritten with empty strings, so a later onCreate finds nothing to
                    // prefill.
                    if (preferences.getRememberMe()) {
                        preferences.setUserName(uEmail);
                        preferences.setPassword(uPassword);
                    } else {
                        preferences.setUserName("");
                        preferences.setPassword("");
                    }
                    // The numeric id is stored as text; for example, an id of 42 is saved as "42".
                    preferences.setUserID(String.valueOf(loginSignUpResponse.getResponse().getId()));
                    preferences.setToken(loginSignUpResponse.getResponse().getAccessToken());
                    // The user is an Active User
                    if (loginSignUpResponse.getResponse().isActive()) {
                        // The extra token is stored only for active users; for inactive users any
                        // previously stored value is left as it is.
                        preferences.setSkyStackToken(loginSignUpResponse.getResponse().getSkyStackToken());
                    }
                    Timber.e("Show Intro : " + preferences.isIntroVisible());
                    // With the intro flag set, the intro screen opens and is told whether the user
                    // is active. Otherwise active users go to CloudDesktopChooserActivityNew and
                    // inactive users to MainActivity. This screen stays on the back stack.
                    if (preferences.isIntroVisible()) {
                        Intent profileIntent = new Intent(LoginActivity.this, AppIntroActivity.class);
                        profileIntent.putExtra("user_status", loginSignUpResponse.getResponse().isActive());
                        startActivity(profileIntent);
                    } else {
                        Intent cloudDesktopIntent = loginSignUpResponse.getResponse().isActive() ? new Intent(LoginActivity.this, CloudDesktopChooserActivityNew.class) : new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(cloudDesktopIntent);
                    }
                } else if (stausCode == -1) {
                    // On status -1 the intro flag is set before the update alert, so the next
                    // successful sign-in goes through AppIntroActivity.
                    preferences.setIntroStatus(true);
                    DialogUtils.showAppUpdateAlert(loginSignUpResponse.getMessage(), LoginActivity.this);
                } else if (stausCode == 0 && !TextUtils.isEmpty(loginSignUpResponse.getMessage())) {
                    DialogUtils.showAlert(LoginActivity.this, loginSignUpResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideLoading();
                Timber.e("Error : " + retrofitError.getMessage());
                // Only NETWORK and HTTP failures produce a toast; other kinds, such as conversion
                // or unexpected errors, are only logged.
                switch (retrofitError.getKind()) {
                    case NETWORK:
                        ToastUtils.showToastShort(LoginActivity.this, getString(R.string.alert_msg_network_error));
                        break;
                    case HTTP:
                        ToastUtils.showToastShort(LoginActivity.this, getString(R.string.alert_msg_server_error));
                        break;
                }
            }
        });
    }

    /**
     * Asks the server for a social-login URL for the given type and this device's id. It then
     * opens SocialLoginWebviewActivity with the URL, device id, type and custom token. Without
     * internet it shows an alert and sends no request. Status -1 prompts an app update, while
     * failures and other statuses only hide the loader.
     */
    private void getLoginViaSocialApps(final String socialLoginType) {

        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
            return;
        }

        showLoading();

        final String deviceId = DeviceUtils.getDeviceId(LoginActivity.this);
        Timber.d("Device Id : " + deviceId);
        RestClient.getObraDexWebServices().doSocialLogin(socialLoginType, deviceId, new Callback<SocialAppSignUpResponse>() {
            @Override
            public void success(SocialAppSignUpResponse socialAppSignUpResponse, Response response) {
                hideLoading();
                if (socialAppSignUpResponse.getStatus() == 1) {
                    url = socialAppSignUpResponse.getResponse().getUrl();
                    Timber.d("Social URL ---->" + url);
                    Intent webViewIntent = new Intent(LoginActivity.this, SocialLoginWebviewActivity.class);
                    webViewIntent.putExtra("urlOfSocialLogin", url);
                    webViewIntent.putExtra("device_id", deviceId);
                    webViewIntent.putExtra("social_login_type", socialLoginType);
                    webViewIntent.putExtra("custom_token", socialAppSignUpResponse.getResponse().getCustomToken());
                    startActivity(webViewIntent);
                } else if (socialAppSignUpResponse.getStatus() == -1) {
                    DialogUtils.showAppUpdateAlert(socialAppSignUpResponse.getMessage(), LoginActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideLoading();
                Timber.e("failure: " + retrofitError.getMessage());
            }
        });
    }

    private void rememberCredentials(boolean isChecked) {
        preferences.setRememberMe(isChecked);
    }

    /**
     * Builds a non-cancelable alert with two choices. The settings button opens airplane-mode
     * settings only if airplane mode is still off, and marks the redirect for onResume. OK records
     * the alert as handled and runs the same Wi-Fi and Bluetooth checks that onCreate runs when it
     * skips this alert.
     */
    private void showAirplaneAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Light);
        builder.setMessage(getString(R.string.alert_airplane_mode))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.label_btn_airplane_mode), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        if (!DeviceUtils.isAirplaneModeOn(LoginActivity.this)) {
                            DeviceUtils.openAirplaneModeSettingScreen(LoginActivity.this);
                            isRedirectedToAirplaneModeSetting = true;
                        }
                    }
                }).setNegativeButton(getString(R.string.label_btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                isAlertActionDone = true;
                //Wifi Connection Status
                if (!isInternetConnectedUsingWiFi(false) && DeviceUtils.isBluetoothOn()) {
                    //WiFi is off and Bluetooth is on
                    showWifiAndBluetoothAlert();
                } else {
                    if (DeviceUtils.isBluetoothOn()) {
                        //WiFi is on and Bluetooth is also on. Hence show only Bluetooth Alert
                        showBluetoothAlert();
                    }
                    // This call is made only for its side effect: if the active network exists but
                    // is not Wi-Fi, and the device has Wi-Fi, the user is asked to enable it. The
                    // result is ignored.
                    isInternetConnectedUsingWiFi(true);
                }
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @OnClick(R.id.loginBtn)
    public void onClickLogin() {
        // No request is sent without internet (a toast is shown) or when isFormValid fails, since
        // that method shows its own alert. Values are trimmed the same way validation trims them.
        if (!NetworkUtils.isInternetAvailable(this)) {
            ToastUtils.showToastShort(LoginActivity.this, getResources().getString(R.string.alert_no_internet_connection));
        } else {
            if (isFormValid()) {
                hideSoftKeyboard();
                uEmail = mEtEmail.getText().toString().trim();
                uPassword = mEtPassword.getText().toString().trim();
                doSignIn(uEmail, uPassword);
            }
        }
    }

    @OnClick(R.id.tv_forgot_password)
    public void onClickForgotPassword(View view) {
        ObraDexUtils.launchWebViewActivity(this, "https://app.example/#forgotpassword");
    }

    @OnClick(R.id.tv_sign_up)
    public void onClickSignUp(View view) {
        ObraDexUtils.launchWebViewActivity(this, "https://app.example/en/signup?utm_source=Android&utm_medium=button&utm_campaign=Android%20Signup");
    }

    @OnClick(R.id.cb_remember_me)
    public void onClickRememberMe() {
        // Android toggles the checkbox before this handler runs, so isChecked is the new state.
        // The preference changes only when both fields have text; otherwise the box is forced back
        // to unchecked and the stored flag is left untouched.
        if (!TextUtils.isEmpty(mEtEmail.getText()) && !TextUtils.isEmpty(mEtPassword.getText())) {
            if (mCbRememberMe.isChecked()) {
                rememberCredentials(true);
            } else {
                rememberCredentials(false);
            }
        } else {
            ToastUtils.showToastShort(LoginActivity.this, getString(R.string.alert_empty_field));
            mCbRememberMe.setChecked(false);
        }
    }

    @OnClick(R.id.btn_back)
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView so the views exist when the binder looks
        // them up. Saved credentials are restored only when remember-me is on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        ButterKnife.bind(this);

        // Hide the Password Entered from the User
        mEtPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // Email
        if (preferences.getRememberMe()) {
            if (!TextUtils.isEmpty(preferences.getUserName())) {
                mEtEmail.setText(preferences.getUserName());
                mEtEmail.setSelection(mEtEmail.getText().length());
                // With an email prefilled, the keyboard stays hidden on entry, and the window
                // resizes when the keyboard does appear.
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            // Password
            if (!TextUtils.isEmpty(preferences.getPassword())) {
                mEtPassword.setText(preferences.getPassword());
            }
        }

        // Remember Me Flag
        if (!TextUtils.isEmpty(mEtEmail.getText()) && !TextUtils.isEmpty(mEtPassword.getText())) {
            // The checkbox mirrors the stored flag only when both fields ended up non-empty;
            // otherwise it keeps its layout default.
            mCbRememberMe.setChecked(preferences.getRememberMe());
        }

        // After recreation the saved flag decides what happens: if OK was already tapped on the
        // airplane alert, all connectivity alerts are skipped.
        if (savedInstanceState != null) {
            // alert already shown so no need to show again
            isAlertActionDone = savedInstanceState.getBoolean("alert_shown", false);
            if (isAlertActionDone)
                return;
        }
        // Show Alerts
        if (DeviceUtils.isCallingSupported(this) && !DeviceUtils.isAirplaneModeOn(this)) {
            // Calling is supported and airplane mode is off
            Timber.e("Airpalne mode is Off");
            // The airplane alert is shown only when the device supports calling and airplane mode
            // is off.
            showAirplaneAlert();
        } else {
            // Reached when calling is unsupported or airplane mode is already on. The same Wi-Fi
            // and Bluetooth checks as the airplane alert's OK button follow.
            Timber.e("Airpalne mode is On");
            // Wifi Connection Status
            if (!isInternetConnectedUsingWiFi(false) && DeviceUtils.isBluetoothOn()) {
                // Wifi is off and Bluetooth is on
                showWifiAndBluetoothAlert();
            } else {
                if (DeviceUtils.isBluetoothOn()) {
                    // Wifi is on and Bluetooth is also on. Hence show only Bluetooth Alert
                    showBluetoothAlert();
                }
                isInternetConnectedUsingWiFi(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item triggers onBackPressed and still falls through to super, whose result is
        // returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loader whenever the screen leaves the foreground, even mid-request; the
        // callback's own hideLoading still runs later.
        hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes the airplane-mode flow: after a return from settings with airplane mode on,
        // Wi-Fi is turned back on, Bluetooth is turned off, and the flag is cleared. While
        // airplane mode stays off, the flag stays set and the check repeats on every resume.
        if (isRedirectedToAirplaneModeSetting && DeviceUtils.isAirplaneModeOn(this)) {
            isRedirectedToAirplaneModeSetting = false;
            DeviceUtils.turnOnWifi(getApplicationContext());
            DeviceUtils.turnOffBluetooth();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the flag that onCreate reads back to decide whether to skip the alert chain after
        // recreation.
        outState.putBoolean("alert_shown", isAlertActionDone);
        super.onSaveInstanceState(outState);
    }

    /**
     * Alert for Bluetooth communication is possible.
     */
    public void showBluetoothAlert() {
        // Cache.isAlertShown is shared state. Tapping OK sets it, and once it is set this dialog
        // is still built but not shown. The disable button turns Bluetooth off without setting the
        // flag.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Light);
        builder.setMessage(getString(R.string.alert_bluetooth))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.label_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Cache.isAlertShown = true;
                    }
                }).setPositiveButton(getString(R.string.label_btn_disable_now), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // Turn off Bluetooth
                DeviceUtils.turnOffBluetooth();
            }
        });
        final AlertDialog alert = builder.create();

        if (!Cache.isAlertShown)
            alert.show();
    }

    public void hideSoftKeyboard() {
        // Needs the focused view's window token; with nothing focused, nothing happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * This method validates the Login Screen Inputs
     *
     * @return boolean true if all fields are filled properly else false
     */
    public boolean isFormValid() {
        // Checks run in order and stop at the first failure, which shows one alert and focuses
        // that field. The password length is counted after trimming, so "  1234567  " (7
        // characters once trimmed) is rejected, while 8 characters pass.
        boolean formValidate = false;

        String email = mEtEmail.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            DialogUtils.showAlert(this, getString(R.string.alert_enter_email));
            mEtEmail.requestFocus();
        } else if (!ObraDexUtils.isEmailValid(email)) {
            DialogUtils.showAlert(this, getString(R.string.alert_invalid_email));
            mEtEmail.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            DialogUtils.showAlert(this, getString(R.string.alert_enter_password));
            mEtPassword.requestFocus();
        } else if (password.length() < 8) {
            DialogUtils.showAlert(this, getString(R.string.alert_invalid_password));
            mEtPassword.requestFocus();
        } else {
            formValidate = true;
        }
        return formValidate;
    }

    /**
     * Whether the active network connection is WiFi
     *
     * @param showAlert show an alert asking to enable WiFi when the active network is not WiFi
     * @return boolean true if the active network is WiFi else false
     */
    public boolean isInternetConnectedUsingWiFi(boolean showAlert) {
        // Returns false when there is no active network, and in that case never shows the Wi-Fi
        // alert, even when showAlert is true. The alert appears only for a non-Wi-Fi active
        // network on a device with Wi-Fi.
        boolean isAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                isAvailable = true;
            else {
                if (showAlert) {
                    if (DeviceUtils.hasWiFiFeature(this)) {
                        DialogUtils.showAlert(this, getString(R.string.alert_enable_wifi));
                    }
                }
            }
        }
        return isAvailable;
    }

    /**
     * Alert for Bluetooth and WiFi communication is possible.
     */
    public void showWifiAndBluetoothAlert() {
        // Informational only: the single button just dismisses the dialog, and unlike
        // showBluetoothAlert it does not consult Cache.isAlertShown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog_Light);
        builder.setMessage(getString(R.string.alert_wifi_and_bluetooth))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.label_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        //Do nothing
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

}
