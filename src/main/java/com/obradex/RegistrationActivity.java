/*
 * Runs the sign-up screen: it checks an email and two password fields locally, sends the email and
 * password to the sign-up web service, and reacts to the numeric status in the reply. Social
 * sign-in buttons instead ask the server for a provider login URL and open it in
 * SocialLoginWebviewActivity along with the device id and a token. A loading indicator is shown
 * before each request and hidden in every callback and in onPause. The language views switch the
 * app locale and restart the screen, and the background video view is stopped when the activity is
 * destroyed.
 */
package com.obradex;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;

import com.obradex.rest.RestClient;
import com.obradex.rest.models.LoginSignUpResponse;
import com.obradex.rest.models.SocialAppSignUpResponse;
import co.obradex.utils.AsteriskPasswordTransformationMethod;
import com.obradex.utils.DialogUtils;
import com.obradex.utils.LanguageUtils;
import com.obradex.utils.ObraDexUtils;
import com.obradex.utils.NetworkUtils;
import co.obradex.utils.ToastUtils;
import com.obradex.widget.BackgroundVideoSurfaceView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class RegistrationActivity extends BaseActivity {

    public static final String TAG = RegistrationActivity.class.getSimpleName();

    private BackgroundVideoSurfaceView textureViewVideo;
    private EditText emailEt;
    private EditText passwordEt;
    private EditText confirmPasswordEt;
    private Button registerBtn;

    /**
     * Holds the last social login URL returned by the server; it is written in the social success
     * callback and passed on in the intent.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, so this call comes first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Attaches the @OnClick handlers below through the binder; the fields above are still
        // looked up with findViewById.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.label_tv_registration));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);

        textureViewVideo = (BackgroundVideoSurfaceView) findViewById(R.id.textureView_video);


        TextInputLayout tilEmail = (TextInputLayout) findViewById(R.id.text_input_layout_email);
        TextInputLayout tilPassword = (TextInputLayout) findViewById(R.id.text_input_layout_password);
        TextInputLayout tilConfirmPassword = (TextInputLayout) findViewById(R.id.text_input_layout_confirm_password);
        tilEmail.setHint(getResources().getString(R.string.email));
        tilPassword.setHint(getResources().getString(R.string.password));
        tilConfirmPassword.setHint(getResources().getString(R.string.confirm_pwd));

        emailEt = (EditText) findViewById(R.id.et_email);
        passwordEt = (EditText) findViewById(R.id.et_password);
        confirmPasswordEt = (EditText) findViewById(R.id.et_confirm_password);

        // Both password fields mask their characters with the asterisk transformation.
        passwordEt.setTransformationMethod(new AsteriskPasswordTransformationMethod() );
        confirmPasswordEt.setTransformationMethod(new AsteriskPasswordTransformationMethod() );

        registerBtn = (Button) findViewById(R.id.registerBtn);
        // The register button is wired by hand rather than through @OnClick; connectivity is
        // checked before validation, so an offline user sees only the toast and no form alerts.
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isInternetAvailable(RegistrationActivity.this)) {
                    ToastUtils.showToastShort(RegistrationActivity.this,
                            getResources().getString(R.string.alert_no_internet_connection));
                } else {
                    if (isFormValid()) {
                        String email = emailEt.getText().toString().trim();
                        // The password is trimmed here just as in isFormValid, so leading or
                        // trailing spaces are never sent.
                        String password = passwordEt.getText().toString().trim();
                        doSignUp(email, password);
                    }
                }
            }
        });

    }

    /**
     * Status 1 means the request was accepted: a toast is shown and the screen closes. Status -1
     * shows the app update alert with the server message, and 0 shows the message only when it is
     * non-empty. Any other status, like a network failure, only hides the loading indicator and
     * shows nothing.
     */
    private void doSignUp(String email, String password) {
        showLoading();
        RestClient.getObraDexWebServices().signUp(email, password, new Callback<LoginSignUpResponse>() {
            @Override
            public void success(LoginSignUpResponse apiResponse, Response response) {
                hideLoading();
                int status = apiResponse.getStatus();
                if (status == 1) {
                    ToastUtils.showToastShort(RegistrationActivity.this,
                            getString(R.string.str_msg_registration_request_sent));
                    finish();
                } else if (status == -1) {
                    DialogUtils.showAppUpdateAlert(apiResponse.getMessage(), RegistrationActivity.this);
                } else if (status == 0) {
                    if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                        DialogUtils.showAlert(RegistrationActivity.this, apiResponse.getMessage());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
            }
        });
    }

    /**
     * logintype is the provider string passed by the four social click handlers; the request also
     * carries the device's ANDROID_ID, read from secure settings, which is forwarded in the intent
     * as well.
     */
    private void getLoginViaSocialApps(final String logintype) {
        if (!NetworkUtils.isInternetAvailable(this)) {
            DialogUtils.showAlert(this, getString(R.string.alert_no_internet_connection));
        } else {
            final String deviceId = Settings.Secure.getString(getContentResolver(),
                    "android_id");
            Timber.d("Device Id : " + deviceId);
            showLoading();
            RestClient.getObraDexWebServices().doSocialLogin(logintype, deviceId, new Callback<SocialAppSignUpResponse>() {
                @Override
                public void success(SocialAppSignUpResponse apiResponse, Response response) {
                    hideLoading();
                    if (apiResponse.getStatus() == 1) {
                        url = apiResponse.getResponse().getUrl();
                        Timber.d("Social URL ---->" + url);
                        // The web view screen receives the URL, device id, provider string and the
                        // server's custom token as extras.
                        Intent intent = new Intent(RegistrationActivity.this, SocialLoginWebviewActivity.class);
                        intent.putExtra("urlOfSocialLogin", url);
                        intent.putExtra("device_id", deviceId);
                        intent.putExtra("social_login_type", logintype);
                        intent.putExtra("custom_token", apiResponse.getResponse().getCustomToken());
                        startActivity(intent);
                    } else {
                        Timber.d("Error: " + apiResponse.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideLoading();
                    Timber.e("failure: " + error.getMessage());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background video so rendering does not go on after the activity is gone.
        textureViewVideo.stopRendering();
    }

    /**
     * Checks run in a fixed order and stop at the first problem, which gets an alert and focus:
     * empty email, malformed email, empty password, password shorter than 8 characters after
     * trimming, empty confirmation, then a mismatch. For example, "  abcdefg " trims to 7
     * characters and fails the length check even though 10 characters were typed.
     */
    public boolean isFormValid() {
        boolean isValid = false;

        String email = emailEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String confirmPassword = confirmPasswordEt.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            DialogUtils.showAlert(this, getString(R.string.alert_enter_email));
            emailEt.requestFocus();
        } else if (!ObraDexUtils.isEmailValid(email)) {
            DialogUtils.showAlert(this, getString(R.string.alert_invalid_email));
            emailEt.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            DialogUtils.showAlert(this, getString(R.string.alert_enter_password));
            passwordEt.requestFocus();
        } else if (password.length() < 8) {
            DialogUtils.showAlert(this, getString(R.string.alert_invalid_password));
            passwordEt.requestFocus();
        } else if (TextUtils.isEmpty(confirmPassword)) {
            DialogUtils.showAlert(this, getString(R.string.alert_enter_confirm_password));
            confirmPasswordEt.requestFocus();
        } else if (!confirmPassword.equals(password)) {
            DialogUtils.showAlert(this, getString(R.string.alert_wrong_confirm_password));
            confirmPasswordEt.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow arrives as android.R.id.home and acts like Back; the event is still
        // passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the loading indicator here keeps it from lingering when the screen is paused
        // mid-request.
        hideLoading();
    }

    @OnClick(R.id.loginBtn)
    public void onClickLogin(View view) {
        // Closing this screen is the whole action; no login request starts here.
        finish();
    }

    /**
     * English stores language 0 in preferences, applies it and restarts the activity. Chinese only
     * shows a coming-soon toast and returns before the restart; any other id would restart without
     * changing the language.
     */
    @OnClick({R.id.tv_en, R.id.tv_chinese})
    public void onClickLanguageOption(View view) {
        int id = view.getId();
        if (id == R.id.tv_en) {
            preferences.setLanguage(0);
            LanguageUtils.setAppLanguage(this, 0);
        } else if (id == R.id.tv_chinese) {
            ToastUtils.showToastShort(this, getString(R.string.str_coming_soon));
            return;
        }
        restartActivity();
    }

    @OnClick(R.id.regBtnFb)
    public void regFacebookLoginClick() {
        // The social buttons differ only in the provider string sent to getLoginViaSocialApps.
        getLoginViaSocialApps("facebook");
    }

    @OnClick(R.id.regBtnGoogle)
    public void regGoogleLoginClick() {
        getLoginViaSocialApps("google");
    }

    @OnClick(R.id.regBtnBingads)
    public void regBingadsLoginClick() {
        getLoginViaSocialApps("microsoft");
    }

    @OnClick(R.id.regBtnSteam)
    public void regSteamLoginClick() {
        getLoginViaSocialApps("steam");
    }
}
