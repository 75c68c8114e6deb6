/*
 * Reply model for checkToken and checkActiveUser: BaseResponse's fields plus the nested "response"
 * object parsed into a TokenCheck.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenCheckResponse extends BaseResponse {
    @Expose
    @SerializedName("response")
    private TokenCheck response;

    public TokenCheck getResponse() {
        return response;
    }

    public void setResponse(TokenCheck response) {
        this.response = response;
    }
}
