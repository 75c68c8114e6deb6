/*
 * Holds the user block of a migrate reply: beta status, plan name, the current id and an older
 * key, a credit balance, email, and two flags for past beta access and a recent subscription. Gson
 * fills the private fields by their JSON keys, and callers read and change them through getters
 * and setters.
 */
package co.obradex.network.skyauth.responses.parts;

import co.obradex.network.Base.GsonObjectBase;

import com.google.gson.annotations.SerializedName;

public class MigrateUser extends GsonObjectBase
{
    /**
     * The JSON key active_in_beta maps to this field, which getActive and setActive expose.
     */
    @SerializedName("active_in_beta")
    private boolean active;

    @SerializedName("plan_name")
    private String planName;

    @SerializedName("id")
    private int id;

    /**
     * Kept as a long, unlike the int id, so larger values under old_primary_key still fit.
     */
    @SerializedName("old_primary_key")
    private long oldPrimaryKey;

    /**
     * Credit count as a long; it stays 0 when the key is missing.
     */
    @SerializedName("skycredits")
    private long skyCredits;

    @SerializedName("email")
    private String email;

    @SerializedName("had_beta_access")
    private boolean hadBetaAccess;

    @SerializedName("had_subscription_recently")
    private boolean hadSubscriptionRecently;

    /**
     * The no-arg constructor lets Gson create the object before filling its fields.
     */
    public MigrateUser()
    {

    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getPlanName() {
        return planName;
    }

    public int getId() {
        return id;
    }

    public long getOldPrimaryKey() {
        return oldPrimaryKey;
    }

    public long getSkyCredits() {
        return skyCredits;
    }

    public String getEmail() {
        return email;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isHadBetaAccess() {
        return hadBetaAccess;
    }

    public boolean isHadSubscriptionRecently() {
        return hadSubscriptionRecently;
    }

    public void setHadBetaAccess(boolean hadBetaAccess) {
        this.hadBetaAccess = hadBetaAccess;
    }

    public void setHadSubscriptionRecently(boolean hadSubscriptionRecently) {
        this.hadSubscriptionRecently = hadSubscriptionRecently;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOldPrimaryKey(long oldPrimaryKey) {
        this.oldPrimaryKey = oldPrimaryKey;
    }

    public void setSkyCredits(long skyCredits) {
        this.skyCredits = skyCredits;
    }
}
