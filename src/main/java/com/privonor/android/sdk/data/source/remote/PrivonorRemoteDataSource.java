/*
 * Turns each data source request into a PS2RestAdapter call, passing either the stored access
 * token or a map merged from the shared RequestParams singleton. Many methods also write into
 * named parts of RequestParams, so values set by one call, such as a subscription id or
 * pre-payment data, travel with later merged requests until that part is replaced or removed.
 * setToken must be called before any request, because the static token is read at call time and is
 * null until set. List endpoints unwrap their manager objects with map.
 */
package com.privonor.android.sdk.data.source.remote;

import android.util.Log;

import com.privonor.android.sdk.data.api.PS2RestAdapter;
import com.privonor.android.sdk.data.model.XHoldSubscriptionStatus;
import com.privonor.android.sdk.data.model.XOperation;
import com.privonor.android.sdk.data.model.directpayment.XDirectPayment;
import com.privonor.android.sdk.data.model.manager.XOperationManager;
import com.privonor.android.sdk.data.model.manager.XPaymentSystemsManager;
import com.privonor.android.sdk.data.model.manager.XSavedManager;
import com.privonor.android.sdk.data.model.manager.XSubscriptionDetailsManager;
import com.privonor.android.sdk.data.model.manager.XSubscriptionsManager;
import com.privonor.android.sdk.data.model.manager.XUserSubscriptionsManager;
import com.privonor.android.sdk.data.model.paymentsys.XPaymentSystemBase;
import com.privonor.android.sdk.data.model.paymentsys.XSavedMethod;
import com.privonor.android.sdk.data.model.sellable.XUserSubscription;
import com.privonor.android.sdk.data.model.utils.XUtils;
import com.privonor.android.sdk.data.source.PrivonorDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

public class PrivonorRemoteDataSource implements PrivonorDataSource {

    private static final String TAG = PrivonorRemoteDataSource.class.getSimpleName();

    private static PrivonorRemoteDataSource INSTANCE;
    /**
     * Static, so it is shared by all callers and kept across getInstance calls.
     */
    private static String mToken;

    private PrivonorRemoteDataSource() {
    }

