/*
 * Holds a user record that MigrateResult reads from a response, with each field bound to its
 * snake_case JSON key. The getters and setters copy values with no checks. toString is the only
 * method with further behaviour: it returns a summary string and also writes that string to the
 * Timber log at verbose level. Every call to it therefore produces a log line, including implicit
 * calls made by string concatenation.
 */
package co.obradex.gsonObjects;

import com.google.gson.annotations.SerializedName;

import timber.log.Timber;

@SuppressWarnings("unused")
public class MigrateUser {
    @SerializedName("skycredits")
    private long skyCredits;
    @SerializedName("had_beta_access")
    private boolean hadBetaAccess;
    @SerializedName("old_primary_key")
    private long oldPrimaryKey;
    @SerializedName("plan_name")
    private String planName;
    @SerializedName("email")
    private String email;
    @SerializedName("had_subscription_recently")
    private boolean hadSubscriptionRecently;
    @SerializedName("id")
    private int id;
    /**
     * The JSON key active_in_beta lands in a field named active, which is read through getActive.
     */
    @SerializedName("active_in_beta")
    private boolean active;

    public MigrateUser() {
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


    /**
     * The summary lists seven fields and leaves out id. Keys are unquoted, e.g. {skycredits:0,
     * email:null, ...} for a new instance.
     */
    @Override
    public String toString() {
        String betaUser = "{" +
                "skycredits:" + skyCredits + ", " +
                "email:" + email + ", " +
                "plan_name: " + planName + ", " +
                "active_in_beta:" + active + ", " +
                "had_beta_access:" + hadBetaAccess + ", " +
                "old_primary_key:" + oldPrimaryKey + ", " +
                "had_subscription_recently:" + hadSubscriptionRecently +
                "}";
        // Logging happens inside toString, so anything that formats this object as a string also
        // emits this line.
        Timber.v("betaUser Result:" + betaUser);
        return betaUser;
    }
}
