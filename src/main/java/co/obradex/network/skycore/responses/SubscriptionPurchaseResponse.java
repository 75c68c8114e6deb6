/*
 * Response holding the package list from "subscription_packages" and the plan string from
 * "user_plan"; each element is a SubscriptionPurchase, so it also carries a provider id.
 */
package co.obradex.network.skycore.responses;

import co.obradex.network.common.SuccessResponse;
import co.obradex.network.skycore.responses.parts.SubscriptionPurchase;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubscriptionPurchaseResponse extends SuccessResponse {
    @SerializedName("subscription_packages")
    private ArrayList<SubscriptionPurchase> mList;
    @SerializedName("user_plan")
    private String userPlan;

    public String getUserPlan() {
        return userPlan;
    }

    public void setUserPlan(String userPlan) {
        this.userPlan = userPlan;
    }

    /**
     * Returns the stored list itself, not a copy; it is null when the key was absent.
     */
    public ArrayList<SubscriptionPurchase> getSubscriptionList() {
        return mList;
    }

    public void setSubscriptionList(ArrayList<SubscriptionPurchase> mList) {
        this.mList = mList;
    }
}
