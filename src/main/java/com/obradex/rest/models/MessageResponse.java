/*
 * A server reply whose response object is read as MessageInfo, next to the status and message from
 * BaseResponse.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageResponse extends BaseResponse {
    @Expose
    @SerializedName("response")
    private MessageInfo messageInfo;

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }
}
