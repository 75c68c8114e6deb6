package co.obradex.interfaces;

import org.json.JSONObject;

/**
 * Callback that delivers an org.json JSONObject response to its implementer.
 */
public interface ServerRequestCallBack {
    void jsonResponseCallback(JSONObject response);
}
