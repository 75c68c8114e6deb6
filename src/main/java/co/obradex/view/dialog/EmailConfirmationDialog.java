/*
 * Email-confirmation prompt with Exit and Resend buttons. Both only dismiss here, so any exit or
 * resend action must be attached through DefaultDialog's listener setters.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class EmailConfirmationDialog extends DefaultDialog {

    public EmailConfirmationDialog(BaseActivity activity) {
        super(activity,
                activity.getString(R.string.title_email_confirm),
                activity.getString(R.string.user_confirm_email),
                activity.getString(R.string.EXIT),
                activity.getString(R.string.RESEND));
    }

}
