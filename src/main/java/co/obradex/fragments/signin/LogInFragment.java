package co.obradex.fragments.signin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import co.obradex.ObraDex;
import co.obradex.Models.ObraDexEditPassword;
import co.obradex.Models.ObraDexEditText;
import co.obradex.Models.ObraDexTextView;
import co.obradex.Models.UserProfile;
import co.obradex.R;
import co.obradex.Utils.ObraDexPreferences;
import co.obradex.dialogs.ForgotPasswordDialog;
import co.obradex.interfaces.UICallback;
import co.obradex.widgets.LoadingButton;

import com.bumptech.glide.Glide;

public class LogInFragment extends Fragment implements TextWatcher, View.OnClickListener {

    private ObraDexPreferences mPrefs;

    private ObraDexEditPassword mPassword, mEmailPassword;
    private ObraDexEditText mEmail;
    private LoadingButton mLogIn;
    private ObraDexTextView mHello, mNotSameUser, mForgotPassword;
    private CheckBox mRememberMe;
    private RelativeLayout loginAndPasswordLayout, passwordLayout;
    private UserProfile mUserProfile;
    private View rootView;

    public static LogInFragment newInstance() {
        return new LogInFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        mPrefs = ObraDexPreferences.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_log_in,
                container, false);

        init(rootView);

        return rootView;
    }

    private void init(View view) {
        passwordLayout = view.findViewById(R.id.password_only);
        loginAndPasswordLayout = view.findViewById(R.id.login_and_password);

        mEmail = view.findViewById(R.id.email);
        mEmail.addTextChangedListener(this);
        mEmailPassword = view.findViewById(R.id.emailPassword);
        mEmailPassword.addTextChangedListener(this);
        mRememberMe = view.findViewById(R.id.remember);

        mUserProfile = view.findViewById(R.id.user_profile);
        mUserProfile.setUsername(mPrefs.getUserName());
        Glide.with(getContext())
                .load(mPrefs.getAvatarLink())
                .into(mUserProfile.getAvatarImageView());

        mHello = view.findViewById(R.id.hello);
        mHello.setText(getString(R.string.Hello) + ", " + mPrefs.getUserName());

        mNotSameUser = view.findViewById(R.id.notSameUser);
        String s = getString(R.string.Not) + " " + mPrefs.getUserName() + "?";
        SpannableString spanString = new SpannableString(s);
        spanString.setSpan(new UnderlineSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNotSameUser.setText(spanString);
        mNotSameUser.setOnClickListener(this);

        mPassword = view.findViewById(R.id.password);
        mPassword.addTextChangedListener(this);
        mForgotPassword = view.findViewById(R.id.forgotPassword);
        mForgotPassword.setOnClickListener(this);
        mLogIn = view.findViewById(R.id.btn_login);
        mLogIn.setOnClickListener(this);
        mLogIn.setEnabled(false);

        if (mPrefs.contains("is_remember_me") && mPrefs.getRememberMe()) {
            loginAndPasswordLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
            loginAndPasswordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forgotPassword:
                ForgotPasswordDialog forgotDialog = ForgotPasswordDialog.newInstance();
                forgotDialog.show(getChildFragmentManager(), ForgotPasswordDialog.class.getSimpleName());
                break;
            case R.id.notSameUser:
                mPrefs.clearAll();
                init(rootView);
                break;
            case R.id.btn_login:
                if (!mPrefs.getRememberMe()){
                    String email = mEmail.getText().toString().trim().toLowerCase();
                    String emailPass = mEmailPassword.getText().toString();
                    if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(emailPass)){
                        mPrefs.setEmail(mEmail.getText().toString().trim().toLowerCase());
                        checkLogin(mEmail.getText().toString().trim().toLowerCase(),
                                mEmailPassword.getText().toString().trim(), mRememberMe.isChecked());
                    } else {
                        mEmailPassword.setError(getString(R.string.error_empty_password));
                        mEmail.setError(getString(R.string.error_empty_email));
                    }
                } else {
                    String password = mPassword.getText().toString();
                    if (!TextUtils.isEmpty(password)){
                        mLogIn.setEnabled(false);
                        String emailv = mPrefs.getEmail();
                        checkLogin(emailv, password.trim(), true);
                    } else {
                        mPassword.setError(getString(R.string.error_empty_password));
                    }
                }
                break;
        }
    }

    private void checkLogin(String email, String password, boolean rememberMe){
        boolean isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (isValid){
            mLogIn.setLoading(true);
            login(email, password, rememberMe);
        } else {
            mEmail.setError(getString(R.string.error_invalid_email));
        }
    }

    // Actual login
    private void login(String email, String password, boolean isRememberMe){
        // Sign in user
        ObraDex.getInstance().getUser_2().signIn(email, password, isRememberMe, new UICallback() {
            @Override
            public void success() {

            }

            @Override
            public void fail() {
                mLogIn.setLoading(false);
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateContinueBtnEnable();
    }

    public void updateContinueBtnEnable() {
        boolean enable = true;

        if (loginAndPasswordLayout.getVisibility() == View.VISIBLE){
            if (mEmail.getText().toString().isEmpty()){
                enable = false;
            }

            if (mEmailPassword.getText().toString().isEmpty()){
                enable = false;
            }
        } else {
            if (mPassword.getText().toString().isEmpty()){
                enable = false;
            }
        }

        mLogIn.setEnabled(enable);

    }
}
