/*
 * Checks whether an entered email belongs to an existing account and then sends the user on to
 * sign-up or sign-in. The check-email button's tag drives the whole flow. "0" means the address
 * has not been looked up yet. "1" means the server lookup succeeded. Any other value, the
 * migration tag passed to newInstance, means migration is already complete. onCreateView sets the
 * starting tag from the arguments, the migrateUser success callback changes it to "1", and onClick
 * reads it to choose the next step. Preferences are shared state: success stores the returned
 * user, and the "1" path sets the migration flag before showing SignUpFragment.
 */
package co.obradex.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.SignInActivity;
import co.obradex.gsonObjects.Main;
import co.obradex.gsonObjects.MigrateResult;
import co.obradex.rest.RestClient;
import co.obradex.services.AuthSkyCoreAPIService;

import com.google.gson.Gson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class MigrateFragment extends Fragment implements View.OnClickListener {
	/**
	 * Bundle key for the migration tag; a non-empty value switches the screen to the
	 * migration-complete layout instead of the email lookup.
	 */
	public static final String MIGRATION_TAG = "migration_tag";
	/**
	 * Stays null when there are no arguments or no value under MIGRATION_TAG, which onCreateView
	 * treats the same as an empty tag.
	 */
	private String mMigrationTag;

	private ObraDexPreferences mPrefs;
	private ObraDexEditText mEmail;
	private Button mCheckEmail;
	private ObraDexTextView mError;
	private ObraDexTextView mFindAccount;
	private ObraDexTextView mLookUp;
	private ObraDexTextView mSeeOurBlog;

	/**
	 * The tag is stored in the arguments Bundle rather than a field, so the framework restores it
	 * when it re-creates the fragment.
	 */
	public static MigrateFragment newInstance(String tag) {
		MigrateFragment fragment = new MigrateFragment();
		Bundle args = new Bundle();
		args.putString(MIGRATION_TAG, tag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are fetched here because the success callback and the "1" click branch both
		// write to them.
		this.mPrefs = ObraDexPreferences.getInstance(getContext());
		if (getArguments() != null) {
			this.mMigrationTag = getArguments().getString(MIGRATION_TAG);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* Inflate the layout for this fragment */
		View view = inflater.inflate(R.layout.fragment_migrate, container, false);
		this.mEmail = (ObraDexEditText) view.findViewById(R.id.email_migrate);
		this.mCheckEmail = (Button) view.findViewById(R.id.btn_check_email);
		this.mError = (ObraDexTextView) view.findViewById(R.id.error_email);
		this.mFindAccount = (ObraDexTextView) view.findViewById(R.id.find_account);
		this.mLookUp = (ObraDexTextView) view.findViewById(R.id.look_up_account);
		this.mFindAccount.setTypeface(Typeface.DEFAULT_BOLD);
		this.mSeeOurBlog = (ObraDexTextView) view.findViewById(R.id.see_our_blog);
		GeneralUtils.setTextSelector(this.mSeeOurBlog);
		this.mSeeOurBlog.setOnClickListener(this);
		this.mError.setTextColor(Color.RED);
		this.mError.setError("");
		// An empty or null tag starts the lookup state: tag "0" makes onClick validate the email
		// and query the server.
		if (TextUtils.isEmpty(this.mMigrationTag)) {
			this.mCheckEmail.setTag("0");
		} else {
			// With a tag the email field is hidden, so the user cannot enter an address, and the
			// button only continues.
			this.mEmail.setVisibility(View.GONE);
			this.mCheckEmail.setTag(this.mMigrationTag);
			this.mCheckEmail.setText(getString(R.string.btn_continue));
			this.mFindAccount.setText("Welcome to the New StreamCloud");
			/* Build the migrate complete text */
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mLookUp.getLayoutParams();
			// The layout params are changed in place and reapplied so the message sits below the
			// find_account header, with header and margin_70 dimensions as spacing.
			layoutParams.setMargins(0, (int) this.getResources().getDimension(R.dimen.margin_header), (int) this.getResources().getDimension(R.dimen.margin_header), (int) this.getResources().getDimension(R.dimen.margin_70));
			layoutParams.addRule(RelativeLayout.BELOW, R.id.find_account);
			this.mLookUp.setLayoutParams(layoutParams);
			SpannableString spanText = new SpannableString(this.getResources().getString(R.string.migration_text));
			// Only the middle migration_text piece is bolded, across its full length; the start
			// and end pieces appended around it stay plain.
			spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableStringBuilder buildTextMessage = new SpannableStringBuilder();
			buildTextMessage.append(this.getResources().getString(R.string.migration_complete_start));
			buildTextMessage.append(spanText);
			buildTextMessage.append(this.getResources().getString(R.string.migration_complete_end));
			this.mLookUp.setText(buildTextMessage, TextView.BufferType.SPANNABLE);
			// Makes the longer migration message scrollable inside its TextView.
			this.mLookUp.setMovementMethod(new ScrollingMovementMethod());
			this.mSeeOurBlog.setVisibility(View.GONE);
		}
		this.mCheckEmail.setOnClickListener(this);
		// Any edit clears the red error text and tint left by a failed lookup or an invalid
		// address, so the warning goes away as soon as the user types.
		this.mEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				mError.setVisibility(View.GONE);
				mEmail.getBackground().clearColorFilter();
			}
		});
		return view;
	}

	/**
	 * @param email the email the user entered
	 */
	private void migrateUser(String email) {
		RestClient.getAuthService("https://auth.streamcloud.example/api/v1").getBetaUser(email, new Callback<MigrateResult>() {
				@Override
				public void success(MigrateResult migrateResult, Response response) {
					// Moves the screen to the "account found" state; setting tag "1" is what makes
					// the next button press open sign-up.
					mEmail.setVisibility(View.GONE);
					mFindAccount.setText(R.string.congratulations);
					mFindAccount.setTypeface(Typeface.DEFAULT_BOLD);
					mLookUp.setText(R.string.we_found_account);
					mSeeOurBlog.setVisibility(View.VISIBLE);
					mCheckEmail.setText(R.string.btn_continue);
					mCheckEmail.setTag("1");
					mPrefs.setBetaUser(migrateResult.getUser().toString());
				}

				@Override
				public void failure(RetrofitError error) {
					// Non-network failures are expected to carry a JSON error body, which is
					// parsed into Main to show the server's message; any exception while reading
					// or parsing it is only printed, and the screen stays as it was.
					if (error.getKind() != RetrofitError.Kind.NETWORK) {
						try {
							/* Read the error body so we can show the error message given */
							String errorMessage = AuthSkyCoreAPIService.convertInputStreamToString(error.getResponse().getBody().in());
							Gson gson = new Gson();
							Timber.v("errorMessage:" + errorMessage);
							/* Parse the error body into our Main gson object */
							Main jsonResult = gson.fromJson(errorMessage, Main.class);
							mError.setVisibility(View.VISIBLE);
							mError.setText(jsonResult.getMessage());
							mEmail.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (isAdded()) {
						/* No Internet Connection, shown while the screen is open */
						ToastUtils.showToastLong(getContext(), getString(R.string.no_internet));
					}
				}
			}
		);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.see_our_blog:
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse("http://blog.streamcloud.example/"));
				getContext().startActivity(browserIntent);
				break;
			case R.id.btn_check_email:
				// The email is read before the tag check so that the "1" branch can pass the
				// address that was looked up to SignUpFragment.
				String email = this.mEmail.getText().toString().trim();
				if (this.mCheckEmail.getTag().equals("0")) {
					// A badly formed address never reaches the network; the field is tinted red
					// instead, and the tint is cleared on the next edit.
					if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
						this.migrateUser(email);
					} else {
						this.mEmail.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
					}
				} else {
					if (this.mCheckEmail.getTag().equals("1")) {
						// The migration flag is saved before this fragment is replaced in
						// signin_container; the transaction is tagged with this class's name.
						this.mPrefs.setMigration(true);
						FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
						fragmentManager.beginTransaction().replace(R.id.signin_container, SignUpFragment.newInstance(email), MigrateFragment.class.getName()).commit();
					} else {
						// Any other tag, meaning the migration tag passed in, opens SignInActivity
						// and finishes the current activity.
						startActivity(new Intent(getActivity(), SignInActivity.class));
						getActivity().finish();
					}
				}
				break;
		}
	}
}
