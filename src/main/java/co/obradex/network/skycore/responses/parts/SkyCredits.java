/*
 * Read-only amount from the "amount" key, 0 when the key is absent.
 */
package co.obradex.network.skycore.responses.parts;

import com.google.gson.annotations.SerializedName;

public class SkyCredits {
    @SerializedName("amount")
    private long amount;

    public long getAmount() {
        return amount;
    }
}
