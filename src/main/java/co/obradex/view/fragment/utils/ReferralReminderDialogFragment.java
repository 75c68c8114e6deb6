/*
 * DialogFragment that keeps the referrer's name and the minutes in its arguments bundle and builds
 * a DefaultDialog from them each time onCreateDialog runs. Create it through newInstance, because
 * onCreateDialog expects those arguments to be present.
 */
package co.obradex.view.fragment.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import co.obradex.R;
import co.obradex.view.dialog.DefaultDialog;

import java.util.Locale;

/**
 * Reminds a referred user, on the launch that HomeActivity flags with ARG_START, who referred them
 * and how many bonus minutes they get. OK only dismisses: the referral is cleared and reported
 * after the first purchase, in HomeActivity.onActivityResult.
 */
public class ReferralReminderDialogFragment extends DialogFragment {

    /**
     * newInstance writes these keys and onCreateDialog reads them, so both must use the same
     * constants.
     */
    private static final String ARG_REFERRING_USERNAME = "referring_username";
    private static final String ARG_MINUTES = "minutes";

    public static ReferralReminderDialogFragment newInstance(String referringUsername, int minutes) {
        ReferralReminderDialogFragment fragment = new ReferralReminderDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_REFERRING_USERNAME, referringUsername);
        // Held in the arguments rather than in fields, because the framework recreates the
        // fragment with its arguments but not its constructor state.
        args.putInt(ARG_MINUTES, minutes);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String referringUsername = getArguments().getString(ARG_REFERRING_USERNAME);
        // Read back in the order they are formatted: the username first, then the minutes, with
        // the device's default locale.
        int minutes = getArguments().getInt(ARG_MINUTES);

        // Same look as the program's other alerts; the empty cancel title hides that button.
        return new DefaultDialog(getActivity(),
                getString(R.string.alert_title_referral_reminder),
                String.format(Locale.getDefault(), getString(R.string.alert_body_referral_reminder), referringUsername, minutes),
                "",
                getString(R.string.OK));
    }
}
