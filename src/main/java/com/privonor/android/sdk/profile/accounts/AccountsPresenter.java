/*
 * Drives the saved payment methods screen: it loads translations and the saved method list from
 * the repository on the IO scheduler and hands results to the view on the main thread. The
 * constructor registers the presenter with the view, and subscribe starts both loads. An
 * add-account state, given at construction or through setPaymentAccountAdded, decides which
 * message proceedUtils shows once translations arrive. loadSavedMethods and removeSavedMethod
 * share one CompositeSubscription and each clears it before starting, so a new request cancels the
 * other's pending one. A successful delete reloads the list.
 */
package com.privonor.android.sdk.profile.accounts;

import android.support.annotation.NonNull;

import com.privonor.android.sdk.data.model.paymentsys.XNewOldAccount;
import com.privonor.android.sdk.data.model.paymentsys.XSavedMethod;
import com.privonor.android.sdk.data.model.utils.XUtils;
import com.privonor.android.sdk.data.source.PrivonorRepository;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AccountsPresenter implements AccountsContract.Presenter {
    /**
     * Result codes for adding a payment account; the default 0 matches none of them, so no message
     * is shown for it.
     */
    public static final int STATE_CANCEL_USER = 1;
    public static final int STATE_CANCEL = 2;
    public static final int STATE_DONE = 3;

    private final PrivonorRepository mRepository;
    private final AccountsContract.View mView;
    /**
     * Holds only the list-load and delete requests; the utils request is never added here.
     */
    private CompositeSubscription mSubscriptions;
    private int mAddPaymentAccountState = 0;

    public AccountsPresenter(@NonNull PrivonorRepository repository,
                             @NonNull AccountsContract.View accountsView,
                             int state) {
        mRepository = repository;
        mView = accountsView;
        mView.setPresenter(this);
        mSubscriptions = new CompositeSubscription();
        mAddPaymentAccountState = state;
    }

    /**
     * Pushes translations to the view first, then picks a message key by state; for example, state
     * 3 with an old account shows the success_replace text through showOkMsg, while state 1 shows
     * the canceluser text through showErrorMsg.
     */
    private void proceedUtils(XUtils x, XNewOldAccount xNewOldAccount) {
        mView.showTranslations(x.getTranslations());

        String msg = "";
        // Any state outside the three constants falls through with no message shown.
        switch (mAddPaymentAccountState) {
            case STATE_CANCEL:
                msg = x.getTranslations().get("payment_account_message_cancel");
                mView.showErrorMsg(msg);
                break;
            case STATE_CANCEL_USER:
                msg = x.getTranslations().get("payment_account_message_canceluser");
                mView.showErrorMsg(msg);
                break;
            case STATE_DONE:
                if (xNewOldAccount.isOldAccount()) {
                    msg = x.getTranslations().get("payment_account_message_success_replace");
                } else {
                    msg = x.getTranslations().get("payment_account_message_success");
                }
                mView.showOkMsg(msg);
                break;
        }
    }

    @Override
    public void addSavedMethod() {
        mView.showAddSavedMethodUI();
    }

    @Override
    public void loadSavedMethods() {
        mView.setLoadingIndicator(true);
        // Cancels a pending list load or delete so only one response reaches the view.
        mSubscriptions.clear();

        Subscription subscription = mRepository.getSavedMethods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<XSavedMethod>>() {
                    @Override
                    public void onCompleted() {
                        mView.setLoadingIndicator(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner stops and the empty state is shown, replacing
                        // whatever list was visible.
                        e.printStackTrace();
                        mView.setLoadingIndicator(false);
                        mView.showNoSavedMethods();
                    }

                    @Override
                    public void onNext(List<XSavedMethod> savedMethods) {
                        // An empty list gets the empty-state view rather than an empty list.
                        if (savedMethods.size() > 0) {
                            mView.showSavedMethods(savedMethods);
                        } else {
                            mView.showNoSavedMethods();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void loadUtils() {
        // Not added to mSubscriptions, so clearing the set does not cancel this request.
        mRepository.getUtils()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XUtils>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(XUtils x) {
                        // A fresh XNewOldAccount is passed, so the success branch reads whatever
                        // isOldAccount that new object reports.
                        proceedUtils(x, new XNewOldAccount());
                    }
                });
    }

    @Override
    public void removeSavedMethod(int paymentAccountId, String paymentMethodId) {
        mView.setLoadingIndicator(true);
        mSubscriptions.clear();
        Subscription subscription = mRepository.deleteSavedMethod(paymentAccountId, paymentMethodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the spinner stops; the current list stays on screen.
                        e.printStackTrace();
                        mView.setLoadingIndicator(false);
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // Reads the message from the shared XUtils instance rather than from a
                        // value loaded by this presenter.
                        String msg = XUtils.getInstance().getTranslations().get("payment_account_message_delete_account_successfully");
                        mView.showOkMsg(msg);
                        // The spinner set at the start stays on until this reload completes or
                        // fails.
                        loadSavedMethods();
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void replaceSavedMethod(int paymentAccountId, String paymentMethodId) {
    }

    @Override
    public void setPaymentAccountAdded(int state) {
        //проверяем состояние в loadUtils
        mAddPaymentAccountState = state;
    }

    @Override
    public void subscribe() {
        loadUtils();
        loadSavedMethods();
    }

    @Override
    public void unsubscribe() {

    }
}
