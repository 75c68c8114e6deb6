/*
 * Single-button alert built from string resources on DefaultDialog: the update title, the 424
 * error text and OK. LoginActivity shows it for SIGN_IN_UPDATE_ERROR.
 */
package co.obradex.view.dialog;

import android.app.Activity;

import co.obradex.R;

/**
 * Shown when the server refuses this app version (HTTP 424 on sign-in): the user has to install
 * the new version before signing in again.
 */
public class UpdateAlertDialog extends DefaultDialog {

    public UpdateAlertDialog(Activity activity) {
        // The empty cancel title hides that button, leaving OK, which only dismisses.
        super(activity,
                activity.getString(R.string.title_new_update),
                activity.getString(R.string.error_424),
                "",
                activity.getString(R.string.OK));
    }

}
