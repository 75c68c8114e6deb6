/*
 * Entry screen offering login, registration and a language picker. onCreate starts an asynchronous
 * tip fetch, binds the views, then wires the buttons. Login opens LoginActivity and register opens
 * a sign-up page in the web view. The language icon opens a chooser whose choice is saved and
 * applied, after which this activity restarts. The tip fetch caches the whole response as JSON in
 * preferences and picks a tip index only once.
 */
package com.obradex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.obradex.R;

import com.google.gson.Gson;
import com.obradex.rest.RestClient;
import com.obradex.rest.models.TipResponse;
import com.obradex.utils.DialogUtils;
import com.obradex.utils.LanguageUtils;
import com.obradex.utils.ObraDexUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class LoginSignUpBaseActivity extends BaseActivity {

    @Bind(R.id.loginBtn)
    AppCompatButton btnLogin;
    @Bind(R.id.registerBtn)
    AppCompatButton btnRegister;
    @Bind(R.id.iv_language_setting)
    AppCompatImageView mIvLanguageSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sign_up_base);
        fetchAllTipsFromServer();
        ButterKnife.bind(this);
        // Listeners are attached by hand and only after binding, because the button fields are
        // still null before ButterKnife.bind runs.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLoginBtn(v);
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRegisterBtn(v);
            }
        });
        mIvLanguageSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read the language from preferences
                int language = preferences.getLanguage();
                // The chooser receives the stored language. The chosen index is saved and applied
                // before the restart, so the recreated activity comes up in the new language.
                DialogUtils.showLanguageChooserDialog(LoginSignUpBaseActivity.this, language, new DialogUtils.LanguageDialog() {
                    @Override
                    public void onItemSelect(DialogInterface dialog, int which) {
                        preferences.setLanguage(which);
                        LanguageUtils.setAppLanguage(LoginSignUpBaseActivity.this, which);
                        dialog.dismiss();
                        restartActivity();
                    }
                });
            }
        });
    }

    /**
     * Runs on every onCreate, including after a language restart. Only status 1 responses are
     * cached, and failures are logged without touching the cache.
     */
    private void fetchAllTipsFromServer() {
        Timber.i("fetching Tips from server");
        RestClient.getObraDexWebServices().getTip(new Callback<TipResponse>() {
            @Override
            public void success(TipResponse tipResponse, Response response) {
                if(null != tipResponse && tipResponse.getStatus() == 1) {
                    Timber.i("Tips fetched and loaded into cache");
                    // Cache Request
                    String getCahcedResponseTipData = new Gson().toJson(tipResponse);
                    preferences.storeTipsData(getCahcedResponseTipData);
                    // A tip index is chosen only while the stored one is still -1, so an earlier
                    // pick survives later fetches. The bounds passed are 0 and the tip count; for
                    // example, five tips give 0 and 5.
                    if(tipResponse.getResponse()!=null && tipResponse.getResponse().getTips()!=null && preferences.getTipNumber() == -1) {
                        int num = ObraDexUtils.getRandomTipNumber(0, tipResponse.getResponse().getTips().size());
                        preferences.setTipNumber(num);
                    }
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                Timber.e("Error : " + retrofitError.getLocalizedMessage());
            }
        });
    }

    public void onClickLoginBtn(View view) {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
    }

    public void onClickRegisterBtn(View view) {
        ObraDexUtils.launchWebViewActivity(this, "https://app.example/en/signup?utm_source=Android&utm_medium=button&utm_campaign=Android%20Signup");
    }

}
