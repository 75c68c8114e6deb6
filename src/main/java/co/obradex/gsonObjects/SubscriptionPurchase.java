/*
 * Adds a provider id string to OneTimePurchase, giving a subscription package that Gson can fill
 * from JSON and that can be passed as a Parcel. The parcel holds the eight values of its ancestors
 * followed by privonorPlanId. writeToParcel calls super first and then appends the string. The
 * Parcel constructor calls super(in) and then its own readFromParcel, which reads exactly that one
 * string.
 */
package co.obradex.gsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SubscriptionPurchase extends OneTimePurchase {

    /**
     * The JSON provider_id binds to privonorPlanId.
     */
    @SerializedName("provider_id")
    private String privonorPlanId;

    /**
     * Has its own CREATOR so that unparcelling builds a SubscriptionPurchase through the Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<SubscriptionPurchase> CREATOR = new Parcelable.Creator<SubscriptionPurchase>() {
        @Override
        public SubscriptionPurchase createFromParcel(Parcel in) {
            return new SubscriptionPurchase(in);
        }

        @Override
        public SubscriptionPurchase[] newArray(int size) {
            return new SubscriptionPurchase[size];
        }
    };

    protected SubscriptionPurchase(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    /**
     * Takes hours as the fourth argument but passes it last to OneTimePurchase. For example, the
     * call (name, uuid, 10, 720, 3, ...) sets storage to 10, hours to 720 and purchaseId to 3.
     */
    public SubscriptionPurchase(String planName, String packageUuid, long storage, long hours, int purchaseId, float cost, long credits, float conversionRate, String privonorPlanId) {
        super(planName, packageUuid, storage, purchaseId, cost, credits, conversionRate, hours);
        this.privonorPlanId = privonorPlanId;
    }

    /**
     * Unlike the parent's toString, includes the provider id in quotes; the order of the fields
     * here differs from the parcel order.
     */
    @Override
    public String toString() {
        return "{ " +
                "\"id\": " + getPurchaseId() + ", " +
                "\"cost\": " + getCost() + ", " +
                "\"credits\": " + getCredits() + ", " +
                "\"package_uuid\": \"" + getPacckageUuid() + "\", " +
                "\"plan_name\":\"" + getPlanName() + "\", " +
                "\"conversion_rate\": " + getConversionRate() + ", " +
                "\"provider_id\": \"" + privonorPlanId + "\", " +
                "\"storage\": " + getStorage() + ", " +
                "\"hours\": " + getHours() +
                "}";
    }

    public String getPrivonorPlanId() {
        return privonorPlanId;
    }

    public void setPrivonorPlanId(String privonorPlanId) {
        this.privonorPlanId = privonorPlanId;
    }

    private void readFromParcel(Parcel in) {
        privonorPlanId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(privonorPlanId);
    }
}
