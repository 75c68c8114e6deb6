/*
 * Adds the plan id read from the JSON key provider_id to a OneTimePurchase, so a subscription
 * package carries everything a one-time package does plus that id. Its public constructor forwards
 * the shared values to the parent in the parent's argument order, and parceling runs the parent
 * chain before handling the extra string.
 */
package co.obradex.network.SkyStore.response;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * Parcel layout is the CurrentPlan fields, then the OneTimePurchase fields, then privonorPlanId
 * last.
 */
public class SubscriptionPurchase extends OneTimePurchase {

    @SerializedName("provider_id")
    private String privonorPlanId;

    /**
     * Takes hours right after storage, unlike the parent, and passes it on as the parent's eighth
     * argument, so positions are remapped here.
     */
    public SubscriptionPurchase(String planName, String packageUuid, long storage, long hours, int purchaseId, float cost, float discountedCost, long credits, float conversionRate, String privonorPlanId) {
        super(planName, packageUuid, storage, purchaseId, cost, credits, conversionRate, hours, discountedCost);
        this.privonorPlanId = privonorPlanId;
    }

    public String getPrivonorPlanId() {
        return privonorPlanId;
    }

    public void setPrivonorPlanId(String privonorPlanId) {
        this.privonorPlanId = privonorPlanId;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so super(in) in the Parcel constructor finds them at the start.
        super.writeToParcel(dest, flags);
        dest.writeString(this.privonorPlanId);
    }

    protected SubscriptionPurchase(Parcel in) {
        super(in);
        // Runs only after super(in) has consumed every inherited field, so the next string in the
        // parcel is privonorPlanId.
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in){
        this.privonorPlanId = in.readString();
    }

    /**
     * Without its own CREATOR, unparceling would find the inherited one and lose privonorPlanId.
     */
    public static final Creator<SubscriptionPurchase> CREATOR = new Creator<SubscriptionPurchase>() {
        @Override
        public SubscriptionPurchase createFromParcel(Parcel source) {
            return new SubscriptionPurchase(source);
        }

        @Override
        public SubscriptionPurchase[] newArray(int size) {
            return new SubscriptionPurchase[size];
        }
    };
}
