package com.obradex.interfaces;

import org.json.JSONObject;

/**
 * Common callback function for managing server response.
 */
public interface ServerRequestCallBack {
    /**
     * Receives the whole server response as a single JSONObject.
     */
    void jsonResponseCallback(JSONObject jsonObject);
}
