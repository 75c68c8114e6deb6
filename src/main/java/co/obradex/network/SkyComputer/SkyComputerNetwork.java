package co.obradex.network.SkyComputer;

import co.obradex.network.Base.BaseResponse;
import co.obradex.network.SkyComputer.request.DeleteDesktopRequest;
import co.obradex.network.SkyComputer.request.StartDesktopRequest;
import co.obradex.network.SkyComputer.request.StateDesktopRequest;
import co.obradex.network.SkyComputer.request.StopDesktopRequest;
import co.obradex.network.SkyComputer.response.PowerPackResponse;
import co.obradex.network.SkyComputer.response.StateDesktopResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SkyComputerNetwork {

    /**
     * Paths carry no api/v1 prefix, so they resolve against whatever base URL builds this
     * interface.
     */
    @POST("delete_desktop.json")
    Call<BaseResponse> deleteDesktop(@Body DeleteDesktopRequest deleteDesktopRequest);

    /**
     * State is fetched with POST, so the token travels in the body.
     */
    @POST("get_desktop.json")
    Call<StateDesktopResponse> getDesktopState(@Body StateDesktopRequest stateDesktopRequest);

    @POST("start_desktop.json")
    Call<BaseResponse> startDesktop(@Body StartDesktopRequest startDesktopRequest);

    @POST("stop_desktop.json")
    Call<BaseResponse> stopDesktop(@Body StopDesktopRequest stopDesktopRequest);

    /**
     * No path for the pack list stands anywhere in the code, so this one was chosen: the data
     * center's own stack, asked by the lower-cased data center code.
     */
    @GET("power_packs.json")
    Call<PowerPackResponse> getPowerPacks(@Query("datacenter") String datacenter);


}
