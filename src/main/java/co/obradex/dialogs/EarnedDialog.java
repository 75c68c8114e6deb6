/*
 * Shows a message-only notice: empty title and cancel labels hide those views, leaving the body
 * and an OK button that dismisses.
 */
package co.obradex.dialogs;

import android.content.Context;

import co.obradex.R;

public class EarnedDialog extends DefaultDialog {

    public EarnedDialog(Context context) {
        super(context, "", context.getString(R.string.toasts_save_record_file), "", context.getString(R.string.OK));
    }

}
