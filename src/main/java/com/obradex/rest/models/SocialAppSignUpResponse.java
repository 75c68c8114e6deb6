/*
 * Reply model for the social login call: BaseResponse's fields plus the nested "response" object
 * parsed into a SocialResponse.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialAppSignUpResponse extends BaseResponse {
	
	@Expose
    @SerializedName("response")
	private SocialResponse response;

	public SocialResponse getResponse() {
		return response;
	}

	public void setResponse(SocialResponse response) {
		this.response = response;
	}
	
}
