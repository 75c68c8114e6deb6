/*
 * Plan record that Gson fills from "plan_name", "storage" and "package_uuid", and that writes
 * these three values to a Parcel and reads them back. writeToParcel and the Parcel constructor
 * must keep one order: string name, string uuid, long storage. Subclasses write their own values
 * after these and read them right after super(parcel) returns. No CREATOR is declared here, so the
 * Parcel constructor is reached through subclass creators.
 */
package co.obradex.network.skycore.responses.parts;

import android.os.Parcel;
import android.os.Parcelable;

import co.obradex.network.common.GsonObjectBase;

import com.google.gson.annotations.SerializedName;

public class CurrentPlan extends GsonObjectBase implements Parcelable {
    @SerializedName("plan_name")
    private String planName;
    @SerializedName("storage")
    private long storage;
    @SerializedName("package_uuid")
    private String pacckageUuid;

    protected CurrentPlan(String planName, String pacckageUuid, long storage) {
        this.planName = planName;
        this.pacckageUuid = pacckageUuid;
        this.storage = storage;
    }

    public long getStorage() {
        return storage;
    }

    public String getPaсckageUuid() {
        return pacckageUuid;
    }

    public void setPaсckageUuid(String pacckageUuid) {
        this.pacckageUuid = pacckageUuid;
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

    protected CurrentPlan(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side would shift every
     * value that subclasses read afterwards.
     */
    private void readFromParcel(Parcel parcel) {
        planName = parcel.readString();
        pacckageUuid = parcel.readString();
        storage = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(planName);
        parcel.writeString(pacckageUuid);
        parcel.writeLong(storage);
    }
}
