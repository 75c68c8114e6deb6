/*
 * Confirms leaving the demo. EXIT_DEMO dismisses the dialog, records an analytics event, stops the
 * sky computer, clears the user's trial state and then shows the sky dash, in that order.
 */
package co.obradex.dialogs;

import android.content.Context;
import android.view.View;

import co.obradex.ObraDex;
import co.obradex.R;

import com.segment.analytics.Analytics;

public class TrialExitDialog extends DefaultDialog {

    public TrialExitDialog(final Context context) {
        super(context,
                context.getString(R.string.trial_exit),
                context.getString(R.string.trial_text_exit),
                context.getString(R.string.CANCEL),
                context.getString(R.string.EXIT_DEMO));

        setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrialExitDialog.this.dismiss();
                // Analytics reports group events by this exact name string, so changing it starts
                // a separate event series.
                Analytics.with(context).track("SignUp.7a.Demo-Exited");
                ObraDex.getInstance().getSkyComputer().stop();
                ObraDex.getInstance().getUser_2().clearTrial();
                ObraDex.getInstance().getUser_2().showSkyDash();
            }
        });
    }
}
