/*
 * Gson target for the subscription packages reply: a list of SubscriptionPurchase under
 * subscription_packages and the user_plan string, on top of the fields of SuccessResponse.
 */
package co.obradex.network.SkyStore.response;

import co.obradex.network.common.SuccessResponse;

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
     * Returns the stored list itself, not a copy, so caller edits change this response; it is null
     * if the subscription_packages key was absent.
     */
    public ArrayList<SubscriptionPurchase> getSubscriptionList() {
        return mList;
    }

    public void setSubscriptionList(ArrayList<SubscriptionPurchase> mList) {
        this.mList = mList;
    }
}
