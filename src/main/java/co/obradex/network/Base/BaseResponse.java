/*
 * Gson maps status and message by key, and subclasses add their own keys on the same body. create
 * parses any text, such as an error body, into this class, using a new Gson on each call.
 */
package co.obradex.network.Base;

import co.obradex.network.common.SuccessResponse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * Common part of the servers' answers, and the whole of an error body: {status, message}.
 */
public class BaseResponse extends SuccessResponse {

    /**
     * "ok" on success; callers compare the text.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    /**
     * Returns null on malformed JSON (and for empty input), like CheckValid_Error.create.
     */
    public static BaseResponse create(String json) {
        try {
            // Only JsonSyntaxException is caught; the inherited request field is transient, so it
            // stays null here.
            return new Gson().fromJson(json, BaseResponse.class);
        } catch (JsonSyntaxException ex) {
            return null;
        }
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
