/*
 * One desktop as the server lists it: name, OS, state, data center, plan, IP, port and streamer
 * key. Only the name has a setter.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Desktop extends GsonParcelable {
    public static final Creator<Desktop> CREATOR = creator(Desktop.class);
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("os")
    private String os;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("datacenter")
    private String datacenter;
    @Expose
    @SerializedName("plan")
    private String plan;
    @Expose
    @SerializedName("ip")
    private String ip;
    /**
     * A boxed Long, so it is null when the JSON has no port. Unboxing it to a long in that case
     * throws a NullPointerException.
     */
    @Expose
    @SerializedName("port")
    private Long port;
    @Expose
    @SerializedName("streamer_key")
    private String streamerKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOs() {
        return os;
    }

    public String getState() {
        return state;
    }

    public String getDatacenter() {
        return datacenter;
    }

    public String getPlan() {
        return plan;
    }

    public String getIp() {
        return ip;
    }

    public Long getPort() {
        return port;
    }

    public String getStreamerKey() {
        return streamerKey;
    }
}
