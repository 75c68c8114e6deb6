/*
 * Tells the user that the trial servers are full. An empty label is passed for the second button,
 * so only OK carries text. OK records a tracking event and then dismisses.
 */
package co.obradex.dialogs;

import android.content.Context;
import android.view.View;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.dialog.DefaultDialog;

public class TrialFullServersDialog extends DefaultDialog {

    public TrialFullServersDialog(Context context) {
        super(context,
                context.getString(R.string.trial_full_servers),
                context.getString(R.string.trial_text_full_servers),
                "",
                context.getString(R.string.OK));
        setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The program tracks through the activity's Mixpanel instance
                ((BaseActivity) context).mMixpanel.track("SignUp.5b.Retry-Demo");
                TrialFullServersDialog.this.dismiss();
            }
        });
    }
}
