/*
 * Manages one signed-in account: sign-in, sign-up, credential changes, datacenter choice, trial
 * state and plan lookups, all sent as request objects posted on the shared NetworkBus. Each public
 * action stores its UICallback in a field, posts a request, and returns. A matching @Subscribe
 * handler or handleErrorResponse later completes that callback. Sign-in and sign-up first wait on
 * the shared Datacenters status; a successful sign-in then starts UserService and polls until the
 * user is loaded before moving to the dashboard. Tokens, datacenter and flags live in this object,
 * profile data in ObraDexPreferences, and logout resets both.
 */
package co.obradex.objects;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import co.obradex.ObraDex;
import co.obradex.R;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.ObraDexPreferences;
import co.obradex.utils.ToastUtils;
import co.obradex.view.activity.CongratulationsActivity;
import co.obradex.view.activity.DataCenterSelectionActivity;
import co.obradex.view.activity.HardPingActivity;
import co.obradex.view.activity.HomeActivity;
import co.obradex.view.activity.OnBoardingActivity;
import co.obradex.view.activity.SignInActivity;
import co.obradex.view.dialog.Error500Dialog;
import co.obradex.view.dialog.Under13Dialog;
import co.obradex.events.PlanInfoEvent;
import co.obradex.events.SignUpErrorEvent;
import co.obradex.interfaces.UICallback;
import co.obradex.network.NetworkBus;
import co.obradex.network.User.response.CheckValid_Error;
import co.obradex.network.common.ErrorResponse;
import co.obradex.network.common.MainResponse;
import co.obradex.network.interfaces.NetworkErrorListener;
import co.obradex.network.interfaces.NetworkErrorListnerResult;
import co.obradex.network.User.request.ChangeEmailRequest;
import co.obradex.network.User.request.ChangePasswordRequest;
import co.obradex.network.skyauth.requests.CheckValidRequest;
import co.obradex.network.User.request.ConfirmEmailRequest;
import co.obradex.network.User.request.ForgotPasswordRequest;
import co.obradex.network.skyauth.requests.InitDatacenterRequest;
import co.obradex.network.User.request.ResendConfirmEmailRequest;
import co.obradex.network.skyauth.requests.SetDatacenterRequest;
import co.obradex.network.User.request.SignInRequest;
import co.obradex.network.User.request.SignUpRequest;
import co.obradex.network.skyauth.responses.ChangeEmailResponse;
import co.obradex.network.skyauth.responses.ChangePasswordResponse;
import co.obradex.network.skyauth.responses.CheckValidResponse;
import co.obradex.network.skyauth.responses.ConfirmEmailResponse;
import co.obradex.network.skyauth.responses.ForgotPasswordResponse;
import co.obradex.network.skyauth.responses.InitDatacenterResponse;
import co.obradex.network.skyauth.responses.ResendConfirmEmailResponse;
import co.obradex.network.skyauth.responses.SetDatacenterResponse;
import co.obradex.network.User.response.SignInResponse;
import co.obradex.network.User.response.SignUpResponse;
import co.obradex.network.User.response.DataCenter;
import co.obradex.network.skycore.requests.GetTrialRequest;
import co.obradex.network.skycore.requests.OneTimePurchaseRequest;
import co.obradex.network.skycore.requests.RestartTrialRequest;
import co.obradex.network.User.request.SkipTrialRequest;
import co.obradex.network.skycore.requests.SubscriptionPurchaseRequest;
import co.obradex.network.User.request.WatchTutorialRequest;
import co.obradex.network.skycore.requests.WatchedTutorialStatusRequest;
import co.obradex.network.User.response.GetTrialResponse;
import co.obradex.network.SkyStore.response.OneTimePurchaseResponse;
import co.obradex.network.skycore.responses.RestartTrialResponse;
import co.obradex.network.skycore.responses.SkipTrialResponse;
import co.obradex.network.SkyStore.response.SubscriptionPurchaseResponse;
import co.obradex.network.User.response.WatchedTutorialStatusResponse;
import co.obradex.network.SkyStore.response.SubscriptionPurchase;
import co.obradex.utils.SkyNetworkPreferences;
import co.obradex.service.UserService;

import com.appboy.Appboy;
import com.google.gson.Gson;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import timber.log.Timber;

public class User implements NetworkErrorListener {

    /**
     * Bus used both to send requests and to deliver the response and error events handled below.
     */
    private NetworkBus mNetworkBus;
    private ObraDexPreferences mPrefs;

    /**
     * One callback slot per operation; a new call replaces the stored one, so only the latest
     * caller of an operation hears the outcome.
     */
    private UICallback signInCallback;
    private UICallback forgotPasswordCallback;
    private UICallback signUpCallback;
    private UICallback changePasswordCallback;
    private UICallback changeEmailCallback;
    private UICallback confirmEmailStatusCallback;
    private UICallback watchedTutorialStatusCallback;
    private UICallback initDatacenterCallback;
    private UICallback setDatacenterCallback;
    private UICallback checkValidSignUpCallback;
    private UICallback resetTrialCallback;
    private UICallback resendEmailCallback;

