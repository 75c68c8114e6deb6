/*
 * Declares the Retrofit calls that query, start, stop and delete a remote desktop machine, built
 * by RestClient.getSkyStackService against whichever endpoint the caller passes.
 */
package co.obradex.rest;

import co.obradex.gsonObjects.BaseResponse;
import co.obradex.gsonObjects.skystack.DesktopStateResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ObraDexStackService {

    /**
     * Unlike the other methods, this one returns its response directly, so Retrofit runs it
     * synchronously and blocks the calling thread until the reply or a timeout.
     */
    @FormUrlEncoded
    @POST("/get_desktop.json")
    DesktopStateResponse getDesktopState(@Field("name") String name,
                                        @Field("access_token") String accessToken,
                                        @Field("user_active") String userActive,
                                        @Field("version_hash") String versionHash,
                                        @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("/start_desktop.json")
    void startDesktop(@Field("access_token") String accessToken,
                      @Field("vm_name") String vmName,
                      @Field("power") String power,
                      @Field("vm_os") String vmOS,
                      @Field("datacenter") String datacenter,
                      @Field("version_hash") String versionHash,
                      @Field("device_id") String deviceId,
                      Callback<BaseResponse> callback);

    /**
     * Stopping needs only the token and the machine name, without the version hash or device
     * fields that the other calls send.
     */
    @FormUrlEncoded
    @POST("/stop_desktop.json")
    void stopDesktop(@Field("access_token") String accessToken,
                     @Field("vm_name") String vmName,
                     Callback<BaseResponse> callback);

    /**
     * The deviceId argument goes out under the device_uuid key, whereas getDesktopState and
     * startDesktop send it as device_id.
     */
    @FormUrlEncoded
    @POST("/delete_desktop.json")
    void deleteDesktop(@Field("access_token") String accessToken,
                         @Field("vm_name") String vmName,
                         @Field("version_hash") String versionHash,
                         @Field("device_uuid") String deviceId,
                         Callback<BaseResponse> callback);
}
