/*
 * Holds one datacenter's name and measured ping, written to and read from JSON as name and ping.
 */
package co.obradex.network.DataCenter.response;

import co.obradex.network.Base.GsonObjectBase;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are private; Gson fills them by reflection after the no-arg constructor.
 */
public class DataCenterResult extends GsonObjectBase {
    @SerializedName("name")
    private String name;

    /**
     * A primitive long, so a result read without a ping key holds zero rather than null.
     */
    @SerializedName("ping")
    private long ping;

    public DataCenterResult() {
    }

    /**
     * Fills both fields at once; the setters below can change either one afterwards.
     */
    public DataCenterResult(String name, long ping) {
        this.name = name;
        this.ping = ping;
    }

    public long getPing() {
        return ping;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPing(long ping) {
        this.ping = ping;
    }
}
