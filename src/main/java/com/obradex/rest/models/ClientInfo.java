/*
 * The account snapshot the server returns under response: data centers, plans, desktops and VM
 * states, plus the balance, remaining minutes, timeout and plan. Through GsonParcelable it is
 * parcelled by writing it back to JSON and parsing it again.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClientInfo extends GsonParcelable {
    /**
     * Parcelable requires a static CREATOR; this one rebuilds a ClientInfo from the JSON string
     * that writeToParcel stored.
     */
    public static final Creator<ClientInfo> CREATOR = creator(ClientInfo.class);
    /**
     * Each list starts empty, so a reply that leaves the key out gives an empty list rather than
     * null.
     */
    @Expose
    @SerializedName("datacenters")
    private List<DataCenter> datacenters = new ArrayList<>();
    @Expose
    @SerializedName("plans")
    private List<Plan> plans = new ArrayList<>();
    @Expose
    @SerializedName("desktops")
    private List<Desktop> desktops = new ArrayList<>();
    @Expose
    @SerializedName("all_vm_states")
    private List<VmState> allVmStates = new ArrayList<>();
    /**
     * Numbers missing from the JSON stay 0, and missing text fields stay null.
     */
    @Expose
    @SerializedName("account_balance")
    private int accountBalance;
    @Expose
    @SerializedName("min_remaining")
    private float minRemaining;
    @Expose
    @SerializedName("min_trial_remaining")
    private double minTrialRemaining;
    @Expose
    @SerializedName("timeout")
    private String timeout;
    @Expose
    @SerializedName("user_plan")
    private String userPlan;
    @Expose
    @SerializedName("message")
    private String message;

    public List<DataCenter> getDatacenters() {
        return datacenters;
    }

    public List<Plan> getPlans() {
        return plans;
    }

    public List<Desktop> getDesktops() {
        return desktops;
    }

    public List<VmState> getAllVmStates() {
        return allVmStates;
    }

    public int getAccountBalance() {
        return accountBalance;
    }

    public float getMinRemaining() {
        return minRemaining;
    }

    public double getMinTrialRemaining() {
        return minTrialRemaining;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getUserPlan() {
        return userPlan;
    }

    public String getMessage() {
        return message;
    }
}
