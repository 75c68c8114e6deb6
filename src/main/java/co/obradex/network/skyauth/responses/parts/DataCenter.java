/*
 * Describes one datacenter. Gson fills its code, name, two domains, country, tier and speed-test
 * IP from JSON keys. pingTime is set only through setPingTime or when the object is restored from
 * a parcel. As a Parcelable, an instance can pass between Android components; writeToParcel and
 * the Parcel constructor must keep the same field order. getSkystack_domain substitutes a fixed
 * host when its field is empty.
 */
package co.obradex.network.skyauth.responses.parts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import co.obradex.network.common.GsonObjectBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataCenter extends GsonObjectBase implements Parcelable
{
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("sky_core_domain")
    private String skycore_domain;

    @Expose
    @SerializedName("sky_stack_domain")
    private String skystack_domain;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("tier")
    private int tier;

    @Expose
    @SerializedName("speedtest_ip")
    private String speedTestIp;

    private long pingTime;

    /**
     * The empty constructor lets Gson create the object before filling its fields.
     */
    public DataCenter()
    {
        
    }

    /**
     * Leaves pingTime at 0. The parameters come in a different order from the field declarations,
     * so match arguments by name when calling.
     */
    public DataCenter(String speedTestIp, String name, String country, String code, String skycore_domain, String skystack_domain, int tier)
    {
        this.tier = tier;
        this.skystack_domain = skystack_domain;
        this.skycore_domain = skycore_domain;
        this.speedTestIp = speedTestIp;
        this.name = name;
        this.code = code;
        this.country = country;
    }

    public String getCode ()
    {
        return code;
    }

    public void setCode (String code)
    {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSkystack_domain() {
        // Falls back to "cloudhost.example" when the stored value is null or "", so callers always
        // get a non-empty host. The setter and the parcel still hold the raw value.
        return !TextUtils.isEmpty(this.skystack_domain) ? this.skystack_domain : "cloudhost.example";
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public void setSkystack_domain(String skystack_domain) {
        this.skystack_domain = skystack_domain;
    }

    public void setSkycore_domain(String skycore_domain) {
        this.skycore_domain = skycore_domain;
    }

    public String getSkycore_domain() {
        return skycore_domain;
    }

    public int getTier() {
        return tier;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSpeedTestIp() {
        return speedTestIp;
    }

    public void setSpeedTestIp(String speedTestIp) {
        this.speedTestIp = speedTestIp;
    }

    public long getPingTime() {
        return pingTime;
    }

    public void setPingTime(long pingTime) {
        this.pingTime = pingTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor exactly, so a new field
        // goes at the same position in both. The raw skystack_domain is written, not the getter's
        // fallback, so a null survives the round trip.
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.skystack_domain);
        dest.writeString(this.skycore_domain);
        dest.writeString(this.country);
        dest.writeInt(this.tier);
        dest.writeString(this.speedTestIp);
        dest.writeLong(this.pingTime);
    }

    /**
     * Parcelable requires this field. Android calls createFromParcel to rebuild an instance and
     * newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<DataCenter> CREATOR = new Parcelable.Creator<DataCenter>() {
        @Override
        public DataCenter createFromParcel(Parcel source) {
            return new DataCenter(source);
        }

        @Override
        public DataCenter[] newArray(int size) {
            return new DataCenter[size];
        }
    };

    // Reads fields in the same order writeToParcel writes them
    protected DataCenter(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.skystack_domain = in.readString();
        this.skycore_domain = in.readString();
        this.country = in.readString();
        this.tier = in.readInt();
        this.speedTestIp = in.readString();
        this.pingTime = in.readLong();
    }
}
