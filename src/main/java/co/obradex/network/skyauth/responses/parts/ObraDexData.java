/*
 * Holds the "data" block of a sign-in reply. It records whether the user is boarded and their
 * boarding group, the assigned DataCenter parsed from a nested "datacenter" object, a
 * skycore_domain string and a nested user object.
 */
package co.obradex.network.skyauth.responses.parts;

import com.google.gson.annotations.SerializedName;

public class ObraDexData
{
    /**
     * Stays false when the reply omits "boarded".
     */
    @SerializedName("boarded")
    private boolean boarded;

    @SerializedName("boarding_group")
    private String boardingGroup;

    @SerializedName("datacenter")
    private DataCenter dataCenter;

    /**
     * Read from the key skycore_domain at this level, apart from the DataCenter's own
     * sky_core_domain key, so the two values can differ.
     */
    @SerializedName("skycore_domain")
    private String skyCoreDomain;

    @SerializedName("user")
    private User user;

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
