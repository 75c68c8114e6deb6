/*
 * Asks the user to confirm skipping the trial. SKIP dismisses the dialog, then asks the hosting
 * activity's user view model to skip the trial. On SUCCESS it starts HomeActivity; on FAIL it
 * shows the standard network error toast.
 */
package co.obradex.dialogs;

import android.content.Context;
import android.view.View;

import co.obradex.R;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.dialog.DefaultDialog;

public class SkipTrialDialog extends DefaultDialog {

    public SkipTrialDialog(Context context) {
        super(context,
                context.getString(R.string.trial_skip_title),
                context.getString(R.string.trial_skip_text),
                context.getString(R.string.CANCEL),
                context.getString(R.string.SKIP));

        setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipTrialDialog.this.dismiss();
                // Skips on the signed-in user; on success HomeActivity routes by the new trial state
                BaseActivity activity = (BaseActivity) context;
                // The observer is tied to the activity's lifecycle, and any state other than
                // SUCCESS or FAIL is ignored.
                activity.getUserViewModel().skipTrial().observe(activity, status -> {
                    switch (status.state) {
                        case SUCCESS:
                            activity.startNewActivity(HomeActivity.class);
                            break;
                        case FAIL:
                            ToastUtils.showDefaultNetworkError(activity, status.error, status.message);
                            break;
                    }
                });
            }
        });
    }
}