    private Context mContext;

    private SubscriptionPurchase plan;

    /**
     * Last credentials passed to signIn, kept in memory so relogin and forceRelogin can sign in
     * again without asking the user.
     */
    private String email;
    private String password;
    private boolean remember = false;

    /**
     * Empty means no token of its own; logout and setDatacenter reset these to empty rather than
     * null so isEmpty checks stay valid.
     */
    private String accessToken = "";
    private String refreshToken = "";

    private boolean trial = false;
    private boolean ableToRestart = false;
    /**
     * True while a sign-in was started by relogin; it suppresses the speed-test toast and the
     * dashboard jump, and enables retries in onError.
     */
    private boolean relogin = false;
    /**
     * Set from outside through SetUserLoaded; the sign-in and trial polling loops wait for it to
     * become true.
     */
    private boolean isUserLoaded = false;
    /**
     * Makes the home render analytics event fire once per session, since logout clears it.
     */
    private boolean isHomeRendered = false;

    /**
     * Null until a sign-in or init response names a known datacenter; showSkyDash treats null as
     * "no datacenter chosen yet".
     */
    private DataCenter dataCenter = null;

    /**
     * Optional page name passed to HomeActivity as the "PAGE" extra; empty means no extra is
     * added.
     */
    private String page = "";
    /**
     * Counts forced relogins made by onError; reset to 0 only when a sign-in finishes loading.
     */
    private int repeatCount = 0;

    public User(Context mContext, NetworkBus networkBus) {
        mNetworkBus = networkBus;
        // Registration is what lets the @Subscribe handlers in this class receive responses;
        // without it every callback would stay pending.
        mNetworkBus.register(this);
        this.mContext = mContext;
        this.mPrefs = ObraDexPreferences.getInstance();
    }

    public String getAccessToken() {
        // Signed in by the program's login, this user acts on that session.
        co.obradex.model.User session = ObraDex.getUserComponent().userRepository().getUser();
        // Falls back to the repository user's token only when this object holds none, e.g. after
        // logout or setDatacenter, so isLoggedIn can still be true then. The request builders
        // below read the accessToken field directly, not this getter.
        return accessToken.isEmpty() && session != null && session.access_token != null ? session.access_token : accessToken;
    }

    public void setForcePage(String p) {
        page = p;
    }

