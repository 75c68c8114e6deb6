/*
 * Asks the user to confirm deleting a computer. Delete calls deleteDesktop on the activity's home
 * fragment and then dismisses, while Cancel only dismisses.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.view.activity.HomeActivity;

public class DeleteSkyComputerDialog extends DefaultDialog {

    public DeleteSkyComputerDialog(HomeActivity activity) {
        super(activity,
                activity.getString(R.string.Warning),
                activity.getString(R.string.computer_delete_prompt_message),
                activity.getString(R.string.Cancel),
                activity.getString(R.string.Delete));

        // The fragment is called before the dialog closes.
        setOkClickListener((view) -> {
            activity.getHomeFragment().deleteDesktop();
            this.dismiss();
        });
    }

}
