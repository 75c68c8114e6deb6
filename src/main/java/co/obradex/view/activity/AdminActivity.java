/*
 * Admin screen that switches the app between the staging and the standard server sets. The radio
 * button starts checked when either stored base URL contains "staging". Save asks for
 * confirmation, then clears the stored user data, writes the auth, SkyCore and SkyStack base URLs
 * for the chosen set, and exits the process. Exit closes the screen without saving anything.
 */
package co.obradex.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import co.obradex.R;
import co.obradex.repository.User.UserPreference;
import co.obradex.utils.SkyNetworkPreferences;

public class AdminActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatRadioButton mRbStaging;
    private SkyNetworkPreferences networkPreferences;
    private UserPreference userPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        networkPreferences = SkyNetworkPreferences.getInstance();
        userPreference = UserPreference.getInstance();

        initViews();

    }

    private void initViews(){

        AppCompatButton mBtnSave = (AppCompatButton) findViewById(R.id.btn_save);
        AppCompatButton mBtnExit = (AppCompatButton) findViewById(R.id.btn_exit);

        mRbStaging = (AppCompatRadioButton) findViewById(R.id.rb_staging);

        mBtnSave.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);

        String networkURL = networkPreferences.getAuthBaseUrl();
        String skyCoreURL = networkPreferences.getSkyCoreBaseUrl();

        // Because both URLs are checked, a mixed setup still shows as staging, for example staging
        // auth with a standard SkyCore. Saving then rewrites both URLs to a single set.
        if (networkURL.contains("staging") || skyCoreURL.contains("staging")) {
            mRbStaging.setChecked(true);
        } else {
            mRbStaging.setChecked(false);
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_save:
                showAlert();
                break;

            case R.id.btn_exit:
                finish();
                break;

        }

    }

    /**
     * The dialog is not cancelable, so only YES or No closes it.
     */
    private void showAlert(){

        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
                .setMessage("Are you sure?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The saved sign-in belongs to the other server set.
                        userPreference.clearAll();

                        // Each branch writes all three base URLs, so no value from the previously
                        // chosen set is kept.
                        if (mRbStaging.isChecked()){
                            networkPreferences.setAuthBaseUrl(SkyNetworkPreferences.AUTH_BASE_URL_STAGING);
                            networkPreferences.setSkyCoreBaseUrl(SkyNetworkPreferences.SKYCORE_BASE_URL_STAGING);
                            networkPreferences.setSkyStackBaseUrl("https://staging-stack-dc.cloudplay.example");
                        } else {
                            networkPreferences.setAuthBaseUrl(SkyNetworkPreferences.AUTH_BASE_URL);
                            networkPreferences.setSkyCoreBaseUrl(SkyNetworkPreferences.SKYCORE_BASE_URL);
                            networkPreferences.setSkyStackBaseUrl("");
                        }

                        dialog.dismiss();
                        finish();
                        // The process ends right after the new URLs are stored, so nothing in this
                        // run keeps using the old ones.
                        System.exit(0);

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();

        alertDialog.show();

    }
}
