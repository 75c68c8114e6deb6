/*
 * Configures a DefaultDialog with the title_turn_off and computer_text_turn_off strings and the
 * CANCEL and Shutdown labels; it sets no click listener of its own.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class TurnOffSkyComputerDialog extends DefaultDialog {

    public TurnOffSkyComputerDialog(BaseActivity activity) {
        super(activity, activity.getString(R.string.title_turn_off), activity.getString(R.string.computer_text_turn_off), activity.getString(R.string.CANCEL), activity.getString(R.string.Shutdown));
    }
}
