/*
 * Per-user token and flags read from the user_data object: an access token, VIP and elite flags,
 * computer access and an integer rate multiplier. Every field can only be read, through a getter;
 * a missing boolean key reads false and a missing multiplier reads 0.
 */
package co.obradex.network.User.response;

import com.google.gson.annotations.SerializedName;

public class User_Data {

    @SerializedName("access_token")
    private String access_token;

    @SerializedName("vip_user")
    private boolean vipUser;

    @SerializedName("rate_multiplier")
    private int rateMultiplier;

    @SerializedName("has_skycomputer_access")
    private boolean hasSkyComputerAccess;

    @SerializedName("can_use_elite")
    private boolean canUseElite;

    public String getAccess_token() {
        return access_token;
    }

    public boolean getVipUser(){ return vipUser; }

    public int getRateMultiplier(){ return rateMultiplier; }

    public boolean hasSkyComputerAccess() { return hasSkyComputerAccess; }

    public boolean canUseElite(){ return canUseElite; }

}
