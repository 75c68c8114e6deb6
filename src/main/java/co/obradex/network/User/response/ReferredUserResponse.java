/*
 * Holds a response that Gson fills from the keys referred_user, referring_username and
 * seen_notice, on top of the base response fields.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class ReferredUserResponse extends BaseResponse {

    @SerializedName("referred_user")
    public boolean isReferredUser;

    @SerializedName("referring_username")
    public String referringUsername;

    @SerializedName("seen_notice")
    public boolean seenNotice;
}
