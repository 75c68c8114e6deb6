package com.obradex.rest;

import com.obradex.rest.models.BaseResponse;
import com.obradex.rest.models.ClientInfoResponse;
import com.obradex.rest.models.DeleteDesktopResponse;
import com.obradex.rest.models.DesktopStateResponse;
import com.obradex.rest.models.MessageResponse;
import com.obradex.rest.models.StartVMRequest;
import com.obradex.rest.models.StartVMResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Desktop endpoints. Every call names the user by skystack_token, as a form field, a query
 * parameter or, for startVM, inside the JSON body. Calls without a Callback, such as
 * getDesktopState, block the caller and throw on failure.
 */
public interface SkyStackWebServices {

    /** <p>Start a desktop VM described by the given request.</p>
     * @param vmRequest VM start request
     * @param response Response of Start Status
     */
    @POST("/start_desktop.json")
    public void  startVM(@Body StartVMRequest vmRequest, Callback<StartVMResponse> response);

    /** <p>Determine whether a VM exists for the given skyCloudToken or not.
     * If a VM exist for the given skyCloudToken, then return the VM name and number of credits left.</p>
     * @param skyCloudToken User Token
     * @return Response of VM Info
     */
    @FormUrlEncoded
    @POST("/get_desktop.json")
    public DesktopStateResponse getDesktopState(@Field("skystack_token") String skyCloudToken);


    /** <p>Delete the given VM of the given skyCloudToken.</p>
     * @param skyCloudToken User Token
     * @param vmName Name of the VM
     * @param response Response of Deletion Status
     */
    @FormUrlEncoded
    @POST("/delete_desktop.json")
    public void deleteDesktop(@Field("skystack_token") String skyCloudToken, @Field("vm_name") String vmName, Callback<DeleteDesktopResponse> response);

    /** <p>Stop the given VM of the given skyCloudToken.</p>
     * @param skyCloudToken User Token
     * @param vmName Name of the VM
     * @param response Response of Stop Status
     */
    @FormUrlEncoded
    @POST("/stop_desktop.json")
    public void stopDesktop(@Field("skystack_token") String skyCloudToken, @Field("vm_name") String vmName, Callback<BaseResponse> response);

    //API for setting timeouts
    @FormUrlEncoded
    @POST("/set_timeout.json")
    public void setTimeout(@Field("skystack_token") String skyCloudToken, @Field("timeout") int timeout, Callback<MessageResponse> response);

    /** <p>Get Client's Info</p>
     * @param skyCloudToken User Token
     * @param response Response of Client Info
     */
    @FormUrlEncoded
    @POST("/get_client_info.json")
    public void getClientInfo(@Field("skystack_token") String skyCloudToken, Callback<ClientInfoResponse> response);


    /**
     * Same path as the callback getClientInfo, plus a gpu field. The different parameter lists let
     * both overloads coexist. This one blocks and returns the parsed body, so keep it off the main
     * thread.
     */
    @FormUrlEncoded
    @POST("/get_client_info.json")
    public ClientInfoResponse getClientInfo(@Field("skystack_token") String skyCloudToken, @Field("gpu") String gpuFlag);

    /** <p>Get All Messages from Server</p> */
    @GET("/get_messages.json")
    public void getMessages(@Query("skystack_token") String token, @Query("active") boolean active, Callback<MessageResponse> response);

    /** <p>This method is used to dismiss a message</p> */
    @FormUrlEncoded
    @POST("/dismiss_message.json")
    public void dismissMessage(@Field("skystack_token") String token, @Field("id") int id, Callback<MessageResponse> response);
}
