/*
 * No-connection notice built from a plain Context with a title, a message and a single OK button
 * that dismisses; the cancel button is hidden.
 */
package co.obradex.view.dialog;

import android.content.Context;

import co.obradex.R;

public class NoConnectionDialog extends DefaultDialog {

    public NoConnectionDialog(Context context) {
        super(context,
                context.getString(R.string.title_noconnection_error),
                context.getString(R.string.error_noconnection),
                "",
                context.getString(R.string.OK));
    }

}
