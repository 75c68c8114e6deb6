/*
 * Keeps request values grouped by part in one shared map, so several calls can build up a request
 * step by step. getMergedParams flattens all parts into a new map for sending.
 */
package com.privonor.android.sdk.data.source.remote;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    private static RequestParams INSTANCE;
    private Map<REQUEST_PART, Map<String, Object>> mParams;

    private RequestParams() {
        mParams = new HashMap<>();
    }

    public static RequestParams getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RequestParams();
        }

        return INSTANCE;
    }

    /**
     * Adds one key to a part, creating the part when it is absent; other keys already in the part
     * are kept.
     */
    void addParam(REQUEST_PART part, String key, Object value) {
        if (mParams.containsKey(part)) {
            mParams.get(part).put(key, value);
        } else {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put(key, value);
            mParams.put(part, paramsMap);
        }
    }

    /**
     * Replaces the whole part with the caller's map, stored by reference, so later edits the
     * caller makes to it show up here.
     */
    void addParams(REQUEST_PART part, Map<String, Object> params) {
        mParams.put(part, params);
    }

    /**
     * When two parts hold the same key, the value kept depends on HashMap iteration order, which
     * is not specified.
     */
    Map<String, Object> getMergedParams() {
        Map<String, Object> totalParams = new HashMap<>();

        for (Map<String, Object> params : mParams.values()) {
            totalParams.putAll(params);
        }

        return totalParams;
    }

    /**
     * Checks only that the key exists in the PAYMENT part, whatever its value.
     */
    public boolean isSavedPayment() {
        if (mParams.containsKey(REQUEST_PART.PAYMENT)) {
            return mParams.get(REQUEST_PART.PAYMENT).containsKey("save_payment_account_only");
        } else {
            return false;
        }
    }

    void removePart(REQUEST_PART part) {
        if (mParams.containsKey(part)) {
            mParams.remove(part);
        }
    }
}
