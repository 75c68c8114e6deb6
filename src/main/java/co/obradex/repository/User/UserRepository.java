/*
 * Keeps one shared in-memory User in step with the account and core servers and publishes it to
 * the UI through a LiveData. Each public operation builds a request and enqueues an asynchronous
 * Retrofit call. It returns a StatusLiveData, PromoLiveData or BillingLiveData at once, which the
 * callback later resolves with success or a NetworkError code. Callbacks write their results into
 * the shared `user` field and often re-post it, so every screen sees one evolving object. login is
 * the hub: it fills the user, saves credentials when asked, switches the datacenter base URL,
 * restarts UserService and fires the follow-up fetches. Most other calls read user.access_token,
 * so they need a prior login, signUp or createFakeUser.
 */
package co.obradex.repository.User;

import android.content.Intent;
import android.text.TextUtils;

import co.obradex.ObraDex;
import co.obradex.model.User;
import co.obradex.network.Base.BaseResponse;
import co.obradex.network.NetworkError;
import co.obradex.network.SkyStore.response.OneTimePurchase;
import co.obradex.network.User.UserCoreNetwork;
import co.obradex.network.User.UserNetwork;
import co.obradex.network.User.request.ChangeEmailRequest;
import co.obradex.network.User.request.ChangePasswordRequest;
import co.obradex.network.User.request.CheckUserDataRequest;
import co.obradex.network.User.request.ConfirmEmailRequest;
import co.obradex.network.User.request.DeviceVerificationRequest;
import co.obradex.network.User.request.ForgotPasswordRequest;
import co.obradex.network.User.request.RedeemPromoCodeRequest;
import co.obradex.network.User.request.ReferralNoticeEventRequest;
import co.obradex.network.User.request.ResendConfirmEmailRequest;
import co.obradex.network.User.request.SetTimeoutRequest;
import co.obradex.network.User.request.SignInRequest;
import co.obradex.network.User.request.SignUpRequest;
import co.obradex.network.User.request.SkipTrialRequest;
import co.obradex.network.User.request.StartGamingRequest;
import co.obradex.network.User.request.SuccessBody;
import co.obradex.network.User.request.UserTermRequest;
import co.obradex.network.User.request.WatchTutorialRequest;
import co.obradex.network.User.response.Auth;
import co.obradex.network.User.response.BillingHistoryResponse;
import co.obradex.network.User.response.BillingLiveData;
import co.obradex.network.User.response.CheckValid_Error;
import co.obradex.network.User.response.DataCenter;
import co.obradex.network.User.response.GetTrialResponse;
import co.obradex.network.User.response.PeakTimeInfoResponse;
import co.obradex.network.User.response.PromoCodeResponse;
import co.obradex.network.User.response.PromoCodeValidationResponse;
import co.obradex.network.User.response.ReferralBonusesResponse;
import co.obradex.network.User.response.ReferralCodeResponse;
import co.obradex.network.User.response.ReferredUserResponse;
import co.obradex.network.User.response.SetTimeoutResponse;
import co.obradex.network.User.response.SignInResponse;
import co.obradex.network.User.response.SignUpResponse;
import co.obradex.network.User.response.SkyCore;
import co.obradex.repository.LiveData.PromoLiveData;
import co.obradex.repository.LiveData.StatusLiveData;
import co.obradex.repository.LiveData.UserLiveData;
import co.obradex.service.UserService;
import co.obradex.utils.GeneralUtils;
import co.obradex.utils.SkyNetworkPreferences;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Injected as a singleton, so every caller shares the same `user`, `userLiveData` and service
 * Intent. Its state changes only through the methods below and the callbacks they enqueue.
 */
@Singleton
public class UserRepository {

    /**
     * Persistent store behind remember-me. It is fetched from its own singleton rather than
     * injected. The constructor, login, changePassword, changeEmail, logout, clearRemember and
     * createFakeUser read or write it.
     */
    private final UserPreference userPreference;
    /**
     * Used for the account endpoints: data checks, sign-up, sign-in, password and email changes,
     * confirmation mails and terms.
     */
    private final UserNetwork userNetwork;
    /**
     * Used for the token-based core endpoints: tasks, dashboard, tutorial, referral, trial,
     * upsell, payment, promo codes and billing.
     */
    private final UserCoreNetwork userCoreNetwork;

    /**
     * The single shared user. It stays null until the constructor restores a remembered login, or
     * until signUp, login or createFakeUser create one, and logout may null it again. Callbacks
     * mutate this object in place, so anyone holding a reference from getUser sees the changes
     * without a new post.
     */
    private User user = null;
    /**
     * postValue lets callbacks publish from any thread. The same User instance is posted each
     * time, so observers receive one changing object rather than snapshots.
     */
    private UserLiveData userLiveData = new UserLiveData();

    /**
     * Only read once from the Settings singleton in the constructor and handed out by getSettings.
     */
    private Settings settings = null;
    /**
     * Remembers the Intent used to start UserService so stopUserService can stop that same
     * service. A null value means this repository has no service running.
     */
    private Intent userService = null;

