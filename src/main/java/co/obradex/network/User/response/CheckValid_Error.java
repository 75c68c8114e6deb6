/*
 * BaseResponse subtype that adds the errors object as a CheckValidError.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class CheckValid_Error extends BaseResponse {

    @SerializedName("errors")
    private CheckValidError error;

    /**
     * Parses a raw response string; malformed JSON returns null instead of throwing, so callers
     * must handle null.
     */
    public static CheckValid_Error create(String response) {
        try {
            return  new Gson().fromJson(response, CheckValid_Error.class);
        } catch (JsonSyntaxException ex) {
            return null;
        }
    }

    public CheckValidError getError() {
        return error;
    }

    public void setError(CheckValidError error) {
        this.error = error;
    }
}
