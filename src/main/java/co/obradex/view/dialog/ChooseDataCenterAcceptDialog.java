/*
 * A DefaultDialog showing the data-center confirmation title and text with Cancel and Continue
 * buttons; both buttons only dismiss unless a caller replaces their listeners.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class ChooseDataCenterAcceptDialog extends DefaultDialog {

    public ChooseDataCenterAcceptDialog(BaseActivity activity) {
        super(activity,
                activity.getString(R.string.str_title_choose_datacenter_accept),
                activity.getString(R.string.str_text_choose_datacenter_accept),
                activity.getString(R.string.CANCEL),
                activity.getString(R.string.CONTINUE));
    }

}
