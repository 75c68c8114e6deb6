/*
 * Gson model holding one "tip" string, which stays null when the key is missing.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tip {
    @Expose
    @SerializedName("tip")
    private String tip;

    public String getTip() {
        return tip;
    }
}
