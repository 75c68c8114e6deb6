/*
 * Holds a list under "subscription_packages" and a plan string under "user_plan". The list
 * elements are the SubscriptionPurchase type imported from the SkyStore response package.
 */
package co.obradex.gsonObjects;

import co.obradex.network.SkyStore.response.SubscriptionPurchase;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class SubscriptionPurchaseObject {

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
     * Returns the stored list itself, or null when the key was absent.
     */
    public ArrayList<SubscriptionPurchase> getSubscriptionList() {
        return mList;
    }

    public void setSubscriptionList(ArrayList<SubscriptionPurchase> mList) {
        this.mList = mList;
    }

}
