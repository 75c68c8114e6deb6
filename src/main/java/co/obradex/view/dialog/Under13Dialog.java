/*
 * Shows the registration_sorry message with an empty string where other dialogs pass CANCEL. EXIT
 * dismisses the dialog and starts SignInActivity through startNewActivity.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.activity.SignInActivity;

public class Under13Dialog extends DefaultDialog {

    public Under13Dialog(BaseActivity activity) {
        super(activity, activity.getString(R.string.registration_sorry), activity.getString(R.string.registration_sorry_text), "", activity.getString(R.string.EXIT));
        setOkClickListener(view -> {
            this.dismiss();
            activity.startNewActivity(SignInActivity.class);
        });
    }
}
