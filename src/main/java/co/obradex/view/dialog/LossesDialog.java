/*
 * Explains losses with a Dismiss button, which only closes, and Learn More in the OK slot.
 */
package co.obradex.view.dialog;

import android.content.Intent;
import android.net.Uri;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class LossesDialog extends DefaultDialog {

    public LossesDialog(BaseActivity activity) {
        super(activity,
                activity.getString(R.string.title_losses),
                activity.getString(R.string.user_lossess_text),
                activity.getString(R.string.DISMISS),
                activity.getString(R.string.LEARN_MORE));
        // Replaces the plain dismiss: the dialog closes first, then an ACTION_VIEW intent opens a
        // fixed web page.
        setOkClickListener((v) -> {
            this.dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://support.example/hc/en-us/articles/115001651954-Quality-Presets")));
        });
    }

}
