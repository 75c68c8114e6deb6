/*
 * Configures a DefaultDialog with the str_text_exit and trial_text_exit strings and the CANCEL and
 * EXIT_DEMO labels, with no listener of its own.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class TrialExitDialog extends DefaultDialog {

    public TrialExitDialog(BaseActivity activity) {
        super(activity, activity.getString(R.string.str_text_exit), activity.getString(R.string.trial_text_exit), activity.getString(R.string.CANCEL), activity.getString(R.string.EXIT_DEMO));
    }
}
