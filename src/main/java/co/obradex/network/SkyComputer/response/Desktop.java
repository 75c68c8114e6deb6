/*
 * Read-only, filled by Gson through each @SerializedName key; @Expose matters only to a Gson built
 * to exclude unannotated fields. This is not the Parcelable Desktop of skystack.responses.parts:
 * it has no setters and cannot travel in an intent.
 */
package co.obradex.network.SkyComputer.response;

import co.obradex.network.Base.GsonObjectBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "desktops" list in the get_desktop answer: the SkyComputer's name and state,
 * its power pack, and where the stream connects (ip, port, streamer_key).
 */
public class Desktop extends GsonObjectBase {

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Server state text, e.g. "On", "Off", "Empty"; compared ignoring case.
     */
    @SerializedName("state")
    @Expose
    private String state;

    /**
     * Power pack cost as text ("1" Gamer, "2" Pro, ...); null when the key is absent.
     */
    @SerializedName("power")
    @Expose
    private String power;

    @SerializedName("ip")
    @Expose
    private String ip;

    /**
     * Primitive: a missing port reads as 0, while the string fields stay null.
     */
    @SerializedName("port")
    @Expose
    private int port;

    @SerializedName("streamer_key")
    @Expose
    private String streamerKey;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getPower() {
        return power;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getStreamerKey() {
        return streamerKey;
    }
}
