/*
 * Account details under the user key of SkyParams: the current SubscriptionPurchase plan, the
 * credit counts, and nested User_Data and User_Events objects. Only the plan and the events have
 * setters; the credits and the user data can only be read after Gson fills them.
 */
package co.obradex.network.User.response;

import co.obradex.network.SkyStore.response.SubscriptionPurchase;

import com.google.gson.annotations.SerializedName;

public class SkyUser {

    @SerializedName("current_plan")
    private SubscriptionPurchase currentPlan;

    @SerializedName("skycredits")
    private long skycredits;

    /**
     * The JSON key trial_minutes_left fills trialSkycredits, which getTrialSkyCredits returns.
     */
    @SerializedName("trial_minutes_left")
    private long trialSkycredits;

    @SerializedName("user_data")
    private User_Data user_data;

    @SerializedName("user_events")
    private User_Events user_events;

    public User_Events getUser_events() {
        return user_events;
    }

    public void setUser_events(User_Events user_events) {
        this.user_events = user_events;
    }

    public SubscriptionPurchase getCurrentPlan() {
        return currentPlan;
    }

    public void setCurrentPlan(SubscriptionPurchase currentPlan) {
        this.currentPlan = currentPlan;
    }

    public long getSkyCredits() {
        return skycredits;
    }

    public long getTrialSkyCredits() {
        return trialSkycredits;
    }

    public User_Data getUser_data() {
        return user_data;
    }
}
