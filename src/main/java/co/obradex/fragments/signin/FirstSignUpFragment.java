/*
 * First sign-up step: collects first and last name, username, email and date of birth, validates
 * them, and moves on to SecondSignUpFragment. onCreateView inflates the layout and calls init,
 * which looks up the fields and attaches watchers, Enter-key and focus-loss listeners, the
 * continue handler and a date picker. Every text change and every date pick calls
 * updateContinueBtnEnable, which reruns the same checks silently to enable or disable the continue
 * button. Pressing Enter or leaving a field reruns them with visible errors and analytics events.
 * Continue asks the user object to check the username and email remotely, and server errors
 * delivered as SignUpErrorEvent are placed on the email or username field.
 */
package co.obradex.fragments.signin;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import co.obradex.ObraDex;
import co.obradex.Models.InputFilterMinMax;
import co.obradex.Models.ObraDexEditText;
import co.obradex.R;
import co.obradex.Utils.Constants;
import co.obradex.Utils.GeneralUtils;
import co.obradex.activities.SignInActivity;
import co.obradex.events.SignUpErrorEvent;
import co.obradex.fragments.NetworkFragmentBase;
import co.obradex.interfaces.UICallback;
import co.obradex.widgets.LoadingButton;

import com.appboy.Appboy;
import com.appboy.models.outgoing.AppboyProperties;
import com.segment.analytics.Analytics;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class FirstSignUpFragment extends NetworkFragmentBase implements DatePickerDialog.OnDateSetListener {

    private View mRootView;
    private String mDateString = "";
    /**
     * mDay, mMonth and mYear hold the picked date parts for the enable check; mDate holds the
     * combined text passed to the next step.
     */
    private ObraDexEditText mFirstName, mLastName, mUsername, mEmail,
            mDay, mMonth, mYear, mDate;
    private LoadingButton mBtnContinue;


    public static FirstSignUpFragment newInstance() {
        FirstSignUpFragment fragment = new FirstSignUpFragment();
        return fragment;
    }

    public FirstSignUpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across activity recreation; the view hierarchy is
        // still rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //SAVE date state
        outState.putString("date", mDateString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Fills mRootView, which init needs next to look up every field, so this call must come
        // first.
        setViewLayout(R.layout.fragment_sign_up_first);

        init(mRootView);

        Timber.v("FirstFirstSignUpFragment retainState:" + getRetainInstance());

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //RESTORE date state
        if(savedInstanceState != null) {
            mDateString = savedInstanceState.getString("date");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates every field whenever the screen returns to the foreground so the button
        // matches the current content.
        updateContinueBtnEnable();
    }

    private void setViewLayout(int layoutId) {
        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mRootView = vi.inflate(layoutId, null);

        // insert into main view
        ViewGroup root = (ViewGroup) getView();
        if(root != null) {
            if (root.getChildCount() != 0) {
                root.removeAllViews();
            }

            // Add the new layout
            root.addView(mRootView);
        }
    }

    private void setDate(){
        //LIMIT DATE FIELD RANGES
        mMonth.setFilters(new InputFilter[]{new InputFilterMinMax("1", "12")});
        mDay.setFilters(new InputFilter[]{new InputFilterMinMax("1", "31")});
        mYear.setFilters(new InputFilter[]{new InputFilterMinMax("1900", "2017")});
    }

    private void init(View rootView){

        mFirstName = (ObraDexEditText) rootView.findViewById(R.id.firstName);
        mLastName = (ObraDexEditText) rootView.findViewById(R.id.lastName);
        mBtnContinue = (LoadingButton) rootView.findViewById(R.id.btn_continue_dob);
        mUsername = (ObraDexEditText) rootView.findViewById(R.id.userName);
        mEmail = (ObraDexEditText) rootView.findViewById(R.id.email);
        mDay = (ObraDexEditText) rootView.findViewById(R.id.day);
        mMonth = (ObraDexEditText) rootView.findViewById(R.id.month);
        mYear = (ObraDexEditText) rootView.findViewById(R.id.year);

        //FOCUSABLE LAYOUT
        rootView.findViewById(R.id.empty_spot).setOnKeyListener(null);

        setDate();

        final LinearLayout dobLayout = (LinearLayout) rootView.findViewById(R.id.dobLayout);

        dobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard(getActivity());
            }
        });

        //WATCHERS & LISTENERS
        TextWatcher checkInputs = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateContinueBtnEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        mFirstName.addTextChangedListener(checkInputs);
        mFirstName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key action is not checked, so this runs for both the down and up event of
                // Enter; returning true consumes the key only while the name is invalid.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String input = mFirstName.getText().toString().trim();
                    return !isValidNames(mFirstName, input, true);
                }
                return false;
            }
        });
        mFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the check runs with visible errors, so the user sees the problem
                // even without pressing Enter.
                if (!hasFocus) {
                    String input = mFirstName.getText().toString().trim();
                    isValidNames(mFirstName, input, true);
                }
            }
        });

        mLastName.addTextChangedListener(checkInputs);
        mLastName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String input = mLastName.getText().toString().trim();
                    return !isValidNames(mLastName, input, true);
                }
                return false;
            }
        });
        mLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String input = mLastName.getText().toString().trim();
                    isValidNames(mLastName, input, true);
                }
            }
        });

        mUsername.addTextChangedListener(checkInputs);
        mUsername.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String input = mUsername.getText().toString().trim();
                    return !isValidUsername(input, true);
                }
                return false;
            }
        });

        mUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String input = mUsername.getText().toString().trim();
                    isValidUsername(input, true);
                }
            }
        });

        // Email gets its own watcher because, besides rechecking the button, it also removes
        // spaces.
        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateContinueBtnEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newText = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(newText)) {
                    mEmail.setText(newText);
                    mEmail.setSelection(newText.length());
                }
            }
        });

        mEmail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // checkEmail returns true on error, so Enter is consumed only while the email
                    // is invalid.
                    return checkEmail();
                }
                return false;
            }
        });

        mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkEmail();
                }
            }
        });

        mBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is cleared only by fail or a detached activity; on success the
                // fragment is replaced instead.
                mBtnContinue.setLoading(true);

                final String firstName = mFirstName.getText().toString().trim();
                final String lastName = mLastName.getText().toString().trim();
                final String username = mUsername.getText().toString().trim();
                final String email = mEmail.getText().toString().trim();
                // mDate is assigned near the end of init, before any click can reach this handler.
                final String dob = mDate.getText().toString();

                Timber.v("versionhash:"+GeneralUtils.getVersionHash());

                UICallback validSignUpCallback = new UICallback() {
                    @Override
                    public void success() {
                        // The check completes later, so the fragment may have lost its activity by
                        // then. Otherwise it tracks the event and replaces this step with
                        // SecondSignUpFragment carrying the five values, adding it to the back
                        // stack so Back returns here, and committing even if state was already
                        // saved.
                        if (getActivity() == null) {
                            mBtnContinue.setLoading(false);
                            return;
                        }
                        //SEGMENT EVENT
                        Analytics.with(getActivity()).track("SignUp.2.Submit-Personal-Info");

                        ((SignInActivity) getActivity()).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.signin_container, SecondSignUpFragment.newInstance(firstName,lastName,username,email,dob), "ping_test_fragment")
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }

                    @Override
                    public void fail() {
                        mBtnContinue.setLoading(false);
                    }
                };

                // Only username and email are checked remotely; names and date were validated
                // locally through the button state.
                ObraDex.getInstance().getUser_2().checkValidSignUp(username, email, validSignUpCallback);

            }
        });

        //CHOOSE DATE PICKER
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date, and its max date is now, so future birth dates cannot
        // be picked.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),R.style.DatePickerTheme,
                this, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        mDate = (ObraDexEditText) rootView.findViewById(R.id.choose_date);
        // Clearing key handling and focusability keeps the keyboard from opening, so a tap on this
        // field only opens the picker.
        mDate.setOnKeyListener(null);
        mDate.setFocusable(false);
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });

    }

    /**
     * With changeColor false this is a silent check used for the button state. With true it also
     * sets the field error and logs an analytics event. Empty text fails with min_one_letter;
     * otherwise the whole text must match Constants.NAME_RULES.
     */
    private boolean isValidNames(ObraDexEditText input, String text, boolean changeColor){
        boolean valid;
        if (text.length() < 1) {
            valid = false;
            if(changeColor) {
                //ERROR
                input.setError(getString(R.string.error_name_long));

                AppboyProperties properties = new AppboyProperties();
                properties.addProperty("firstLast", "min_one_letter");
                Appboy.getInstance(getContext()).logCustomEvent("5b-Signup-error", properties);
            }
        } else if (!Constants.NAME_RULES.matcher(text).matches()) {
            valid = false;
            if(changeColor) {
                //ERROR
                input.setError(getString(R.string.error_name_only_letters));

                AppboyProperties properties = new AppboyProperties();
                properties.addProperty("firstLast", "only_letters");
                Appboy.getInstance(getContext()).logCustomEvent("5b-Signup-error", properties);
            }
        } else {
            valid = true;
        }
        return valid;
    }

    private boolean isValidUsername(String text, boolean changeColor){
        boolean valid;
        // Trimmed text shorter than 5 fails: "abcd" is invalid and "abcde" is valid.
        if (text.length() < 5) {
            if(changeColor) {
                AppboyProperties properties = new AppboyProperties();
                properties.addProperty("username", "min_5_let");
                Appboy.getInstance(getContext()).logCustomEvent("5b-Signup-error", properties);

                mUsername.setError(getString(R.string.error_username_min));
            }
            valid = false;
        }else{
            // Runs in the silent mode too, so every passing check tints the underline grey.
            mUsername.getBackground().setColorFilter(ContextCompat.getColor(getContext(),R.color.liquidGrey), PorterDuff.Mode.SRC_ATOP);
            valid = true;
        }
        return valid;
    }


    private void hideKeyBoard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so there is still a view to take a window
        // token from.
        if (view == null) {
            view = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

        // DatePicker months are zero-based, so March arrives as 2 and is shown as 3.
        month = month+1;

        Appboy.getInstance(getContext()).logCustomEvent("4-Select-DOB");

        mDay.setText(Integer.toString(day));
        mMonth.setText(Integer.toString(month));
        mYear.setText(Integer.toString(year));
        // Unpadded month/day/year, so 7 March 1990 becomes "3/7/1990".
        mDate.setText(month + "/" + day + "/" + year);
        updateContinueBtnEnable();

    }

    private boolean checkEmail(){
        // Lowercasing and trimming apply only to the checked copy; the field text is left as
        // typed.
        String email = mEmail.getText().toString().toLowerCase().trim();
        boolean hasError = false;
        if (!GeneralUtils.isValidEmail(email)) {
            mEmail.setError(getContext().getString(R.string.error_email));
            hasError = true;
        }
        // Returns true when there is an error, the opposite sense of the isValid methods.
        return hasError;
    }

    public void updateContinueBtnEnable(){

        // The button is enabled only when month, day and year are non-empty and both names, the
        // username and the email all pass the silent checks. The date parts are tested only for
        // emptiness here.
        boolean isenabled = !TextUtils.isEmpty(mMonth.getText().toString().trim());
        isenabled = (TextUtils.isEmpty(mDay.getText().toString().trim()))? false:isenabled;
        isenabled = (TextUtils.isEmpty(mYear.getText().toString().trim()))? false:isenabled;
        isenabled = (isValidNames(mFirstName,mFirstName.getText().toString().trim(), false))? isenabled:false;
        isenabled = (isValidNames(mLastName,mLastName.getText().toString().trim(), false))? isenabled:false;
        isenabled = (isValidUsername(mUsername.getText().toString().trim(), false))? isenabled:false;
        isenabled = (GeneralUtils.isValidEmail(mEmail.getText().toString().toLowerCase().trim()))? isenabled:false;

        mBtnContinue.setEnabled(isenabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleError(SignUpErrorEvent event){
        // 1001: the error concerns the email address
        if(event.getErrorType() == 1001){
            mEmail.setError(event.getErrorMsg());
            mEmail.requestFocus();
        }else{
            mUsername.setError(event.getErrorMsg());
            mUsername.requestFocus();
        }
    }
}
