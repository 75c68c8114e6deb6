/*
 * Reply to the speed-test check; a missing passing key leaves false.
 */
package co.obradex.network.DataCenter.response;

import co.obradex.network.Base.GsonObjectBase;

import com.google.gson.annotations.SerializedName;

public class CheckSpeedTestResponse extends GsonObjectBase {
    @SerializedName("passing")
    public boolean passing;
}
