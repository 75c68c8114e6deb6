/*
 * Wraps a purchase-options reply: the one_time_packages array decoded into OneTimePurchase
 * entries, plus the user_plan string, with accessors that hand back the stored objects.
 */
package co.obradex.gsonObjects.youtube;

import co.obradex.network.SkyStore.response.OneTimePurchase;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OneTimePurchaseObject {

    /**
     * Exposed as getOneTimeList and setOneTimeList rather than under its field name.
     */
    @SerializedName("one_time_packages")
    private ArrayList<OneTimePurchase> mList;
    @SerializedName("user_plan")
    private String userPlan;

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
