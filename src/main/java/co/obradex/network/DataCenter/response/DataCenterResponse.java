/*
 * One entry of the datacenter list, mapped by Gson from JSON keys to fields.
 */
package co.obradex.network.DataCenter.response;

import co.obradex.network.Base.GsonObjectBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataCenterResponse extends GsonObjectBase {
    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("name")
    @Expose
    public String name;

    /**
     * Tier is a primitive int, so an entry without a tier key reads as zero.
     */
    @SerializedName("tier")
    @Expose
    public int tier;

    /**
     * The JSON keys keep underscores the field names drop, so the annotation strings must match
     * the server.
     */
    @SerializedName("sky_stack_domain")
    @Expose
    public String skystack_domain;

    @SerializedName("sky_core_domain")
    @Expose
    public String skycore_domain;

    @SerializedName("country")
    @Expose
    public String country;

    @SerializedName("speedtest_ip")
    @Expose
    public String speedTestIp;

}
