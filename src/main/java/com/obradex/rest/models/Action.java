/*
 * One action of a message, parsed from JSON; only its text is read.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Action {
    @Expose
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
