/*
 * Shows a frameless, non-cancelable loading dialog with only a spinner. It has no buttons, so it
 * closes only when code dismisses it.
 */
package co.obradex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.ProgressBar;

import co.obradex.R;

public class PreparingExperienceDialog extends Dialog {

    public PreparingExperienceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_preparing_experience);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading_button_spinner);
        // Progress bar tint lists exist only from Lollipop on; older versions keep the layout's
        // default spinner color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int colorError = ContextCompat.getColor(context, R.color.liquidTextColor);
            // A single empty state set matches every view state, so the spinner uses this one
            // color whatever its state.
            progressBar.setIndeterminateTintList(
                    new ColorStateList(
                            new int[][]{new int[]{}},
                            new int[]{colorError}));
        }
        // With cancel disabled, back presses and touches outside leave the dialog open.
        setCancelable(false);
    }

}
