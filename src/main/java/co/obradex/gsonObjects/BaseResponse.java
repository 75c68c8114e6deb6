/*
 * Read-only: Gson fills both fields by key, so an answer without status reads as 0, failure, and
 * one without message leaves it null.
 */
package co.obradex.gsonObjects;

import com.google.gson.annotations.SerializedName;

/**
 * The stack's and core's answer to a desktop or timeout call: status is 1 on success.
 */
public class BaseResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