    public boolean isLoggedIn() {
        if (getAccessToken().isEmpty())
            return false;
        else
            return true;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public SubscriptionPurchase getPlan() {
        return plan;
    }

    public void setPlan(SubscriptionPurchase plan) {
        this.plan = plan;
    }

    public boolean IsUserLoaded() {
        return isUserLoaded;
    }

    public void SetUserLoaded(boolean isLoaded) {
        this.isUserLoaded = isLoaded;
    }

    public final boolean isTrial() {
        return trial;
    }

    public boolean isAbleToRestart() {
        return ableToRestart;
    }

    public void clearTrial() {
        trial = false;
    }

    public DataCenter getDataCenter() {
        return dataCenter;
    }

    /**
     * Both branches log out without showing sign-in and sign in again with relogin=true; the first
     * keeps the callback from the earlier relogin sign-in, the second signs in with no callback.
     */
    public void forceRelogin() {
        if (relogin) {
            logout(false);
            signIn(email, password, remember, signInCallback, true);
        } else {
            relogin(null);
        }
    }

    public void relogin(UICallback callback) {
        // Logging out first clears the tokens and stops UserService, so the new session starts
        // from a clean state.
        logout(false);
        signIn(email, password, remember, callback, true);
    }

    public void signIn(String email, String password, boolean remember) {
        signIn(email, password, remember, null, false);
    }

    public void signIn(String email, String password, boolean remember, UICallback callback) {
        signIn(email, password, remember, callback, false);
    }

    /**
     * Full sign-in entry point. It records the credentials and flags, then waits for the
     * datacenter speed test before sending the request. The response arrives in
     * handleSignInResponse, and failures arrive in handleErrorResponse.
     */
    public void signIn(final String email, final String password, final boolean remember, UICallback callback, boolean relogin) {
        this.email = email;
        this.password = password;
        this.remember = remember;
        this.signInCallback = callback;
        this.relogin = relogin;

        // A failed speed test is restarted here so the polling below can move through WAIT toward
        // SUCCESS instead of failing again at once.
        if (ObraDex.getInstance().getDatacenters().getStatus() == Datacenters.Status.FAIL)
            ObraDex.getInstance().getDatacenters().update();

        // Handler bound to the calling thread's looper; the runnable re-posts itself to poll the
        // status without blocking.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Datacenters.Status status = ObraDex.getInstance().getDatacenters().getStatus();
                switch (status) {
                    case SUCCESS:
                        SignInRequest request = new SignInRequest();
                        request.email = User.this.email;
                        request.password = User.this.password;
                        request.version_hash = GeneralUtils.getVersionHash();
                        request.device_uuid = GeneralUtils.getDeviceId();
                        // Speed-test results travel with the request, so the request is only built
                        // once the status is SUCCESS.
                        request.speed_test = ObraDex.getInstance().getDatacenters().getSpeedTest();

                        mNetworkBus.post(request);

                        break;
                    case FAIL:
                        if (!User.this.relogin)
                            ToastUtils.showToastLong(mContext, mContext.getString(R.string.error_speed_test));

                        // Public logout, so a failed speed test also sends the user to
                        // SignInActivity unless it is already showing.
                        logout();

                        if (signInCallback != null)
                            signInCallback.fail();

                        break;
                    case WAIT:
                        // Keeps polling every 500 ms for as long as the status stays WAIT; the
                        // loop has no counter of its own.
                        handler.postDelayed(this, 500);
                        break;
                }
            }
        });
    }

    /**
     * Clears SkyComputer state before stopping the service; the service is only stopped if
     * GeneralUtils reports it running.
     */
    public void stopUserService() {
        ObraDex.getInstance().getSkyComputer().clear();
        if (GeneralUtils.isServiceRunning(UserService.class))
            mContext.stopService(new Intent(mContext, UserService.class));
    }

    public void logout() {
        logout(true);
    }

    /**
     * Resets the session in memory and in preferences. With remember-me on, only the password is
     * wiped and the profile fields stay for the sign-in form; with it off, every stored profile
     * field is blanked too.
     */
    private void logout(boolean showSignIn) {
        stopUserService();
        isHomeRendered = false;
        isUserLoaded = false;
        dataCenter = null;
        // An empty server status matters: the sign-in poll treats a non-empty status as one sign
        // of readiness.
        ObraDex.getInstance().getSkyComputer().updateServerStatus("");
        accessToken = "";
        refreshToken = "";
        if (!mPrefs.getRememberMe()) {
            mPrefs.setPassword("");
            mPrefs.setEmail("");
            mPrefs.setUserName("");
            mPrefs.setFirstName("");
            mPrefs.setLastName("");
            mPrefs.setUserID("");
            mPrefs.setAvatarLink("");
        } else
            mPrefs.setPassword("");

        if (showSignIn) {
            // Checked against the current activity so a logout while already on SignInActivity
            // does not push a second copy.
            if (!(ActivityManager.getCurrentActivity() instanceof SignInActivity))
                ActivityManager.startNewActivity(SignInActivity.class);
        }
    }

    public void forgotPassword(String email, UICallback callback) {
        this.forgotPasswordCallback = callback;

        ForgotPasswordRequest request = new ForgotPasswordRequest();

        request.email = email;

        mNetworkBus.post(request);
    }

    public void resendConfirmEmail() {
        resendConfirmEmail(null);
    }

    public void resendConfirmEmail(UICallback callback) {
        this.resendEmailCallback = callback;

        ResendConfirmEmailRequest request = new ResendConfirmEmailRequest();
        // Uses the email saved in preferences, which is set only after a successful sign-in or
        // email change.
        request.email = mPrefs.getEmail();

        mNetworkBus.post(request);
    }

    public void getConfirmEmailStatus(UICallback callback) {
        this.confirmEmailStatusCallback = callback;
        ConfirmEmailRequest request = new ConfirmEmailRequest();
        // Reads the field, so after logout or setDatacenter this sends an empty token.
        request.access_token = accessToken;

        mNetworkBus.post(request);
    }

    public void changePassword(String oldPass, String newPass, UICallback callback) {
        this.changePasswordCallback = callback;
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.access_token = accessToken;
        request.old_password = oldPass;
        request.new_password = newPass;
        // The confirmation field is filled from the same value, so the two never differ at this
        // layer.
        request.password_confirmation = newPass;

        mNetworkBus.post(request);
    }


    public void changeEmail(String newEmail, String password, UICallback callback) {
        this.changeEmailCallback = callback;
        ChangeEmailRequest request = new ChangeEmailRequest();
        request.access_token = accessToken;
        request.email = newEmail;
        request.password = password;

        mNetworkBus.post(request);
    }

    /**
     * Pre-check before signUp. A 400 error is parsed into SignUpErrorEvent codes in
     * handleErrorResponse; an "ok" status calls success.
     */
    public void checkValidSignUp(String username, String email, UICallback callback) {
        this.checkValidSignUpCallback = callback;
        CheckValidRequest request = new CheckValidRequest();
        request.device_uuid = GeneralUtils.getDeviceId();
        request.version_hash = GeneralUtils.getVersionHash();
        request.username = username;
        request.email = email;

        mNetworkBus.post(request);
    }

    /**
     * Follows the same datacenter wait as signIn, but on FAIL it always shows the toast because no
     * relogin path exists here.
     */
    public void signUp(final String firstName, final String lastName, final String username, final String email, final String password, final String date, UICallback callback) {
        this.signUpCallback = callback;

        if (ObraDex.getInstance().getDatacenters().getStatus() == Datacenters.Status.FAIL)
            ObraDex.getInstance().getDatacenters().update();

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Datacenters.Status status = ObraDex.getInstance().getDatacenters().getStatus();
                switch (status) {
                    case SUCCESS:
                        SignUpRequest request = new SignUpRequest();
                        request.first_name = firstName;
                        request.last_name = lastName;
                        request.username = username;
                        request.email = email;
                        request.password = password;
                        request.date_of_birth = date;
                        request.device_uuid = GeneralUtils.getDeviceId();
                        request.version_hash = GeneralUtils.getVersionHash();
                        request.speed_test = ObraDex.getInstance().getDatacenters().getSpeedTest();
                        // Email opt-in comes from a stored preference, so the sign-up screen must
                        // save it before calling this.
                        request.email_opt_in = mPrefs.getReceiveEmails();

                        mNetworkBus.post(request);

                        break;
                    case FAIL:
                        ToastUtils.showToastLong(mContext, mContext.getString(R.string.error_speed_test));

                        logout();

                        if (signUpCallback != null)
                            signUpCallback.fail();

                        break;
                    case WAIT:
                        handler.postDelayed(this, 500);
                        break;
                }
            }
        });
    }

    public void getWatchedTutorial(UICallback callback) {
        this.watchedTutorialStatusCallback = callback;
        WatchedTutorialStatusRequest request = new WatchedTutorialStatusRequest();
        request.email = mPrefs.getEmail();

        mNetworkBus.post(request);
    }

    public void initDatacenter(String name, UICallback callback) {
        this.initDatacenterCallback = callback;
        InitDatacenterRequest request = new InitDatacenterRequest();
        request.access_token = accessToken;
        request.datacenter = name;

        mNetworkBus.post(request);
    }

    public void setDatacenter(String code, UICallback callback) {
        this.setDatacenterCallback = callback;
        // The token is cleared before the request goes out, so later calls carry no token until a
        // new sign-in. The request still needs the old value to authorise the switch.
        String oldAccessToken = accessToken;

        accessToken = "";
        dataCenter = null;
        // Stopping the service here means the user must sign in again for the new datacenter to
        // take effect.
        stopUserService();

        SetDatacenterRequest request = new SetDatacenterRequest();
        request.access_token = oldAccessToken;
        request.code = code;

        mNetworkBus.post(request);
    }

    public void watchTutorial() {
        // The preference is set before and regardless of the server reply; no handler in this
        // class processes the response.
        mPrefs.setWatchedTutorial(true);
        WatchTutorialRequest request = new WatchTutorialRequest();
        request.access_token = accessToken;

        mNetworkBus.post(request);
    }

    /**
     * Chooses the next screen from session state. For example, with dataCenter null and
     * datacenters not passing it opens HardPingActivity; with a datacenter set and trial false it
     * opens HomeActivity.
     */
    public void showSkyDash() {
        // Without a datacenter, go to ping check or datacenter selection
        // Trial users see the congratulations screen
        // Otherwise take user to home activity
        if (dataCenter == null) {
            if (!ObraDex.getInstance().getDatacenters().isPassing())
                ActivityManager.startNewActivity(HardPingActivity.class);
            else
                ActivityManager.startNewActivity(DataCenterSelectionActivity.class);
        } else {
            if (isTrial())
                ActivityManager.startNewActivity(CongratulationsActivity.class);
            else {
                if (!isHomeRendered) {
                    Analytics.with(mContext).track("Home.1.OnRender");
                    isHomeRendered = true;
                }
                // The current activity is used as the intent's context, so at least one activity
                // must be in front when this runs.
                Intent intent = new Intent(ActivityManager.getCurrentActivity(), HomeActivity.class);
                if (!page.isEmpty())
                    intent.putExtra("PAGE", page);
                ActivityManager.startNewActivity(intent);
            }
        }
    }

    public void showOnBoarding() {
        ActivityManager.startNewActivity(OnBoardingActivity.class);
    }

    /**
     * The response handler clears trial and re-runs showSkyDash, so the user moves past the trial
     * screen.
     */
    public void skipTrial() {
        SkipTrialRequest request = new SkipTrialRequest();
        request.access_token = accessToken;

        mNetworkBus.post(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignInResponse(SignInResponse response) {
        Timber.v("signIN:" + response.getData().getBoardingGroup());
        Timber.v("signIN:" + response.getData().getBoarded());
        Timber.v("signIN:" + response.getAuth().getUserId());
        Timber.v("signIN:" + response.getData().getUser().getAvatarLink());
        // Associates the Appboy user with the numeric user id before any later tracking.
        Appboy.getInstance(mContext).changeUser(String.valueOf(response.getAuth().getUserId()));
        accessToken = response.getAuth().getAccessToken();
        refreshToken = response.getAuth().getRefreshToken();

        mPrefs.setUserName(response.getAuth().getUsername());
        mPrefs.setEmail(response.getAuth().getEmail());
        mPrefs.setFirstName(response.getData().getUser().getFirstName());
        mPrefs.setLastName(response.getData().getUser().getLastName());
        mPrefs.setUserID(String.valueOf(response.getAuth().getUserId()));
        mPrefs.setAvatarLink(response.getData().getUser().getAvatarLink());
        mPrefs.setBoardingGroup(response.getData().getBoardingGroup());

        Analytics
                .with(mContext)
                .identify(new Traits().putEmail(mPrefs.getEmail()));

        // These two requests and the trial request below read accessToken, so they must stay after
        // the token is assigned above.
        getPayAsYouGoPlanInfo();
        getMonthlyPlanInfo();

        // A user with no datacenter gets an empty code, so dataCenter becomes null and the base
        // URL is cleared, which sends showSkyDash toward datacenter selection.
        if (response.getData().getDataCenter() != null)
            updateDatacenter(response.getData().getDataCenter().getCode());
        else
            updateDatacenter("");

        GetTrialRequest request = new GetTrialRequest();
        request.access_token = accessToken;

        mNetworkBus.post(request);

        // The service is what eventually loads the user and a SkyComputer status; the poll below
        // waits on both.
        mContext.startService(new Intent(mContext, UserService.class));

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            // Counter lives in the runnable, so every sign-in response gets its own timeout.
            int counter = 0;

            @Override
            public void run() {
                counter++;

                // 120 ticks at 500 ms apart is about 60 seconds; after that the sign-in is undone
                // with logout and reported as failed.
                if (counter > 120) {
                    logout();

                    if (signInCallback != null)
                        signInCallback.fail();
                } else {
                    if (isUserLoaded && !ObraDex.getInstance().getSkyComputer().getCurrentStatus().isEmpty()) {
                        // The password and remember flag are persisted only once loading succeeds,
                        // so a half-finished sign-in never overwrites stored values.
                        mPrefs.setPassword(password);
                        mPrefs.setRememberMe(remember);

                        if (signInCallback != null)
                            signInCallback.success();

                        repeatCount = 0;

                        // On relogin the user stays on the current screen; only a fresh sign-in
                        // navigates.
                        if (!relogin)
                            showSkyDash();
                    } else
                        handler.postDelayed(this, 500);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleForgotPasswordResponse(ForgotPasswordResponse response) {
        Timber.v("success forgot password:" + response.getMessage());

        if (forgotPasswordCallback != null)
            forgotPasswordCallback.success();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleResendConfirmEmailResponse(ResendConfirmEmailResponse response) {
        if (resendEmailCallback != null)
            resendEmailCallback.success();

        Timber.v("success");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConfirmEmailResponse(ConfirmEmailResponse response) {
        // Without a callback the response is ignored; with one, any status other than "ok" counts
        // as failure.
        if (confirmEmailStatusCallback != null)
            if (response.getStatus().equals("ok")) {
                confirmEmailStatusCallback.success();
            } else {
                confirmEmailStatusCallback.fail();
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChangePasswordResponse(ChangePasswordResponse response) {
        // The response carries the request that produced it, so the new password is taken from
        // there rather than kept in a field.
        String savePass = ((ChangePasswordRequest) response.request).new_password;

        mPrefs.setPassword(savePass);

        ToastUtils.showToastShort(mContext, mContext.getString(R.string.user_change_password_success));

        if (changePasswordCallback != null)
            changePasswordCallback.success();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChangeEmailResponse(ChangeEmailResponse response) {
        // The new email is taken from the originating request, so preferences update only after
        // the server accepts it.
        String newEmail = ((ChangeEmailRequest) response.request).email;

        mPrefs.setEmail(newEmail);

        if (changeEmailCallback != null)
            changeEmailCallback.success();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCheckValidResponse(CheckValidResponse response) {
        if (checkValidSignUpCallback != null)
            if (response.getStatus().equals("ok")) {
                checkValidSignUpCallback.success();
            } else {
                checkValidSignUpCallback.fail();
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleInitDatacenterResponse(InitDatacenterResponse response) {
        // The name passed to initDatacenter is used here as the datacenter code for lookup and
        // base URL.
        updateDatacenter(((InitDatacenterRequest) response.request).datacenter);

        if (initDatacenterCallback != null)
            initDatacenterCallback.success();

        Timber.d("InitDatacenterResponse -> " + response.getStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSetDatacenterResponse(SetDatacenterResponse response) {
        // Only reports success; dataCenter stays null and the token stays empty until the next
        // sign-in.
        if (setDatacenterCallback != null)
            setDatacenterCallback.success();

        Timber.d("SetDatacenterResponse -> " + response.getStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGetTrialResponse(GetTrialResponse response) {
        Timber.d("GetTrialRequest -> " + response.getStatus());
        // Sets the trial flags that showSkyDash and restart screens read; if this response arrives
        // after showSkyDash has run, the screen choice used the old value.
        trial = response.freeTrial;
        ableToRestart = response.ableToRestart;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSkipTrialResponse(SkipTrialResponse response) {
        Timber.d("SkipTrialResponse -> " + response.getStatus());
        trial = false;
        showSkyDash();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignUpResponse(SignUpResponse response) {
        Timber.d("SignUpResponse -> " + response.getStatus());
        // Buckets the nearest ping: for example, 30 hits the first branch, 120 the second, 400 the
        // third.
        if (ObraDex.getInstance().getDatacenters().getNearPing() <= 50)
            Analytics.with(mContext).track("SignUp.4a.Successful-Ping");
        else if (ObraDex.getInstance().getDatacenters().getNearPing() <= 250)
            Analytics.with(mContext).track("SignUp.4b.Fail-Ping");
        else
            Analytics.with(mContext).track("SignUp.4c.Hard-Fail-Ping");

        if (signUpCallback != null)
            signUpCallback.success();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWatchedTutorialStatusResponse(WatchedTutorialStatusResponse response) {
        if (watchedTutorialStatusCallback != null)
            watchedTutorialStatusCallback.success();

        Timber.d("WatchedTutorialStatusResponse -> " + response.getStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleErrorResponse(ErrorResponse response) {
        if ((response.request instanceof RestartTrialRequest)) {
            if (resetTrialCallback != null)
                resetTrialCallback.fail();

            Timber.v("RestartTrialRequest:" + response.error.toString());
        }

        if ((response.request instanceof SkipTrialRequest)) {
            Timber.v("SkipTrialRequest:" + response.error.toString());
        }

        if ((response.request instanceof OneTimePurchaseRequest)) {
            Timber.v("oneTimePurchases:" + response.error.toString() + " smthWrongURL: " + response.error.getUrl());
        }

        if ((response.request instanceof SubscriptionPurchaseRequest)) {
            Timber.v("monthly error:" + response.error.toString());
        }

        if ((response.request instanceof InitDatacenterRequest)) {
            if (initDatacenterCallback != null)
                initDatacenterCallback.fail();

            Timber.v("InitDatacenterRequest:" + response.error.toString());
        }

        if ((response.request instanceof SetDatacenterRequest)) {
            if (setDatacenterCallback != null)
                setDatacenterCallback.fail();

            Timber.v("SetDatacenterRequest:" + response.error.toString());
        }

        if ((response.request instanceof GetTrialRequest)) {
            Timber.v("GetTrialRequest:" + response.error.toString());
        }

        if ((response.request instanceof WatchedTutorialStatusRequest)) {
            if (watchedTutorialStatusCallback != null)
                watchedTutorialStatusCallback.fail();
        }

        if ((response.request instanceof ConfirmEmailRequest)) {
            if (confirmEmailStatusCallback != null)
                confirmEmailStatusCallback.fail();
        }

        if ((response.request instanceof ChangePasswordRequest)) {
            if (changePasswordCallback != null)
                changePasswordCallback.fail();

            String message = response.error.getMessage();
            // An empty error message falls back to a generic "try later" string.
            ToastUtils.showToastLong(mContext, (message.isEmpty()) ? mContext.getString(R.string.user_try_later) : message);

            Timber.v("change password:" + response.error.getUrl());
        }

        if ((response.request instanceof ChangeEmailRequest)) {
            if (changeEmailCallback != null)
                changeEmailCallback.fail();

            // 409 is shown as "email already taken"; any other status shows the error message or
            // the generic fallback.
            if (response.error.getResponse().getStatus() == 409)
                ToastUtils.showToastLong(mContext, mContext.getString(R.string.error_email_taken));
            else {
                String message = response.error.getMessage();
                ToastUtils.showToastLong(mContext, (message.isEmpty()) ? mContext.getString(R.string.user_try_later) : message);

                Timber.v("change email:" + response.error.getUrl());
            }
        }

        if ((response.request instanceof ResendConfirmEmailRequest)) {
            if (resendEmailCallback != null)
                resendEmailCallback.fail();
        }

        if ((response.request instanceof ForgotPasswordRequest)) {
            if (forgotPasswordCallback != null)
                forgotPasswordCallback.fail();

            Timber.v("error forgot password:" + response.error.getMessage());

            try {
                // The error body is read as a stream and parsed as MainResponse; any read or parse
                // failure is caught, and the user then sees no toast.
                String errorMessage = GeneralUtils.convertInputStreamToString(response.error.getResponse().getBody().in());
                Gson gson = new Gson();
                Timber.v("errorMessage:" + errorMessage);
                MainResponse mainResponse = gson.fromJson(errorMessage, MainResponse.class);

                ToastUtils.showToastLong(mContext, mainResponse.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ((response.request instanceof CheckValidRequest)) {

            if (checkValidSignUpCallback != null)
                checkValidSignUpCallback.fail();

            // A 400 body names the field at fault. A user error posts code 1002 with the user
            // message; otherwise 1001 with the email message. A 500 shows the server error dialog.
            if (response.error.getResponse().getStatus() == 400) {
                // Assumes the body is a TypedByteArray; a different body type would throw here,
                // outside any try block.
                String json = new String(((TypedByteArray) response.error.getResponse().getBody()).getBytes());
                CheckValid_Error check_Error = new Gson().fromJson(json, CheckValid_Error.class);
                if (!TextUtils.isEmpty(check_Error.getError().getUser()))
                    mNetworkBus.post(new SignUpErrorEvent(1002,
                            check_Error.getError().getUser()));
                else
                    mNetworkBus.post(new SignUpErrorEvent(1001,
                            check_Error.getError().getEmail()));
            } else if (response.error.getResponse().getStatus() == 500) {
                new Error500Dialog(ActivityManager.getCurrentActivity()).show();
            }
        }

        if ((response.request instanceof SignUpRequest)) {
            // 500 and 403 each get a dedicated dialog; any other status shows the server's
            // message. The callback fails in every case.
            if (response.error.getResponse().getStatus() == 500) {
                new Error500Dialog(ActivityManager.getCurrentActivity()).show();
            } else if (response.error.getResponse().getStatus() == 403) {
                new Under13Dialog(ActivityManager.getCurrentActivity()).show();
            } else {
                try {
                    String errorMessage = GeneralUtils.convertInputStreamToString(response.error.getResponse().getBody().in());
                    Gson gson = new Gson();

                    Timber.v("errorMessage:" + errorMessage);
                    MainResponse mainResponse = gson.fromJson(errorMessage, MainResponse.class);

                    ToastUtils.showToastLong(ActivityManager.getCurrentActivity(), mainResponse.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (signUpCallback != null)
                signUpCallback.fail();
        }

        if ((response.request instanceof SignInRequest)) {
            // Logout runs first and opens SignInActivity, so the dialogs and toasts below appear
            // over that screen.
            logout();

            if (response.error.getResponse().getStatus() == 500) {
                new Error500Dialog(mContext).show();
            } else if (response.error.getResponse().getStatus() == 423) {
                // 423 restarts the datacenter speed test with no message, so the next sign-in
                // waits on fresh results.
                ObraDex.getInstance().getDatacenters().update();
            } else if (response.error.getResponse().getStatus() == 424) {
                ToastUtils.showErrorDialog(mContext.getString(R.string.title_new_update), mContext.getString(R.string.error_424), true);
            } else if (response.error.getResponse().getStatus() == 401 || response.error.getResponse().getStatus() == 503) {
                // 401 and 503 share a branch and pick their message by status.
                ToastUtils.showToastLong(mContext, (response.error.getResponse().getStatus() == 401) ? mContext.getString(R.string.error_http_unauthorized) : mContext.getString(R.string.error_http_unavailable));
            } else {
                try {
                    String errorMessage = GeneralUtils.convertInputStreamToString(response.error.getResponse().getBody().in());
                    Gson gson = new Gson();

                    Timber.v("errorMessage:" + errorMessage);
                    MainResponse mainResponse = gson.fromJson(errorMessage, MainResponse.class);

                    ToastUtils.showToastLong(mContext, mainResponse.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (signInCallback != null)
                signInCallback.fail();
        }

        // Runs for purchase errors in addition to the logging blocks above, so these errors are
        // both logged and shown.
        if ((response.request instanceof OneTimePurchaseRequest) || (response.request instanceof SubscriptionPurchaseRequest)) {
            try {
                String errorMessage = GeneralUtils.convertInputStreamToString(response.error.getResponse().getBody().in());
                Timber.v("monthly error:" + errorMessage);
                Gson gson = new Gson();

                Timber.v("errorMessage:" + errorMessage);
                MainResponse mainResponse = gson.fromJson(errorMessage, MainResponse.class);

                ToastUtils.showToastLong(mContext, mainResponse.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answer arrives in handleSubscriptionPurchaseResponse as a PlanInfoEvent of type 1.
     */
    public void getMonthlyPlanInfo() {
        SubscriptionPurchaseRequest request = new SubscriptionPurchaseRequest();
        request.access_token = accessToken;

        mNetworkBus.post(request);
    }

    /**
     * Answer arrives in handleOneTimePurchaseResponse as a PlanInfoEvent of type 2.
     */
    public void getPayAsYouGoPlanInfo() {
        OneTimePurchaseRequest request = new OneTimePurchaseRequest();
        request.access_token = accessToken;

        mNetworkBus.post(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSubscriptionPurchaseResponse(SubscriptionPurchaseResponse response) {
        Timber.v("Subscription Plan Information: " + response);

        // plan type 1: subscription
        if (response.getSubscriptionList().isEmpty())
            mNetworkBus.post(new PlanInfoEvent(false, 1));
        else {
            // Stored plans are replaced only when the list has entries; an empty list keeps the
            // previous stored value.
            mPrefs.setMonthlyPlanInfo(response.getSubscriptionList());
            mNetworkBus.post(new PlanInfoEvent(true, 1));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleOneTimePurchaseResponse(OneTimePurchaseResponse response) {
        Timber.v("OneTime Purchase Plan Information: " + response);

        // plan type 2: one-time purchase
        if (response.getOneTimeList().isEmpty())
            mNetworkBus.post(new PlanInfoEvent(false, 2));
        else {
            mPrefs.setPayAsYouGoPlanInfo(response.getOneTimeList());
            mNetworkBus.post(new PlanInfoEvent(true, 2));
        }
    }

    private void updateDatacenter(String code) {
        // Looks up again only when the code changes; the compare ignores case, so "ab" after "AB"
        // keeps the current object and base URL.
        if (dataCenter == null || !(dataCenter.getCode().equalsIgnoreCase(code))) {
            dataCenter = ObraDex.getInstance().getDatacenters().getDataCenterByCode(code);
            SkyNetworkPreferences preferences = SkyNetworkPreferences.getInstance();
            if (dataCenter != null)
                preferences.setSkyStackBaseUrl("https://" + dataCenter.getSkystack_domain() + "/client");
            else
                preferences.setSkyStackBaseUrl("");
        }
    }

    /**
     * Marks the trial active and clears the loaded flag, then waits for the user to load again
     * before checking credits. The callback is called without a null check, so it must not be
     * null.
     */
    public void startTrial(final UICallback callback) {
        trial = true;
        isUserLoaded = false;

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            int counter = 0;

            @Override
            public void run() {
                counter++;

                // About 60 seconds (120 polls at 500 ms) without a reload ends in failure.
                if (counter > 120) {
                    callback.fail();
                } else {
                    if (isUserLoaded) {
                        // Zero credits fails the start even though trial was already set to true
                        // above.
                        if (mPrefs.getSkyCredits() > 0) {
                            callback.success();
                            Analytics.with(ActivityManager.getCurrentActivity()).track("SignUp.5a.Start-Demo");
                            ObraDex.getInstance().getSkyComputer().startTrial();
                        } else {
                            callback.fail();
                        }
                    } else
                        handler.postDelayed(this, 500);
                }
            }
        });
    }

    public void restartTrial(UICallback callback) {
        this.resetTrialCallback = callback;
        RestartTrialRequest request = new RestartTrialRequest();
        request.setAccessToken(accessToken);
        mNetworkBus.post(request);
    }

    /**
     * Declares no threadMode, so EventBus delivers it on the posting thread rather than forcing
     * the main thread like the other handlers.
     */
    @Subscribe
    public void handleRestartTrialResponse(RestartTrialResponse response) {
        trial = true;
        if (resetTrialCallback != null) {
            resetTrialCallback.success();
        }
    }

    @Override
    public NetworkErrorListnerResult onError(RetrofitError error) {
        RetrofitError.Kind kind = error.getKind();
        String title = "";
        String message = "";

        NetworkErrorListnerResult result;

        // For example, with relogin true the first three errors each force a relogin and return
        // EXCEPT_GLOBAL; the fourth falls through to the switch.
        if (relogin && repeatCount < 3) {
            // The retry goes through the instance returned by getUser_2, not this object.
            ObraDex.getInstance().getUser_2().forceRelogin();
            repeatCount++;

            result = NetworkErrorListnerResult.EXCEPT_GLOBAL;
        } else {
            switch (kind) {
                case HTTP:
                    title = mContext.getString(R.string.error_http_error);
                    // HTTP errors are only logged and left as CONTINUE_LOCAL, so
                    // handleErrorResponse decides what the user sees.
                    message = title + ": " + error + "(HTTP error " + error.getResponse().getStatus() + ")";

                    Timber.v(message);

                    result = NetworkErrorListnerResult.CONTINUE_LOCAL;
                    break;
                case NETWORK:
                    title = mContext.getString(R.string.error_no_internet);
                    message = title + ": " + error;

                    Timber.v(message);
                    // Network failures get a dialog here and continue globally, in addition to any
                    // handling for the specific request.
                    ToastUtils.showErrorDialog(mContext.getString(R.string.title_noconnection_error), mContext.getString(R.string.error_noconnection), false);

                    result = NetworkErrorListnerResult.CONTINUE_GLOBAL;
                    break;
                case CONVERSION:
                    title = mContext.getString(R.string.error_conversion);
                    message = title + ": " + error;

                    Timber.v(message);

                    ToastUtils.showToastShort(mContext, title);

                    result = NetworkErrorListnerResult.CONTINUE_GLOBAL;
                    break;
                case UNEXPECTED:
                    title = mContext.getString(R.string.error_unexpected);
                    message = title + ": " + error;

                    Timber.v(message);

                    ToastUtils.showToastShort(mContext, title);

                    result = NetworkErrorListnerResult.CONTINUE_GLOBAL;
                    break;
                default:
                    result = NetworkErrorListnerResult.CONTINUE_LOCAL;
                    break;
            }
        }

        return result;
    }
}
