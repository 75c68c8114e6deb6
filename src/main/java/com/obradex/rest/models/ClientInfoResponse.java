/*
 * A server reply whose response object is read as ClientInfo, next to the status and message it
 * inherits.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientInfoResponse extends BaseResponse {
    @Expose
    @SerializedName("response")
    private ClientInfo clientInfo;

    public ClientInfo getClientInfo() {
        return clientInfo;
    }
}
