/*
 * Retrofit endpoint that posts a GamepadStat object as the body of gamepad_stats and returns a
 * BaseResponse.
 */
package co.obradex.network.Stat;

import co.obradex.network.Base.BaseResponse;
import co.obradex.network.Stat.request.GamepadStat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StatNetwork {

    @POST("gamepad_stats")
    Call<BaseResponse> sendGamepadStat(@Body GamepadStat gamePadStat);
}
