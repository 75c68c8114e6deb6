/*
 * Lets a signed-in user change their password through three masked fields for the current, new and
 * repeated new password. A rule watcher on the new-password field recolours the rule labels and
 * keeps mPasswordReqMet up to date. The submit button appears only when the confirmation watcher
 * sees the rules met and both new entries equal. On submit, the current entry must equal the
 * password held in ObraDexPreferences before the auth service's changePassword is called with the
 * access token. Success stores the new password locally, shows a toast and goes back through
 * HomeActivity; failure shows a generic or no-internet toast.
 */
package co.obradex.fragments;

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
import android.widget.Button;
import android.widget.Toast;

import co.obradex.Models.ObraDexEditText;
import co.obradex.Models.ObraDexTextView;
import co.obradex.R;
import co.obradex.Utils.AsteriskPasswordTransformationMethod;
import co.obradex.Utils.Constants;
import co.obradex.Utils.Dialogs;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.Utils.ToastUtils;
import co.obradex.activities.HomeActivity;
import co.obradex.gsonObjects.Main;
import co.obradex.rest.RestClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ChangePasswordFragment extends Fragment {

    private ObraDexEditText mEtCurrentPassword, mEtNewPassword, mEtNewPasswordConfirm;
    private Button mSubmit;
    private ObraDexTextView mPasswordRules, mPasswordUpper, mPasswordLower, mPasswordNumber, mPasswordSpecial, mPasswordLength;
    /**
     * Result of the last rule evaluation. Only the watcher attached in checkPasswordRules writes
     * it, and both field watchers read it to decide whether submit may be shown.
     */
    private boolean mPasswordReqMet;
    /**
     * Kept so onPause can cancel the success toast if the fragment leaves the screen while the
     * toast is showing.
     */
    private Toast toast;
    /**
     * Field that already carries the rule watcher; lets checkPasswordRules return the cached flag
     * instead of attaching another watcher on every call.
     */
    private ObraDexEditText mRulesWatched;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The toast is only assigned after a successful change, so it is null until then.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Change Password");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtCurrentPassword = (ObraDexEditText) view.findViewById(R.id.current_password);
        mEtNewPassword = (ObraDexEditText) view.findViewById(R.id.new_password);
        mEtNewPasswordConfirm = (ObraDexEditText) view.findViewById(R.id.new_password_confirm);
        // Each field gets its own transformation instance so the three fields share no masking
        // object.
        mEtCurrentPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        mEtNewPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        mEtNewPasswordConfirm.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        mPasswordRules = (ObraDexTextView) view.findViewById(R.id.password_rule);
        mPasswordUpper = (ObraDexTextView) view.findViewById(R.id.password_rule_upper);
        mPasswordLower = (ObraDexTextView) view.findViewById(R.id.password_rule_lower);
        mPasswordNumber = (ObraDexTextView) view.findViewById(R.id.password_rule_number);
        mPasswordLength = (ObraDexTextView) view.findViewById(R.id.password_rule_length);
        mPasswordSpecial = (ObraDexTextView) view.findViewById(R.id.password_rule_special);
        mSubmit = (Button) view.findViewById(R.id.btn_submit);

        // Attaches the rule watcher before the listener below. Text watchers run in the order they
        // were added, so mPasswordReqMet is already updated for the current edit when the next
        // watcher reads it.
        checkPasswordRules(mEtNewPassword);

        mEtNewPassword.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // This watcher can only hide submit, never show it; only the confirmation watcher
                // below makes the button visible.
                if (!checkPasswordRules(mEtNewPassword)) {
                    mSubmit.setVisibility(View.GONE);
                    mEtNewPassword.setError("Password doesn't meet requirements");
                } else if (!mEtNewPasswordConfirm.getText().toString().equals(mEtNewPassword.getText().toString())) {
                    mSubmit.setVisibility(View.GONE);
                }
            }
        });

        mEtNewPasswordConfirm.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // When the rules are not met nothing changes here, and submit keeps whatever state
                // the new-password watcher left it in.
                if (checkPasswordRules(mEtNewPassword)) {
                    if (!mEtNewPasswordConfirm.getText().toString().equals(mEtNewPassword.getText().toString())) {
                        mEtNewPasswordConfirm.setError("Paswords don't match");
                        mSubmit.setVisibility(View.GONE);
                    } else {
                        mSubmit.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both entries are trimmed. The current one must equal the locally stored password
                // before any request is sent, and the new one must differ from it.
                String oldPassword = mEtCurrentPassword.getText().toString().trim();
                String savedPassword = ObraDexPreferences.getInstance(getActivity()).getPassword();
                if (oldPassword.equals(savedPassword)) {
                    final String newPassword = mEtNewPassword.getText().toString().trim();
                    if (!oldPassword.equals(newPassword)) {
                        // A new password of only spaces trims to an empty string and gets a field
                        // error instead of a request.
                        if (isNotNullOrEmpty(newPassword)) {

                            final ObraDexPreferences mPrefs = ObraDexPreferences.getInstance(getActivity());
                            // The new password is passed twice, filling both the new and the
                            // confirmation parameters of changePassword.
                            RestClient.getAuthService("https://auth.cloudplay.example").changePassword(mPrefs.getAccessToken(),
                                    oldPassword, newPassword, newPassword, new Callback<Main>() {
                                        @Override
                                        public void success(Main model, Response response) {
                                            // Preferences are updated before the activity check,
                                            // so a reply that arrives after the fragment has
                                            // detached still stores the new password.
                                            mPrefs.setPassword(newPassword);
                                            if (getActivity() == null) {
                                                return;
                                            }

                                            toast = Dialogs.toast(getContext(), "Password updated successfully", R.drawable.ic_menu_profile, false);
                                            toast.show();
                                            ((HomeActivity) getContext()).onBackPressed();
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // NETWORK means no response arrived; every other kind,
                                            // including HTTP error statuses, shows the generic
                                            // message and logs the request URL.
                                            if (error.getKind() != RetrofitError.Kind.NETWORK) {
                                                ToastUtils.showToastLong(getActivity(), "Something went wrong, try later");
                                                Timber.v("change pasword:" + error.getUrl());
                                            } else {
                                                ToastUtils.showToastLong(getContext(), getString(R.string.no_internet));
                                            }
                                        }
                                    });
                        } else {
                            mEtNewPassword.setError("You didn't enter any password");
                        }
                    } else {
                        ToastUtils.showToastLong(getActivity(), "Current password and new password can not be same");
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), "Please enter correct current password");
                }
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for both null and zero-length strings, so this is false in either
     * case.
     */
    private boolean isNotNullOrEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Attaches the rule watcher once per field and returns mPasswordReqMet. On the first call the
     * flag still holds its earlier value (false at start), because the watcher only runs on later
     * edits. Later calls for the same field return what the watcher last wrote.
     */
    private boolean checkPasswordRules(final ObraDexEditText mPassword) {

        if (mRulesWatched == mPassword) {
            return mPasswordReqMet;
        }
        mRulesWatched = mPassword;
        mPassword.addTextChangedListener(new TextWatcher() {

            // These flags live for as long as the watcher does and carry over between edits. A
            // matching character sets a flag true, and it stays true until an edit shortens the
            // text.
            private boolean upper = false, lower = false, number = false, special = false, length = false, mBackSpace;

            private int mPreviousLength;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Captures the length before the edit so afterTextChanged can tell whether text
                // was removed.
                mPreviousLength = s.length();
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                // Any edit that leaves the text shorter counts as a deletion, including cutting
                // text or replacing a selection with fewer characters.
                mBackSpace = mPreviousLength > s.length();

                String password = mPassword.getText().toString().trim();
                char[] chars = password.toCharArray();

                // Each character is tested on its own against the Constants patterns. A match sets
                // the flag and turns its label green, but a miss never clears a flag here.
                for (Character c : chars) {
                    String character = c.toString();

                    if (Constants.hasUppercase.matcher(character).matches()) {
                        upper = true;
                        mPasswordUpper.setTextColor(Color.GREEN);
                    }
                    if (Constants.hasLowercase.matcher(character).matches()) {
                        lower = true;
                        mPasswordLower.setTextColor(Color.GREEN);
                    }
                    if (Constants.hasNumber.matcher(character).matches()) {
                        number = true;
                        mPasswordNumber.setTextColor(Color.GREEN);
                    }
                    if (Constants.hasSpecialChar.matcher(character).matches()) {
                        special = true;
                        mPasswordSpecial.setTextColor(Color.GREEN);
                    }
                }

                // Flags are re-tested only after a deletion, and then against the whole trimmed
                // password; any flag whose pattern does not match is cleared and its label turns
                // red.
                if (mBackSpace) {
                    if (!Constants.hasUppercase.matcher(password).matches()) {
                        upper = false;
                        mPasswordUpper.setTextColor(Color.RED);
                    }
                    if (!Constants.hasLowercase.matcher(password).matches()) {
                        lower = false;
                        mPasswordLower.setTextColor(Color.RED);
                    }
                    if (!Constants.hasNumber.matcher(password).matches()) {
                        number = false;
                        mPasswordNumber.setTextColor(Color.RED);
                    }
                    if (!Constants.hasSpecialChar.matcher(password).matches()) {
                        special = false;
                        mPasswordSpecial.setTextColor(Color.RED);
                    }
                }
                // The length rule is recomputed on every edit from the trimmed text. For example,
                // "Ab1!x" (5 chars) gives red and false, while "Ab1!xy" (6 chars) gives green and
                // true.
                if(password.length() < 6){
                    mPasswordLength.setTextColor(Color.RED);
                    length = false;
                }else{
                    mPasswordLength.setTextColor(Color.GREEN);
                    length = true;
                }
                // All five rules must hold at once for the flag that both field watchers read.
                if(length && upper && lower && number && special){
                    mPasswordReqMet = true;
                }else{
                    mPasswordReqMet = false;
                }
            }
        });
        return mPasswordReqMet;
    }
}
