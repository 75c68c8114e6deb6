/*
 * Gson model bundling a datacenter, a user, a boarded flag, a boarding group and a separate
 * skycore_domain string. Its skycore_domain key is read here, apart from the sky_core_domain key
 * inside DataCenter, so the two values are stored independently.
 */
package co.obradex.network.User.response;

import com.google.gson.annotations.SerializedName;

public class ObraDexData {

    @SerializedName("datacenter")
    private DataCenter dataCenter;

    @SerializedName("user")
    private User user;

    @SerializedName("boarded")
    private boolean boarded;

    @SerializedName("boarding_group")
    private String boardingGroup;

    @SerializedName("skycore_domain")
    private String skyCoreDomain;

    public DataCenter getDataCenter() {
        return dataCenter;
    }

    public void setDataCenter(DataCenter dataCenter) {
        this.dataCenter = dataCenter;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setBoarded(boolean boarded) {
        this.boarded = boarded;
    }

    /**
     * Getter named getBoarded rather than isBoarded; the boolean defaults to false when the key is
     * absent.
     */
    public boolean getBoarded() {
        return boarded;
    }

    public String getBoardingGroup() {
        return boardingGroup;
    }

    public void setBoardingGroup(String boardingGroup) {
        this.boardingGroup = boardingGroup;
    }

    public String getSkyCoreDomain() {
        return skyCoreDomain;
    }

    public void setSkyCoreDomain(String skyCoreDomain) {
        this.skyCoreDomain = skyCoreDomain;
    }
}
