/*
 * Wraps the PowerPack list under the JSON key powers, on top of the fields of BaseResponse; the
 * list stays null when the reply has no powers key.
 */
package co.obradex.network.SkyComputer.response;

import co.obradex.network.Base.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PowerPackResponse extends BaseResponse {

    @SerializedName("powers")
    @Expose
    private List<PowerPack> powers = null;

    public List<PowerPack> getPowers() {
        return powers;
    }

    public void setPowers(List<PowerPack> powers) {
        this.powers = powers;
    }

}
