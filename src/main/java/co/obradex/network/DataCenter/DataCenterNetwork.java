/*
 * Retrofit service for the data-center endpoints: listing data centers, setting the initial one,
 * resetting it, and validating a speed test. Each method returns an unexecuted Call that the
 * caller runs with execute or enqueue, and each path is resolved against the Retrofit base URL.
 */
package co.obradex.network.DataCenter;

import co.obradex.network.Base.BaseResponse;
import co.obradex.network.DataCenter.request.CheckSpeedTestRequest;
import co.obradex.network.DataCenter.request.InitDataCenterRequest;
import co.obradex.network.DataCenter.request.SetDataCenterRequest;
import co.obradex.network.DataCenter.response.CheckSpeedTestResponse;
import co.obradex.network.DataCenter.response.DataCenterResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface DataCenterNetwork {

    @GET("api/v1/datacenters.json")
    Call<ArrayList<DataCenterResponse>> getDataCenters();

    @POST("api/v1/set_initial_datacenter.json")
    Call<BaseResponse> initDatacenter(@Body InitDataCenterRequest request);

    @POST("api/v1/reset_datacenter_info.json")
    Call<BaseResponse> setDatacenter(@Body SetDataCenterRequest request);

    @POST("api/v1/speed_tests/valid")
    Call<CheckSpeedTestResponse> checkSpeedtest(@Body CheckSpeedTestRequest request);

}
