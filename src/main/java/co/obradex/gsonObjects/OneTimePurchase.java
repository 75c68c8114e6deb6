/*
 * Extends CurrentPlan with a purchase id, cost, credits, conversion rate and hours, so Gson fills
 * both these keys and the inherited plan keys from one JSON object. Parceling is layered:
 * writeToParcel first lets CurrentPlan write its three values and then appends five more. The
 * Parcel constructor calls super(in) before reading its own five, so the written and read
 * sequences line up value for value. SubscriptionPurchase builds on the same layering.
 */
package co.obradex.gsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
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

    /**
     * Passes the three plan values up before setting its own five. The parameters end with hours;
     * SubscriptionPurchase's constructor takes hours earlier and moves it to the last position
     * when calling this one.
     */
    protected OneTimePurchase(String planName, String packageUuid, long storage, int purchaseId, float cost, long credits, float conversionRate, long hours) {
        super(planName, packageUuid, storage);
        this.purchaseId = purchaseId;
        this.cost = cost;
        this.credits = credits;
        this.conversionRate = conversionRate;
        this.hours = hours;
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

    public void setPurchaseId(int purchaseId) {
        this.purchaseId = purchaseId;
    }

    /**
     * With its own CREATOR, unparcelling produces a OneTimePurchase through the Parcel constructor
     * below, not the CurrentPlan that the inherited CREATOR builds.
     */
    public static final Creator<OneTimePurchase> CREATOR = new Creator<OneTimePurchase>() {
        @Override
        public OneTimePurchase createFromParcel(Parcel in) {
            return new OneTimePurchase(in);
        }

        @Override
        public OneTimePurchase[] newArray(int size) {
            return new OneTimePurchase[size];
        }
    };

    protected OneTimePurchase(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    /**
     * Reads an int, a float, a long, a float and a long, matching the writes that follow
     * super.writeToParcel. Changing one type would shift every later value.
     */
    private void readFromParcel(Parcel in) {
        purchaseId = in.readInt();
        cost = in.readFloat();
        credits = in.readLong();
        conversionRate = in.readFloat();
        hours = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(purchaseId);
        dest.writeFloat(cost);
        dest.writeLong(credits);
        dest.writeFloat(conversionRate);
        dest.writeLong(hours);
    }

    /**
     * Mixes its own fields with inherited getters; for example, a cost of 4.99f prints as 4.99 and
     * a null plan name prints as "null".
     */
    @Override
    public String toString() {
        return "{ " +
                "\"id\": " + purchaseId + ", " +
                "\"cost\": " + cost + ", " +
                "\"credits\": " + credits + ", " +
                "\"plan_name\":\"" + getPlanName() + "\", " +
                "\"storage\":" + getStorage() + ", " +
                "\"package_uuid\": \"" + getPacckageUuid() + "\", " +
                "\"conversion_rate\": " + conversionRate + ", " +
                "\"hours\": " + hours +
                "}";
    }
}
