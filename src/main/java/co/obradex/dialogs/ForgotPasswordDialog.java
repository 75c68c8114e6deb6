/*
 * Runs a full-screen password-reset dialog fragment: it reads an email, checks its format locally,
 * asks the user object to send a reset email, and on success turns itself into a confirmation
 * screen. The submit button's tag is the state flag: "submit" sends the request and "cont" closes
 * the dialog. The success callback switches the tag from the first value to the second. The views
 * are looked up in onViewCreated, so onClick depends on that having run first.
 */
package co.obradex.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.ObraDex;
import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.interfaces.UICallback;
import co.obradex.view.widgets.ObraDexLoadingButton;

public class ForgotPasswordDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Null until onViewCreated assigns them from the inflated layout.
     */
    private ObraDexEditText mEmail;
    private ObraDexLoadingButton mSubmit;
    private ObraDexTextView mForgotPassword;
    private ObraDexTextView mEnterEmail;

    public static ForgotPasswordDialog newInstance() {
        return new ForgotPasswordDialog();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the dialog, for the no-title
        // full-screen theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_forgot_password, container);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Defers to the base, which builds the dialog with the style set in onCreate.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmail = (ObraDexEditText) view.findViewById(R.id.reset_email);
        mSubmit = (ObraDexLoadingButton) view.findViewById(R.id.submit_to_reset);
        mForgotPassword = (ObraDexTextView) view.findViewById(R.id.forgotPassword_b);
        mEnterEmail = (ObraDexTextView) view.findViewById(R.id.enter_email_reset);
        // Starts in the "submit" state; onClick reads this tag to decide what a press means.
        mSubmit.setTag("submit");
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button uses this listener, and it always carries a tag, so getTag() is
        // non-null here.
        if (view.getTag().equals("submit")) {
            String email = mEmail.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                // A red tint and an inline error mark the field, and no request is sent.
                mEmail.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                mEmail.setError(getString(R.string.user_please_enter_valid_email));
            } else {
                // The spinner shows while the request is in flight; both callbacks turn it off.
                mSubmit.setLoading(true);
                ObraDex.getInstance().getUser_2().forgotPassword(email, new UICallback() {
                    @Override
                    public void success() {
                        // A dialog closed or rotated away meanwhile has no screen left to update.
                        if (!isAdded()) {
                            return;
                        }
                        // On success the form becomes a confirmation: the field is hidden, the
                        // button reads Continue, and its tag becomes "cont", so the next press
                        // dismisses.
                        mEmail.setVisibility(View.GONE);
                        mSubmit.setLoading(false);
                        mSubmit.setButtonText(getString(R.string.CONTINUE), 0);
                        mSubmit.setTag("cont");
                        mForgotPassword.setText(getString(R.string.str_email_sent));
                        mEnterEmail.setText(getString(R.string.str_email_sent_instruction));
                    }

                    @Override
                    public void fail() {
                        // On failure only the spinner stops, leaving the form as it was so the
                        // user can submit again.
                        mSubmit.setLoading(false);
                    }
                });
            }
        } else if (view.getTag().equals("cont")) {
            dismiss();
        }
    }
}
