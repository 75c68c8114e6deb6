/*
 * Drives the first sign-up step, where the user enters first name, last name, username, email,
 * date of birth and an optional referral code. Each text edit, date pick and resume re-runs
 * updateContinueBtnEnable, which enables the continue button only when every required field passes
 * local checks; focus loss and Enter show inline errors. Pressing continue sends username, email
 * and code to the view model and observes the status it returns. On success it opens
 * SecondSignUpFragment with all collected values; on failure it marks the offending field or shows
 * a toast.
 */
package co.obradex.view.fragment.signin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.obradex.R;
import co.obradex.network.NetworkError;
import co.obradex.utils.Constants;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ToastUtils;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexLoadingButton;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Registered as its own date listener, so the picker dialog built in onActivityCreated reports the
 * chosen date back through onDateSet.
 */
public class FirstSignUpFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.firstName)
    ObraDexEditText mFirstName;
    @BindView(R.id.lastName)
    ObraDexEditText mLastName;
    @BindView(R.id.userName)
    ObraDexEditText mUsername;
    @BindView(R.id.email)
    ObraDexEditText mEmail;
    @BindView(R.id.choose_date)
    ObraDexEditText mChooseDate;
    @BindView(R.id.referral_code)
    ObraDexEditText mPromoCode;
    @BindView(R.id.container)
    LinearLayout mRootView;
    @BindView(R.id.btn_continue_dob)
    ObraDexLoadingButton mBtnContinue;

    /**
     * Set in onCreateView and released in onDestroyView, so bound views are only usable between
     * those two calls.
     */
    Unbinder unbinder;
    /**
     * Written to and restored from the saved state under the key "date".
     */
    private String mDateString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, but its views are still rebuilt,
        // which is why listeners are attached again in onActivityCreated each time.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("date", mDateString);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sign_up_first, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(savedInstanceState != null) {
            mDateString = savedInstanceState.getString("date");
        }
        // Runs on each view creation, so rotating the screen picks up the new margins.
        updateUiForOrientationChange();

        // One watcher is shared by first name, last name and username, so any edit to them
        // re-checks whether continue may be enabled.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FirstSignUpFragment.this.updateContinueBtnEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mFirstName.addTextChangedListener(mTextWatcher);
        mFirstName.setOnKeyListener((v, keyCode, event) -> {
            boolean handled = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter is consumed only when the name is invalid, so the cursor stays in the
                // field while the error shows; a valid name lets Enter pass through.
                handled = !isValidNames(mFirstName, mFirstName.getText().toString().trim(), true);
            }
            return handled;
        });

        mFirstName.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // Focus can change while the views are being unbound, when the bound fields are
                // already null.
                if(mFirstName == null) {
                    return;
                }
                isValidNames(mFirstName, mFirstName.getText().toString().trim(), true);
            }
        });
        mLastName.addTextChangedListener(mTextWatcher);
        mLastName.setOnKeyListener((v, keyCode, event) -> {
            boolean handled = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if(mLastName == null) {
                    return false;
                }
                handled = !isValidNames(mLastName, mLastName.getText().toString()
                        .trim(), true);
            }
            return handled;
        });
        mLastName.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if(mLastName == null) {
                    return;
                }
                isValidNames(mLastName, mLastName.getText().toString().trim(), true);
            }
        });

        mUsername.addTextChangedListener(mTextWatcher);
        // Always returns false, so Enter is never consumed here; the username is only checked when
        // focus leaves the field.
        mUsername.setOnKeyListener((v, keyCode, event) -> false);
        mUsername.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if(mUsername == null) {
                    return;
                }
                isValidUsername(mUsername.getText().toString().trim(), true);
            }
        });

        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FirstSignUpFragment.this.updateContinueBtnEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips every space the user types or pastes. Calling setText fires this watcher
                // again, but the second pass finds no spaces and stops.
                String newName = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(newName)) {
                    mEmail.setText(newName);
                    // setText moves the cursor back to the start, so it is put at the end of the
                    // cleaned text.
                    mEmail.setSelection(newName.length());//Update position
                }
            }
        });

        mEmail.setOnKeyListener((view, i, keyEvent) -> {
            boolean isHandled = false;
            if (i == KeyEvent.KEYCODE_ENTER) {
                // checkEmail returns true when the address is invalid, so Enter is consumed only
                // in that case.
                isHandled = checkEmail();
            }
            return isHandled;
        });

        mEmail.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                checkEmail();
            }
        });

        mPromoCode.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                Timber.d("Focused");
                // Set status bar color while the promo code field has focus
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    // Both branches set the same layout flags and differ only in status bar
                    // colour; colour 0 is fully transparent.
                    getActivity().getWindow().setStatusBarColor(Color.parseColor("#232526"));
                }
            }
            else {
                Timber.d("Not Focused");
                // Reset status bar color when the promo code field loses focus
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    getActivity().getWindow().setStatusBarColor(0);
                }
            }
        });

        // Date Picker
        Calendar now = Calendar.getInstance();
        // The dialog opens on today's date. It is built once per view creation and reused on every
        // tap.
        int mYear = now.get(Calendar.YEAR);
        int mMonth = now.get(Calendar.MONTH);
        int mDay = now.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.DatePickerTheme,
                this, mYear, mMonth, mDay);

        //Set maximum date
        Date mDate = new Date();
        long timeMilli2 = mDate.getTime();
        // Capping at the current moment stops a future date of birth from being picked.
        datePickerDialog.getDatePicker().setMaxDate(timeMilli2);

        mChooseDate.setOnKeyListener(null);
        // Making the field non-focusable keeps the soft keyboard from opening, so the date can
        // only be set through the dialog.
        mChooseDate.setFocusable(false);
        mChooseDate.setOnClickListener(v -> {
            datePickerDialog.show();
        });
    }

    private void updateUiForOrientationChange() {
        // Tablets keep their layout margins unchanged.
        if(getResources().getBoolean(R.bool.is_tablet)) {
            return;
        }
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if(getBaseActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // Portrait gets 8dp side margins and landscape 24dp, converted to pixels for the
            // current screen density.
            lParams.setMargins(GeneralUtils.dpToPixels(getBaseActivity(), 8f), 0, GeneralUtils.dpToPixels(getBaseActivity(), 8f), 0);
        } else {
            lParams.setMargins(GeneralUtils.dpToPixels(getBaseActivity(), 24f), 0, GeneralUtils.dpToPixels(getBaseActivity(), 24f), 0);
        }
        // Replaces the root view's existing layout params with full-width, wrap-height ones that
        // carry the new margins.
        mRootView.setLayoutParams(lParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateContinueBtnEnable();
    }

    private boolean isValidNames(ObraDexEditText aText, String aName, boolean aShowError) {
        // An empty name fails first with one message. Any other name must match
        // Constants.NAME_RULES, or it fails with a second message. aShowError lets the
        // continue-button check run without marking fields.
        if (aName.length() < 1) {
            if (aShowError) {
                aText.setError(getString(R.string.error_name_long));
            }
            return false;
        } else if (!Constants.NAME_RULES.matcher(aName).matches()) {
            if (aShowError) {
                aText.setError(getString(R.string.error_name_only_letters));
            }
            return false;
        }
        return true;
    }

    private boolean isValidUsername(String aUsername, boolean aShowError) {
        // Only length is checked: five or more characters after trimming passes, so "abcd" fails
        // and "abcde" passes.
        if (aUsername.length() < 5) {
            if (aShowError) {
                mUsername.setError(getString(R.string.error_username_min));
            }
            return false;
        }
        return true;
    }

    private void hideKeyBoard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view1 = context.getCurrentFocus();
        if (view1 == null) {
            // With nothing focused, a new View takes its place so there is still a view whose
            // window token can be passed.
            view1 = new View(context);
        }
        inputManager.hideSoftInputFromWindow(view1.getWindowToken(), 0);
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, so picking 5 March 2001 gives monthOfYear 2 and the
        // field shows "3/5/2001".
        mChooseDate.setText(String.format(Locale.getDefault(), "%d/%d/%d", monthOfYear + 1, dayOfMonth, year));
        updateContinueBtnEnable();
    }

    private boolean checkEmail() {
        // Focus and key events can arrive after the views have been unbound.
        if (mEmail == null) {
            return false;
        }
        // The address is lower-cased and trimmed before validation, matching the check in
        // updateContinueBtnEnable.
        if (!GeneralUtils.isValidEmail(mEmail.getText().toString().toLowerCase().trim())) {
            mEmail.setError(getContext().getString(R.string.error_email));
            // Returns true for an invalid address, meaning the error was shown, which the Enter
            // handler uses to consume the key.
            return true;
        }
        return false;
    }

    public void updateContinueBtnEnable(){
        // The checks run in order (date, first name, last name, username, email) and stop at the
        // first failure. None of them show errors, so typing does not flag half-filled fields.
        boolean enable = true;
        String date = mChooseDate.getText().toString().trim();
        if(TextUtils.isEmpty(date)){
            enable = false;
        }
        else if(!isValidNames(mFirstName,mFirstName.getText().toString().trim(),false)){
            enable = false;
        }else if(!isValidNames(mLastName,mLastName.getText().toString().trim(),false)){
            enable = false;
        }else if(!isValidUsername(mUsername.getText().toString().trim(),false)){
            enable = false;
        }else if(!GeneralUtils.isValidEmail(mEmail.getText().toString().toLowerCase().trim())){
            enable = false;
        }

        mBtnContinue.setEnabled(enable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.container)
    public void onClickContainer() {
        hideKeyBoard(getActivity());
    }

    @OnClick(R.id.btn_continue_dob)
    public void onClickContinue() {
        // Loading state stays on after success and is turned off only on a FAIL status.
        mBtnContinue.setLoading(true);
        String username = mUsername.getText().toString().trim();
        String email = mEmail.getText().toString().trim();
        // The promo code is not trimmed, unlike username and email, and may be empty.
        String promoCode = mPromoCode.getText().toString();

        Timber.v("Version Hash --> %s", GeneralUtils.getVersionHash());

        // Observing with the fragment as owner ties delivery of status updates to the fragment's
        // lifecycle.
        userViewModel.checkSignUpData(username, email, promoCode).observe(this, status -> {
            switch (status.state) {
                case SUCCESS:
                    getBaseActivity().mMixpanel.track("SignUp.2.Submit-Personal-Info");
                    String firstName = mFirstName.getText().toString().trim();
                    String lastName = mLastName.getText().toString().trim();
                    // The date of birth is passed on exactly as displayed, in the month/day/year
                    // form built by onDateSet.
                    String dob = mChooseDate.getText().toString();

                    getBaseActivity().startFragment(SecondSignUpFragment.newInstance(firstName, lastName, username, email, dob, promoCode), R.id.container, false);
                    break;
                case FAIL:
                    // Server errors are matched to a field where possible, so the message appears
                    // on the email, username or referral field and that field takes focus.
                    if (status.error == NetworkError.SIGNUP_EMAIL_ERROR) {
                        mEmail.setError(status.message);
                        mEmail.requestFocus();
                    } else if (status.error == NetworkError.SIGNUP_USERNAME_ERROR) {
                        mUsername.setError(status.message);
                        mUsername.requestFocus();
                    } else if (status.error == NetworkError.SIGNUP_REFERRAL_ERROR) {
                        mBtnContinue.setLoading(false);
                        mPromoCode.setError(getString(R.string.error_invalid_code));
                        mPromoCode.requestFocus();
                    } else {
                        // Errors tied to no field are shown as a toast, using the shared
                        // network-error handler.
                        ToastUtils.showDefaultNetworkError(getBaseActivity(), status.error, status.message);
                    }
                    mBtnContinue.setLoading(false);
                    break;
                default:
                    break;
            }
        });
    }
}
