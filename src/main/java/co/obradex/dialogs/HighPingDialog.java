/*
 * Warns about high ping with learn-more and continue buttons. Continue keeps the base dismiss-only
 * listener. Learn more is rewired to close the dialog and then open a support article through a
 * view intent launched by the activity manager.
 */
package co.obradex.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import co.obradex.R;
import co.obradex.objects.ActivityManager;

public class HighPingDialog extends DefaultDialog {

    public HighPingDialog(Context context) {
        super(
                context,
                context.getString(R.string.title_high_ping_dialog),
                context.getString(R.string.user_high_ping_text),
                context.getString(R.string.LEARN_MORE),
                context.getString(R.string.CONTINUE));
        setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is no longer showing when the article opens.
                dismiss();
                // ACTION_VIEW with a web address lets the system choose an app that can display
                // it.
                ActivityManager.startNewActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://support.example/hc/en-us/articles/115001011194-How-can-I-improve-my-ping-test")
                        )
                );

            }
        });
    }

}
