/*
 * Binds a response's "errors" key to one CheckValidError object, in addition to whatever Main
 * declares.
 */
package co.obradex.gsonObjects;

import com.google.gson.annotations.SerializedName;

public class CheckValid_Error extends Main {
    @SerializedName("errors")
    private CheckValidError error;

    public CheckValidError getError() {
        return error;
    }

    public void setError(CheckValidError error) {
        this.error = error;
    }
}
