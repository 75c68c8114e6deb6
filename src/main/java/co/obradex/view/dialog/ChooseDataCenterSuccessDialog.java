/*
 * Reports a changed data center: the message gets a space, the given name and a period appended,
 * and the empty cancel text hides that button, leaving only OK.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class ChooseDataCenterSuccessDialog extends DefaultDialog {

    public ChooseDataCenterSuccessDialog(BaseActivity activity, String dataCenterName) {
        super(activity,
                activity.getString(R.string.success),
                activity.getString(R.string.str_data_center_has_been_changed) + " " + dataCenterName + ".",
                "",
                activity.getString(R.string.OK));
    }

}
