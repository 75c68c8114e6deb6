/*
 * Sits between callers and the remote data source, passing most requests straight through and
 * adding two caches: one XUtils object and a map of operations keyed by invoice id. A saved-method
 * direct payment may chain into a second direct payment request when the first response says to
 * skip both form and checkout. getUtils also installs the loaded object as the global XUtils
 * instance, so XUtils.getInstance sees server data only after a getUtils call has emitted. The
 * singleton keeps the data source given on the first getInstance call.
 */
package com.privonor.android.sdk.data.source;

import com.privonor.android.sdk.data.model.XHoldSubscriptionStatus;
import com.privonor.android.sdk.data.model.XOperation;
import com.privonor.android.sdk.data.model.directpayment.XDirectPayment;
import com.privonor.android.sdk.data.model.manager.XSubscriptionDetailsManager;
import com.privonor.android.sdk.data.model.manager.XSubscriptionsManager;
import com.privonor.android.sdk.data.model.paymentsys.XPaymentSystemBase;
import com.privonor.android.sdk.data.model.paymentsys.XSavedMethod;
import com.privonor.android.sdk.data.model.sellable.XUserSubscription;
import com.privonor.android.sdk.data.model.utils.XUtils;
import com.privonor.android.sdk.data.source.remote.PrivonorRemoteDataSource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Concrete implementation to load data from the data sources into a cache.
 */
public class PrivonorRepository implements PrivonorDataSource {

    private static PrivonorRepository INSTANCE = null;
    private final PrivonorDataSource mRemoteDataSource;
    /**
     * Page whose operations were last requested; it starts at 0, but the first call for page 0
     * still goes remote because the map is still null.
     */
    private int mLastHistoryPage = 0;

    /**
     * Insertion-ordered map of operations by invoice id; it grows across pages and is never
     * cleared in this class.
     */
    private Map<Integer, XOperation> mCashedOperations;
    /**
     * First XUtils emitted by the remote source; once it is set, getUtils no longer goes to the
     * network.
     */
    private XUtils mCachedUtils;

    // Prevent direct instantiation.
    private PrivonorRepository(PrivonorDataSource mRemoteDataSource) {
        this.mRemoteDataSource = mRemoteDataSource;
    }

    /**
     * Only the first call's data source is used; later calls return the existing instance whatever
     * they pass.
     */
    public static PrivonorRepository getInstance(PrivonorRemoteDataSource mRemoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new PrivonorRepository(mRemoteDataSource);
        }
        return INSTANCE;
    }

    @Override
    public Observable<ResponseBody> deleteSavedMethod(int id, String token) {
        return mRemoteDataSource.deleteSavedMethod(id, token);
    }

    @Override
    public Observable<XDirectPayment> getDirectPayment(Map<String, Object> params) {
        return mRemoteDataSource.getDirectPayment(params);
    }

    @Override
    public Observable<XDirectPayment> getDirectPaymentSO(Map<String, Object> params) {
        // Flat-maps the saved-method response. When skip form and skip checkout are both set, the
        // response's prepared map is fed to getDirectPayment and that second result is emitted
        // instead. Otherwise the first payment is emitted unchanged.
        return mRemoteDataSource.getDirectPaymentSO(params)
                .flatMap(new Func1<XDirectPayment, Observable<XDirectPayment>>() {
                    @Override
                    public Observable<XDirectPayment> call(XDirectPayment payment) {
                        if (payment.isSkipForm() && payment.isSkipCheckout()) {
                            Map<String, Object> params = payment.prepareXpsMap();
                            return getDirectPayment(params);
                        } else {
                            return Observable.just(payment);
                        }
                    }
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    // LOAD OPERATIONS
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public Observable<List<XOperation>> getOperations(int page) {
        // Answered from the map only when the same page as last time is asked again, and the
        // result is every operation cached so far, not only that page. Example: load page 0
        // (invoices 1, 2), then page 1 (invoices 3, 4), then ask for page 1 again; the result is
        // 1, 2, 3 and 4.
        if (mCashedOperations != null && page == mLastHistoryPage) {
            return Observable.from(mCashedOperations.values()).toList();
        } else {
            if (mCashedOperations == null) {
                mCashedOperations = new LinkedHashMap<>();
            }

            // Set before the request runs, so a repeat call for this page is answered from the map
            // even if this request fails or has not emitted yet.
            mLastHistoryPage = page;

            // Flattens the page into single operations so each one can be cached, then collects
            // them back into a list that holds only this page.
            return mRemoteDataSource.getOperations(page)
                    .flatMap(new Func1<List<XOperation>, Observable<XOperation>>() {
                        @Override
                        public Observable<XOperation> call(List<XOperation> xOperations) {
                            return Observable.from(xOperations);
                        }
                    })
                    .doOnNext(new Action1<XOperation>() {
                        @Override
                        public void call(XOperation xOperation) {
                            // An invoice id that is already present is overwritten in place and
                            // keeps its original position in the LinkedHashMap.
                            mCashedOperations.put(xOperation.getInvoiceId(), xOperation);
                        }
                    }).toList();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // SAVED METHODS
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public Observable<List<XSavedMethod>> getSavedMethods() {
        return mRemoteDataSource.getSavedMethods();
    }

    @Override
    public Observable<List<XSavedMethod>> getSavedMethods(Map<String, Object> params) {
        return mRemoteDataSource.getSavedMethods(params);
    }

    @Override
    public Observable<XUtils> getUtils() {
        // Once cached, the same object is emitted for every later call.
        if (mCachedUtils != null) {
            return Observable.just(mCachedUtils);
        } else {
            return mRemoteDataSource.getUtils().doOnNext(new Action1<XUtils>() {
                @Override
                public void call(XUtils utils) {
                    // Installs the loaded object globally before caching it, so XUtils.getInstance
                    // returns it from then on. doOnNext runs only when the observable is
                    // subscribed to and emits, so nothing is stored until that happens.
                    XUtils.setInstance(utils);
                    mCachedUtils = utils;
                }
            });
        }
    }

    @Override
    public Observable<XHoldSubscriptionStatus> holdSubscription(String periodFrom, String periodTo, String limit) {
        return mRemoteDataSource.holdSubscription(periodFrom, periodTo, limit);
    }

    @Override
    public Observable<XSubscriptionsManager> loadAvailableForChange(long subscriptionId,
                                                                    String plan) {
        return mRemoteDataSource.loadAvailableForChange(subscriptionId, plan);
    }


    ///////////////////////////////////////////////////////////////////////////
    // LOAD PAYMENT SYSTEMS
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public Observable<List<XPaymentSystemBase>> loadPaymentMethods() {
        return mRemoteDataSource.loadPaymentMethods();
    }

    @Override
    public Observable<List<XPaymentSystemBase>> loadPaymentMethods(Map<String, Object> paymentParams) {
        return mRemoteDataSource.loadPaymentMethods(paymentParams);
    }


    @Override
    public Observable<XSubscriptionDetailsManager> loadSubscriptionsDetails(long subscriptionId) {
        return mRemoteDataSource.loadSubscriptionsDetails(subscriptionId);
    }

    @Override
    public Observable<List<XUserSubscription>> loadUserSubscriptions() {
        return mRemoteDataSource.loadUserSubscriptions();
    }


    @Override
    public Observable<XHoldSubscriptionStatus> unHoldSubscription(long subscriptionId) {
        return mRemoteDataSource.unHoldSubscription(subscriptionId);
    }


    @Override
    public Observable<XHoldSubscriptionStatus> unLinkPaymentAccount(long subscriptionId) {
        return mRemoteDataSource.unLinkPaymentAccount(subscriptionId);
    }
}
