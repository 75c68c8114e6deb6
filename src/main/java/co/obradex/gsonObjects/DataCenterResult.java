/*
 * Pairs a data-center name with a ping value, bound to the JSON keys "name" and "ping"; SpeedTest
 * keeps a list of these under "results".
 */
package co.obradex.gsonObjects;

import com.google.gson.annotations.SerializedName;

public class DataCenterResult {

    @SerializedName("name")
    private String name;

    @SerializedName("ping")
    private long ping;

    public DataCenterResult() {
    }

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

    /**
     * Produces text of the form { "name": "x", "ping": 12}, which SpeedTest's toString embeds
     * through the list.
     */
    @Override
    public String toString() {
        return "{ " +
                "\"name\": \"" + name + "\", " +
                "\"ping\": " + ping +
                "}";
    }
}
