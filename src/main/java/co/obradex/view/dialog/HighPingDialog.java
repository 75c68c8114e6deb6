/*
 * Warns about high ping and offers Continue, which only dismisses, and Learn More, which dismisses
 * and opens a fixed web page.
 */
package co.obradex.view.dialog;

import android.content.Intent;
import android.net.Uri;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class HighPingDialog extends DefaultDialog {

    public HighPingDialog(BaseActivity activity) {
        super(activity,
                activity.getString(R.string.title_high_ping_dialog),
                activity.getString(R.string.user_high_ping_text),
                activity.getString(R.string.LEARN_MORE),
                activity.getString(R.string.CONTINUE));
        // Learn More sits in the cancel slot. The dialog is dismissed first, then an ACTION_VIEW
        // intent for the page is started from the activity.
        setCancelClickListener((v) -> {
            this.dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://support.example/hc/en-us/articles/115001011194-How-can-I-improve-my-ping-test")));
        });
    }

}
