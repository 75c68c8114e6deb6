/*
 * Non-cancellable spinner dialog built from the dialog_preparing_experience layout. On API 21 and
 * above the spinner is tinted with colorTextWhite, and older versions keep the layout's color.
 * PromoCodeDialog shows it while a relogin runs and dismisses it when the relogin reports success
 * or failure.
 */
package co.obradex.view.dialog;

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

        final ProgressBar progress = (ProgressBar) findViewById(R.id.loading_button_spinner);

        // prefer the Tint method for api 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = ContextCompat.getColor(context, R.color.colorTextWhite);
            // A single state set of new int[0] matches every view state, so the spinner keeps this
            // one color in any state.
            ColorStateList list = new ColorStateList(new int[][]{new int[0]}, new int[]{color});
            progress.setIndeterminateTintList(list);
        }

        // Back and outside taps are ignored, so whoever shows the dialog must dismiss it.
        setCancelable(false);
    }
}
