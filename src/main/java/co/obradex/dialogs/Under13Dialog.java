/*
 * Shown when registration is refused, with only an EXIT button, since the second label is empty.
 * EXIT dismisses the dialog and starts SignInActivity through ActivityManager.
 */
package co.obradex.dialogs;

import android.content.Context;
import android.view.View;

import co.obradex.R;
import co.obradex.activities.SignInActivity;
import co.obradex.objects.ActivityManager;

public class Under13Dialog extends DefaultDialog {

    public Under13Dialog(Context context) {
        super(context,
                context.getString(R.string.registration_sorry),
                context.getString(R.string.registration_sorry_text),
                "",
                context.getString(R.string.EXIT));
        setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Under13Dialog.this.dismiss();
                // Uses the static ActivityManager rather than the dialog's context to start
                // SignInActivity.
                ActivityManager.startNewActivity(SignInActivity.class);
            }
        });
    }
}
