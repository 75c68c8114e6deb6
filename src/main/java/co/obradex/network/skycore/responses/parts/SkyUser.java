/*
 * User section with credit counts, nested user data and events, and a current plan parsed as a
 * full SubscriptionPurchase; credits and user data have getters only.
 */
package co.obradex.network.skycore.responses.parts;

import com.google.gson.annotations.SerializedName;

public class SkyUser {
    @SerializedName("skycredits")
    private long skycredits;
    /**
     * Filled from "trial_minutes_left", so getTrialSkycredits returns that key's value.
     */
    @SerializedName("trial_minutes_left")
    private long trialSkycredits;
    @SerializedName("user_data")
    private User_Data user_data;
    @SerializedName("user_events")
    private User_Events user_events;
    /**
     * Typed as SubscriptionPurchase, so the plan also carries the package fields and provider id
     * when they are present.
     */
    @SerializedName("current_plan")
    private SubscriptionPurchase currentPlan;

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

    public long getSkycredits() {
        return skycredits;
    }

    public long getTrialSkycredits() {
        return trialSkycredits;
    }

    public User_Data getUser_data() {
        return user_data;
    }
}
