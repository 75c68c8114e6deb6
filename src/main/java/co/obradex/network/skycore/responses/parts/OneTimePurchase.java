/*
 * Package record that extends CurrentPlan with values Gson fills from "id", "cost", "credits",
 * "conversion_rate", "hours" and "discounted_cost". When parcelled, it writes the three
 * CurrentPlan values first and these six after them. The Parcel constructor reads them back in the
 * same order, so the full layout is string, string, long, int, float, long, float, long, float.
 * SubscriptionPurchase builds on this layout by adding one more value at the end.
 */
package co.obradex.network.skycore.responses.parts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OneTimePurchase extends CurrentPlan implements Parcelable {
    @SerializedName("id")
    private int purchaseId;
    @SerializedName("cost")
    private float cost;
    @SerializedName("credits")
    private long credits;
    @SerializedName("conversion_rate")
    private float conversionRate;
    @SerializedName("hours")
    private long hours;
    @SerializedName("discounted_cost")
    private float discountedCost;

    /**
     * Here hours comes before discountedCost; SubscriptionPurchase's public constructor takes its
     * arguments in a different order and maps them to this one.
     */
    protected OneTimePurchase(String planName, String pacckageUuid, long storage, int purchaseId, float cost, long credits, float conversionRate, long hours, float discountedCost) {
        super(planName, pacckageUuid, storage);
        this.purchaseId = purchaseId;
        this.cost = cost;
        this.credits = credits;
        this.conversionRate = conversionRate;
        this.hours = hours;
        this.discountedCost = discountedCost;
    }

    public float getConversionRate() {
        return conversionRate;
    }

    public float getCost() {
        return cost;
    }

    public int getPurchaseId() {
        return purchaseId;
    }

    public long getCredits() {
        return credits;
    }

    public long getHours() {
        return hours;
    }

    public void setConversionRate(float conversionRate) {
        this.conversionRate = conversionRate;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public void setCredits(long credits) {
        this.credits = credits;
    }

    public void setHours(long hours) {
        this.hours = hours;
    }

    public float getDiscountedCost() {
        return discountedCost;
    }

    public void setDiscountedCost(float discountedCost) {
        this.discountedCost = discountedCost;
    }

    public void setPurchaseId(int purchaseId) {
        this.purchaseId = purchaseId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parent values must be written first because the Parcel constructor calls super(parcel)
        // before it reads these six.
        super.writeToParcel(parcel, i);
        parcel.writeInt(purchaseId);
        parcel.writeFloat(cost);
        parcel.writeLong(credits);
        parcel.writeFloat(conversionRate);
        parcel.writeLong(hours);
        parcel.writeFloat(discountedCost);
    }

    /**
     * Creator that Parcel uses to rebuild instances; createFromParcel calls the Parcel constructor
     * below, and newArray only allocates a typed array of the given size.
     */
    public static final Parcelable.Creator<OneTimePurchase> CREATOR = new Parcelable.Creator<OneTimePurchase>() {
        @Override
        public OneTimePurchase createFromParcel(Parcel parcel) {
            return new OneTimePurchase(parcel);
        }

        @Override
        public OneTimePurchase[] newArray(int i) {
            return new OneTimePurchase[i];
        }
    };

    /**
     * Runs after super(parcel) has consumed the three plan values and matches the write order:
     * int, float, long, float, long, float.
     */
    protected OneTimePurchase(Parcel parcel) {
        super(parcel);
        purchaseId = parcel.readInt();
        cost = parcel.readFloat();
        credits = parcel.readLong();
        conversionRate = parcel.readFloat();
        hours = parcel.readLong();
        discountedCost = parcel.readFloat();
    }
}
