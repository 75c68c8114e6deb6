/*
 * Describes the user inside SkyParams: the current plan as a SubscriptionPurchase, a credit count,
 * User_Data holding the access token, and User_Events flags, all filled by Gson from the matching
 * keys.
 */
package co.obradex.gsonObjects.skycore;

import co.obradex.gsonObjects.SubscriptionPurchase;

import com.google.gson.annotations.SerializedName;

public class SkyUser {

    @SerializedName("current_plan")
    private SubscriptionPurchase currentPlan;
    /**
     * Readable only, since there is no setter; it stays 0 when the key is absent.
     */
    @SerializedName("skycredits")
    private long skycredits;
    @SerializedName("user_data")
    private User_Data user_data;
    @SerializedName("user_events")
    private User_Events user_events;

    public User_Events getUser_events() {
        return this.user_events;
    }

    public void setUser_events(User_Events user_events) {
        this.user_events = user_events;
    }

    public SubscriptionPurchase getCurrentPlan() {
        return this.currentPlan;
    }

    public void setCurrentPlan(SubscriptionPurchase currentPlan) {
        this.currentPlan = currentPlan;
    }

    public long getSkycredits() {
        return this.skycredits;
    }

    public User_Data getUser_data() {
        return this.user_data;
    }
}
