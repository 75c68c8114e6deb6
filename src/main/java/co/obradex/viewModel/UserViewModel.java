/*
 * Routes account work from the UI to one injected user repository: sign-up, login, trials,
 * referrals, passwords, email confirmation, promo codes, billing history and settings, mostly
 * returning the repository's LiveData unchanged. User changes can be observed per lifecycle owner,
 * with earlier observers of that owner replaced. Logout is the one flow with extra steps here: the
 * repository logs out, browser cookies are cleared, then the caller's activity may be sent to
 * sign-in.
 */
package co.obradex.viewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import co.obradex.ObraDex;
import co.obradex.model.User;
import co.obradex.network.User.response.BillingLiveData;
import co.obradex.repository.LiveData.PromoLiveData;
import co.obradex.repository.LiveData.StatusLiveData;
import co.obradex.repository.User.Settings;
import co.obradex.repository.User.UserRepository;
import co.obradex.view.activity.BaseActivity;
import co.obradex.view.activity.SignInActivity;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class UserViewModel extends AndroidViewModel {

    @Inject
    public UserRepository userRepository;

    @Inject
    public UserViewModel(@NonNull Application application) {
        super(application);
        ObraDex.getUserComponent().inject(this);
    }

    public final User getUser() {
        return userRepository.getUser();
    }

    public void observeUser(@NonNull LifecycleOwner lifecycleOwner, @NonNull final Observer<User> observer){
        // Removing this owner's observers first keeps repeated calls from adding a second
        // observer, though it also drops any other user observer the same owner attached.
        userRepository.getUserLiveData().removeObservers(lifecycleOwner);
        userRepository.getUserLiveData().observe(lifecycleOwner, observer);
    }

    public final Settings getSettings() {
        return userRepository.getSettings();
    }

    /**
     * Minutes are passed as given and a StatusLiveData comes back; SkyComputerViewModel.setTimeout
     * is a separate void call on another repository.
     */
    public StatusLiveData setTimeout(int minutes) {
        return userRepository.setTimeout(minutes);
    }

    public StatusLiveData checkSignUpData(String firstName, String lastName, String email) {
        return userRepository.checkSignUpData(firstName, lastName, email);
    }

    /**
     * All eight values are handed over in this order; actExpDt and subscribe are passed through
     * without checks here.
     */
    public StatusLiveData signUp(String fName, String lName, String email,
                                 String password, String actExpDt, String country, String promoCode, boolean subscribe) {
        return userRepository.signUp(fName, lName, email, password, actExpDt, country, promoCode, subscribe);
    }

    public StatusLiveData login(String email, String password, boolean rememberCheckbox) {
        return userRepository.login(email, password, rememberCheckbox);
    }

    public StatusLiveData checkTrial() {
        return userRepository.checkTrial();
    }

    public StatusLiveData checkReferredUser() {
        return userRepository.checkReferredUser();
    }

    public void clearReferredUser() {
        userRepository.clearReferredUser();
    }

    public StatusLiveData successfulPayment() {
        return userRepository.successfulPayment();
    }

    public StatusLiveData relogin() {
        return userRepository.relogin();
    }

    public StatusLiveData forgotPassword(String email) {
        return userRepository.forgotPassword(email);
    }

    public StatusLiveData watchTutorial() {
        return userRepository.watchTutorial();
    }

    public StatusLiveData changePassword(String oldPassword, String newPassword) {
        return userRepository.changePassword(oldPassword, newPassword);
    }

    public StatusLiveData checkConfirmEmail() {
        return userRepository.checkConfirmEmail();
    }

    public StatusLiveData resendConfirmEmail(String email) {
        return userRepository.resendConfirmEmail(email);
    }

    public StatusLiveData resendDeviceVerification(String email) {
        return userRepository.resendDeviceVerification(email);
    }

    public StatusLiveData changeEmail(String email, String recentPassword) {
        return userRepository.changeEmail(email, recentPassword);
    }

    public StatusLiveData resetTrial() {
        return userRepository.resetTrial();
    }

    public StatusLiveData skipTrial() {
        return userRepository.skipTrial();
    }

    public StatusLiveData startGaming() {
        return userRepository.startGaming();
    }

    public PromoLiveData redeemPromoCode(String promo) {
        return userRepository.redeemPromoCode(promo);
    }

    public void clearTrial() {
        userRepository.clearTrial();
    }

    public void clearRemember() {
        userRepository.clearRemember();
    }

    public void logout () {
        // The no-argument form logs out and clears cookies but starts no activity, since the null
        // activity skips the navigation step.
        logout(null);
    }

    public void logout (BaseActivity activity) {
        // Repository logout comes first, then cookies, so both are cleared before any sign-in
        // screen opens.
        userRepository.logout();
        clearCookies();
        if (activity != null) activity.startNewActivity(SignInActivity.class);
    }

    public void createFakeUser() {
        userRepository.createFakeUser();
    }

    /**
     * Deprecated cookie calls are needed on the older branch, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void clearCookies() {
        // From SDK 22 on, removeAllCookies is called with no callback, so its completion is not
        // awaited, and flush writes the cookie store out.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // On older versions CookieSyncManager is created before the cookie calls; syncing
            // starts, all and session cookies are removed, then syncing stops and sync forces the
            // removal out to storage.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(ObraDex.getContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    public StatusLiveData sendReferralStatusEvent() {
        return userRepository.sendReferralStatusEvent();
    }

    public BillingLiveData getBillingHistory() {
        return userRepository.getBillingHistory();
    }

    public void updateDiscountAvailable() {
        userRepository.updateDiscountAvailable();
    }

    public StatusLiveData setUserTerms() {
        return userRepository.setUserTerms();
    }
}
