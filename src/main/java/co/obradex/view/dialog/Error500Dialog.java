/*
 * Error dialog built from a plain Context with only an Exit button. The empty OK text hides OK,
 * and Exit just dismisses.
 */
package co.obradex.view.dialog;

import android.content.Context;

import co.obradex.R;

public class Error500Dialog extends DefaultDialog {

    public Error500Dialog(Context context) {
        super(context,
                context.getString(R.string.Error),
                context.getString(R.string.error_500),
                context.getString(R.string.EXIT),
                "");
    }

}
