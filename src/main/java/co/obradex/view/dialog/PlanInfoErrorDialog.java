/*
 * Connection-error dialog whose only button, Try Again, dismisses and asks the store view model to
 * refresh purchases with the current user's access token.
 */
package co.obradex.view.dialog;

import android.support.annotation.NonNull;

import co.obradex.R;
import co.obradex.view.activity.BaseActivity;

public class PlanInfoErrorDialog extends DefaultDialog {

    public PlanInfoErrorDialog(@NonNull BaseActivity activity) {
        super(activity,
                activity.getString(R.string.str_connection_error),
                activity.getString(R.string.str_temp_issue_connecting_skystore),
                "",
                activity.getString(R.string.str_try_again));
        // Dismissal comes first, so the result of the refresh is not shown in this dialog.
        setOkClickListener((v) -> {
            this.dismiss();
            activity.getSkyStoreViewModel().updatePurchases(activity.getUserViewModel().getUser().access_token);
        });
    }

}
