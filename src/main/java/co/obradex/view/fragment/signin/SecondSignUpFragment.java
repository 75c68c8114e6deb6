/*
 * Collects and checks the password for a new account, using the name, username, email, birth date
 * and promo code passed in through the arguments. Typing updates the rule labels and the Continue
 * button; Continue validates the password, then opens the terms dialog. Its accept callback starts
 * a chain of asynchronous steps: sign-up, data-center update, login, purchases update and desktop
 * status. Each step starts only from the previous step's SUCCESS. Any FAIL stops the chain, clears
 * the loading state and logs the user out, and a known desktop status opens HomeActivity.
 */
package co.obradex.view.fragment.signin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import co.obradex.R;
import co.obradex.network.NetworkError;
import co.obradex.utils.Constants;
import co.obradex.utils.MixPanelEvents;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.dialog.TermsConditionsDialog;
import co.obradex.view.dialog.Under13Dialog;
import co.obradex.view.fragment.BaseFragment;
import co.obradex.view.widgets.ObraDexEditPassword;
import co.obradex.view.widgets.ObraDexLoadingButton;
import co.obradex.view.widgets.ObraDexTextView;

import com.appboy.Appboy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import timber.log.Timber;

/**
 * Second sign-up step: the password, then the terms. Accepting them registers the user through
 * UserViewModel and signs in with the new account.
 */
public class SecondSignUpFragment extends BaseFragment {
	/**
	 * Bundle keys shared by newInstance and onCreate; a key missing from the arguments reads back
	 * as null.
	 */
	private static final String FIRST_NAME_PARAM = "first_name";
	private static final String LAST_NAME_PARAM = "last_name";
	private static final String USER_NAME_PARAM = "username";
	private static final String EMAIL_PARAM = "email";
	private static final String DATE_PARAM = "date";
	private static final String PROMO_PARAM = "promo";

	private String firstName;
	private String lastName;
	private String username;
	private String email;
	private String date;
	private String promo;
	/**
	 * Set only when Continue passes every check; signUp and login both send it.
	 */
	private String password;

	private View mRootView;
	private ObraDexEditPassword mPassword, mConfirmPassword;
	private ObraDexTextView mPasswordLength, mPasswordNumber;
	private ObraDexLoadingButton mBtnContinue;
	private String mTextPassword;
	private String mTextCofirmPassword;

	/**
	 * True once the password has at least six characters and the number flag is set; until then
	 * Continue rejects the password with an error.
	 */
	private boolean mPasswordReqMet;

	public SecondSignUpFragment() {
		mPasswordReqMet = false;
	}

