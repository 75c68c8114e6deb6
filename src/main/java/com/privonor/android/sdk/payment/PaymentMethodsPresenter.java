/*
 * Loads the screen's data from the repository on the io scheduler and delivers it on the main
 * thread to the view. subscribe picks saved methods or payment systems by mIsSavedRequired. The
 * saved path falls back to payment systems when it returns an empty list or fails. mSubscriptions
 * holds the current list load, and each load clears it first so at most one list request is live.
 */
package com.privonor.android.sdk.payment;

import com.privonor.android.sdk.data.model.paymentsys.XPaymentSystemBase;
import com.privonor.android.sdk.data.model.paymentsys.XSavedMethod;
import com.privonor.android.sdk.data.model.utils.XUtils;
import com.privonor.android.sdk.data.source.PrivonorRepository;

import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class PaymentMethodsPresenter implements PaymentMethodsContract.Presenter {
    private final PrivonorRepository mRepository;
    private final PaymentMethodsContract.View mView;
    private boolean mIsSavedRequired = true;
    private CompositeSubscription mSubscriptions;
    private Map<String, Object> mParams;

    PaymentMethodsPresenter(PrivonorRepository repository,
                            PaymentMethodsContract.View view,
                            boolean isSavedRequired,
                            Map<String, Object> params) {
        mRepository = repository;
        mView = view;
        mIsSavedRequired = isSavedRequired;
        mParams = params;

        // Registers itself with the view, which is how the view gets its presenter.
        mView.setPresenter(this);
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void changeCountry(String country) {
    }

    @Override
    public void loadPaymentMethods() {
        mView.setLoadingIndicator(true);
        // CompositeSubscription.clear unsubscribes the previous load but, unlike unsubscribe,
        // leaves the composite usable for the add below.
        mSubscriptions.clear();

        Subscription subscription = mRepository
                .loadPaymentMethods(mParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<XPaymentSystemBase>>() {
                    @Override
                    public void onCompleted() {
                        // hide main progress bar
                        mView.setLoadingIndicator(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure hides the spinner and shows the no-data message rather than
                        // leaving an empty list.
                        e.printStackTrace();
                        mView.setLoadingIndicator(false);
                        mView.showNoPaymentMethods();
                    }

                    @Override
                    public void onNext(List<XPaymentSystemBase> xPaymentSystems) {
                        // An empty result is treated like no data; otherwise the list replaces
                        // whatever adapter was showing.
                        if (xPaymentSystems.size() > 0)
                            mView.showPaymentMethods(xPaymentSystems);
                        else
                            mView.showNoPaymentMethods();
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void loadSavedMethods() {
        mView.setLoadingIndicator(true);
        mSubscriptions.clear();

        Subscription subscription = mRepository
                .getSavedMethods(mParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<XSavedMethod>>() {
                    @Override
                    public void onCompleted() {
                        // hide main progress bar
                        mView.setLoadingIndicator(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On error, onCompleted is not delivered, so loadPaymentMethods takes over
                        // the loading indicator.
                        loadPaymentMethods();
                    }

                    @Override
                    public void onNext(List<XSavedMethod> savedMethodses) {
                        // No saved methods means the user sees the full payment-system list
                        // instead.
                        if (savedMethodses.size() == 0)
                            loadPaymentMethods();
                        else
                            mView.showSavedMethods(savedMethodses);
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void loadUtils() {
        // Not added to mSubscriptions, so unsubscribe does not cancel it. Errors are swallowed,
        // which leaves the labels untranslated.
        mRepository.getUtils()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XUtils>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(XUtils xUtils) {
                        mView.showTranslations(xUtils.getTranslations());
                    }
                });
    }

    @Override
    public void openDirectPayment(int systemId) {
        mView.showDirectPaymentUI(systemId);
    }

    @Override
    public void openDirectPayment(int systemId, int savedId, String cardNumber) {
        mView.showDirectPaymentUI(systemId, savedId, cardNumber);
    }

    @Override
    public void subscribe() {
        // Runs on every resume, so translations and the list are both reloaded each time the
        // screen returns.
        loadUtils();
        if (mIsSavedRequired)
            loadSavedMethods();
        else
            loadPaymentMethods();
    }

    @Override
    public void unsubscribe() {
        // Cancels in-flight list loads when the fragment pauses; the translation request is not
        // included.
        mSubscriptions.clear();
    }
}
