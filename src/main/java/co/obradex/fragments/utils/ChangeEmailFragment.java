/*
 * Lets the user change the account email. The screen shows the stored email and keeps the submit
 * button disabled until the new-email, repeat-email and password fields are all non-empty. On
 * submit, local checks run in order (password equals the stored one, new email differs, valid
 * format, repeat matches), and the first check that fails shows a toast and stops. If all pass,
 * changeEmail is called with a callback: success shows a toast and navigates back, and failure
 * clears the loading state so the user can retry.
 */
package co.obradex.fragments.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.obradex.ObraDex;
import co.obradex.Models.ObraDexEditPassword;
import co.obradex.Models.ObraDexEditText;
import co.obradex.R;
import co.obradex.Utils.AsteriskPasswordTransformationMethod;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.interfaces.UICallback;
import co.obradex.widgets.LoadingButton;

public class ChangeEmailFragment extends Fragment {

    ObraDexEditText mEtNewEmail;

    ObraDexEditText mEtRepeatEmail;

    ObraDexEditPassword mEtCurrentPassword;

    LoadingButton mSubmit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_change_email, container, false);

        return mView;
    }

    @Override
    public void onResume() {
        // The action bar title is set on every resume, so it is restored whenever this fragment
        // comes back to the front.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.user_change_email));
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ObraDexPreferences mPrefs = ObraDexPreferences.getInstance();
        TextView tv = (TextView) view.findViewById(R.id.current_email_text);
        tv.setText(mPrefs.getEmail());

        mEtNewEmail = (ObraDexEditText) view.findViewById(R.id.new_email);
        mEtRepeatEmail = (ObraDexEditText) view.findViewById(R.id.repeat_email);
        mEtCurrentPassword = (ObraDexEditPassword) view.findViewById(R.id.current_password);
        // Masks the typed password with asterisks.
        mEtCurrentPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        mSubmit = (LoadingButton) view.findViewById(R.id.btn_submit);
        // Disabled until the text watcher finds all three fields filled.
        mSubmit.setEnabled(false);

        // A single watcher is shared by all three fields, so an edit to any one of them rechecks
        // all of them.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mEtNewEmail.addTextChangedListener(watcher);
        mEtRepeatEmail.addTextChangedListener(watcher);
        mEtCurrentPassword.addTextChangedListener(watcher);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed entry must equal the stored password exactly before any email check
                // runs.
                String password = mEtCurrentPassword.getText().toString().trim();

                if (!password.equals(mPrefs.getPassword())) {
                    ToastUtils.showToastLong(getActivity(), getString(R.string.error_password_current));
                    return;
                }

                String mEmail = mEtNewEmail.getText().toString().trim();
                if (mPrefs.getEmail().equalsIgnoreCase(mEmail)) {
                    ToastUtils.showToastLong(getActivity(), getString(R.string.error_email_same));
                    return;
                }

                if (!isValidEmail(mEmail)) {
                    ToastUtils.showToastLong(getActivity(), getString(R.string.error_invalid_email));
                    return;
                }

                String repeatEmail = mEtRepeatEmail.getText().toString().trim();
                if (!repeatEmail.equalsIgnoreCase(mEmail)) {
                    ToastUtils.showToastLong(getActivity(), getString(R.string.error_email_match));
                    return;
                }

                // The loading state is turned off only in fail(), because success leaves the
                // screen.
                mSubmit.setLoading(true);

                ObraDex.getInstance().getUser_2().changeEmail(mEmail, password, new UICallback() {
                    @Override
                    public void success() {
                        ToastUtils.showToastShort(getContext(), getString(R.string.user_change_email_success));
                        ((Activity) getContext()).onBackPressed();
                    }

                    @Override
                    public void fail() {
                        mSubmit.setLoading(false);
                    }
                });
            }
        });
    }

    private boolean isValidEmail(String mEmail) {
        // matches() requires the whole trimmed string to fit the pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(mEmail).matches();
    }

    /**
     * Checks only for emptiness, so whitespace-only input still enables the button; it trims to
     * empty at submit and then fails the checks there.
     */
    private void updateSubmitEnable() {
        boolean enable = true;

        if (mEtNewEmail.getText().toString().isEmpty()) {
            enable = false;
        }

        if (mEtRepeatEmail.getText().toString().isEmpty()) {
            enable = false;
        }

        if (mEtCurrentPassword.getText().toString().isEmpty()) {
            enable = false;
        }
        mSubmit.setEnabled(enable);
    }

}
