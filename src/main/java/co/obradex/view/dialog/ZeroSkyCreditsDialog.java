/*
 * Configures a DefaultDialog with the zero-skycredits title and message, EXIT where other dialogs
 * use CANCEL, and GO_TO_SKYSTORE where they use OK. No listeners are set here.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class ZeroSkyCreditsDialog extends DefaultDialog {

    public ZeroSkyCreditsDialog(BaseActivity activity) {
        super(
                activity,
                activity.getString(R.string.title_zero_skycredits_dialog),
                activity.getString(R.string.user_zero_skycredits_dialog),
                activity.getString(R.string.EXIT),
                activity.getString(R.string.GO_TO_SKYSTORE)
        );
    }
}
