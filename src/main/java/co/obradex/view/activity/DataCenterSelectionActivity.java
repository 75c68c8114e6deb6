/*
 * Gives the user a dropdown of data centers and, once one is picked, registers its code with the
 * user's access token, then logs in again and opens the home screen. The shown labels and the
 * `DataCenter` list are built in the same order, so the row index picked in the popup is kept in
 * `posDatacenter` and later used to look up the code. Continue stays disabled until a row is
 * picked, and it shows a loading state while the requests run. Layout margins are worked out at
 * post-create and again on every configuration change the activity receives.
 */
package co.obradex.view.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.obradex.R;
import co.obradex.model.DataCenter;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.widgets.ObraDexLoadingButton;
import co.obradex.view.widgets.ObraDexLogo;
import co.obradex.view.widgets.ObraDexTextView;

import java.util.ArrayList;

public class DataCenterSelectionActivity extends BaseActivity
{
    @BindView(R.id.tv_datacenter) AppCompatTextView mTvDataCenter;
    @BindView(R.id.tv_continue) ObraDexLoadingButton mTvContinue;
    @BindView(R.id.linearLayout) LinearLayout mRootView;
    @BindView(R.id.imageView) AppCompatImageView mImageView;
    @BindView(R.id.logo) ObraDexLogo mLogo;

    /**
     * Index of the picked row in both `lstDatacenter` and `lstDatacenterName`; -1 means nothing is
     * picked yet. Only the popup item listener sets it, and the continue handler reads it.
     */
    private int posDatacenter = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_center_selection);
        // Binding must happen here, before `onPostCreate` touches the bound views.
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // `onPostCreate` runs after `onCreate`, so the bound views already exist when margins are
        // applied.
        updateUiForOrientationChange();
        // Continue is enabled only after a row is picked, which keeps
        // `lstDatacenter.get(posDatacenter)` from ever running with -1.
        mTvContinue.setEnabled(false);

        ArrayList<DataCenter> lstDatacenter = dataCenterViewModel.getDataCenters();
        final ArrayList<String> lstDatacenterName = new ArrayList<>();
        for (DataCenter datacenter : lstDatacenter)
            lstDatacenterName.add(datacenter.name + " - " + datacenter.ping + getString(R.string.ms));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(DataCenterSelectionActivity.this, android.R.layout.simple_list_item_1, lstDatacenterName){
            @Override
            public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                // Clears only the right padding of each row and keeps the other three sides.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), 0, view.getPaddingBottom());
                ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.colorSecondary));
                return view;
            }
        };

        final ListPopupWindow listPopupWindow = new ListPopupWindow(DataCenterSelectionActivity.this);
        listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(DataCenterSelectionActivity.this, R.drawable.bg_dropdown_list));
        listPopupWindow.setListSelector(ContextCompat.getDrawable(DataCenterSelectionActivity.this, R.drawable.selector_dropdown_list));
        listPopupWindow.setAdapter(adapter);
        // The popup opens attached to the data center text field that the user taps.
        listPopupWindow.setAnchorView(mTvDataCenter);
        listPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        // A modal popup takes all touches while open, so a tap outside dismisses it instead of
        // reaching the views beneath.
        listPopupWindow.setModal(true);

        mTvDataCenter.setOnClickListener(view -> {
            listPopupWindow.show();
            // The popup's list view only exists after `show()`, which is why the divider is
            // removed after showing and behind a null check.
            if (listPopupWindow.getListView() != null) listPopupWindow.getListView().setDividerHeight(0);
        });

        mTvContinue.setOnClickListener(view -> {
            // The loading state is cleared only on FAIL; on SUCCESS the flow moves on to
            // `relogin()`.
            mTvContinue.setLoading(true);
            String token = userViewModel.getUser().access_token;
            // Sends the access token together with the code of the picked data center. The
            // observer is tied to this activity's lifecycle.
            dataCenterViewModel.initDataCenter(token, lstDatacenter.get(posDatacenter).code).observe(this, result -> {
                switch (result.state)
                {
                    case SUCCESS:
                        relogin();
                        break;
                    case FAIL:
                        ToastUtils.showDefaultNetworkError(this, result.error, result.message);
                        mTvContinue.setLoading(false);
                        break;
                }
            });
        });

        // Stores the position, shows the same label in the field and closes the popup. The first
        // pick enables Continue.
        listPopupWindow.setOnItemClickListener((adapterView, view, i, l) -> {
            mTvDataCenter.setText(lstDatacenterName.get(i));
            posDatacenter = i;
            listPopupWindow.dismiss();
            mTvContinue.setEnabled(true);
        });
    }

    /**
     * Logs in again after the data center is set. On success it opens `HomeActivity`; on failure
     * it shows the error and logs the user out.
     */
    private void relogin()
    {
        userViewModel.relogin().observe(this, result -> {
            switch (result.state)
            {
                case SUCCESS:
                    startNewActivity(HomeActivity.class);
                    break;
                case FAIL:
                     ToastUtils.showDefaultNetworkError(this, result.error, result.message);
                     userViewModel.logout(this);
                     break;
            }
        });
    }

    /**
     * Horizontal margins depend on orientation and the tablet flag: portrait is 48dp on tablets
     * and 8dp otherwise, and landscape is 300dp on a Chromebook tablet, 150dp on other tablets and
     * 24dp otherwise. Tablets also center the label and give the logo a top margin of 120dp in
     * portrait or 80dp in landscape, with 30dp below it in both.
     */
    private void updateUiForOrientationChange()
    {
        mImageView.setImageResource(R.drawable.bg_new);

        // A fresh params object is built on each call, so values from a previous orientation never
        // carry over.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (getResources().getBoolean(R.bool.is_tablet))
            {
                ((ObraDexTextView) findViewById(R.id.tv_label_thanks_for_sign_up)).setGravity(Gravity.CENTER);
                params.setMargins(GeneralUtils.dpToPixels(this, 48), 0, GeneralUtils.dpToPixels(this, 48), 0);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams())
                        .setMargins(0, GeneralUtils.dpToPixels(this, 120), 0, GeneralUtils.dpToPixels(this, 30));
            }
            else params.setMargins(GeneralUtils.dpToPixels(this, 8), 0, GeneralUtils.dpToPixels(this, 8), 0);
        }
        else
        {
            if (getResources().getBoolean(R.bool.is_tablet))
            {
                ((ObraDexTextView) findViewById(R.id.tv_label_thanks_for_sign_up)).setGravity(Gravity.CENTER);
                if (GeneralUtils.isChromebook(this))
                    params.setMargins(GeneralUtils.dpToPixels(this, 300), GeneralUtils.dpToPixels(this, 0), GeneralUtils.dpToPixels(this, 300), 0);
                else
                    params.setMargins(GeneralUtils.dpToPixels(this, 150), GeneralUtils.dpToPixels(this, 0), GeneralUtils.dpToPixels(this, 150), 0);
                ((LinearLayout.LayoutParams) mLogo.getLayoutParams())
                        .setMargins(0, GeneralUtils.dpToPixels(this, 80), 0, GeneralUtils.dpToPixels(this, 30));
            }
            else params.setMargins(GeneralUtils.dpToPixels(this, 24), 0, GeneralUtils.dpToPixels(this, 24), 0);
        }
        // Replaces the root layout's params with the ones just computed.
        mRootView.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Called when a configuration change reaches this activity without recreating it; margins
        // are recomputed for the new orientation.
        updateUiForOrientationChange();
    }
}
