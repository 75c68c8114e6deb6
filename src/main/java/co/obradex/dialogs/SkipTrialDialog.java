package co.obradex.dialogs;

import android.content.Context;
import android.view.View;

import co.obradex.ObraDex;
import co.obradex.R;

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
                // The dialog closes before skipTrial is called, so it is already gone while the
                // trial is skipped.
                SkipTrialDialog.this.dismiss();
                ObraDex.getInstance().getUser_2().skipTrial();
            }
        });
    }
}
