/*
 * Signs the user in against the auth service, saves the returned tokens and profile in
 * ObraDexPreferences, then opens HomeActivity and finishes the host activity. init picks one of
 * two layouts from the stored remember-me flag: a full email-and-password form, or a
 * remembered-user card that asks only for the password. Tapping "Not <name>?" clears that flag and
 * runs init again on the same view. If no speed-test result is stored, or the server answers 423,
 * the fragment is swapped for PingTestFragment. A SpeedTestDone event, received only while
 * resumed, makes the login button clickable again.
 */
package co.obradex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import java.util.regex.Pattern;

import co.obradex.view.widgets.ObraDexEditText;
import co.obradex.view.widgets.ObraDexTextView;
import co.obradex.view.widgets.ObraDexUserProfile;
import co.obradex.R;
import co.obradex.utils.Dialogs;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.activity.SignInActivity;
import co.obradex.events.SpeedTestDone;
import co.obradex.gsonObjects.Main;
import co.obradex.gsonObjects.MigrateUser;
import co.obradex.gsonObjects.RedeemPromotion;
import co.obradex.gsonObjects.SignIn;
import co.obradex.gsonObjects.WatchedTutorial;
import co.obradex.rest.RestClient;
import co.obradex.services.AuthSkyCoreAPIService;

import com.appboy.Appboy;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * This fragment is in response to the {@link PingTestFragment} and will try to Sign IN the user.
 * This is also where a user will be redirected to in case they already signed in before.
 */
public class LogInFragment extends Fragment implements View.OnClickListener {
    private Button mLogIn;
    private ObraDexEditText mEmail;
    private ObraDexEditText mLoginPassword;
    private CheckBox mRememberMe;
    private ObraDexTextView mForgotPassword;
    private ObraDexTextView mNotTheUser;
    private ObraDexTextView mRerun;
    /**
     * Preference store fetched in onCreate; onCreateView and init read it, so it must be set
     * before the view is built.
     */
    private ObraDexPreferences mPrefs;
    private ObraDexUserProfile mUserProfile;
    /**
     * Kept so the notTheSameUser click can run init again on the same inflated view.
     */
    private View rootView;
    private PingTestFragment.DataCenterTestingTask dataCenterTestingTask;

    private String mTextPassword;
    private String mTextEmailUsername;
    private LayoutInflater mInflator;
    private ViewGroup mPlaceholder;
    /**
     * Set true by a successful migration callback and false by a failed one; completeMigration
     * returns whatever value it holds when the method reaches its return.
     */
    private boolean isComplete = false;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LogInFragment.
     */
    public static LogInFragment newInstance() {
        // The arguments bundle is empty; this fragment reads no arguments.
        LogInFragment fragment = new LogInFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields, such as mPrefs, survive configuration changes; only the
        // views are rebuilt through onCreateView.
        setRetainInstance(true);
        mPrefs = ObraDexPreferences.getInstance(getContext());
        // Writes the device id and version hash into mPrefs here, because sendRequest later reads
        // them through getDeviceId and getVersionHash.
        GeneralUtils.getDeviceUUIDandVersionHash(getActivity(), mPrefs);

    }


