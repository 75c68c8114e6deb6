/*
 * Subscription package that adds the "provider_id" string to OneTimePurchase and extends the
 * parcel layout by writing that string after all inherited values.
 */
package co.obradex.network.skycore.responses.parts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubscriptionPurchase extends OneTimePurchase {
    @SerializedName("provider_id")
    private String privonorPlanId;

    /**
     * super(parcel) consumes all parent fields first, so the only remaining value is privonorPlanId.
     */
    protected SubscriptionPurchase(Parcel parcel) {
        super(parcel);
        readFromParcel(parcel);
    }

    /**
     * Takes hours, purchaseId, cost, discountedCost, credits and conversionRate in this order and
     * passes them to the parent in the parent's order, so callers must follow this signature, not
     * the parent's.
     */
    public SubscriptionPurchase(String planName, String pacckageUuid, long storage, long hours, int purchaseId,
                                float cost, float discountedCost, long credits, float conversionRate, String privonorPlanId) {
        super(planName, pacckageUuid, storage, purchaseId, cost, credits, conversionRate, hours, discountedCost);
        this.privonorPlanId = privonorPlanId;
    }

    public String getPrivonorPlanId() {
        return privonorPlanId;
    }

    public void setPrivonorPlanId(String privonorPlanId) {
        this.privonorPlanId = privonorPlanId;
    }

    /**
     * Private, so it sits beside CurrentPlan's private reader instead of replacing it; each class
     * reads only its own part of the parcel.
     */
    private void readFromParcel(Parcel parcel) {
        privonorPlanId = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(privonorPlanId);
    }

    /**
     * Declared again here so that a parcel read through this creator yields a SubscriptionPurchase
     * with its provider id, not a plain OneTimePurchase.
     */
    public static final Parcelable.Creator<SubscriptionPurchase> CREATOR = new Parcelable.Creator<SubscriptionPurchase>() {
        @Override
        public SubscriptionPurchase createFromParcel(Parcel parcel) {
            return new SubscriptionPurchase(parcel);
        }

        @Override
        public SubscriptionPurchase[] newArray(int i) {
            return new SubscriptionPurchase[i];
        }
    };


}
