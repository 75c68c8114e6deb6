/*
 * Response with two flags read from "able_to_restart" and "free_trial"; each stays false when its
 * key is absent.
 */
package co.obradex.network.skycore.responses;

import co.obradex.network.common.MainResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Get Trial computer response
 */
public class GetTrialResponse extends MainResponse {
    @SerializedName("able_to_restart")
    public boolean ableToRestart;
    @SerializedName("free_trial")
    public boolean freeTrial;
}
