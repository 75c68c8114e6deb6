/*
 * Builds a confirmation dialog on the shared base layout, with title, body and both buttons filled
 * from string resources; each button only dismisses until a caller replaces its listener.
 */
package co.obradex.dialogs;

import android.content.Context;

import co.obradex.R;

public class ChooseDataCenterAcceptDialog extends DefaultDialog {

    public ChooseDataCenterAcceptDialog(Context context) {
        super(
                context,
                context.getString(R.string.str_title_choose_datacenter_accept),
                context.getString(R.string.str_text_choose_datacenter_accept),
                context.getString(R.string.CANCEL),
                context.getString(R.string.CONTINUE));
    }

}
