/*
 * Runs a two-page sign-up form inside one fragment: the first page gathers names, gender,
 * username, email and birth date, and the second gathers and confirms a password. Field watchers
 * validate input as the user types, show errors on the fields, and log failures as Appboy custom
 * events. Entered values are written into the shared ObraDexPreferences singleton. The continue
 * button runs an age check and then a remote availability check for the username and email. Either
 * a successful check or a ValidEmail event from the EventBus swaps the view to the password page.
 * From that page, submitting a matching password that meets the rules opens the terms dialog.
 */
package co.obradex.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import co.obradex.view.filter.InputFilterMinMax;
import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.AsteriskPasswordTransformationMethod;
import co.obradex.utils.Constants;
import co.obradex.utils.Dialogs;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.ToastUtils;
import co.obradex.events.ValidEmail;
import co.obradex.network.User.response.CheckValid_Error;
import co.obradex.gsonObjects.Main;
import co.obradex.rest.RestClient;

import com.appboy.Appboy;
import com.appboy.models.outgoing.AppboyProperties;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import timber.log.Timber;

/**
 * {@link Fragment} subclass.
 * Use the {@link SignUpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SignUpFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Birth-date entry fields. setDate limits their ranges, and onDateSet fills them from the
     * picker, so the user can type a date or pick one.
     */
    private ObraDexEditText mDay, mMonth, mYear;
    // the fragment initialization parameters, we will pass in migrating user email only
    private static final String ARG_PARAM1 = "param1";
    /**
     * Email passed in through newInstance; it pre-fills the email field on the first page, or is
     * null when no arguments were set.
     */
    private String migratingEmail;
    private String mTextPassword, mTextCofirmPassword;
    private Button mBtnFirstPage;
    private View mRootView;
    /**
     * Set true only by the confirm-password watcher, when both password fields match and the rules
     * were met; the submit button also requires it.
     */
    private boolean mIsReadyToSubmit = false;
    private boolean mDateIsChosen = false;
    /**
     * Saved under the "date" key in onSaveInstanceState and read back in onActivityCreated;
     * nothing else in the class assigns it.
     */
    private String mDateString = "";
    /**
     * Written by the watchers that checkPasswordRules attaches; true only when the length, upper,
     * lower, number and special flags are all set.
     */
    private boolean mPasswordReqMet = false;
    private LinearLayout mDatePickerSetLayout;
    private String mTextEmail, mTextUsername, mFirst, mLast;
    private ObraDexPreferences mPrefs;
    private ObraDexEditText mUsername, mEmail, mPassword, mConfirmPassword;
    private ObraDexTextView mDobText, mPasswordRules, mPasswordLength, mPasswordLower, mPasswordUpper, mPasswordNumber, mPasswordSpecial;
    private Button mDate;
    /**
     * Last spinner position the user picked; only the item listener writes it.
     */
    private int mCurrentPosition = 0;


    public SignUpFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment SignUpFragment.
     */
    public static SignUpFragment newInstance(String param1) {
        // The email travels in the arguments Bundle under ARG_PARAM1, and onCreate reads it back,
        // so it survives the fragment being recreated from its arguments.
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // Keeps this instance, and with it every field and both pages' widget references, across
        // configuration changes instead of recreating it.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            migratingEmail = getArguments().getString(ARG_PARAM1);
        }
        // Prefs come first so the device UUID and version hash are stored before any page or
        // request reads them.
        mPrefs = ObraDexPreferences.getInstance(getContext());
        GeneralUtils.getDeviceUUIDandVersionHash(getActivity(), mPrefs);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores only the date string; every other value is either retained through
        // setRetainInstance or stored in prefs.
        outState.putString("date", mDateString);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // At this point getView() still returns null, so setViewLayout only inflates the first
        // page into mRootView, and this method returns it as the fragment's view.
        setViewLayout(R.layout.fragment_sign_up_dob);
        firstPage(mRootView);

        Timber.v("SignUpFragment retainState:" + getRetainInstance());
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored Bundle overwrites whatever mDateString held; with no saved state, the
            // retained value stays.
            mDateString = savedInstanceState.getString("date");
        }
    }

    /**
     * Switches pages. The first call only inflates the layout. Later calls put the new page inside
     * the fragment's existing root view, which is the first page's root and must therefore be a
     * ViewGroup.
     */
    private void setViewLayout(int layout) {
        LayoutInflater inflater;
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so it is never attached automatically; only the
        // addView below, or the return from onCreateView, places it.
        mRootView = inflater.inflate(layout, null);
        // Non-null only after onCreateView has returned, meaning on page swaps triggered from the
        // network callback or the event handler.
        ViewGroup parentView = (ViewGroup) getView();

        if (parentView != null) {

            // Remove the previous page, if any
            if (parentView.getChildCount() != 0) {
                // This will detach all the child of parent
                // mParentView.
                parentView.removeAllViews();
            }
            // Show the newly inflated page
            parentView.addView(mRootView);
        }
    }

    private void setDate() {
        // Range filters on typed input; for example, typing 13 into the month field is blocked by
        // InputFilterMinMax.
        mMonth.setFilters(new InputFilter[]{new InputFilterMinMax("1", "12")});
        mDay.setFilters(new InputFilter[]{new InputFilterMinMax("1", "31")});
        mYear.setFilters(new InputFilter[]{new InputFilterMinMax("1", "2016")});

        // Only changes to the year field rebuild the stored DOB, so editing the month or day after
        // the year does not update prefs until the year changes again.
        mYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String outString;

                // An empty field counts as 0, so month "4", an empty day and year "1999" are
                // stored as "4/0/1999".
                int monthInt = !TextUtils.isEmpty(mMonth.getText().toString().trim()) ? Integer.parseInt(mMonth.getText().toString().trim()) : 0;
                int dayInt = !TextUtils.isEmpty(mDay.getText().toString().trim()) ? Integer.parseInt(mDay.getText().toString().trim()) : 0;
                int yearInt = !TextUtils.isEmpty(mYear.getText().toString().trim()) ? Integer.parseInt(mYear.getText().toString().trim()) : 0;

                // The string is built in month/day/year order, the same format isUserOver13 later
                // splits on "/".
                outString = "" + monthInt + '/' + dayInt + '/' + yearInt;
                mPrefs.setDOB(outString);
            }
        });

    }

    private void firstPage(View rootView) {

        final ObraDexEditText firstName = (ObraDexEditText) rootView.findViewById(R.id.firstName);
        final ObraDexEditText lastName = (ObraDexEditText) rootView.findViewById(R.id.lastName);
        final Spinner gender = (Spinner) rootView.findViewById(R.id.gender);
        mBtnFirstPage = (Button) rootView.findViewById(R.id.btn_continue_dob);
        mUsername = (ObraDexEditText) rootView.findViewById(R.id.userName);
        mEmail = (ObraDexEditText) rootView.findViewById(R.id.email);
        mDobText = (ObraDexTextView) rootView.findViewById(R.id.dob_text);
        mDatePickerSetLayout = (LinearLayout) rootView.findViewById(R.id.datePickerLayout);
        mDay = (ObraDexEditText) rootView.findViewById(R.id.day);
        mMonth = (ObraDexEditText) rootView.findViewById(R.id.month);
        mYear = (ObraDexEditText) rootView.findViewById(R.id.year);
        View mEmptySpot = (View) rootView.findViewById(R.id.empty_spot);
        mEmptySpot.setOnKeyListener(null);

        // The filters and year watcher are attached before onDateSet can fill the fields, so dates
        // set from the picker go through them too.
        setDate();

        LinearLayout mDobLayout = (LinearLayout) rootView.findViewById(R.id.dobLayout);
        // Tapping the background of the date area hides the soft keyboard.
        mDobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(getActivity());
            }
        });


        mEmail.setText(migratingEmail);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.gender_list, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.obradex_spinner_dropdown_item);
        // Apply the adapter to the spinner
        gender.setAdapter(adapter);
        // Each selection writes the item's text into prefs right away; the continue button writes
        // the selected item again before the request.
        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Timber.v("spinner: nothing happened");
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Timber.v("item:" + parent.getItemAtPosition(position).toString());
                Timber.v("itemPosition:" + parent.getSelectedItemPosition());
                mPrefs.setGender(parent.getItemAtPosition(position).toString());

                mCurrentPosition = position;
            }
        });

        firstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both name watchers store the trimmed text in mFirst or mLast and validate it on
                // every edit.
                mFirst = firstName.getText().toString().trim();
                isValidNames(firstName, mFirst);
            }
        });

        lastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mLast = lastName.getText().toString().trim();
                isValidNames(lastName, mLast);
            }
        });

        mUsername.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Username is checked on Enter key-down and on every text change; this listener
                // returns false so the key event still reaches the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    mTextUsername = mUsername.getText().toString().trim();
                    isValidUsername(mTextUsername);
                }
                return false;
            }
        });

        mUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mTextUsername = mUsername.getText().toString().trim();
                isValidUsername(mTextUsername);
            }
        });

        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each email edit, so the username error is refreshed whenever the
                // user moves on to typing the email.
                mTextUsername = mUsername.getText().toString().trim();
                isValidUsername(mTextUsername);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEmail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Checks only the key code, not the action, so a single Enter press runs this
                // block for both key-down and key-up.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Lowercased and trimmed before validation. The value sent to the server is
                    // instead read fresh from the field in the button handler, with trim only.
                    mTextEmail = mEmail.getText().toString().toLowerCase().trim();
                    if (isNotNullOrEmpty(mTextEmail)) {
                        if (!isValidEmail(mTextEmail)) {
                            mEmail.setError("Please enter a valid email address");
                        } else {
                            if (!isValidUsername(mTextUsername)) {
                                mUsername.setError("Username don't meet requirements");
                            }
                        }
                    } else {
                        mEmail.setError("Please enter a valid email address");
                        // An empty email also logs a "5b-Signup-error" event with
                        // email=not_valid_email; an email that is present but malformed only shows
                        // the field error.
                        AppboyProperties properties = new AppboyProperties();
                        properties.addProperty("email", "not_valid_email");
                        Appboy.getInstance(getContext()).logCustomEvent("5b-Signup-error", properties);
                    }
                }
                return false;
            }
        });


        mBtnFirstPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while validation and the network request run; each early return below
                // and both callback paths turn it back on.
                mBtnFirstPage.setClickable(false);
                //check deviceId and email prefs
                GeneralUtils.checkPrefsForDeviceIdEmail(getContext(), mPrefs);
                // All three date fields must be non-empty before isUserOver13 parses them, which
                // keeps parseInt from getting an empty string.
                if (TextUtils.isEmpty(mMonth.getText().toString().trim()) || TextUtils.isEmpty(mDay.getText().toString().trim()) || TextUtils.isEmpty(mYear.getText().toString().trim())) {
                    ToastUtils.showToastLong(getContext(), "Please enter a valid date");
                    mBtnFirstPage.setClickable(true);
                    return;
                } else if (isUserOver13(mMonth.getText().toString().trim(), mDay.getText().toString().trim(), mYear.getText().toString().trim())) {
                    mPrefs.setAgeVerification(true);
                } else {
                    mPrefs.setAgeVerification(false);
                    Dialogs.showDialogForUnder13(getContext());
                    mBtnFirstPage.setClickable(true);
                    return;
                }
                // mTextUsername is whatever the username watchers last captured, so it may be null
                // if the username field was never edited.
                mPrefs.setUserName(mTextUsername);
                mPrefs.setEmail(mEmail.getText().toString().trim());
                mFirst = firstName.getText().toString().trim();
                mLast = lastName.getText().toString().trim();
                mPrefs.setFirstName(mFirst);
                mPrefs.setLastName(mLast);
                mPrefs.setGender(gender.getSelectedItem().toString());


                Timber.v("versionhash:" + mPrefs.getVersionHash());
                // Sends the device id, version hash, username and email from prefs, in that order,
                // so the prefs writes just above must happen first.
                RestClient.getAuthService("https://auth.signup-service.example/api/v1").checkValid(mPrefs.getDeviceId(), mPrefs.getVersionHash(), mPrefs.getUserName(), mPrefs.getEmail(), new Callback<Main>() {
                    @Override
                    public void success(Main main, Response response) {
                        // Only an "ok" status swaps to the password page and re-enables the
                        // button.
                        if (main.getStatus().equals("ok")) {
                            setViewLayout(R.layout.fragment_sign_up);
                            secondPage(mRootView);
                            mBtnFirstPage.setClickable(true);
                            Appboy.getInstance(getContext()).logCustomEvent("5a-Success-to-password");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        //toast email already exists or username also in error
                        mBtnFirstPage.setClickable(true);
                        // NETWORK errors mean no response arrived, so they get the no-internet
                        // toast. Other kinds are handled only when a response exists.
                        switch (error.getKind()) {
                            case NETWORK:
                                ToastUtils.showToastLong(getContext(), getString(R.string.no_internet));
                                break;
                            default:
                                if (error.getResponse() == null) {
                                    break;
                                }
                                // A 400 body is parsed as CheckValid_Error. An email message is
                                // shown in preference to a user message, so when both are present
                                // only the email one appears.
                                if (error.getResponse().getStatus() == 400) {
                                    // Assumes the error body is a TypedByteArray, whose raw bytes
                                    // become the JSON string.
                                    String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                                    Gson gson = new Gson();
                                    CheckValid_Error details = gson.fromJson(json, CheckValid_Error.class);
                                    if (details.getError().getEmail() != null) {
                                        ToastUtils.showToastLong(getContext(), details.getError().getEmail());
                                    } else {
                                        ToastUtils.showToastLong(getContext(), details.getError().getUser());
                                    }
                                } else if (error.getResponse().getStatus() == 500) {
                                   // A 500 response shows a dialog; other status codes show
                                   // nothing.
                                   Dialogs.show500Error(getContext());
                                }
                                break;
                        }
                    }
                });

            }
        });

        // Prepare datepickerdialog
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Opens on today's date and reports back through this fragment's onDateSet.
        final DatePickerDialog datepickerdialog = new DatePickerDialog(getContext(),
                R.style.DatePickerTheme, this,
                year, month, day);
        // The latest selectable date is now, so future birth dates cannot be picked.
        datepickerdialog.getDatePicker().setMaxDate(new Date().getTime());

        mDate = (Button) rootView.findViewById(R.id.choose_date);
        mDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                datepickerdialog.show();
            }

        });


    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        Appboy.getInstance(getContext()).logCustomEvent("4-Select-DOB");
        // Setting the text runs the field filters and, for the year, the watcher that writes the
        // DOB to prefs.
        mDay.setText("" + dayOfMonth);
        // The picker's month is zero-based, so picking January gives monthOfYear 0, which is
        // written as "1".
        mMonth.setText("" + (monthOfYear + 1));
        mYear.setText("" + year);

        // The button shows the picked date in month/day/year order, for example "1/5/2000".
        mDate.setText("" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
    }

    /**
     * Delivered on the main thread, because it replaces views. It is only received between
     * onResume, when this fragment registers, and onStop, when it unregisters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValidEmail event) {

        // A valid event opens the password page the same way a successful checkValid response
        // does.
        if (event.isValid()) {
            setViewLayout(R.layout.fragment_sign_up);
            secondPage(mRootView);
        }
    }

    private void secondPage(View rootView) {

        final Button mSubmit = (Button) rootView.findViewById(R.id.btn_submit);
        mPassword = (ObraDexEditText) rootView.findViewById(R.id.password);
        mConfirmPassword = (ObraDexEditText) rootView.findViewById(R.id.confirmPassword);
        mPasswordRules = (ObraDexTextView) rootView.findViewById(R.id.password_rule);
        mPasswordUpper = (ObraDexTextView) rootView.findViewById(R.id.password_rule_upper);
        mPasswordLower = (ObraDexTextView) rootView.findViewById(R.id.password_rule_lower);
        mPasswordNumber = (ObraDexTextView) rootView.findViewById(R.id.password_rule_number);
        mPasswordLength = (ObraDexTextView) rootView.findViewById(R.id.password_rule_length);
        mPasswordSpecial = (ObraDexTextView) rootView.findViewById(R.id.password_rule_special);
        LinearLayout passwordLayout = (LinearLayout) rootView.findViewById(R.id.passwordLayout);
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard(getActivity());
            }
        });


        // Borrows the typeface of the first page's username field, which mUsername still
        // references after the page swap, so the password fields use the same font.
        mPassword.setTypeface(mUsername.getTypeface());
        mPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        mConfirmPassword.setTypeface(mUsername.getTypeface());
        mConfirmPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        // Attaches the live rule watcher to the password field; the return value here is not used.
        checkPasswordRules(mPassword);

        mConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs on each confirm-field edit. Each call to checkPasswordRules attaches one
                // more watcher to the password field, and the returned flag reflects what the
                // existing watchers last computed.
                mTextPassword = mPassword.getText().toString().trim();
                mTextCofirmPassword = mConfirmPassword.getText().toString().trim();


                if (checkPasswordRules(mPassword)) {
                    // When the rules hold and the two fields match, the submit button is revealed
                    // and the password stored. A later mismatch clears the ready flag but leaves
                    // the button visible.
                    if (arePasswordsMatch(mTextPassword, mTextCofirmPassword, mConfirmPassword)) {
                        //passwords match
                        mIsReadyToSubmit = true;
                        // show submit button
                        mSubmit.setVisibility(View.VISIBLE);
                        mPrefs.setPassword(mTextPassword);

                    }else{
                        mIsReadyToSubmit = false;
                        mConfirmPassword.setError("Passwords don't match");
                    }
                } else {
                    mIsReadyToSubmit = false;
                    mPassword.setError("Please see password requirements");
                }
            }
        });

        // Checks again at click time: an empty password shows an error and logs the fail event,
        // and a filled one proceeds only if the ready flag is set and the fields still match.
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextPassword = mPassword.getText().toString().trim();
                mTextCofirmPassword = mConfirmPassword.getText().toString().trim();
                if (isNotNullOrEmpty(mTextPassword)) {
                    if (mIsReadyToSubmit && arePasswordsMatch(mTextPassword, mTextCofirmPassword, mConfirmPassword)) {
                        mPrefs.setPassword(mTextPassword);
                        Appboy.getInstance(getContext()).logCustomEvent("6a-Password-success");
                        // The terms dialog is the next step; this fragment does nothing more after
                        // showing it.
                        Dialogs.showTermsConditions(getContext());
                    }
                } else {
                    Appboy.getInstance(getContext()).logCustomEvent("6b-Password-Fail");
                    mPassword.setError("You didn't enter any password");
                }

            }
        });
    }

    /**
     * Validates one name field in place: an empty name, or one that Constants.NAME_RULES does not
     * fully match, gets an error and a "5b-Signup-error" event with firstLast=only_letters.
     */
    private void isValidNames(ObraDexEditText editText, String name) {
        if (!isNotNullOrEmpty(name)) {
            editText.setError("Names must contain only letters.Please try again");
            AppboyProperties properties = new AppboyProperties();
            properties.addProperty("firstLast", "only_letters");
            Appboy.getInstance(getContext()).logCustomEvent("5b-Signup-error", properties);
        } else if (name.length() < 1) {
            editText.setError("Name must be minimum one letter");
            AppboyProperties properties = new AppboyProperties();
            properties.addProperty("firstLast", "min_one_letter");
            Appboy.getInstance(getContext()).logCustomEvent("5b-Signup-error", properties);
        } else {
            // matches() requires the pattern to cover the whole trimmed name, not just part of it.
            if (!Constants.NAME_RULES.matcher(name).matches()) {
                editText.setError("Names must contain only letters.Please try again");
                AppboyProperties properties = new AppboyProperties();
                properties.addProperty("firstLast", "only_letters");
                Appboy.getInstance(getContext()).logCustomEvent("5b-Signup-error", properties);
            }
        }
    }

    /**
     * Returns true only for a non-empty name of at least 5 characters, for example "abcd" (4)
     * fails and "abcde" passes. Failures set the field error and log an event.
     */
    private boolean isValidUsername(String name) {
        boolean valid = false;
        if (!isNotNullOrEmpty(name)) {
            mUsername.setError("Username must be between 5 and 26 characters long");
            AppboyProperties properties = new AppboyProperties();
            properties.addProperty("username", "between_5_26_let");
            Appboy.getInstance(getContext()).logCustomEvent("5b-Signup-error", properties);
        } else if (name.length() < 5) {
            AppboyProperties properties = new AppboyProperties();
            properties.addProperty("username", "min_5_let");
            Appboy.getInstance(getContext()).logCustomEvent("5b-Signup-error", properties);
            mUsername.setError("Username must be minimum five letters");

        } else {
            // On success the field background is tinted with the liquidGrey color, and any earlier
            // error text is not cleared here.
            mUsername.getBackground().setColorFilter(getResources().getColor(R.color.liquidGrey), PorterDuff.Mode.SRC_ATOP);
            valid = true;
        }

        return valid;

    }

    /**
     * Hides the soft keyboard using the window token of the focused view.
     */
    private void hideKeyBoard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = activity.getCurrentFocus();
        // With nothing focused, a throwaway View supplies the token for the call.
        if (v == null)
            v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * True for any string that TextUtils.isEmpty rejects, meaning one that is neither null nor
     * zero-length; it is used for names, emails and passwords alike.
     */
    private boolean isNotNullOrEmpty(String password) {

        return !TextUtils.isEmpty(password);
    }

    /**
     * Expects numeric strings, which the button handler ensures are non-empty. It also writes the
     * DOB to prefs and reads it back before comparing.
     */
    private boolean isUserOver13(String month, String day, String year) {

        boolean valid = true;
        Calendar today = Calendar.getInstance();
        int birth_day = Integer.parseInt(day);
        int birth_month = Integer.parseInt(month);
        int birth_year = Integer.parseInt(year);

        // Calendar months are zero-based, the entered month is 1-12
        Calendar dob = Calendar.getInstance();
        // Calendar months are zero-based, so the typed month 3 becomes index 2. The time of day is
        // kept from the current time.
        dob.set(birth_year, birth_month - 1, birth_day);
        mPrefs.setDOB("" + birth_month + '/' + birth_day + '/' + birth_year);

        // The stored "m/d/y" string is split and set again; for example "3/7/2005" gives
        // ["3","7","2005"], which sets year 2005, month index 2 and day 7.
        String retrievedDob = mPrefs.getDOB();
        if (!TextUtils.isEmpty(retrievedDob)) {
            String[] dobArr = retrievedDob.split("/");// [m,d,y]
            dob.set(Integer.valueOf(dobArr[2]), Integer.valueOf(dobArr[0]) - 1, Integer.valueOf(dobArr[1]));
        }
        long ageMS = today.getTimeInMillis() - dob.getTimeInMillis();
        // One day in milliseconds: 86,400,000.
        long ageDays = 1000L * 60 * 60 * 24;
        // Thirteen 365-day years: 86,400,000 × 365 × 13 = 409,968,000,000 ms.
        long ageYears = 365 * ageDays * 13;

        // An age at or below that span counts as under 13.
        if (ageMS <= ageYears) {
            valid = false;
        }

        return valid;
    }

    /**
     * Exact string comparison; on a mismatch it also puts the error on the confirm field passed
     * in.
     */
    private boolean arePasswordsMatch(String password, String cofirmPassword, ObraDexEditText confirm) {
        boolean match = true;
        if (!password.equals(cofirmPassword)) {
            match = false;
            confirm.setError("Passwords don't match");
        }

        return match;
    }

    /**
     * Uses the platform EMAIL_ADDRESS pattern, which must match the whole string.
     */
    private boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Attaches a watcher that recolors the rule labels, green when met and red when not, and
     * updates mPasswordReqMet after every password edit. It returns the flag as it stands when
     * this method is called.
     */
    private boolean checkPasswordRules(ObraDexEditText mPassword) {

        mPassword.addTextChangedListener(new TextWatcher() {
            // Per-watcher state: each attached watcher keeps its own rule flags across edits.
            private boolean mBackSpace;
            private int mPreviousLength;
            private boolean upper = false, lower = false, number = false, special = false, length = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The length before the edit is recorded so afterTextChanged can tell a deletion
                // from an insertion.
                mPreviousLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // True when the text shrank, for example 7 to 6 characters; only then can a rule
                // flag go back to false.
                mBackSpace = mPreviousLength > s.length();
                String comparator = mPassword.getText().toString().trim();
                char[] chars = comparator.toCharArray();
                // Each character is tested alone, so any one character matching a pattern sets
                // that rule; for example, one uppercase letter anywhere makes upper true.
                for (char aChar : chars) {
                    String charAtNextIndex = Character.valueOf(aChar).toString();
                    if (Constants.hasUppercase.matcher(charAtNextIndex).matches()) {
                        upper = true;
                        mPasswordUpper.setTextColor(Color.GREEN);
                    }

                    if (Constants.hasLowercase.matcher(charAtNextIndex).matches()) {
                        lower = true;
                        mPasswordLower.setTextColor(Color.GREEN);
                    }
                    if (Constants.hasNumber.matcher(charAtNextIndex).matches()) {
                        number = true;
                        mPasswordNumber.setTextColor(Color.GREEN);
                    }
                    if (Constants.hasSpecialChar.matcher(charAtNextIndex).matches()) {
                        special = true;
                        mPasswordSpecial.setTextColor(Color.GREEN);
                    }
                }
                // After a deletion, each pattern is tested against the whole trimmed text with
                // matches(); where it fails, the flag is cleared and the label turns red.
                if (mBackSpace) {
                    if (!Constants.hasUppercase.matcher(comparator).matches()) {
                        upper = false;
                        mPasswordUpper.setTextColor(Color.RED);
                    }
                    if (!Constants.hasLowercase.matcher(comparator).matches()) {
                        lower = false;
                        mPasswordLower.setTextColor(Color.RED);
                    }
                    if (!Constants.hasNumber.matcher(comparator).matches()) {
                        number = false;
                        mPasswordNumber.setTextColor(Color.RED);
                    }
                    if (!Constants.hasSpecialChar.matcher(comparator).matches()) {
                        special = false;
                        mPasswordSpecial.setTextColor(Color.RED);
                    }
                }
                // The length rule is re-evaluated on every edit: 5 characters gives red and false,
                // and 6 or more gives green and true.
                if (comparator.length() < 6) {
                    mPasswordLength.setTextColor(Color.RED);
                    length = false;

                } else {
                    mPasswordLength.setTextColor(Color.GREEN);
                    length = true;
                }
                // All five flags must hold. For example, a 6-character text whose characters
                // between them satisfy all four patterns sets mPasswordReqMet to true.
                if (length && upper && lower && number && special) {
                    mPasswordReqMet = true;
                } else {
                    mPasswordReqMet = false;
                }
            }
        });

        return mPasswordReqMet;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The registration check stops a second register call when the fragment resumes again
        // without having stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop means ValidEmail events sent while the fragment is stopped are
        // not delivered here.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
