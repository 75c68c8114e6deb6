/*
 * Asks the user to confirm their email, offering exit and resend buttons; both only dismiss until
 * a caller attaches its own listeners.
 */
package co.obradex.dialogs;

import android.content.Context;

import co.obradex.R;

public class EmailConfirmationDialog extends DefaultDialog {

    public EmailConfirmationDialog(Context context) {
        super(
                context,
                context.getString(R.string.title_email_confirm),
                context.getString(R.string.user_confirm_email),
                context.getString(R.string.EXIT),
                context.getString(R.string.RESEND));
    }

}
