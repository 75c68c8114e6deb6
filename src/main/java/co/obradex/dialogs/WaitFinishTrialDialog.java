/*
 * An information dialog with only an OK button, since the second label is empty. No listener is
 * set here, so OK keeps whatever behaviour DefaultDialog provides.
 */
package co.obradex.dialogs;

import android.content.Context;

import co.obradex.R;

public class WaitFinishTrialDialog extends DefaultDialog {

    public WaitFinishTrialDialog(Context context) {
        super(context,
                context.getString(R.string.trial_title_wait_finish),
                context.getString(R.string.trial_text_wait_finish),
                "",
                context.getString(R.string.OK));
    }
}
