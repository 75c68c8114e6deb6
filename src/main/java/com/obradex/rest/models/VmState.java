/*
 * Gson model of a state with its "name" and its "localized_name"; either getter gives null when
 * its key is missing.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VmState {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("localized_name")
    private String localizedName;

    public String getName() {
        return name;
    }

    public String getLocalizedName() {
        return localizedName;
    }
}
