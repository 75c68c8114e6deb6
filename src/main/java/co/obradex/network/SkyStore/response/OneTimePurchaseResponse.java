/*
 * Gson target for the one-time packages reply: the package list under one_time_packages and the
 * user_plan string, on top of the fields of SuccessResponse.
 */
package co.obradex.network.SkyStore.response;

import co.obradex.network.common.SuccessResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OneTimePurchaseResponse extends SuccessResponse {
    @SerializedName("one_time_packages")
    private ArrayList<OneTimePurchase> mList;

    @SerializedName("user_plan")
    private String userPlan;

    /**
     * Returns the stored list itself, not a copy; it is null when the reply lacked the
     * one_time_packages key.
     */
    public ArrayList<OneTimePurchase> getOneTimeList() {
        return mList;
    }

    public String getUserPlan() {
        return userPlan;
    }

    public void setOneTimeList(ArrayList<OneTimePurchase> mList) {
        this.mList = mList;
    }

    public void setUserPlan(String userPlan) {
        this.userPlan = userPlan;
    }
}
