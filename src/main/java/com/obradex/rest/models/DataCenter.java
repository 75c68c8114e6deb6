/*
 * One data center: the name, localized name, speed-test address and availability from the JSON,
 * plus two fields the app sets itself.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataCenter extends GsonParcelable {
    public static final Creator<DataCenter> CREATOR = creator(DataCenter.class);
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("localized_name")
    private String localizedName;
    @Expose
    @SerializedName("speed_test_ip")
    private String speedTestIp;
    @Expose
    @SerializedName("available")
    private boolean available;
    /**
     * This field has no SerializedName. It starts false and changes only through setIsSelectable.
     */
    private boolean isSelectable;
    /**
     * Starts at -1 until setPingTime stores a value. GsonParcelable writes every non-static field,
     * so a stored value survives parcelling.
     */
    private long pingTime = -1;

    public String getName() {
        return name;
    }

    public String getLocalizedName() {
        return localizedName;
    }

    public String getSpeedTestIp() {
        return speedTestIp;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public void setIsSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
    }

    public long getPingTime() {
        return pingTime;
    }

    public void setPingTime(long pingTime) {
        this.pingTime = pingTime;
    }
}
