/*
 * Holds a single amount read from the JSON key amount; it has a getter but no setter.
 */
package co.obradex.network.User.response;

import com.google.gson.annotations.SerializedName;

public class SkyCredits {

    @SerializedName("amount")
    private long amount;

    public long getAmount() {
        return amount;
    }
}