    /**
     * When a beta-user JSON string is stored, it is parsed into MigrateUser, copied field by field
     * into a nested object, and posted with the access token and a fixed campaign id. Success
     * shows MigrateFragment with "2"; with no stored beta user it goes straight to HomeActivity.
     */
    private boolean completeMigration() {
        if (!TextUtils.isEmpty(mPrefs.getBetaUser())) {
            Timber.v("migration: betaUserExists:" + mPrefs.getBetaUser());
            Gson g = new Gson();
            MigrateUser user = g.fromJson(mPrefs.getBetaUser(), MigrateUser.class);
            JsonObject betaUser = new JsonObject();
            betaUser.addProperty("skycredits", user.getSkyCredits());
            betaUser.addProperty("email", user.getEmail());
            betaUser.addProperty("plan_name", user.getPlanName());
            betaUser.addProperty("active_in_beta", user.getActive());
            betaUser.addProperty("had_beta_access", user.isHadBetaAccess());
            betaUser.addProperty("old_primary_key", user.getOldPrimaryKey());
            betaUser.addProperty("had_subscription_recently", user.isHadSubscriptionRecently());
            JsonObject bodyObject = new JsonObject();

            bodyObject.addProperty("access_token", mPrefs.getAccessToken());
            bodyObject.addProperty("campaign_uuid", "beta_user_migration");
            bodyObject.add("beta_user", betaUser);

            RestClient
                    .getSkyCoreService("https://core.cloudservice.example/api/v1")
                    .redeemPromotion(bodyObject, new Callback<RedeemPromotion>() {
                @Override
                public void success(RedeemPromotion redeemPromotion, retrofit.client.Response response) {
                    Timber.v("migration:" + redeemPromotion.toString());
                    isComplete = true;
                    // Emptying the stored beta user makes a later call take the HomeActivity
                    // branch, so the promotion is not redeemed twice.
                    mPrefs.setBetaUser("");
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.signin_container, MigrateFragment.newInstance("2"))
                            .commit();
                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.v("migrationFail:" + error.toString());
                    Timber.v("migrationFail:" + error.getUrl());
                    isComplete = false;
                    // Only network failures are shown to the user; any other failure is only
                    // logged and leaves the screen unchanged.
                    if (error.getKind() == RetrofitError.Kind.NETWORK)
                        ToastUtils.showToastLong(getContext(), getString(R.string.no_internet));
                }

            });
        } else {
            startActivity(new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        }
        return isComplete;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_log_in, container, false);
        mPlaceholder = (ViewGroup) rootView;
        mInflator = inflater;
        init(rootView);
        Timber.v("retainState:"+getRetainInstance());
        // An empty stored speed-test value means the ping test has not run, so the fragment is
        // replaced before the user can log in.
        if(TextUtils.isEmpty(mPrefs.getSpeedTest()))
            setUiForSpeedTest();
        return rootView;
    }

    private void setUiForSpeedTest(){
        // The top back-stack entry is popped before the ping test is added with an entry of its
        // own, so repeated redirects do not keep growing the back stack.
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.signin_container,
                        PingTestFragment.newInstance(false, true),
                        "ping_test_fragment")
                .addToBackStack(null)
                .commit();
    }


    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber is registered twice, hence the guard. Events
        // posted while the fragment is paused do not reach it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    /**
     * Looks up the views, wires the click listeners and chooses the layout. It runs once from
     * onCreateView and again after remember-me is cleared, so each step sets state outright rather
     * than toggling it.
     */
    private void init(View view) {

        mEmail = (ObraDexEditText) view.findViewById(R.id.emailUserName);
        mLoginPassword = (ObraDexEditText) view.findViewById(R.id.loginPassword);
        // The password input type masks the text. Copying the email field's typeface keeps the
        // password field in the same font as the email field.
        mLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mLoginPassword.setTypeface(mEmail.getTypeface());
        mRememberMe = (CheckBox) view.findViewById(R.id.rememberMe);
        mForgotPassword = (ObraDexTextView) view.findViewById(R.id.forgotPassword);
        mNotTheUser = (ObraDexTextView) view.findViewById(R.id.notTheSameUser);
        mNotTheUser.setOnClickListener(this);
        mNotTheUser.setText("Not " + mPrefs.getUserName() + "?");
        mForgotPassword.setOnClickListener(this);
        GeneralUtils.setTextSelector(mForgotPassword);
        GeneralUtils.setTextSelector(mNotTheUser);
        mUserProfile = (ObraDexUserProfile) view.findViewById(R.id.user_profile);
        mLogIn = (Button) view.findViewById(R.id.btn_login);
        mLogIn.setOnClickListener(this);

        // The remembered layout is used only when the key exists and is true. A fresh install gets
        // the full form.
        if (mPrefs.contains("is_remember_me")
                && mPrefs.getRememberMe()) {
            // With the email field hidden, the password field is anchored below the profile card
            // instead, with side margins from resources and a 15 px bottom margin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, R.id.user_profile);
            lp.setMargins((int) getResources().getDimension(R.dimen.margin_dialog_text), 0,
                    (int) getResources().getDimension(R.dimen.margin_dialog_text), 15);
            mLoginPassword.setLayoutParams(lp);

            mUserProfile.setVisibility(View.VISIBLE);
            mNotTheUser.setVisibility(View.VISIBLE);
            mRememberMe.setVisibility(View.GONE);
            mEmail.setVisibility(View.GONE);
            mUserProfile.setUsername(mPrefs.getUserName());
            // Glide fills the profile avatar from the link saved by the last successful sign-in.
            Glide.with(getContext())
                    .load(mPrefs.getAvatarLink())
                    .into(mUserProfile.getAvatarImageView());
        } else {
            mUserProfile.setVisibility(View.GONE);
            mNotTheUser.setVisibility(View.GONE);
            mRememberMe.setVisibility(View.VISIBLE);
            mEmail.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // In the full form the password field sits directly below the email field.
            lp.addRule(RelativeLayout.BELOW, R.id.emailUserName);
            lp.setMargins((int) getResources().getDimension(R.dimen.margin_dialog_text), 0,
                    (int) getResources().getDimension(R.dimen.margin_dialog_text), 15);
            mLoginPassword.setLayoutParams(lp);

        }
        mRerun = (ObraDexTextView) view.findViewById(R.id.speed_test);
        // mRerun stays visible until SpeedTestDone hides it.
        mRerun.setText(getString(R.string.new_device_sign_in));
    }


    /**
     * Asks the core service for the user's event status by stored email and saves the
     * watched-tutorial and created-VM flags. The request is independent of sign-in and does not
     * wait for it.
     */
    private void getWatchedAndroidTutorialVideo() {
        RestClient
                .getSkyCoreService("https://core.cloudservice.example/api/v1")
                .getUserEventStatus(mPrefs.getEmail(), new Callback<WatchedTutorial>() {
                    @Override
                    public void success(WatchedTutorial watchedTutorial, retrofit.client.Response response) {
                        Timber.v("watchTutorial:" + watchedTutorial.getWatchedTutorial());
                        mPrefs.setWatchedTutorial(watchedTutorial.getWatchedTutorial());
                        mPrefs.setVm(watchedTutorial.getCreatedVm());

                        Timber.v("watchTutorial vm:" + watchedTutorial.getWatchedTutorial());

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.v("watchTutorial error:" + error.getMessage());
                        if (error.getKind() == RetrofitError.Kind.NETWORK)
                            ToastUtils.showToastLong(getContext(), getString(R.string.no_internet));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:

                // Full-form path: both fields are required, and both error messages are set
                // together even when only one field is empty.
                if (!mPrefs.getRememberMe()) {
                    if (TextUtils.isEmpty(mEmail.getText().toString().trim().toLowerCase()) ||
                            TextUtils.isEmpty(mLoginPassword.getText().toString())){
                        mLoginPassword.setError("Password is empty");
                        mEmail.setError("Email is empty");

                    }
                    else {
                        mPrefs.setEmail(mEmail.getText().toString().trim().toLowerCase());
                        // Disabling the button blocks repeat taps while a request is pending. Each
                        // callback branch decides whether to enable it again.
                        mLogIn.setClickable(false);
                        checkPassword(mEmail.getText().toString().trim().toLowerCase());
                    }
                } else {
                    // Remembered path: the email comes from preferences, so only the password is
                    // checked.
                    if (!TextUtils.isEmpty(mLoginPassword.getText().toString())) {
                        mLogIn.setClickable(false);
                        checkPassword(mPrefs.getEmail());
                    } else {
                        mLoginPassword.setError("Password is empty");
                    }
                }
                // Runs on every login tap, including taps where validation failed, using whatever
                // email is stored at that moment.
                getWatchedAndroidTutorialVideo();

                break;
            case R.id.notTheSameUser:
                // Clearing remember-me and re-running init switches the screen back to the full
                // email form.
                mPrefs.setRememberMe(false);
                init(rootView);
                break;
            case R.id.forgotPassword:
                Dialogs.forgotPassword(getContext());
        }
    }

    /**
     * Only well-formed email addresses reach the server. A bare username such as "jdoe" fails
     * Patterns.EMAIL_ADDRESS, shows "Invalid email" and re-enables the button.
     */
    private void checkPassword(String emailUserName) {
        String password = mLoginPassword.getText().toString().trim();
        String emailOrUserName = emailUserName;

        Pattern pattern = Patterns.EMAIL_ADDRESS;
        boolean matches = pattern.matcher(emailOrUserName).matches();
        if (matches) {
            // The password is trimmed, the extras are an empty JSON object, and the stored version
            // hash, device id and speed-test value go with them.
            sendRequest(password, emailOrUserName, "{}", mPrefs.getVersionHash(),mPrefs.getDeviceId(),mPrefs.getSpeedTest());
        } else {
            mEmail.setError("Invalid email");
            mLogIn.setClickable(true);
        }

    }

    private void sendRequest(String password, String emailOrUserName, String extras, String vHash,
                             String deviceID, String speedTestStatus) {
        RestClient
                .getAuthService("https://auth.cloudservice.example/api/v1")
                .signIn(
                        emailOrUserName,
                        password, vHash, deviceID, speedTestStatus, extras, new Callback<SignIn>() {

                            @Override
                            public void success(SignIn authObject, Response response) {
                                Timber.v("signIN:" + authObject.getData().getBoardingGroup());
                                Timber.v("signIN:" + authObject.getData().getBoarded());
                                Timber.v("signIN:" + authObject.getAuth().getUserId());
                                Timber.v("signIN:" + authObject.getData().getUser().getAvatarLink());

                                // Switches the Appboy user to the server's user id, passed as a
                                // string.
                                Appboy.getInstance(getContext()).changeUser(String.valueOf(authObject.getAuth().getUserId()));
                                mPrefs.setRememberMe(mRememberMe.isChecked());
                                mPrefs.setAccessToken(authObject.getAuth().getAccessToken());
                                mPrefs.setRefreshToken(authObject.getAuth().getRefreshToken());
                                mPrefs.setUserName(authObject.getAuth().getUsername());
                                mPrefs.setEmail(authObject.getAuth().getEmail());

                                if (!TextUtils.isEmpty(authObject.getData().getDataCenter().getSkystack_domain())) {
                                    String skyStackDomain = "https://" + authObject.getData().getDataCenter().getSkystack_domain() + "/client";
                                    mPrefs.setSkyStackDomain(skyStackDomain);
                                } else
                                    mPrefs.setSkyStackDomain("");

                                mPrefs.setFirstName(authObject.getData().getUser().getFirstName());
                                mPrefs.setLastName(authObject.getData().getUser().getLastName());
                                mPrefs.setDataCenter(authObject.getData().getDataCenter().toString());
                                // The password is persisted only when remember-me was just saved
                                // as true; otherwise any stored password is cleared.
                                if (mPrefs.getRememberMe()) {
                                    mPrefs.setPassword(mLoginPassword.getText().toString().trim());
                                } else {
                                    mPrefs.setPassword("");
                                }

                                mPrefs.setUserID(String.valueOf(authObject.getAuth().getUserId()));
                                mPrefs.setAvatarLink(authObject.getData().getUser().getAvatarLink());
                                mPrefs.setBoarded(authObject.getData().getBoarded());

                                // A non-empty boarding group is saved and the ping-test rerun flag
                                // is cleared. An empty group sets the flag so the test runs again.
                                if (!TextUtils.isEmpty(authObject.getData().getBoardingGroup())) {
                                    mPrefs.setBoardingGroup(authObject.getData().getBoardingGroup());
                                    mPrefs.setRerunPingTest(false);
                                } else
                                    mPrefs.setRerunPingTest(true);

                                // The custom event is logged only while the tutorial is not yet
                                // marked as explained.
                                if (!mPrefs.isTutorialExplained()) {
                                    Appboy.getInstance(getContext()).logCustomEvent("12-first-login-success");
                                }
                                startActivity(new Intent(getActivity(), HomeActivity.class));
                                getActivity().finish();
                                mLogIn.setClickable(true);

                            }


                            @Override
                            public void failure(RetrofitError error) {

                                // Non-network failures are handled by HTTP status: 500 shows a
                                // dialog, 423 opens the ping test, 424 wipes all preferences and
                                // restarts at SignInActivity, and 503 shows a toast. Any other
                                // status shows the server's message. The button is enabled again
                                // in every branch except 423 and 424.
                                if (error.getKind() != RetrofitError.Kind.NETWORK) {
                                    if (error.getResponse().getStatus() == 500) {
                                        Dialogs.show500Error(getContext());
                                        mLogIn.setClickable(true);
                                    } else if (error.getResponse().getStatus() == 423) {
                                        // The button stays unclickable here until the
                                        // SpeedTestDone event arrives.
                                        setUiForSpeedTest();
                                    } else if (error.getResponse().getStatus() == 424) {

                                        mPrefs.clearAll();
                                        ToastUtils.showToastLong(getContext(), error.getMessage());
                                        startActivity(new Intent(getActivity(), SignInActivity.class));
                                        getActivity().finish();

                                    } else if (error.getResponse().getStatus() == 503) {
                                        ToastUtils.showToastLong(getContext(), "We noticed you have no internet connection.\nMake sure you have internet to use the app");
                                        mLogIn.setClickable(true);

                                    } else {
                                        try {
                                            // Reads the error body into a string and parses it as
                                            // Main to show its message. An unreadable body or
                                            // malformed JSON is caught, and the button is still
                                            // enabled again.
                                            String result = AuthSkyCoreAPIService.convertInputStreamToString(error.getResponse().getBody().in());
                                            Gson gson = new Gson();
                                            Timber.v("errorMessage:" + result);
                                            Main mainError = gson.fromJson(result, Main.class);
                                            ToastUtils.showToastLong(getContext(), mainError.getMessage());
                                            mLogIn.setClickable(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            mLogIn.setClickable(true);
                                        }

                                    }
                                } else {
                                    ToastUtils.showToastLong(getContext(), getString(R.string.no_internet));
                                    mLogIn.setClickable(true);
                                }
                            }
                        });
    }


    /**
     * Delivered on the main thread after the speed test finishes. It restores full opacity and
     * clickability and hides the rerun text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SpeedTestDone speedTestDone) {
        mLogIn.setAlpha(1f);
        mLogIn.setClickable(true);
        mRerun.setVisibility(View.GONE);
        ToastUtils.showToastLong(getContext(), "You can log in now");
    }


}
