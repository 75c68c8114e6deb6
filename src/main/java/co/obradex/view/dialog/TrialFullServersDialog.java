/*
 * Shows the trial_full_servers notice with an empty string where other dialogs pass CANCEL.
 * Pressing OK records the SignUp.5b.Retry-Demo tracking event and then dismisses.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class TrialFullServersDialog extends DefaultDialog {

    public TrialFullServersDialog(BaseActivity activity) {
        super(activity, activity.getString(R.string.trial_full_servers), activity.getString(R.string.trial_text_full_servers), "", activity.getString(R.string.OK));
        setOkClickListener(view -> {
            activity.mMixpanel.track("SignUp.5b.Retry-Demo");
            this.dismiss();
        });
    }
}
