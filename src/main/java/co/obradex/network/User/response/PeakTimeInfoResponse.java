/*
 * Peak-time reply carrying the billing rate as a string and a billing adjustment flag.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class PeakTimeInfoResponse extends BaseResponse {

    @SerializedName("billing_rate")
    public String billingRate;

    @SerializedName("billing_adjustment")
    public boolean isDiscountAvailable;
}
