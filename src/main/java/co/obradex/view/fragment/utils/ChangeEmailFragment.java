/*
 * Provides a form for changing the account email. It shows the current address and enables submit
 * only while all three fields are non-empty. On submit it runs local checks in order and then
 * calls changeEmail on the view model, going back on success and re-enabling the button on
 * failure. The host activity's tabs are hidden while the form is shown and restored when its view
 * is destroyed. The submit button's position and the field padding follow the orientation and
 * device class.
 */
package co.obradex.view.fragment.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import co.obradex.R;
import co.obradex.network.NetworkError;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexEditPassword;
import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexLoadingButton;
import co.obradex.view.widgets.ObraDexTextView;

public class ChangeEmailFragment extends BaseFragment {

    ObraDexTextView currentEmailText;
    ObraDexEditText mEtNewEmail;
    ObraDexEditText mEtRepeatEmail;
    ObraDexEditPassword mEtCurrentPassword;
    ObraDexLoadingButton mSubmit;

    @Override
    public void onStart() {
        super.onStart();
        if (getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).showBackArrowIndicator();
        }
        setTitle(getString(R.string.user_change_email));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_email, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentEmailText = view.findViewById(R.id.current_email_text);
        mEtNewEmail = view.findViewById(R.id.new_email);
        mEtRepeatEmail = view.findViewById(R.id.repeat_email);
        mEtCurrentPassword = view.findViewById(R.id.current_password);
        mSubmit = view.findViewById(R.id.btn_submit);

        updateUiForOrientationChange();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hidden here and made visible again in onDestroyView, so the two calls must stay paired.
        getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);

        currentEmailText.setText(userViewModel.getUser().email);
        // Starts disabled because all fields are empty. The shared watcher re-evaluates after
        // every edit to any of the three fields.
        mSubmit.setEnabled(false);
        TextWatcher formValidator = new TextWatcher() {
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
        mEtNewEmail.addTextChangedListener(formValidator);
        mEtRepeatEmail.addTextChangedListener(formValidator);
        mEtCurrentPassword.addTextChangedListener(formValidator);

        // The checks run in order: the trimmed password must equal the stored user password, the
        // new email must differ from the current one ignoring case, it must match
        // Patterns.EMAIL_ADDRESS, and the repeat must match ignoring case. The first check that
        // fails shows a toast and returns before any request is made.
        mSubmit.setOnClickListener(view1 -> {
            String password = mEtCurrentPassword.getText().toString().trim();
            if (!password.equals(userViewModel.getUser().password)) {
                ToastUtils.showToast(getActivity(), getString(R.string.error_password_current));
                return;
            }
            String email = mEtNewEmail.getText().toString().trim();
            if (userViewModel.getUser().email.equalsIgnoreCase(email)) {
                ToastUtils.showToast(getActivity(), getString(R.string.error_email_same));
                return;
            }
            if (!isValidEmail(email)) {
                ToastUtils.showToast(getActivity(), getString(R.string.error_invalid_email));
                return;
            }
            String repeat = mEtRepeatEmail.getText().toString().trim();
            if (!repeat.equalsIgnoreCase(email)) {
                ToastUtils.showToast(getActivity(), getString(R.string.error_email_match));
                return;
            }
            // Loading is cleared only on FAIL. On SUCCESS the fragment leaves via onBackPressed
            // instead.
            mSubmit.setLoading(true);
            // Each click that passes the checks registers a new observer with this fragment as the
            // lifecycle owner.
            userViewModel.changeEmail(email, password).observe(this, changeEmailResponseAPIResponse -> {
                switch (changeEmailResponseAPIResponse.state) {
                    case SUCCESS:
                        ToastUtils.showToast(getContext(), getString(R.string.user_change_email_success));
                        ((Activity) getContext()).onBackPressed();
                        break;
                    case FAIL:
                        // Only BASE_ERROR surfaces the server's message. Other failures just stop
                        // the loading state.
                        if (changeEmailResponseAPIResponse.error == NetworkError.BASE_ERROR) {
                            ToastUtils.showToast(getActivity(), changeEmailResponseAPIResponse.message);
                        }
                        mSubmit.setLoading(false);
                        break;
                }
            });
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().findViewById(R.id.tabs).setVisibility(View.VISIBLE);
    }

    private boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void updateSubmitEnable() {
        // Emptiness is tested on untrimmed text, so whitespace-only input enables the button.
        // Trimming happens only at submit.
        boolean enabled = !mEtNewEmail.getText().toString().isEmpty();
        enabled &= !mEtRepeatEmail.getText().toString().isEmpty();
        enabled &= !mEtCurrentPassword.getText().toString().isEmpty();
        mSubmit.setEnabled(enabled);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateUiForOrientationChange();
    }

    /**
     * The submit button is pinned to the parent bottom everywhere except landscape phones, where
     * it is placed below the field container. Horizontal padding in dp: portrait uses 140 on large
     * tablets, 72 on other tablets and 24 on phones, with 48 top on tablets. Landscape uses 400 on
     * a Chromebook tablet (checked first, so it wins over large), 250 with 48 top on large
     * tablets, 200 on other tablets and 48 on phones.
     */
    public void updateUiForOrientationChange() {
        int horizontalPadding = 0;
        int topPadding = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSubmit.getLayoutParams();
            // An anchor of 0 clears any BELOW rule left by the landscape-phone branch, because the
            // same LayoutParams persist across rotations.
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mSubmit.setLayoutParams(layoutParams);

            if (getResources().getBoolean(R.bool.is_tablet)) {
                horizontalPadding = (getResources().getBoolean(R.bool.is_tablet_large)) ? GeneralUtils.dpToPixels(getBaseActivity(), 140) : GeneralUtils.dpToPixels(getBaseActivity(), 72);
                topPadding = GeneralUtils.dpToPixels(getBaseActivity(), 48);
            } else {
                horizontalPadding = GeneralUtils.dpToPixels(getBaseActivity(), 24);
            }
        } else {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSubmit.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mSubmit.setLayoutParams(layoutParams);
                if (GeneralUtils.isChromebook(getBaseActivity())) {
                    horizontalPadding = GeneralUtils.dpToPixels(getBaseActivity(), 400);
                } else if (getResources().getBoolean(R.bool.is_tablet_large)) {
                    horizontalPadding = GeneralUtils.dpToPixels(getBaseActivity(), 250);
                    topPadding = GeneralUtils.dpToPixels(getBaseActivity(), 48);
                } else {
                    horizontalPadding = GeneralUtils.dpToPixels(getBaseActivity(), 200);
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSubmit.getLayoutParams();
                // Clears the bottom pinning from the other branches so it does not combine with
                // BELOW.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_field_container);
                mSubmit.setLayoutParams(layoutParams);

                horizontalPadding = GeneralUtils.dpToPixels(getBaseActivity(), 48);
            }
        }
        // Padding goes on the field container, not the root, so the pinned button keeps its own
        // position.
        getView().findViewById(R.id.ll_field_container).setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
    }
}
