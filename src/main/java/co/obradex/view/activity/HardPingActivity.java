/*
 * Blocking screen that lets the user continue only after the data center ping check passes. Rerun
 * refreshes the data center data. If the check then passes, the user is logged in again and moves
 * to the home screen; otherwise the screen stays. Logout is the other way off this screen.
 */
package co.obradex.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.obradex.R;
import co.obradex.utils.ToastUtils;
import co.obradex.view.widgets.ObraDexLoadingButton;

/**
 * Handle hard ping capability; enforce user to rerun ping
 * until it pass
 */
public class HardPingActivity extends BaseActivity
{
    @BindView(R.id.tv_rerun_ping) ObraDexLoadingButton mRerunPingTest;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hard_ping);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        // Does nothing beyond the base class.
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Success opens `HomeActivity`; failure shows the error and logs out, the same as the data
     * center selection screen.
     */
    private void reLogin()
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

    @OnClick(R.id.tv_rerun_ping)
    public void onClickReRunPing()
    {
        mRerunPingTest.setLoading(true);
        // A request failure and a refresh that still does not pass both end the loading state, so
        // the button can be pressed again.
        dataCenterViewModel.update().observe(this, result -> {
            switch (result.state)
            {
                case SUCCESS:
                    // Leaving the screen depends on `isPassing()` after a successful refresh, not
                    // on the request result alone.
                    if (dataCenterViewModel.isPassing())
                        reLogin();
                    else
                        mRerunPingTest.setLoading(false);
                    break;
                case FAIL:
                    ToastUtils.showDefaultNetworkError(this, result.error, result.message);
                    mRerunPingTest.setLoading(false);
                    break;
            }
        });
    }

    @OnClick(R.id.tv_logout)
    public void onClickLogout()
    {
        // The logout variant that takes the activity as a context argument.
        userViewModel.logout(this);
    }
}
