/*
 * Stand-in for the Privonor payment SDK's XError (com.privonor.android.sdk.api.model.XError),
 * which no registry serves and which the partial SDK under src/main/java/com/privonor lacks: the
 * result object of a payment form that ends with an error (any result code other than RESULT_OK).
 * Callers cast the registered object to it and log its toString().
 */
package com.privonor.android.sdk.api.model;

import com.privonor.android.sdk.PrivonorObject;

public class XError extends PrivonorObject {

    private final int code;
    private final String message;

    public XError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "XError{code=" + code + ", message=" + message + "}";
    }
}
