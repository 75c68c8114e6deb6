/*
 * Gson model whose "response" JSON object is read into a StartVmInfo; getStartVmInfo gives null
 * when that key is absent.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartVMResponse extends BaseResponse {
    @Expose
    @SerializedName("response")
    private StartVmInfo startVmInfo;

    public StartVmInfo getStartVmInfo() {
        return startVmInfo;
    }
}
