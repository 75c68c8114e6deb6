/*
 * A response payload with a list of desktops, the account balance, the next credit and a message;
 * it can be parcelled as JSON.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DesktopInfo extends GsonParcelable {
    public static final Creator<DesktopInfo> CREATOR = creator(DesktopInfo.class);
    /**
     * Empty, not null, when the reply has no desktops key.
     */
    @Expose
    @SerializedName("desktops")
    private List<Desktop> desktops = new ArrayList<>();
    @Expose
    @SerializedName("account_balance")
    private int accountBalance;
    @Expose
    @SerializedName("next_credit")
    private float nextCredit;
    @Expose
    @SerializedName("message")
    private String message;

    public List<Desktop> getDesktops() {
        return desktops;
    }

    public int getAccountBalance() {
        return accountBalance;
    }

    public float getNextCredit() {
        return nextCredit;
    }

    public String getMessage() {
        return message;
    }
}
