/*
 * Tells the user their credits are low, with no title, offering cancel and store buttons; both
 * only dismiss until a caller sets its own listeners.
 */
package co.obradex.dialogs;

import android.content.Context;

import co.obradex.R;
import co.obradex.view.dialog.DefaultDialog;

public class LowCreditsDialog extends DefaultDialog {

    public LowCreditsDialog(Context context) {
        super(
                context,
                "",
                context.getString(R.string.user_low_skycredits),
                context.getString(R.string.CANCEL),
                context.getString(R.string.STORE));
    }

}
