/*
 * Reply model for sign-up and sign-in: BaseResponse's fields plus the nested "response" object
 * parsed into a LoginSignUp.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginSignUpResponse extends BaseResponse {
    @Expose
    @SerializedName("response")
    public LoginSignUp response;

    public LoginSignUp getResponse() {
        return response;
    }

    public void setResponse(LoginSignUp response) {
        this.response = response;
    }
}
