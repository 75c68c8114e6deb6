/*
 * Offers two ways out at logout when the sky computer may be running. Stop-and-exit stops the sky
 * computer through the app singleton and then logs the user out. Exit logs out without stopping
 * it.
 */
package co.obradex.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import co.obradex.ObraDex;
import co.obradex.R;

public class LogOutIfOnDialog extends DefaultDialog {

    public LogOutIfOnDialog(@NonNull Context context) {
        super(
                context,
                context.getString(R.string.alert_title_shut_down_skycmputer_if_on),
                context.getString(R.string.alert_msg_save_skycredits),
                context.getString(R.string.str_exit),
                context.getString(R.string.str_stop_and_exit));
        // This replaces the base dismiss-only listener, so this click runs only the two calls
        // below.
        setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObraDex.getInstance().getSkyComputer().stop();
                ObraDex.getInstance().getUser_2().logout();
            }
        });
        // The cancel button likewise replaces its default listener and only logs out.
        setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObraDex.getInstance().getUser_2().logout();
            }
        });
    }

}
