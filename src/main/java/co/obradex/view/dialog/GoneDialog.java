/*
 * Shows the error_410 message for any Activity, with a title and one OK button that dismisses it.
 */
package co.obradex.view.dialog;

import android.app.Activity;

import co.obradex.R;

public class GoneDialog extends DefaultDialog {

    public GoneDialog(Activity activity) {
        super(activity,
                activity.getString(R.string.title_http_error),
                activity.getString(R.string.error_410),
                "",
                activity.getString(R.string.OK));
    }

}
