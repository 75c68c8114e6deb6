/*
 * A confirmation dialog with CANCEL and Shutdown labels. No listener is set here, so what Shutdown
 * does depends on DefaultDialog or on the caller.
 */
package co.obradex.dialogs;

import android.content.Context;

import co.obradex.R;

public class TurnOffSkyComputerDialog extends DefaultDialog {

    public TurnOffSkyComputerDialog(Context context) {
        super(context,
                context.getString(R.string.title_turn_off),
                context.getString(R.string.computer_text_turn_off),
                context.getString(R.string.CANCEL),
                context.getString(R.string.Shutdown));
    }
}