	/**
	 * Fragments are re-created by the system through the no-argument constructor, so the values
	 * travel in the arguments Bundle, which is restored, instead of constructor parameters.
	 */
	public static SecondSignUpFragment newInstance(String firstName, String lastName, String username, String email, String date, String promo) {
		SecondSignUpFragment fragment = new SecondSignUpFragment();
		Bundle args = new Bundle();
		args.putString(FIRST_NAME_PARAM, firstName);
		args.putString(LAST_NAME_PARAM, lastName);
		args.putString(USER_NAME_PARAM, username);
		args.putString(EMAIL_PARAM, email);
		args.putString(DATE_PARAM, date);
		args.putString(PROMO_PARAM, promo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the parsed arguments and the entered password when the
		// activity is recreated.
		setRetainInstance(true);
		if (getArguments() != null) {
			firstName = getArguments().getString(FIRST_NAME_PARAM);
			lastName = getArguments().getString(LAST_NAME_PARAM);
			username = getArguments().getString(USER_NAME_PARAM);
			email = getArguments().getString(EMAIL_PARAM);
			date = getArguments().getString(DATE_PARAM);
			promo = getArguments().getString(PROMO_PARAM);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// setViewLayout fills mRootView, which init then wires up; both must run before the view
		// is returned.
		setViewLayout(R.layout.fragment_sign_up_second);
		init(mRootView);
		return mRootView;
	}

	private void setViewLayout(int resourceId) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's layout parameters are not resolved against any
		// container.
		mRootView = inflater.inflate(resourceId, null);
		// getView() is null on the first onCreateView; when an older view exists, its children are
		// replaced by the new root.
		ViewGroup viewGroup = (ViewGroup) getView();
		if (viewGroup != null) {
			if (viewGroup.getChildCount() != 0) {
				viewGroup.removeAllViews();
			}
			viewGroup.addView(mRootView);
		}
	}

	private void init(View view) {
		mBtnContinue = view.findViewById(R.id.btn_submit);
		mPassword = view.findViewById(R.id.password);
		mConfirmPassword = view.findViewById(R.id.confirmPassword);
		mPasswordNumber = view.findViewById(R.id.password_rule_number);
		mPasswordLength = view.findViewById(R.id.password_rule_length);
		LinearLayout passwordLayout = view.findViewById(R.id.passwordLayout);
		passwordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard(getActivity());
			}
		});

		mPassword.addTextChangedListener(new TextWatcher() {
			private boolean mBackSpace;
			private int mPreviousLength;
			private boolean number = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateContinueBtnEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				mPreviousLength = s.length();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text shorter than before counts as a deletion, which is the only case where the
				// rules can turn back to red.
				mBackSpace = mPreviousLength > s.length();

				String password = mPassword.getText().toString().trim();
				char[] charPassword = password.toCharArray();
				// Each character is matched on its own against HAS_NUMBER; one match marks the
				// number rule met, and this loop never clears the flag.
				for (char temp : charPassword){
					String curChar = Character.valueOf(temp).toString();
					if (Constants.HAS_NUMBER.matcher(curChar).matches()){
						number = true;
						mPasswordNumber.setTextColor(Color.GREEN);
					}
				}

				boolean enoughChars = password.length() >= 6;

				if (mBackSpace){
					// On deletion the whole trimmed password is matched at once; a failed match
					// clears the flag and turns the rule red.
					boolean hasNumber = Constants.HAS_NUMBER.matcher(password).matches();
					if (!hasNumber){
						number = false;
						mPasswordNumber.setTextColor(Color.RED);
					}

					if (!enoughChars){
						mPasswordLength.setTextColor(Color.RED);
					}
				}

				if (enoughChars){
					mPasswordLength.setTextColor(Color.GREEN);
				}

				// Example: with the number flag set, a five-character password still leaves this
				// false, and the sixth character makes it true.
				mPasswordReqMet = enoughChars && number;
			}
		});

		mConfirmPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only non-empty confirmation text triggers the button refresh here.
				if (s.length() > 0)
					updateContinueBtnEnable();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mBtnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading starts first, and every rejected branch below turns it off. On the
				// dialog path it stays on until the dialog is cancelled or the sign-up chain ends.
				mBtnContinue.setLoading(true);
				mTextPassword = mPassword.getText().toString().trim();
				mTextCofirmPassword = mConfirmPassword.getText().toString().trim();

				if (isNotNullOrEmpty(mTextPassword)) {
					if (!mPasswordReqMet){
						mPassword.setError(getContext().getString(R.string.error_password));
						mBtnContinue.setLoading(false);
					} else {
						// The comparison is case-sensitive on the trimmed texts, so leading or
						// trailing spaces in either field do not count.
						if (arePasswordsMatch(mTextPassword, mTextCofirmPassword, mConfirmPassword)){
							password = mTextPassword;

							Appboy.getInstance(getContext()).logCustomEvent("6a-Password-success");

							// The dialog calls back hideLoading() on cancel and onClickedAccepted()
							// on accept; it finds this fragment as its parent.
							TermsConditionsDialog.newInstance(false).show(getChildFragmentManager(), TermsConditionsDialog.class.getSimpleName());
						} else {
							mConfirmPassword.setError(getContext().getString(R.string.error_password_match));
							mBtnContinue.setLoading(false);
						}
					}
				} else {
					Appboy.getInstance(getContext()).logCustomEvent("6b-Password-Fail");
					mPassword.setError(getString(R.string.error_any_password));
					mBtnContinue.setLoading(false);
				}
			}
		});
	}

	public void onResume(){
		super.onResume();
		// Refreshes the enabled state from whatever the fields hold when the fragment becomes
		// visible again.
		updateContinueBtnEnable();

	}

	public void hideLoading() {
		mBtnContinue.setLoading(false);
	}

	public void onClickedAccepted(boolean receiveEmails) {
		Appboy.getInstance(getActivity()).logCustomEvent("7a-TOS-Accept");
		signUp(receiveEmails);
	}

	private void signUp(boolean receiveEmails){
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		String formattedDate = null;
		try {
			// Converts the birth date, for example 04/09/2010 to 2010/04/09. A parse error is only
			// logged, and sign-up proceeds with a null date.
			formattedDate = sdf2.format(sdf1.parse(date));
		} catch (ParseException e) {
			Timber.e("Error: " + e.getMessage());
		}

		// Signup new user
		userViewModel.signUp(firstName, lastName, username, email, password, formattedDate, promo, receiveEmails).observe(this, result -> {
			// Only SUCCESS and FAIL are handled; any other state leaves the button loading and
			// waits for the next result.
			switch (result.state) {
				case SUCCESS:
					getBaseActivity().mMixpanel.track(MixPanelEvents.SIGNUP_FINISH);

					// Signin new user
					signIn();
					break;
				case FAIL:
					mBtnContinue.setLoading(false);
					// Every FAIL branch in the chain clears loading and calls logout, so pressing
					// Continue again restarts from the terms dialog and sign-up.
					userViewModel.logout();
					// 403: the server refuses users under 13.
					if (result.error == NetworkError.SIGNUP_FORBIDDEN_ERROR) new Under13Dialog(getBaseActivity()).show();
					else ToastUtils.showDefaultNetworkError(getBaseActivity(), result.error, result.message);
					break;
			}
		});

	}

	private void signIn(){
		// The ping test runs first: it sets the speed test that sign-in sends.
		dataCenterViewModel.update().observe(this, update -> {
			switch (update.state) {
				case SUCCESS:
					login();
					break;
				case FAIL:
					mBtnContinue.setLoading(false);
					ToastUtils.showDefaultNetworkError(getBaseActivity(), update.error, update.message);
					userViewModel.logout();
					break;
			}
		});
	}

	private void login(){
		// The email from the arguments and the password kept on Continue sign the new account in.
		userViewModel.login(email, password, true).observe(this, result -> {
			switch (result.state) {
				case SUCCESS:
					// The user ID becomes the Mixpanel identity for both events and people before
					// the user data is sent.
					getBaseActivity().mMixpanel.identify(String.valueOf(userViewModel.getUser().userID));
					getBaseActivity().mMixpanel.getPeople().identify(String.valueOf(userViewModel.getUser().userID));
					getBaseActivity().sendUserDataToMixPanel(userViewModel.getUser());
					waitPlans();
					break;
				case FAIL:
					mBtnContinue.setLoading(false);
					ToastUtils.showDefaultNetworkError(getBaseActivity(), result.error, result.message);
					userViewModel.logout();
					break;
			}
		});
	}

	private void waitPlans(){
		// Uses the access token from the logged-in user, so this step must follow a successful
		// login.
		skyStoreViewModel.updatePurchases(userViewModel.getUser().access_token).observe(this, result -> {
			switch (result.state) {
				case SUCCESS:
					waitSkyComputer();
					break;
				case FAIL:
					mBtnContinue.setLoading(false);
					ToastUtils.showDefaultNetworkError(getBaseActivity(), result.error, result.message);
					userViewModel.logout();
					break;
			}
		});
	}

	private void waitSkyComputer(){
		// NONE means the status is not known yet; any other status opens home.
		skyComputerViewModel.observeDesktopStatus(this, desktopStatus -> {
			switch (desktopStatus) {
				case NONE:
					break;
				default:
					// HomeActivity is started only for a status other than NONE.
					getBaseActivity().startNewActivity(HomeActivity.class);
					break;
			}
		});
	}

	private void hideKeyBoard(Activity activity){
		// Check if no view has focus:
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View currentFocus = activity.getCurrentFocus();
		// With no focused view, a new unattached View supplies the window token argument.
		if (currentFocus == null) currentFocus = new View(activity);
		imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
	}

	private boolean isNotNullOrEmpty(String s) {
		return !TextUtils.isEmpty(s);
	}

	private boolean arePasswordsMatch(String password, String confirmPassword, ObraDexEditPassword edPassword) {
		// The mismatch error goes on the field passed in, which here is the confirmation field.
		if (!password.equals(confirmPassword)) {
			edPassword.setError(getString(R.string.error_password_match));
			return false;
		}
		return true;
	}

	public void updateContinueBtnEnable() {
		// Enabled only when both fields have text; the password rules are checked on Continue, not
		// here.
		boolean enable = true;

		if (mPassword.getText().toString().isEmpty()) {
			enable = false;
		}

		if (mConfirmPassword.getText().toString().isEmpty()) {
			enable = false;
		}

		mBtnContinue.setEnabled(enable);
	}
}