    /**
     * Restores a remembered session without contacting the server. Only username, email, password
     * and avatar come from preferences, and no access token is set here. Token-based calls
     * therefore need login or relogin first. relogin works on this restored user because its email
     * is filled in.
     */
    @Inject
    public UserRepository(UserNetwork userNetwork, UserCoreNetwork userCoreNetwork){
        this.userNetwork = userNetwork;
        this.userCoreNetwork = userCoreNetwork;

        userPreference = UserPreference.getInstance();

        settings = Settings.getInstance();

        // With remember-me off, `user` stays null and userLiveData has no value until a sign-in
        // succeeds.
        if(userPreference.getRememberMe()) {
            user = new User();

            user.username = userPreference.getUserName();
            user.email = userPreference.getEmail();
            user.password = userPreference.getPassword();
            user.avatarLink = userPreference.getAvatarLink();

            userLiveData.postValue(user);
        }
    }

    /**
     * Returns the live shared instance, not a copy, and it can be null before any sign-in or after
     * logout.
     */
    public final User getUser() {
        return user;
    }

    public final UserLiveData getUserLiveData() {
        return userLiveData;
    }

    public final Settings getSettings() {
        return settings;
    }

    /**
     * Validates sign-up data in two stages on one status. The server first checks username and
     * email for this device and app version. Only if that passes is the referral code checked, and
     * checkReferralCode then resolves the same status. referral_code must be non-null, and an
     * empty string skips the second stage. The returned status is unresolved when handed back and
     * settles in a callback.
     */
    public StatusLiveData checkSignUpData(String login, String e_mail, String referral_code){
        final StatusLiveData status = new StatusLiveData();

        CheckUserDataRequest checkUserDataRequest = new CheckUserDataRequest();
        checkUserDataRequest.device_uuid = GeneralUtils.getDeviceId();
        checkUserDataRequest.version_hash = GeneralUtils.getVersionHash();
        checkUserDataRequest.username = login;
        checkUserDataRequest.email = e_mail;

        userNetwork.checkUserData(checkUserDataRequest).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Success needs both a 2xx code and a body status of "ok". A 2xx with any other
                // status falls to the else branch, where a code other than 400 gives BASE_ERROR.
                if(response.isSuccessful() && response.body().getStatus().equals("ok")){
                    if(referral_code.isEmpty()) {
                        status.success();
                    }else{
                        checkReferralCode(status, referral_code);
                    }
                }else {
                    // A 400 carries field-level messages. The username message wins whenever it is
                    // non-empty. Otherwise the email message is reported, even if it too is empty.
                    // For example, an error body with user "taken" and email "invalid" yields
                    // SIGNUP_USERNAME_ERROR with "taken".
                    if(response.code() == 400){
                        try {
                            CheckValid_Error error = CheckValid_Error.create(response.errorBody().string());
                            if(error != null) {
                                if(!TextUtils.isEmpty(error.getError().getUser())) {
                                    status.fail(NetworkError.SIGNUP_USERNAME_ERROR, error.getError().getUser());
                                }else {
                                    status.fail(NetworkError.SIGNUP_EMAIL_ERROR, error.getError().getEmail());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else {
                        status.fail(NetworkError.BASE_ERROR, response.errorBody());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Retrofit hands transport problems such as no network or a timeout to onFailure
                // as an IOException, which maps to CONNECTION_ERROR. Anything else, such as a body
                // conversion failure, maps to UNEXPECTED_ERROR. Every callback below repeats this
                // mapping.
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Resolves the caller's status rather than its own, so the sign-up screen observes one outcome
     * for both checks. It sends no access token, so it works before any user exists.
     */
    private void checkReferralCode(final StatusLiveData status, final String referral_code){
        userCoreNetwork.validatePromoCode(referral_code).enqueue(new Callback<PromoCodeValidationResponse>() {
            @Override
            public void onResponse(Call<PromoCodeValidationResponse> call, Response<PromoCodeValidationResponse> response) {
                if(response.isSuccessful()){
                    String text_status = response.body().getStatus();
                    // The code is accepted when the status text is non-empty and not "not_found"
                    // in any case. "NOT_FOUND" and "" both fail, while a value such as "ok"
                    // succeeds.
                    if(!TextUtils.isEmpty(text_status) && !text_status.equalsIgnoreCase("not_found")){
                        status.success();
                    }else{
                        // On this 2xx path Retrofit leaves errorBody null, so the failure carries
                        // no payload. Only the SIGNUP_REFERRAL_ERROR code tells the cause.
                        status.fail(NetworkError.SIGNUP_REFERRAL_ERROR, response.errorBody());
                    }
                }else{
                    status.fail(NetworkError.SIGNUP_REFERRAL_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<PromoCodeValidationResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });
    }

    /**
     * Registers the account with profile fields, device id, version hash and the datacenter
     * repository's speed-test string. On success it keeps only the new user id and username from
     * the auth block and hands the whole response to observers. It does not post userLiveData,
     * store tokens or touch preferences; that is left to a later login.
     */
    public StatusLiveData signUp(String first_name, String last_name, String login, String e_mail, String password, String date_of_birth, String referral_code, final boolean email_opt_in){
        final StatusLiveData status = new StatusLiveData();

        SignUpRequest signUpRequest = new SignUpRequest();
        signUpRequest.first_name = first_name;
        signUpRequest.last_name = last_name;
        signUpRequest.username = login;
        signUpRequest.email = e_mail;
        signUpRequest.password = password;
        signUpRequest.date_of_birth = date_of_birth;
        signUpRequest.device_uuid = GeneralUtils.getDeviceId();
        signUpRequest.version_hash = GeneralUtils.getVersionHash();
        signUpRequest.speed_test = ObraDex.getDatacenterComponent().dataCenterRepository().getSpeedTestStr();
        signUpRequest.referral_code = referral_code;
        signUpRequest.email_opt_in = email_opt_in;

        userNetwork.signUp(signUpRequest).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if(response.isSuccessful()){
                    // An existing user object is reused, so fields set earlier, for example by the
                    // constructor, survive next to the new id and username.
                    if(user == null){
                        user = new User();
                    }
                    SignUpResponse signUpResponse = response.body();
                    Auth auth = signUpResponse.getAuth();
                    user.userID = auth.getUserId();
                    user.username = auth.getUsername();
                    status.success(signUpResponse);
                }else{
                    // 403 gets its own SIGNUP_FORBIDDEN_ERROR code. Every other unsuccessful code
                    // is reported as BASE_ERROR.
                    if(response.code() == 403){
                        status.fail(NetworkError.SIGNUP_FORBIDDEN_ERROR, response.errorBody());
                    }else {
                        status.fail(NetworkError.BASE_ERROR, response.errorBody());
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Signs in, fills the shared user and starts the signed-in session. The returned status does
     * not settle on the sign-in response itself: on success it is passed to checkConfirmEmail,
     * which resolves it. The caller's success therefore means sign-in and the email-confirmation
     * check both finished. If only that second check has a transport failure, the status fails
     * with CONNECTION_ERROR even though the user is already signed in locally.
     */
    public StatusLiveData login(final String email, final String password, final boolean remember_me){
        final StatusLiveData status = new StatusLiveData();

        SignInRequest signInRequest = new SignInRequest();
        signInRequest.email = email;
        signInRequest.password = password;
        signInRequest.device_uuid = GeneralUtils.getDeviceId();
        signInRequest.version_hash = GeneralUtils.getVersionHash();
        signInRequest.speed_test = ObraDex.getDatacenterComponent().dataCenterRepository().getSpeedTestStr();

        userNetwork.signIn(signInRequest).enqueue(new Callback<SignInResponse>() {
            @Override
            public void onResponse(Call<SignInResponse> call, Response<SignInResponse> response) {
                if(response.isSuccessful()) {
                    SignInResponse signInResponce = response.body();

                    // These verbose logs dereference data, data.user and auth, so a successful
                    // body is expected to carry all three.
                    Timber.v("signIN:" + signInResponce.getData().getBoardingGroup());
                    Timber.v("signIN:" + signInResponce.getData().getBoarded());
                    Timber.v("signIN:" + signInResponce.getAuth().getUserId());
                    Timber.v("signIN:" + signInResponce.getData().getUser().getAvatarLink());

                    // The existing object is updated rather than replaced, so observers and fields
                    // set elsewhere stay attached. Examples are upsellPlans, referral data and
                    // credits, which this method does not overwrite.
                    if(user == null){
                        user = new User();
                    }
                    user.access_token = signInResponce.getAuth().getAccessToken();
                    user.refresh_token = signInResponce.getAuth().getRefreshToken();

                    user.firstName = signInResponce.getData().getUser().getFirstName();
                    user.lastName = signInResponce.getData().getUser().getLastName();

                    user.username = signInResponce.getAuth().getUsername();
                    user.userID = signInResponce.getAuth().getUserId();

                    user.avatarLink = signInResponce.getData().getUser().getAvatarLink();
                    user.terms = signInResponce.getData().getUser().getTerms();
                    user.boardingGroup = signInResponce.getData().getBoardingGroup();
                    user.isOptedForEmail = signInResponce.getData().getUser().isEmailOptIn();
                    user.isBanned = signInResponce.getData().getUser().isBanned();
                    // When the response has no datacenter, dataCenterName keeps its previous
                    // value. updateDatacenter below still clears the code and base URL.
                    if (signInResponce.getData().getDataCenter() != null)
                        user.dataCenterName = signInResponce.getData().getDataCenter().getName();

                    user.dob = signInResponce.getData().getUser().getDob();

                    // Email and password come from the arguments, not the response, so relogin can
                    // replay them later. confirmEmail starts as true and isDiscountAvailable as
                    // false until checkConfirmEmail and updateDiscountAvailable overwrite them
                    // with server results.
                    user.email = email;
                    user.password = password;
                    user.confirmEmail = true;
                    user.isDiscountAvailable = false;

                    // Posted before the follow-up calls so the UI shows the signed-in user at
                    // once. The follow-ups update the same object and re-post only where they do
                    // so themselves.
                    userLiveData.postValue(user);

                    // The flag is saved either way, but credentials are written only when it is
                    // true. Turning it off here leaves previously saved values until logout or
                    // clearRemember clears them.
                    userPreference.setRememberMe(remember_me);
                    if(remember_me){
                        userPreference.setEmail(email);
                        userPreference.setPassword(password);
                        userPreference.setUserName(user.username);
                        userPreference.setAvatarLink(user.avatarLink);
                    }
                    // This must run after `user` is set, because updateDatacenter returns early on
                    // a null user and writes user.dataCenterCode.
                    updateDatacenter(signInResponce.getData().getDataCenter());

                    // startUserService stops any service this repository started before, so
                    // repeated logins keep a single tracked service.
                    startUserService();

                    // These follow-ups run in parallel and ignore their own statuses. Their
                    // results land on `user` whenever each response arrives, in no fixed order.
                    // All of them read user.access_token, which was set above.
                    getUpsellPlans(user.access_token);
                    updateReferralCode();
                    getReferralBonuses();
                    checkReferredUser();
                    checkTrial();
                    updateDiscountAvailable();
                    checkConfirmEmail(status);
                }else {
                    // Maps sign-in rejections to specific codes: 401 to SIGN_IN_DATA_ERROR, 424 to
                    // SIGN_IN_UPDATE_ERROR, 410 to SIGN_IN_GONE_ERROR and 423 to
                    // SIGN_IN_VERIFICATION_ERROR. Any other code gives BASE_ERROR.
                    if(response.code() == 401){
                        status.fail(NetworkError.SIGN_IN_DATA_ERROR, response.errorBody());
                    }else if(response.code() == 424){
                        status.fail(NetworkError.SIGN_IN_UPDATE_ERROR, response.errorBody());
                    }else if(response.code() == 410){
                        status.fail(NetworkError.SIGN_IN_GONE_ERROR, response.errorBody());
                    }else if(response.code() == 410){
                        status.fail(NetworkError.SIGN_IN_GONE_ERROR, response.errorBody());
                    }else if(response.code() == 423){
                        status.fail(NetworkError.SIGN_IN_VERIFICATION_ERROR, response.errorBody());
                    }else {
                        status.fail(NetworkError.BASE_ERROR, response.errorBody());
                    }
                }
            }

            @Override
            public void onFailure(Call<SignInResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Replays the current credentials with the saved remember-me flag. Email and password are
     * copied into locals before logout because logout blanks user.password when remember-me is on,
     * or drops `user` when it is off. For example, with remember-me on, the password is captured,
     * logout sets it to "", and login still sends the captured value. user.email must be non-null
     * to pass the check.
     */
    public StatusLiveData relogin(){
        if(user != null && !user.email.isEmpty()){
            String email = user.email;
            String password = user.password;

            logout();

            return login(email, password, userPreference.getRememberMe());
        }else{
            // No network call is made here; the returned status has already failed with
            // NOT_CORRECT_USER_ERROR.
            StatusLiveData statusLiveData = new StatusLiveData();
            statusLiveData.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct relogin");
            return statusLiveData;
        }
    }

    /**
     * Has no null guard, so `user` must exist, as it does when login calls it. Any unsuccessful
     * code or transport failure sets the flag to false. The user is re-posted in every outcome so
     * observers always see the final value.
     */
    public void updateDiscountAvailable() {
        userCoreNetwork.getPeakTimeInfo(user.access_token).enqueue(new Callback<PeakTimeInfoResponse>() {
            @Override
            public void onResponse(Call<PeakTimeInfoResponse> call, Response<PeakTimeInfoResponse> response) {
                if(response.isSuccessful()){
                    user.isDiscountAvailable = response.body().isDiscountAvailable;
                }else {
                    user.isDiscountAvailable = false;
                }
                userLiveData.postValue(user);
            }

            @Override
            public void onFailure(Call<PeakTimeInfoResponse> call, Throwable t) {
                user.isDiscountAvailable = false;
                userLiveData.postValue(user);
            }
        });
    }

    /**
     * Needs no signed-in user; only the email is sent. A 401 maps to FORGOT_NO_EMAIL_ERROR, and
     * other rejections map to BASE_ERROR.
     */
    public StatusLiveData forgotPassword(String email){
        final StatusLiveData status = new StatusLiveData();

        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.email = email;

        userNetwork.forgotPassword(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    status.success(response.body());
                }else {
                    if(response.code() == 401){
                        status.fail(NetworkError.FORGOT_NO_EMAIL_ERROR, response.errorBody());
                    }else {
                        status.fail(NetworkError.BASE_ERROR, response.errorBody());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Fetches pending core tasks with a null second argument and applies them through saveSkyCores
     * before reporting success. A successful body must be a non-null list; an empty list succeeds
     * without changing the user.
     */
    public StatusLiveData getTasks(){
        final StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct getTasks");
            return status;
        }
        String access_token = user.access_token;

        userCoreNetwork.getTasks(access_token, null).enqueue(new Callback<ArrayList<SkyCore>>() {
            @Override
            public void onResponse(Call<ArrayList<SkyCore>> call, Response<ArrayList<SkyCore>> response) {
                if(response.isSuccessful()){
                    saveSkyCores(response.body());
                    status.success();
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SkyCore>> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Same flow as getTasks but asks the dashboard endpoint, passing the app's version hash.
     * Results, including a possibly replaced access token, are applied by saveSkyCores.
     */
    public StatusLiveData getSkyDash(){
        final StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct getSkyDash");
            return status;
        }
        String access_token = user.access_token;

        userCoreNetwork.getSkyDash(access_token, GeneralUtils.getVersionHash()).enqueue(new Callback<ArrayList<SkyCore>>() {
            @Override
            public void onResponse(Call<ArrayList<SkyCore>> call, Response<ArrayList<SkyCore>> response) {
                if(response.isSuccessful()){
                    saveSkyCores(response.body());
                    status.success();
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SkyCore>> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    // Only user tasks update the user; each handled task is acknowledged to the server.
    private void saveSkyCores(ArrayList<SkyCore> skyCores){
        // Entries named anything other than the two user task names are skipped entirely. They
        // change nothing and get no acknowledgement. When several matching entries arrive, each
        // overwrites the same fields in list order, so the last one wins.
        for(SkyCore skyCore : skyCores){
            if(skyCore.getName().equals("get_user") || skyCore.getName().equals("get_all_skycore")){
                // The (int) casts drop any fractional part when the server value is fractional, so
                // 12.9 credits are stored as 12.
                user.skyCredits = (int)skyCore.getSkyParams().getSkyUser().getSkyCredits();
                user.trialSkyCredits = (int)skyCore.getSkyParams().getSkyUser().getTrialSkyCredits();
                user.tutorialWatched = skyCore.getSkyParams().getSkyUser().getUser_events().getWatchedTutorial();
                // The token is replaced from the payload, so every later call made through
                // `user.access_token` uses this value.
                user.access_token = skyCore.getSkyParams().getSkyUser().getUser_data().getAccess_token();
                user.rateMultiplier = skyCore.getSkyParams().getSkyUser().getUser_data().getRateMultiplier();
                user.vip = skyCore.getSkyParams().getSkyUser().getUser_data().getVipUser();
                user.plan = skyCore.getSkyParams().getSkyUser().getCurrentPlan();
                user.hasSkyComputer = skyCore.getSkyParams().getSkyUser().getUser_events().getCreatedVm();
                user.hasSkyComputerAccess = skyCore.getSkyParams().getSkyUser().getUser_data().hasSkyComputerAccess();
                user.canUseElite = skyCore.getSkyParams().getSkyUser().getUser_data().canUseElite();

                // Posted once per matching entry, before its acknowledgement is sent.
                userLiveData.postValue(user);

                // The acknowledgement is fire-and-forget. Its response is ignored and a transport
                // failure is only logged, so the local user update stands either way.
                userCoreNetwork.successTask(skyCore.getUuid(), new SuccessBody()).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        Timber.w(t, "successful_task");
                    }
                });
            }
        }
    }

    /**
     * The local flag flips to true only after the server accepts the request, and is then posted
     * so the UI reacts.
     */
    public StatusLiveData watchTutorial(){
        final StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct watchTutorial");
            return status;
        }
        String access_token = user.access_token;

        WatchTutorialRequest request = new WatchTutorialRequest();
        request.access_token = access_token;

        userCoreNetwork.watchTutorial(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    user.tutorialWatched = true;
                    userLiveData.postValue(user);
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * The new password is sent both as the new value and as its confirmation. Only after the
     * server accepts does the in-memory password change, plus the stored one if remember-me is on.
     * Later relogin calls then replay the new password.
     */
    public StatusLiveData changePassword(final String old_password, final String new_password){
        final StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct changePassword");
            return status;
        }
        String access_token = user.access_token;

        ChangePasswordRequest request = new ChangePasswordRequest();
        request.access_token = access_token;
        request.old_password = old_password;
        request.new_password = new_password;
        request.password_confirmation = new_password;

        userNetwork.changePassword(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    user.password = new_password;
                    if(userPreference.getRememberMe()){
                        userPreference.setPassword(new_password);
                    }
                    userLiveData.postValue(user);
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * On an unsuccessful code the referral code is reset to "", but a transport failure leaves the
     * previous value in place. The user is not re-posted, so observers see the new code only on
     * their next read or the next post from another call.
     */
    public StatusLiveData updateReferralCode(){
        final StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct updateReferralCode");
            return status;
        }

        userCoreNetwork.getReferralCode(user.access_token).enqueue(new Callback<ReferralCodeResponse>() {
            @Override
            public void onResponse(Call<ReferralCodeResponse> call, Response<ReferralCodeResponse> response) {
                if(response.isSuccessful()){
                    user.referralCode = response.body().referralCode;
                    status.success(response.body());
                }else{
                    user.referralCode = "";
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ReferralCodeResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Sends no token and needs a non-null `user` to store the result. The status is local and
     * never returned, so callers learn of the new base payout and multiplier only by reading the
     * user later; no post is made.
     */
    public void getReferralBonuses(){
        StatusLiveData status = new StatusLiveData();

        userCoreNetwork.getReferralBonuses().enqueue(new Callback<ReferralBonusesResponse>() {
            @Override
            public void onResponse(Call<ReferralBonusesResponse> call, Response<ReferralBonusesResponse> response) {
                if(response.isSuccessful()){
                    Timber.d("Referral Bonuses --> Base payout = " + response.body().basePayout + " Monthly Multiplier = " + response.body().monthlyMultiplier);

                    user.basePayout = response.body().basePayout;
                    user.monthlyMultiplier = response.body().monthlyMultiplier;
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ReferralBonusesResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });
    }

    /**
     * addAll appends, so plans from earlier calls on the same User stay in the list alongside the
     * new ones. The local status is never returned, and a failure leaves the list unchanged.
     */
    private void getUpsellPlans(String access_token){
        StatusLiveData status = new StatusLiveData();
        userCoreNetwork.getUpsellPlans(access_token).enqueue(new Callback<ArrayList<OneTimePurchase>>() {
            @Override
            public void onResponse(Call<ArrayList<OneTimePurchase>> call, Response<ArrayList<OneTimePurchase>> response) {
                if(response.isSuccessful()){
                    user.upsellPlans.addAll(response.body());
                    status.success();
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<OneTimePurchase>> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });
    }

    /**
     * A successful response sets trial, canResetTrial and startGaming together. An unsuccessful
     * code clears trial and canResetTrial but keeps startGaming. A transport failure changes
     * nothing. The user is not re-posted in any case.
     */
    public StatusLiveData checkTrial() {
        StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct checkTrial");
            return status;
        }
        userCoreNetwork.checkTrial(user.access_token).enqueue(new Callback<GetTrialResponse>() {
            @Override
            public void onResponse(Call<GetTrialResponse> call, Response<GetTrialResponse> response) {
                if(response.isSuccessful()){
                    user.trial = response.body().freeTrial;
                    user.canResetTrial = response.body().ableToRestart;
                    user.startGaming = response.body().clickedStartGaming;

                    status.success(response.body());
                }else {
                    user.trial = false;
                    user.canResetTrial = false;
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<GetTrialResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Mirrors checkTrial. Success copies the three referral fields, an unsuccessful code resets
     * them to not referred, empty name and unseen notice, and a transport failure leaves them as
     * they were.
     */
    public StatusLiveData checkReferredUser(){
        StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct checkReferredUser");
            return status;
        }
        userCoreNetwork.isReferredUser(user.access_token).enqueue(new Callback<ReferredUserResponse>() {
            @Override
            public void onResponse(Call<ReferredUserResponse> call, Response<ReferredUserResponse> response) {
                if(response.isSuccessful()){
                    user.isReferredUser = response.body().isReferredUser;
                    user.referringUsername = response.body().referringUsername;
                    user.seenNotice = response.body().seenNotice;

                    status.success(response.body());
                }else {
                    user.isReferredUser = false;
                    user.referringUsername = "";
                    user.seenNotice = false;
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ReferredUserResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Local only, with no server call and no post. It marks the notice as seen so the referral
     * state reads as handled; sendReferralStatusEvent informs the server. `user` must be non-null.
     */
    public void clearReferredUser(){
        user.isReferredUser = false;
        user.referringUsername = "";
        user.seenNotice = true;
    }

    /**
     * Only notifies the server; no local field changes on any outcome.
     */
    public StatusLiveData successfulPayment(){
        StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct successfulPayment");
            return status;
        }

        userCoreNetwork.notifySuccessfulPayment(user.access_token).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    status.success();
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Adds the null-user guard that the private overload lacks, then shares its single status with
     * it.
     */
    public StatusLiveData checkConfirmEmail(){
        final StatusLiveData status = new StatusLiveData();

        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct checkConfirmEmail");
            return status;
        }

        checkConfirmEmail(status);

        return status;
    }

    /**
     * Has no null guard; callers must ensure `user` exists, as login does by filling it first.
     * Every HTTP response counts as success for the status. The outcome is recorded only in
     * user.confirmEmail, so a 4xx gives a successful status with confirmEmail false. Only
     * transport failures fail the status.
     */
    private void checkConfirmEmail(final StatusLiveData status){
        ConfirmEmailRequest confirmEmailRequest = new ConfirmEmailRequest();
        confirmEmailRequest.access_token = user.access_token;

        userNetwork.checkConfirmEmail(confirmEmailRequest).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                user.confirmEmail = response.isSuccessful();
                status.success();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });
    }

    /**
     * Needs no signed-in user; the address is taken from the argument, not from `user`.
     */
    public StatusLiveData resendConfirmEmail(String email){
        final StatusLiveData status = new StatusLiveData();

        ResendConfirmEmailRequest request = new ResendConfirmEmailRequest();
        request.email = email;

        userNetwork.resendConfirmEmail(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Needs no signed-in user. It sends the given email with this device's id, so the server can
     * identify which device to verify.
     */
    public StatusLiveData resendDeviceVerification(String email){
        final StatusLiveData status = new StatusLiveData();

        DeviceVerificationRequest request = new DeviceVerificationRequest();
        request.email = email;
        request.device_uuid = GeneralUtils.getDeviceId();

        userNetwork.resendDeviceConfirmation(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * The password is sent only for the server's check and is not stored. On success the local
     * email changes and is persisted when remember-me is on, so relogin and the next restored
     * session use the new address.
     */
    public StatusLiveData changeEmail(final String email, String password){
        final StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct changeEmail");
            return status;
        }

        ChangeEmailRequest changeEmailRequest = new ChangeEmailRequest();
        changeEmailRequest.access_token = user.access_token;
        changeEmailRequest.email = email;
        changeEmailRequest.password = password;

        userNetwork.changeEmail(changeEmailRequest).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    user.email = email;
                    if(userPreference.getRememberMe()){
                        userPreference.setEmail(email);
                    }
                    userLiveData.postValue(user);
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * On success only `trial` becomes true; canResetTrial keeps its old value until the next
     * checkTrial.
     */
    public StatusLiveData resetTrial(){
        StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct resetTrial");
            return status;
        }

        userCoreNetwork.restartTrial(user.access_token).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    user.trial = true;
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * On success only `trial` becomes false. No other trial fields change, and the user is not
     * re-posted.
     */
    public StatusLiveData skipTrial(){
        StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct skipTrial");
            return status;
        }

        SkipTrialRequest skipTrialRequest = new SkipTrialRequest();
        skipTrialRequest.access_token = user.access_token;

        userCoreNetwork.skipTrial(skipTrialRequest).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    user.trial = false;
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * On success the local startGaming flag becomes true, matching what checkTrial would later
     * read from the server.
     */
    public StatusLiveData startGaming(){
        StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct startGaming");
            return status;
        }

        StartGamingRequest startGamingRequest = new StartGamingRequest();
        startGamingRequest.access_token = user.access_token;

        userCoreNetwork.startGaming(startGamingRequest).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    user.startGaming = true;
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * The timeout is passed through unchanged, with no range check, and no local state is updated.
     * The server's response object is handed to observers.
     */
    public StatusLiveData setTimeout(int timeout){
        StatusLiveData status = new StatusLiveData();
        if(user == null) {
            status.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct setTimeout");
            return status;
        }

        SetTimeoutRequest setTimeoutRequest = new SetTimeoutRequest();
        setTimeoutRequest.access_token = user.access_token;
        setTimeoutRequest.timeout = timeout;

        userCoreNetwork.setTimeout(setTimeoutRequest).enqueue(new Callback<SetTimeoutResponse>() {
            @Override
            public void onResponse(Call<SetTimeoutResponse> call, Response<SetTimeoutResponse> response) {
                if(response.isSuccessful()){
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<SetTimeoutResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Local only: no server call and no post, and `user` must be non-null.
     */
    public void clearTrial(){
        user.trial = false;
    }

    /**
     * Redeems a code and returns a PromoLiveData rather than a StatusLiveData. A successful body
     * must carry redeem benefits, because toString is called on them. Credits are added locally
     * only when the benefits include sky credits, and the user is not re-posted.
     */
    public PromoLiveData redeemPromoCode(String code){
        PromoLiveData data = new PromoLiveData();
        if(user == null) {
            data.fail(NetworkError.NOT_CORRECT_USER_ERROR, "Not correct redeemPromoCode");
            return data;
        }

        RedeemPromoCodeRequest request = new RedeemPromoCodeRequest();
        request.access_token = user.access_token;
        request.code = code;
        userCoreNetwork.redeemPromoCode(request).enqueue(new Callback<PromoCodeResponse>() {
            @Override
            public void onResponse(Call<PromoCodeResponse> call, Response<PromoCodeResponse> response) {
                if(response.isSuccessful()){
                    Timber.v("promoCode response:" + response.body().getMessage() + ";" + response.body().getStatus());
                    Timber.v("promoCode, success:" + response.body().getRedeemBenefits().toString());
                    // The sum is cast back to int, so fractions are dropped. For example, 10
                    // credits plus a benefit of 5.5 becomes 15.
                    if(response.body().getRedeemBenefits().getSkyCredits() != null)
                        user.skyCredits = (int)(user.skyCredits + response.body().getRedeemBenefits().getSkyCredits().getAmount());

                    data.success(response.body());
                }else{
                    data.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<PromoCodeResponse> call, Throwable t) {
                data.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return data;
    }

    /**
     * Wipes only the stored preferences. The in-memory user, the LiveData value and any running
     * service are left as they are.
     */
    public void clearRemember(){
        userPreference.clearAll();
    }

    /**
     * The service is stopped first, even when there is no user. With remember-me off, preferences
     * are cleared and `user` is dropped, but userLiveData keeps its last posted value because
     * nothing is posted. With remember-me on, email, username and avatar stay saved while the
     * password is blanked both in storage and in memory.
     */
    public void logout(){
        stopUserService();

        if(user == null) return;

        if (!userPreference.getRememberMe()) {
            userPreference.clearAll();
            user = null;
        } else {
            userPreference.setPassword("");
            user.password = "";
        }
    }

    /**
     * Builds a local user without any server call. Preferences are cleared first so no remembered
     * session is restored over it. Every field is set explicitly, tokens are empty strings and the
     * datacenter code is "LOCAL", and the result is posted to observers.
     */
    public void createFakeUser(){
        userPreference.clearAll();

        user = new User();

        user.firstName = "";
        user.lastName = "";
        user.vip = false;
        user.username = "Username";
        user.userID = 0;
        user.boardingGroup = "";
        user.plan = null;
        user.hasSkyComputer = true;
        user.skyCredits = 0;
        user.trialSkyCredits = 0;
        user.email = "";
        user.password = "";
        user.avatarLink = "";
        user.referralCode = "";
        user.isReferredUser = false;
        user.referringUsername = "";
        user.basePayout = 0;
        user.monthlyMultiplier = 1;
        user.isDiscountAvailable = false;
        user.tutorialWatched = true;
        user.confirmEmail = true;
        user.dataCenterCode = "LOCAL";
        user.trial = false;
        user.canResetTrial = false;
        user.startGaming = true;
        user.access_token = "";
        user.refresh_token = "";

        userLiveData.postValue(user);
    }

    /**
     * Stopping first keeps at most one tracked service Intent. The app-wide context from ObraDex
     * is used, so the service is not bound to any screen.
     */
    private void startUserService(){
        stopUserService();

        userService = new Intent(ObraDex.getContext(), UserService.class);
        ObraDex.getContext().startService(userService);
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field records that no service
     * is running.
     */
    private void stopUserService(){
        if(userService != null) {
            ObraDex.getContext().stopService(userService);
            userService = null;
        }
    }

    private void updateDatacenter(DataCenter dataCenter){
        if(user == null) return;

        if(dataCenter == null){
            user.dataCenterCode = null;
            SkyNetworkPreferences.getInstance().setSkyStackBaseUrl("");
        }else {
            if(user.dataCenterCode == null || !user.dataCenterCode.equalsIgnoreCase(dataCenter.getCode())){
                user.dataCenterCode = dataCenter.getCode();
                SkyNetworkPreferences.getInstance().setSkyStackBaseUrl("https://" + dataCenter.getSkystack_domain() + "/client");
            }
        }
    }

    /**
     * Has no null guard, so `user` must exist; the token is read from it when the call is built.
     * The response is handed through unchanged, and no local state is updated.
     */
    public BillingLiveData getBillingHistory() {
        BillingLiveData status = new BillingLiveData();

        userCoreNetwork.getBillingHistory(user.access_token).enqueue(new Callback<BillingHistoryResponse>() {
            @Override
            public void onResponse(Call<BillingHistoryResponse> call, Response<BillingHistoryResponse> response) {
                if(response.isSuccessful()){
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BillingHistoryResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Needs a non-null `user` for its token. It only reports to the server; clearReferredUser
     * handles the local side.
     */
    public StatusLiveData sendReferralStatusEvent() {
        StatusLiveData status = new StatusLiveData();

        ReferralNoticeEventRequest request = new ReferralNoticeEventRequest();
        request.access_token = user.access_token;

        userCoreNetwork.sendReferralNoticeEvent(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }

    /**
     * Needs a non-null `user` for its token. The terms value and api_key are fixed constants, not
     * taken from the user. A successful response does not update user.terms locally.
     */
    public StatusLiveData setUserTerms() {
        StatusLiveData status = new StatusLiveData();

        UserTermRequest request = new UserTermRequest();
        request.token = user.access_token;
        request.terms = "20180531";
        request.api_key = "YOUR_API_KEY";

        userNetwork.setUserTerms(request).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if(response.isSuccessful()){
                    status.success(response.body());
                }else{
                    status.fail(NetworkError.BASE_ERROR, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                status.fail((t instanceof IOException) ? NetworkError.CONNECTION_ERROR : NetworkError.UNEXPECTED_ERROR,
                        t.getMessage());
            }
        });

        return status;
    }
}
