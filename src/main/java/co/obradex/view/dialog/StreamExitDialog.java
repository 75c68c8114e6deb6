/*
 * Asks for confirmation with the str_text_exit message and an empty string as the first text. EXIT
 * dismisses the dialog and starts HomeActivity through the activity's startNewActivity.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.activity.HomeActivity;

public class StreamExitDialog extends DefaultDialog {

    public StreamExitDialog(BaseActivity activity) {
        super(activity, "", activity.getString(R.string.str_text_exit), activity.getString(R.string.CANCEL), activity.getString(R.string.EXIT));
        setOkClickListener(view -> {
            this.dismiss();
            activity.startNewActivity(HomeActivity.class);
        });
    }
}
