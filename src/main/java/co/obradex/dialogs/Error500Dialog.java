/*
 * Reports a server error with a single exit button that dismisses; the empty OK label hides the
 * other button.
 */
package co.obradex.dialogs;

import android.content.Context;

import co.obradex.R;

public class Error500Dialog extends DefaultDialog {

    public Error500Dialog(Context context) {
        super(
                context,
                context.getString(R.string.Error),
                context.getString(R.string.error_500),
                context.getString(R.string.EXIT),
                "");
    }

}
