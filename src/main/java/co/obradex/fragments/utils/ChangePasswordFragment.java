/*
 * Lets a signed-in user change their password on a form with the current password, a new password
 * and its confirmation. A TextWatcher on the new password checks two rules as the user types: a
 * minimum length and at least one digit. It colours the two rule labels and records whether both
 * rules pass. Both watchers then call updateSibmitButton, which enables submit only when the rules
 * pass and the confirmation matches. On submit, the current password is checked against the stored
 * one and must differ from the new one before ObraDex's user changePassword is called.
 */
package co.obradex.fragments.utils;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obradex.ObraDex;
import co.obradex.Models.ObraDexEditPassword;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.AsteriskPasswordTransformationMethod;
import co.obradex.Utils.Constants;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.activities.HomeActivity;
import co.obradex.interfaces.UICallback;
import co.obradex.widgets.LoadingButton;

public class ChangePasswordFragment extends Fragment {

    private ObraDexEditPassword mEtCurrentPassword;
    private ObraDexEditPassword mEtNewPassword;
    private ObraDexEditPassword mEtNewPasswordConfirm;
    private ObraDexTextView mPasswordNumber;
    private ObraDexTextView mPasswordLength;
    private LoadingButton mSubmit;
    /**
     * Written only by the new-password watcher and read by updateSibmitButton; it is true only
     * when both the length rule and the digit rule pass.
     */
    private boolean mPasswordReqMet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; its views are looked up
        // later, in onViewCreated.
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onResume() {
        // The title is set on every resume. The host must be an AppCompatActivity with a support
        // action bar, or the cast or the setTitle call fails.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.user_change_password));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEtCurrentPassword = (ObraDexEditPassword) view.findViewById(R.id.current_password);
        mEtNewPassword = (ObraDexEditPassword) view.findViewById(R.id.new_password);
        mEtNewPasswordConfirm = (ObraDexEditPassword) view.findViewById(R.id.new_password_confirm);
        mPasswordNumber = (ObraDexTextView) view.findViewById(R.id.password_rule_number);
        mPasswordLength = (ObraDexTextView) view.findViewById(R.id.password_rule_length);
        mSubmit = (LoadingButton) view.findViewById(R.id.btn_submit);

        // The four focus settings form one loop in every direction: current, new, confirm, submit,
        // then back to current.
        mEtCurrentPassword.setNextFocusUpId(R.id.btn_submit);
        mEtCurrentPassword.setNextFocusLeftId(R.id.btn_submit);
        mEtCurrentPassword.setNextFocusDownId(R.id.new_password);
        mEtCurrentPassword.setNextFocusRightId(R.id.new_password);
        mEtCurrentPassword.setNextFocusForwardId(R.id.new_password);
        mEtCurrentPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        mEtNewPassword.setNextFocusUpId(R.id.current_password);
        mEtNewPassword.setNextFocusLeftId(R.id.current_password);
        mEtNewPassword.setNextFocusDownId(R.id.new_password_confirm);
        mEtNewPassword.setNextFocusRightId(R.id.new_password_confirm);
        mEtNewPassword.setNextFocusForwardId(R.id.new_password_confirm);
        mEtNewPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        mEtNewPasswordConfirm.setNextFocusUpId(R.id.new_password);
        mEtNewPasswordConfirm.setNextFocusLeftId(R.id.new_password);
        mEtNewPasswordConfirm.setNextFocusDownId(R.id.btn_submit);
        mEtNewPasswordConfirm.setNextFocusRightId(R.id.btn_submit);
        mEtNewPasswordConfirm.setNextFocusForwardId(R.id.btn_submit);
        mEtNewPasswordConfirm.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        mSubmit.setNextFocusUpId(R.id.new_password_confirm);
        mSubmit.setNextFocusLeftId(R.id.new_password_confirm);
        mSubmit.setNextFocusDownId(R.id.current_password);
        mSubmit.setNextFocusRightId(R.id.current_password);
        mSubmit.setNextFocusForwardId(R.id.current_password);


        mEtNewPassword.addTextChangedListener(new TextWatcher() {

            private int mPreviousLength;
            private boolean mBackSpace;
            // The digit flag lives as long as the watcher. It is set as soon as any character
            // matches and is cleared only on the deletion path below.
            private boolean number = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length before the edit, so afterTextChanged can tell whether the
                // edit made the text shorter.
                mPreviousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An edit is treated as a deletion when the text got shorter. For example, going
                // from 7 to 6 characters counts as a deletion, while pasting over a selection of
                // the same length does not.
                mBackSpace = mPreviousLength > s.length();

                // The trimmed text of the field is used, not s, so leading and trailing spaces
                // count toward neither rule.
                String data = mEtNewPassword.getText().toString().trim();
                char[] testPassword = data.toCharArray();

                // Each character is tested on its own against Constants.hasNumber; one matching
                // character is enough to turn the digit rule green.
                for(char c : testPassword) {
                    String testValue = Character.valueOf(c).toString();
                    if(Constants.hasNumber.matcher(testValue).matches()){
                        number = true;
                        mPasswordNumber.setTextColor(Color.GREEN);
                    }
                }

                boolean pass = false;
                // The length is counted after trimming: "abc12" has 5 characters and fails,
                // "abc123" has 6 and passes.
                if (data.length() >= 6)
                    pass = true;

                // Rules turn red only when the text shrinks. Typing more never reverts a green
                // label, and labels keep their layout colour until a rule first changes.
                if (mBackSpace){
                    // On deletion the whole trimmed text, not each character, is matched against
                    // Constants.hasNumber to decide whether the digit flag is cleared.
                    if(!Constants.hasNumber.matcher(data).matches()) {
                        number = false;
                        mPasswordNumber.setTextColor(Color.RED);
                    }
                    if (!pass){
                        mPasswordLength.setTextColor(Color.RED);
                    }
                }

                if (pass) {
                    mPasswordLength.setTextColor(Color.GREEN);
                }

                // Both rules must pass; the result drives updateSibmitButton.
                if(pass && number)
                    mPasswordReqMet = true;
                else
                    mPasswordReqMet = false;

                updateSibmitButton();
            }
        });

        mEtNewPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the confirmation only re-checks whether it matches and whether the
                // button should be enabled.
                updateSibmitButton();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows loading before any check, so every early exit must turn loading
                // off again.
                mSubmit.setLoading(true);
                String currentPassword = mEtCurrentPassword.getText().toString().trim();

                // The typed current password is compared locally with the one kept in
                // ObraDexPreferences. On a mismatch the user sees a toast and no request is sent.
                if (!currentPassword.equals(ObraDexPreferences.getInstance().getPassword())){
                    ToastUtils.showToastLong(getActivity(), getString(R.string.error_password_current));
                    mSubmit.setLoading(false);
                    return;
                }

                String newPassword = mEtNewPassword.getText().toString().trim();
                // A new password equal to the current one is rejected before any request is made.
                if (currentPassword.equals(newPassword)){
                    ToastUtils.showToastLong(getActivity(), getString(R.string.error_password_same));
                    mSubmit.setLoading(false);
                    return;
                }

                if (isNotNullOrEmpty(newPassword)){
                    // On success the screen is closed through the host's onBackPressed, which
                    // assumes the context is a HomeActivity. On failure only the loading state is
                    // cleared, with no message shown here.
                    ObraDex.getInstance().getUser().changePassword(currentPassword, newPassword, new UICallback() {
                        @Override
                        public void success() {
                            ((HomeActivity)getContext()).onBackPressed();
                        }

                        @Override
                        public void fail() {
                            mSubmit.setLoading(false);
                        }
                    });
                }
                else {
                    mEtNewPassword.setError(getString(R.string.error_any_password));
                    mSubmit.setLoading(false);
                }
            }
        });
    }

    private boolean isNotNullOrEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Enables submit only when mPasswordReqMet is true and both fields hold exactly the same
     * untrimmed text.
     */
    private void updateSibmitButton() {
        boolean submitEnabled = true;
        if (!mPasswordReqMet)
            submitEnabled = false;

        if (!mEtNewPasswordConfirm.getText().toString().equals(mEtNewPassword.getText().toString()))
            submitEnabled = false;

        // The mismatch error appears only once the rules pass, so the confirmation field stays
        // free of errors while the new password is still too weak.
        if (mPasswordReqMet && !submitEnabled){
            mEtNewPasswordConfirm.setError(getString(R.string.error_password_match));
        }

        mSubmit.setEnabled(submitEnabled);
    }
}
