/*
 * Reports a temporary failure reaching the store, with only a try-again button, since the empty
 * cancel label hides the other.
 */
package co.obradex.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import co.obradex.ObraDex;
import co.obradex.R;

public class PlanInfoErrorDialog extends DefaultDialog {

    public PlanInfoErrorDialog(@NonNull Context context) {
        super(
                context,
                context.getString(R.string.str_connection_error),
                context.getString(R.string.str_temp_issue_connecting_skystore),
                "",
                context.getString(R.string.str_try_again));
        // Try again closes the dialog and then re-requests both the pay-as-you-go and the monthly
        // plan info from the user object.
        setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ObraDex.getInstance().getUser_2().getPayAsYouGoPlanInfo();
                ObraDex.getInstance().getUser_2().getMonthlyPlanInfo();
            }
        });
    }

}
