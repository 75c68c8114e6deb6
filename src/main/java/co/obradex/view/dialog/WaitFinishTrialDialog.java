/*
 * Configures a DefaultDialog with the trial wait-finish title and text, an empty string in the
 * slot other dialogs fill with CANCEL, and an OK label. No listeners are set.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class WaitFinishTrialDialog extends DefaultDialog {

    public WaitFinishTrialDialog(BaseActivity activity) {
        super(
                activity,
                activity.getString(R.string.trial_title_wait_finish),
                activity.getString(R.string.trial_text_wait_finish),
                "",
                activity.getString(R.string.OK)
        );
    }
}
