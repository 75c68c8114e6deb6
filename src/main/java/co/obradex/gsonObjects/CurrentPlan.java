/*
 * Carries a plan's name, package UUID and storage amount, filled by Gson from JSON or rebuilt from
 * an Android Parcel. writeToParcel writes the three fields in the order name, UUID, storage, and
 * readFromParcel reads them back in that same order. Subclasses append their own fields after
 * these three, so this order has to stay fixed.
 */
package co.obradex.gsonObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CurrentPlan implements Parcelable {

    @SerializedName("plan_name")
    private String planName;

    @SerializedName("package_uuid")
    private String pacckageUuid;

    @SerializedName("storage")
    private long storage;

    protected CurrentPlan(String planName, String packageUuid, long storage) {
        this.planName = planName;
        this.pacckageUuid = packageUuid;
        this.storage = storage;
    }

    public long getStorage() {
        return storage;
    }

    public String getPacckageUuid() {
        return pacckageUuid;
    }

    public void setPacckageUuid(String pacckageUuid) {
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

    /**
     * Delegates to the private readFromParcel. Because that method is private, a subclass's own
     * readFromParcel does not replace it, so each class in the hierarchy reads only its own
     * fields.
     */
    protected CurrentPlan(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<CurrentPlan> CREATOR = new Creator<CurrentPlan>() {
        @Override
        public CurrentPlan createFromParcel(Parcel in) {
            return new CurrentPlan(in);
        }

        @Override
        public CurrentPlan[] newArray(int size) {
            return new CurrentPlan[size];
        }
    };

    private void readFromParcel(Parcel in) {
        planName = in.readString();
        pacckageUuid = in.readString();
        storage = in.readLong();
    }
    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planName);
        dest.writeString(pacckageUuid);
        dest.writeLong(storage);
    }

    /**
     * Builds the text by plain concatenation with no escaping; a null name prints inside the
     * quotes, e.g. { "plan_name": "null", ...}.
     */
    @Override
    public String toString() {
        return "{ " +
                "\"plan_name\": \"" + planName + "\", " +
                "\"package_uuid\": \"" + pacckageUuid + "\", " +
                "\"storage\": " + storage +
                "}";
    }
}
