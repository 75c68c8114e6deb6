/*
 * Reports whether a submitted speed test passes.
 */
package co.obradex.network.skyauth.responses;

import co.obradex.network.common.SuccessResponse;

import com.google.gson.annotations.SerializedName;

public class ValidSpeedTestResponse extends SuccessResponse
{
    /**
     * Stays false when the key is absent, since a boolean field defaults to false.
     */
    @SerializedName("passing")
    public boolean passing;
}
