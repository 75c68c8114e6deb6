/*
 * Gson model of account details: balance, used and total storage, next credit, timeout, trial time
 * left, plan name and a list of messages. Only getUserPlan does any work; every other accessor
 * returns or overwrites its field.
 */
package com.obradex.rest.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MessageInfo {
    @Expose
    @SerializedName("account_balance")
    private int accountBalance;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Starts as an empty list, so getMessages returns an empty list when nothing has replaced it.
     */
    @Expose
    @SerializedName("messages")
    private List<Message> messages = new ArrayList<>();
    /**
     * The -1 default survives deserialization when the key is absent, because Gson builds the
     * object through the no-argument constructor, so -1 reads as no value having arrived.
     */
    @SerializedName("min_trial_remaining")
    private double minTrialRemaining = -1;
    @Expose
    @SerializedName("next_credit")
    private float nextCredit;
    @Expose
    @SerializedName("timeout")
    private String timeout;
    @Expose
    @SerializedName("total_storage")
    private float totalStorage;
    @Expose
    @SerializedName("used_storage")
    private float usedStorage;
    @SerializedName("user_plan")
    private String userPlan;

    public MessageInfo() {
    }

    public int getAccountBalance() {
        return this.accountBalance;
    }

    public String getMessage() {
        return this.message;
    }

    public List<Message> getMessages() {
        return this.messages;
    }

    public double getMinTrialRemaining() {
        return this.minTrialRemaining;
    }

    public float getNextCredit() {
        return this.nextCredit;
    }

    public String getTimeout() {
        return this.timeout;
    }

    public float getTotalStorage() {
        return this.totalStorage;
    }

    public float getUsedStorage() {
        return this.usedStorage;
    }

    public String getUserPlan() {
        // Null or empty plans return unchanged; otherwise every underscore becomes a space, so
        // "pro_plan" reads "pro plan".
        if (!TextUtils.isEmpty(this.userPlan) && this.userPlan.contains("_")) {
            return userPlan.replace("_", " ");
        }
        return this.userPlan;
    }

    public void setAccountBalance(int accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setMinTrialRemaining(double minTrialRemaining) {
        this.minTrialRemaining = minTrialRemaining;
    }

    public void setNextCredit(float nextCredit) {
        this.nextCredit = nextCredit;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    /**
     * Takes an int and widens it into the float field, so a fractional storage figure can only
     * come from the JSON, not from this setter.
     */
    public void setTotalStorage(int totalStorage) {
        this.totalStorage = totalStorage;
    }

    public void setUsedStorage(int usedStorage) {
        this.usedStorage = usedStorage;
    }

    public void setUserPlan(String userPlan) {
        this.userPlan = userPlan;
    }
}
