/*
 * Configures a DefaultDialog with the caller's title and message strings and the CANCEL and OK
 * labels; it sets no click listener.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class RecordExitDialog extends DefaultDialog {

    public RecordExitDialog(BaseActivity activity, String exitTitle, String exitTextMessage) {
        super(activity, exitTitle, exitTextMessage, activity.getString(R.string.CANCEL), activity.getString(R.string.OK));
    }
}
