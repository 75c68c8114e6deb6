/*
 * Free-trial status reply: whether a trial is on, whether it may be restarted, and whether start
 * gaming was clicked.
 */
package co.obradex.network.User.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class GetTrialResponse extends BaseResponse {
    @SerializedName("free_trial")
    public boolean freeTrial;

    @SerializedName("able_to_restart")
    public boolean ableToRestart;

    @SerializedName("clicked_start_gaming")
    public boolean clickedStartGaming;

}
