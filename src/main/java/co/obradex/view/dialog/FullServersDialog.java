/*
 * Failure notice with the computer_text_failed message and a single OK button that dismisses; the
 * cancel button is hidden by its empty text.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class FullServersDialog extends DefaultDialog {

    public FullServersDialog(BaseActivity activity) {
        super(activity,
                activity.getString(R.string.title_failed_error),
                activity.getString(R.string.computer_text_failed),
                "",
                activity.getString(R.string.OK));
    }

}
