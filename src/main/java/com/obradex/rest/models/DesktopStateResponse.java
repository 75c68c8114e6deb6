/*
 * Reads the response object as DesktopInfo; the status and message come from BaseResponse.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DesktopStateResponse extends BaseResponse {
    @Expose
    @SerializedName("response")
    private DesktopInfo desktopInfo;

    public DesktopInfo getDesktopInfo() {
        return desktopInfo;
    }
}
