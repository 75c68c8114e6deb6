/*
 * Shows a success notice naming the newly chosen data center, with one OK button that dismisses
 * it.
 */
package co.obradex.dialogs;

import android.content.Context;

import co.obradex.R;

public class ChooseDataCenterSuccessDialog extends DefaultDialog {

    public ChooseDataCenterSuccessDialog(Context context, String dataCenterName) {
        // With a name of "Paris", the body is the resource text, a space, "Paris" and a period;
        // the empty cancel label hides that button.
        super(
                context,
                context.getString(R.string.success),
                context.getString(R.string.str_data_center_has_been_changed)
                        + " " + dataCenterName + ".",
                "",
                context.getString(R.string.OK));
    }

}
