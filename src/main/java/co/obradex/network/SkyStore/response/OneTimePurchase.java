/*
 * Extends CurrentPlan with the purchase id, cost, discounted cost, credits, conversion rate and
 * hours of a one-time package, all read by Gson. Parceling is layered: writeToParcel lets
 * CurrentPlan write its four fields first and then appends six of its own, and the Parcel
 * constructor calls super(in) before reading those six in the same order. CREATOR rebuilds
 * instances through that constructor, and SubscriptionPurchase adds one more field on top of this
 * layout.
 */
package co.obradex.network.SkyStore.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OneTimePurchase extends CurrentPlan implements Parcelable {

    @SerializedName("id")
    private int purchaseId;

    @SerializedName("cost")
    private float cost;

    @SerializedName("discounted_cost")
    private float discountedCost;

    @SerializedName("credits")
    private long credits;

    @SerializedName("conversion_rate")
    private float conversionRate;

    @SerializedName("hours")
    private long hours;

    /**
     * Argument order differs from field order, with hours and discountedCost last, so callers must
     * match by position.
     */
    protected OneTimePurchase(String planName, String packageUuid, long storage, int purchaseId, float cost, long credits, float conversionRate, long hours, float discountedCost) {
        super(planName, packageUuid, storage);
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
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first so the base fields sit at the start of the parcel, where super(in) in
        // the Parcel constructor expects them.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.purchaseId);
        dest.writeFloat(this.cost);
        dest.writeLong(this.credits);
        dest.writeFloat(this.conversionRate);
        dest.writeLong(this.hours);
        // discountedCost is written last although declared third, matching the read order below.
        dest.writeFloat(this.discountedCost);
    }

    protected OneTimePurchase(Parcel in) {
        // Consumes the CurrentPlan fields first, leaving the parcel positioned at purchaseId.
        super(in);
        this.purchaseId = in.readInt();
        this.cost = in.readFloat();
        this.credits = in.readLong();
        this.conversionRate = in.readFloat();
        this.hours = in.readLong();
        this.discountedCost = in.readFloat();
    }

    /**
     * Rebuilds single instances and sizes arrays when a OneTimePurchase is read from a Parcel.
     */
    public static final Parcelable.Creator<OneTimePurchase> CREATOR = new Parcelable.Creator<OneTimePurchase>() {
        @Override
        public OneTimePurchase createFromParcel(Parcel source) {
            return new OneTimePurchase(source);
        }

        @Override
        public OneTimePurchase[] newArray(int size) {
            return new OneTimePurchase[size];
        }
    };
}
