package co.obradex.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.network.utils.SkyNetworkPreferences;

public class AdminActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatRadioButton mRbStaging;
    private SkyNetworkPreferences networkPreferences;
    private ObraDexPreferences obraDexPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        networkPreferences = SkyNetworkPreferences.getInstance(ObraDex.getInstance().getApplicationContext());
        obraDexPreferences = ObraDexPreferences.getInstance();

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

    private void showAlert(){

        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
                .setMessage("Are you sure?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        obraDexPreferences.clearAll();

                        if (mRbStaging.isChecked()){
                            networkPreferences.setAuthBaseUrl("https://staging-auth.cloudplay.example");
                            networkPreferences.setSkyCoreBaseUrl("https://staging-core.cloudplay.example");
                            networkPreferences.setSkyStackBaseUrl("https://staging-stack-dc.cloudplay.example");
                        } else {
                            networkPreferences.setAuthBaseUrl("https://auth.cloudplay.example");
                            networkPreferences.setSkyCoreBaseUrl("https://core.cloudplay.example/api/v1");
                            networkPreferences.setSkyStackBaseUrl("");
                        }

                        dialog.dismiss();
                        finish();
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
