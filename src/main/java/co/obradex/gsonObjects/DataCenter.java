/*
 * Describes one data center. Gson fills the @Expose-annotated fields from JSON, pingTime is set
 * through its setter afterwards, and the whole object moves between Android components as a
 * Parcel. writeToParcel and the Parcel constructor both follow one fixed order of eight values.
 * getSkystack_domain substitutes a fixed host when the stored value is null or empty, while the
 * setter and the parcel keep the raw value.
 */
package co.obradex.gsonObjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DataCenter implements Parcelable {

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case returns "cloud-host.example";
     * for example, JSON with no sky_stack_domain yields that host.
     */
    public String getSkystack_domain() {
        return !TextUtils.isEmpty(skystack_domain) ? skystack_domain : "cloud-host.example";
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

    public static final Creator<DataCenter> CREATOR = new Creator<DataCenter>() {
        @Override
        public DataCenter createFromParcel(Parcel in) {
            return new DataCenter(in);
        }

        @Override
        public DataCenter[] newArray(int size) {
            return new DataCenter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes code, name, stack domain, core domain, country, tier, speed-test IP, then ping. The
     * Parcel constructor reads in the same order, so swapping two string writes would silently
     * swap those two fields on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(skystack_domain);
        dest.writeString(skycore_domain);
        dest.writeString(country);
        dest.writeInt(tier);
        dest.writeString(speedTestIp);
        dest.writeLong(pingTime);
    }

    /**
     * Lets callers build an instance and fill it through setters; every field starts as null or 0.
     */
    public DataCenter(){}

    /**
     * The arguments come in a different order from the fields and the parcel, starting with
     * speedTestIp. pingTime is not taken and stays 0.
     */
    public DataCenter(String speedTestIp, String name, String country, String code, String skycore_domain, String skystack_domain, int tier) {
        this.tier = tier;
        this.skystack_domain = skystack_domain;
        this.skycore_domain = skycore_domain;
        this.speedTestIp = speedTestIp;
        this.name = name;
        this.code = code;
        this.country = country;
    }

    protected DataCenter(Parcel in) {
        code = in.readString();
        name = in.readString();
        skystack_domain = in.readString();
        skycore_domain = in.readString();
        country = in.readString();
        tier = in.readInt();
        speedTestIp = in.readString();
        pingTime = in.readLong();
    }

    /**
     * Calls getSkystack_domain rather than reading the field, so the fallback host appears in the
     * text when none was set.
     */
    @Override
    public String toString() {
        return "{ " +
                "\"name\": \"" + name + "\", " +
                "\"code\": " + code + ", " +
                "\"country\": \"" + country + "\", " +
                "\"speedtest_ip\": " + speedTestIp + ", " +
                "\"tier\": \"" + tier + "\", " +
                "\"sky_core_domain\": " + skycore_domain + ", " +
                "\"sky_stack_domain\": " + getSkystack_domain() +
                "}";
    }
}
