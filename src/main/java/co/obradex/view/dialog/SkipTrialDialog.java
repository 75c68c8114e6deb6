/*
 * Builds a confirmation dialog whose SKIP button asks the user view model to skip the trial. It
 * starts HomeActivity when the returned status reports success, and shows a network error toast on
 * failure.
 */
package co.obradex.view.dialog;

import co.obradex.R;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.viewModel.UserViewModel;

public class SkipTrialDialog extends DefaultDialog {

    public SkipTrialDialog(BaseActivity activity, UserViewModel userViewModel) {
        super(activity, activity.getString(R.string.trial_skip_title), activity.getString(R.string.trial_skip_text), activity.getString(R.string.CANCEL), activity.getString(R.string.SKIP));
        setOkClickListener(view -> {
            // The dialog is dismissed first, but the observer is bound to the activity rather than
            // the dialog, so the result still arrives after dismissal.
            this.dismiss();
            userViewModel.skipTrial()
                    .observe(activity, status -> {
                        // Any state other than SUCCESS and FAIL is ignored.
                        switch (status.state) {
                            case SUCCESS:
                                activity.startNewActivity(HomeActivity.class);
                                break;
                            case FAIL:
                                ToastUtils.showDefaultNetworkError(activity, status.error, status.message);
                                break;
                        }
                    });
        });
    }
}