    public static PrivonorRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PrivonorRemoteDataSource();
        }

        return INSTANCE;
    }

    public static void setToken(String token) {
        mToken = token;
    }

    @Override
    public Observable<ResponseBody> deleteSavedMethod(int id, String token) {
        // Sends both the stored token and the token passed in by the caller.
        return PS2RestAdapter.deleteSavedMethods(mToken, id, token);
    }

    @Override
    public Observable<XDirectPayment> getDirectPayment(Map<String, Object> params) {
        Log.d(TAG, String.format("getDirectPayment = %s", params));

        // Replaces any earlier XPS part with this map, then sends the merge of all parts.
        RequestParams.getInstance().addParams(REQUEST_PART.XPS, params);
        return PS2RestAdapter.loadDirectPayment(RequestParams.getInstance().getMergedParams());
    }

    @Override
    public Observable<XDirectPayment> getDirectPaymentSO(Map<String, Object> params) {
        // Writes into the caller's own map, overwriting any country value it held, because that
        // same map is then stored as the PAYMENT part.
        params.put("country", "");
        // Drops XPS values left by an earlier direct payment so they are not merged into this
        // request. PrivonorRepository may add them back through getDirectPayment when it chains
        // the follow-up call.
        RequestParams.getInstance().removePart(REQUEST_PART.XPS);
        RequestParams.getInstance().addParams(REQUEST_PART.PAYMENT, params);

        return PS2RestAdapter.openSavePsForm(RequestParams.getInstance().getMergedParams());
    }


    ///////////////////////////////////////////////////////////////////////////
    // LOAD OPERATIONS
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public Observable<List<XOperation>> getOperations(int page) {
        // Paged by page number only; the result is the manager's operation list.
        return PS2RestAdapter.loadOperationsHistory(mToken, page)
                .map(new Func1<XOperationManager, List<XOperation>>() {
                    @Override
                    public List<XOperation> call(XOperationManager xOperationManager) {
                        return xOperationManager.getOperations();
                    }
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    // SAVED METHODS
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public Observable<List<XSavedMethod>> getSavedMethods() {
        // Clears the subscription values so later merged requests no longer carry them; this
        // request itself sends only the token.
        RequestParams.getInstance().removePart(REQUEST_PART.U_SUB);

        return PS2RestAdapter.loadSavedMethods(mToken)
                .map(new Func1<XSavedManager, List<XSavedMethod>>() {
                    @Override
                    public List<XSavedMethod> call(XSavedManager xSavedManager) {
                        return xSavedManager.getList();
                    }
                });
    }

    @Override
    public Observable<List<XSavedMethod>> getSavedMethods(Map<String, Object> params) {
        // Stored for later merged requests only; the saved-methods request itself sends just the
        // token.
        RequestParams.getInstance().addParams(REQUEST_PART.PRE_PAYMENT, params);
        return PS2RestAdapter.loadSavedMethods(mToken)
                .map(new Func1<XSavedManager, List<XSavedMethod>>() {
                    @Override
                    public List<XSavedMethod> call(XSavedManager xSavedManager) {
                        return xSavedManager.getList();
                    }
                });
    }

    @Override
    public Observable<XUtils> getUtils() {
        // Adds the token to the shared values as access_token so that merged requests carry it;
        // the utils request itself passes the token directly.
        RequestParams.getInstance().addParam(REQUEST_PART.TOKEN, "access_token", mToken);
        return PS2RestAdapter.loadUtils(mToken);
    }

    @Override
    public Observable<XHoldSubscriptionStatus> holdSubscription(String periodFrom, String periodTo, String limit) {
        Map<String, Object> params = new HashMap<>();
        // The limit argument travels under the status key, next to the two period bounds.
        params.put("status", limit);
        params.put("period_from", periodFrom);
        params.put("period_to", periodTo);

        RequestParams.getInstance().addParams(REQUEST_PART.S_HOLD_DATES, params);
        return PS2RestAdapter.holdSubscription(RequestParams.getInstance().getMergedParams());
    }

    @Override
    public Observable<XSubscriptionsManager> loadAvailableForChange(long id, String plan) {
        // addParam merges into the U_SUB part, so a subscription_id left by an earlier call stays
        // in it alongside these two keys.
        RequestParams.getInstance().addParam(REQUEST_PART.U_SUB, "id_recurrent_subscription", id);
        RequestParams.getInstance().addParam(REQUEST_PART.U_SUB, "changing_plan", plan);

        return PS2RestAdapter.loadAvailableForChange(RequestParams.getInstance().getMergedParams());
    }

    ///////////////////////////////////////////////////////////////////////////
    // LOAD PAYMENT SYSTEMS
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public Observable<List<XPaymentSystemBase>> loadPaymentMethods() {
        // Joins quick instances first and regular ones after, then keeps only systems whose id
        // equals 1380, so the resulting list can be empty.
        return PS2RestAdapter.loadAccountMethods(mToken)
                .flatMap(new Func1<XPaymentSystemsManager, Observable<XPaymentSystemBase>>() {
                    @Override
                    public Observable<XPaymentSystemBase> call(XPaymentSystemsManager paymentSystemsManager) {
                        List<XPaymentSystemBase> allPaymentMethods = new ArrayList<XPaymentSystemBase>(paymentSystemsManager.getQuickInstances());
                        allPaymentMethods.addAll(paymentSystemsManager.getRegularInstances());
                        return Observable.from(allPaymentMethods);
                    }
                })
                .filter(new Func1<XPaymentSystemBase, Boolean>() {
                    @Override
                    public Boolean call(XPaymentSystemBase xPaymentSystemBase) {
                        return xPaymentSystemBase.getId() == 1380;
                    }
                })
                .toList();
    }

    @Override
    public Observable<List<XPaymentSystemBase>> loadPaymentMethods(Map<String, Object> paymentParams) {
        // The request below does not read merged values, so the stored map only reaches later
        // merged requests.
        RequestParams.getInstance().addParams(REQUEST_PART.PRE_PAYMENT, paymentParams);
        return loadPaymentMethods();
    }


    @Override
    public Observable<XSubscriptionDetailsManager> loadSubscriptionsDetails(long id) {
        // Records the id in U_SUB for later merged calls, such as unHoldSubscription, and also
        // passes the id directly to this request.
        RequestParams.getInstance().addParam(REQUEST_PART.U_SUB, "subscription_id", id);
        return PS2RestAdapter.loadUserSubscriptionDetails(mToken, id);
    }

    @Override
    public Observable<List<XUserSubscription>> loadUserSubscriptions() {
        return PS2RestAdapter.loadUserSubscriptions(mToken)
                .map(new Func1<XUserSubscriptionsManager, List<XUserSubscription>>() {
                    @Override
                    public List<XUserSubscription> call(XUserSubscriptionsManager xUserSubscriptionsManager) {
                        return xUserSubscriptionsManager.getSubscriptions();
                    }
                });
    }

    @Override
    public Observable<XHoldSubscriptionStatus> unHoldSubscription(long id) {
        // Overwrites any subscription_id already in U_SUB, then sends every part merged.
        RequestParams.getInstance().addParam(REQUEST_PART.U_SUB, "subscription_id", id);
        return PS2RestAdapter.unHoldSubscription(RequestParams.getInstance().getMergedParams());
    }

    @Override
    public Observable<XHoldSubscriptionStatus> unLinkPaymentAccount(long id) {
        RequestParams.getInstance().addParam(REQUEST_PART.U_SUB, "subscription_id", id);
        return PS2RestAdapter.unlinkPaymentAccount(RequestParams.getInstance().getMergedParams());
    }

}
