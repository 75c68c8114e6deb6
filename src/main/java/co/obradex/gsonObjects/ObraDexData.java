/*
 * Groups the parts of a response under the keys "datacenter", "user", "boarded", "boarding_group"
 * and "skycore_domain". Gson builds a nested DataCenter and User from the matching JSON objects.
 */
package co.obradex.gsonObjects;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ObraDexData {

    @SerializedName("datacenter")
    private DataCenter dataCenter;

    @SerializedName("user")
    private User user;

    @SerializedName("boarded")
    private boolean boarded;

    @SerializedName("boarding_group")
    private String boardingGroup;

    /**
     * The top-level key here is skycore_domain, separate from DataCenter's own sky_core_domain
     * key, so the two values are filled independently.
     */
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
     * Returns false when the key was absent from the JSON.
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
