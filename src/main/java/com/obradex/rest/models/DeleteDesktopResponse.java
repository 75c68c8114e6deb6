/*
 * A server reply whose response object is read as StartVmInfo, alongside the inherited status and
 * message.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteDesktopResponse extends BaseResponse {
    @Expose
    @SerializedName("response")
    private StartVmInfo deleteDesktopInfo;

    public StartVmInfo getDeleteDesktopInfo() {
        return deleteDesktopInfo;
    }
}
