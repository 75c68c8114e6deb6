/*
 * Wraps a MigrateUser parsed from the reply's "user" key. getUser returns that object, or null
 * when the key was absent.
 */
package co.obradex.network.skyauth.responses;

import co.obradex.network.common.MainResponse;
import co.obradex.network.skyauth.responses.parts.MigrateUser;

import com.google.gson.annotations.SerializedName;

public class MigrateResponse extends MainResponse
{
    @SerializedName("user")
    private MigrateUser user;

    public MigrateResponse()
    {

    }

    public MigrateUser getUser() {
        return user;
    }

}
