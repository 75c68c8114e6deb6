/*
 * Screen shown when the ping check fails: the user can log out or rerun the data-center ping. A
 * rerun updates Datacenters. Only when that update succeeds, its status is SUCCESS and isPassing
 * holds does it relogin and open the dashboard. Every other outcome goes through showError, which
 * stops the button's loading so the user can tap it again.
 */
package co.obradex.activities;

import android.os.Bundle;
import android.view.View;

import co.obradex.ObraDex;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.interfaces.UICallback;
import co.obradex.objects.Datacenters;
import co.obradex.widgets.LoadingButton;

public class HardPingActivity extends BaseActivity {

    private LoadingButton mRerunTrial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_hard_ping);

        mRerunTrial = (LoadingButton) findViewById(R.id.tv_rerun_ping);
        ObraDexTextView mTvLogout = (ObraDexTextView) findViewById(R.id.tv_logout);

        mTvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObraDex.getInstance().getUser_2().logout();
            }
        });

        mRerunTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRerunTrial.setLoading(true);
                ObraDex.getInstance().getDatacenters().update(new UICallback() {
                    @Override
                    public void success() {
                        // A successful callback is not enough on its own: the ping results must
                        // also have status SUCCESS and pass, otherwise the user stays on this
                        // screen.
                        if (ObraDex.getInstance().getDatacenters().getStatus() == Datacenters.Status.SUCCESS && ObraDex.getInstance().getDatacenters().isPassing()) {
                            ObraDex.getInstance().getUser_2().relogin(new UICallback() {
                                @Override
                                public void success() {
                                    ObraDex.getInstance().getUser_2().showSkyDash();
                                }

                                @Override
                                public void fail() {
                                    showError();
                                }
                            });
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void fail() {
                        showError();
                    }
                });
            }
        });

	}

    /**
     * Only clears the loading state; no message is shown to the user.
     */
    private void showError() {
        mRerunTrial.setLoading(false);
    }

}
