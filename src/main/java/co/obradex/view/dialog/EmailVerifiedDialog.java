/*
 * Confirms the email was verified. The empty cancel text hides that button, leaving OK, which only
 * dismisses, as the single control.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class EmailVerifiedDialog extends DefaultDialog {

    public EmailVerifiedDialog(BaseActivity activity) {
        super(activity,
                activity.getString(R.string.title_email_confirmed),
                activity.getString(R.string.user_confirmed_email),
                "",
                activity.getString(R.string.OK));
    }

}
