/*
 * Asks before logout whether to stop the running computer. Stop and Exit stops the desktop with
 * the user's access token and then logs out, while Exit logs out directly.
 */
package co.obradex.view.dialog;

import android.support.annotation.NonNull;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class LogOutIfOnDialog extends DefaultDialog {

    public LogOutIfOnDialog(@NonNull BaseActivity activity) {
        super(activity,
                activity.getString(R.string.alert_title_shut_down_skycmputer_if_on),
                activity.getString(R.string.alert_msg_save_skycredits),
                activity.getString(R.string.str_exit),
                activity.getString(R.string.str_stop_and_exit));

        setOkClickListener((v) -> {
            this.dismiss();
            // The access token is read and the stop request is made before logout is called.
            activity.getSkyComputerViewModel().stopDesktop(activity.getUserViewModel().getUser().access_token);
            activity.getUserViewModel().logout(activity);
        });

        setCancelClickListener((v) -> {
            this.dismiss();
            activity.getUserViewModel().logout(activity);
        });
        // Unlike the DefaultDialog default, back or an outside tap closes this dialog without
        // running either listener, so no logout happens.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

}
