/*
 * Response holding the package list from "one_time_packages" and the plan string from "user_plan",
 * both readable and replaceable through accessors.
 */
package co.obradex.network.skycore.responses;

import co.obradex.network.common.SuccessResponse;
import co.obradex.network.skycore.responses.parts.OneTimePurchase;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OneTimePurchaseResponse extends SuccessResponse {
    @SerializedName("one_time_packages")
    private ArrayList<OneTimePurchase> mList;
    @SerializedName("user_plan")
    private String userPlan;

    /**
     * Returns the stored list itself, not a copy, so edits show through the response; it is null
     * if the key was absent.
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
