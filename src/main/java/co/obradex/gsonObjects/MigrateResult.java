/*
 * Binds a response's "user" key to a MigrateUser, exposed through getUser, on top of Main.
 */
package co.obradex.gsonObjects;

import com.google.gson.annotations.SerializedName;

public class MigrateResult extends Main {

    @SerializedName("user")
    private MigrateUser user;

    public MigrateResult() {
    }

    public MigrateUser getUser() {
        return user;
    }
}
