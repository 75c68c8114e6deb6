/*
 * Datacenter description decoded from JSON by Gson and passed between Android components as a
 * Parcelable. The annotated fields come from the server. pingTime has neither annotation and is
 * set locally through its setter, yet the parcel carries it with the other fields. writeToParcel
 * and the Parcel constructor must keep the same field order, since a Parcel is read back by
 * position.
 */
package co.obradex.network.User.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import co.obradex.network.Base.GsonObjectBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataCenter extends GsonObjectBase implements Parcelable {

    /**
     * Android builds Parcelable objects through this static CREATOR; its methods delegate to the
     * Parcel constructor or a plain array.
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
     * No-arg constructor, which Gson can use when building instances from JSON.
     */
    public DataCenter() {
    }

    /**
     * Arguments come in a different order from the fields, with speedTest first and tier last, so
     * match by position carefully; pingTime is left at 0.
     */
    public DataCenter(String speedTest, String name, String country, String code, String skyCoreDomain, String skyStackDomain, int tier){
        this.tier = tier;
        this.skystack_domain = skyStackDomain;
        this.skycore_domain = skyCoreDomain;
        this.speedTestIp = speedTest;
        this.name = name;
        this.code = code;
        this.country = country;
    }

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
     * Falls back to a fixed host when the stored domain is null or empty; getSkycore_domain has no
     * such fallback.
     */
    public String getSkystack_domain() {
        if (!TextUtils.isEmpty(skystack_domain)) {
            return skystack_domain;
        } else
            return "streamhost.example";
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

    public int getTier(){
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

    /**
     * Zero declares no special objects such as file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is code, name, skystack, skycore, country, tier, speedTestIp, pingTime. The
     * Parcel constructor reads in that same order, so a field added here must be added at the same
     * position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.skystack_domain);
        dest.writeString(this.skycore_domain);
        dest.writeString(this.country);
        dest.writeInt(this.tier);
        dest.writeString(this.speedTestIp);
        dest.writeLong(this.pingTime);
    }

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
