/*
 * Gson model of the payment details in a checkout reply: credit cost, total cost, total credits, a
 * description and the user plan, each filled from the snake_case JSON key on it.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentInfo {
    @Expose
    @SerializedName("credits_cost")
    private double creditsCost;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("total_cost")
    private double totalCost;

    @Expose
    @SerializedName("total_credits")
    private int totalCredits;

    @Expose
    @SerializedName("user_plan")
    private String userPlan;

    /**
     * Lets Gson create the object through this constructor, so absent numeric keys leave 0 and
     * absent strings leave null.
     */
    public PaymentInfo() {
    }

    public double getCreditsCost() {
        return creditsCost;
    }

    public String getDescription() {
        return description;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public int getTotalCredits() {
        return totalCredits;
    }

    /**
     * Returns the plan string as received; unlike MessageInfo.getUserPlan it does not turn
     * underscores into spaces.
     */
    public String getUserPlan() {
        return userPlan;
    }

    public void setCreditsCost(double creditsCost) {
        this.creditsCost = creditsCost;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public void setTotalCredits(int totalCredits) {
        this.totalCredits = totalCredits;
    }

    public void setUserPlan(String userPlan) {
        this.userPlan = userPlan;
    }
}
