/*
 * Retrofit 1 builds this against the stack URL of each request. Each call is asynchronous: it
 * sends the request as the body and hands the decoded StackResponse subclass, or a RetrofitError,
 * to the callback.
 */
package co.obradex.network.skystack;

import co.obradex.network.skystack.requests.DeleteDesktopRequest;
import co.obradex.network.skystack.requests.StartDesktopRequest;
import co.obradex.network.skystack.requests.StopDesktopRequest;
import co.obradex.network.skystack.responses.DeleteDesktopResponse;
import co.obradex.network.skystack.responses.StartDesktopResponse;
import co.obradex.network.skystack.responses.StopDesktopResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The data center's stack (its base URL comes with each request), the paths of the program's
 * SkyComputerNetwork.
 */
public interface ObraDexStackAPI {
    /**
     * The request's url field is transient, so it is not part of the body.
     */
    @POST("/start_desktop.json")
    void startDesktop(@Body StartDesktopRequest request, Callback<StartDesktopResponse> callback);

    @POST("/stop_desktop.json")
    void stopDesktop(@Body StopDesktopRequest request, Callback<StopDesktopResponse> callback);

    @POST("/delete_desktop.json")
    void deleteDesktop(@Body DeleteDesktopRequest request, Callback<DeleteDesktopResponse> callback);
}
