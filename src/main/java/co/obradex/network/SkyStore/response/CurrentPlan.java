/*
 * Holds a plan's name, package uuid, display name and storage as read by Gson, and writes them to
 * and reads them from an Android Parcel. Its constructors are protected, so instances come from
 * Gson or from subclasses such as OneTimePurchase, which append their own fields after these in
 * the parcel.
 */
package co.obradex.network.SkyStore.response;

import android.os.Parcel;
import android.os.Parcelable;

import co.obradex.network.Base.GsonObjectBase;

import com.google.gson.annotations.SerializedName;

public class CurrentPlan extends GsonObjectBase implements Parcelable {

    @SerializedName("plan_name")
    private String planName;

    @SerializedName("package_uuid")
    private String packageUuid;

    /**
     * The JSON key is internal_name, while the accessors call the value a display name.
     */
    @SerializedName("internal_name")
    private String planDisplayName;

    @SerializedName("storage")
    private long storage;

    /**
     * Leaves planDisplayName null; only Gson, the setter or the parcel fills it.
     */
    protected CurrentPlan(String planName, String packageUuid, long storage) {
        this.planName = planName;
        this.packageUuid = packageUuid;
        this.storage = storage;
    }

    public long getStorage() {
        return storage;
    }

    public String getPackageUuid() {
        return packageUuid;
    }

    public void setPaсckageUuid(String packageUuid) {
        this.packageUuid = packageUuid;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setStorage(long storage) {
        this.storage = storage;
    }

    public String getPlanDisplayName() {
        return planDisplayName;
    }

    public void setPlanDisplayName(String planDisplayName) {
        this.planDisplayName = planDisplayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Storage is written before planDisplayName; the Parcel constructor reads in this same
        // order and subclasses append after it, so changing this order shifts every subclass read.
        dest.writeString(this.planName);
        dest.writeString(this.packageUuid);
        dest.writeLong(this.storage);
        dest.writeString(this.planDisplayName);
    }

    /**
     * Subclass parcel constructors call this first and then continue reading from wherever it
     * stops.
     */
    protected CurrentPlan(Parcel in) {
        this.planName = in.readString();
        this.packageUuid = in.readString();
        this.storage = in.readLong();
        this.planDisplayName = in.readString();
    }
}
