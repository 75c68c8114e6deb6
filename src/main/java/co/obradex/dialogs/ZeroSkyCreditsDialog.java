/*
 * Tells the user that no sky credits are left. GO_TO_SKYSTORE dismisses the dialog and selects
 * page 3 of the current activity, which must be a HomeActivity. The EXIT label goes to
 * DefaultDialog unchanged.
 */
package co.obradex.dialogs;

import android.content.Context;
import android.view.View;

import co.obradex.R;
import co.obradex.activities.BaseActivity;
import co.obradex.activities.HomeActivity;
import co.obradex.objects.ActivityManager;

public class ZeroSkyCreditsDialog extends DefaultDialog {

    public ZeroSkyCreditsDialog(Context context) {
        super(context,
                context.getString(R.string.title_zero_skycredits_dialog),
                context.getString(R.string.user_zero_skycredits_dialog),
                context.getString(R.string.EXIT),
                context.getString(R.string.GO_TO_SKYSTORE));

        setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZeroSkyCreditsDialog.this.dismiss();
                BaseActivity activity = ActivityManager.getCurrentActivity();
                // When there is no current activity, the click only dismisses. When there is one,
                // the cast throws unless it is a HomeActivity.
                if (activity != null) {
                    ((HomeActivity) activity).selectPage(3);
                }
            }
        });
    }
}
