/*
 * Reports a failed connection with a single OK button that dismisses; the empty cancel label makes
 * the base constructor hide the cancel button.
 */
package co.obradex.dialogs;

import android.content.Context;

import co.obradex.R;
import co.obradex.view.dialog.DefaultDialog;

public class ConnectionFailedDialog extends DefaultDialog {

    public ConnectionFailedDialog(Context context) {
        super(
                context,
                context.getString(R.string.title_failed_error),
                context.getString(R.string.computer_text_failed),
                "",
                context.getString(R.string.OK));
    }

}
