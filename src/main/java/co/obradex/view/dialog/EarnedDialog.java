/*
 * Shows one message with only an OK button, because the empty title and cancel texts hide those
 * views.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class EarnedDialog extends DefaultDialog {

    public EarnedDialog(BaseActivity activity) {
        super(activity,
                "",
                activity.getString(R.string.toasts_save_record_file),
                "",
                activity.getString(R.string.OK));
    }

}
