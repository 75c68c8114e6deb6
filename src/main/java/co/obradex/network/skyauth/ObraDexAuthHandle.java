/*
 * Turns authentication, account and datacenter request events into asynchronous HTTP calls and
 * puts their outcomes back on the bus. Each subscriber method takes one request object and hands
 * it to the matching method of a Retrofit API proxy. When the call succeeds, the response is
 * posted together with the original request. When it fails, the shared error listener from the
 * base class decides whether an error is posted and which flag it carries. The only state the
 * handlers share is that proxy, built once in the constructor, plus the bus and listener held by
 * the base class.
 */
package co.obradex.network.skyauth;

import co.obradex.network.ObraDexHandleBase;
import co.obradex.network.NetworkBus;
import co.obradex.network.interfaces.NetworkErrorListener;
import co.obradex.network.interfaces.NetworkErrorListnerResult;
import co.obradex.network.skyauth.requests.BetaUserRequest;
import co.obradex.network.User.request.ChangeEmailRequest;
import co.obradex.network.User.request.ChangePasswordRequest;
import co.obradex.network.skyauth.requests.CheckValidRequest;
import co.obradex.network.User.request.ConfirmEmailRequest;
import co.obradex.network.skyauth.requests.DatacentersRequest;
import co.obradex.network.User.request.ForgotPasswordRequest;
import co.obradex.network.skyauth.requests.InitDatacenterRequest;
import co.obradex.network.User.request.ResendConfirmEmailRequest;
import co.obradex.network.skyauth.requests.SetDatacenterRequest;
import co.obradex.network.User.request.SignInRequest;
import co.obradex.network.User.request.SignUpRequest;
import co.obradex.network.skyauth.requests.ValidSpeedTestRequest;
import co.obradex.network.skyauth.responses.ChangeEmailResponse;
import co.obradex.network.skyauth.responses.ChangePasswordResponse;
import co.obradex.network.skyauth.responses.CheckValidResponse;
import co.obradex.network.skyauth.responses.ConfirmEmailResponse;
import co.obradex.network.skyauth.responses.DatacentersResponse;
import co.obradex.network.skyauth.responses.ForgotPasswordResponse;
import co.obradex.network.skyauth.responses.InitDatacenterResponse;
import co.obradex.network.skyauth.responses.MigrateResponse;
import co.obradex.network.skyauth.responses.ResendConfirmEmailResponse;
import co.obradex.network.skyauth.responses.SetDatacenterResponse;
import co.obradex.network.User.response.SignInResponse;
import co.obradex.network.User.response.SignUpResponse;
import co.obradex.network.skyauth.responses.ValidSpeedTestResponse;
import co.obradex.network.User.response.DataCenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Every handler follows the same shape: a subscriber method, one API call and an anonymous
 * Callback whose success and failure branches both report against the request that started the
 * call.
 */
public class ObraDexAuthHandle extends ObraDexHandleBase {
     /**
      * Retrofit proxy for ObraDexAuthAPI. It is assigned once in the constructor and used by every
      * handler, so it must be built before any request event arrives.
      */
     private ObraDexAuthAPI mObraDexAuthAPI;


    /**
     * The RestAdapter supplies the endpoint and serialization setup for the proxy. The bus and
     * error listener go to the base class, which provides postSuccess, postError and
     * networkErrorListener.
     */
    public ObraDexAuthHandle(RestAdapter restAdapter, NetworkBus networkBus, NetworkErrorListener errorListener) {

        // super must run before the proxy is created because the constructor of a subclass cannot
        // do work before its superclass constructor.
        super(networkBus,errorListener);
        // restAdapter.create builds a dynamic implementation of the interface, so each handler
        // call below becomes an HTTP request described by that interface's annotations.
        mObraDexAuthAPI = restAdapter.create(ObraDexAuthAPI.class);
    }

    /**
     * greenrobot EventBus calls this method for each posted SignInRequest, but only while this
     * instance is registered with a bus.
     */
    @Subscribe
    public void handleSingInRequest(final SignInRequest request) {

        // With a Callback argument, Retrofit's call returns at once and the result arrives later
        // in success or failure, so this handler returns before the sign-in finishes.
        mObraDexAuthAPI.signIn(request, new Callback<SignInResponse>() {
            @Override
            public void success(SignInResponse response, Response response2) {
                // The original request is passed along with the response so that whatever receives
                // the result can pair it with the request that caused it.
                postSuccess(request,response);
            }
            @Override
            public void failure(RetrofitError error) {
                // Sign-in is the only handler that logs a failure before consulting the error
                // listener.
                Timber.d("intercept; signin not successful");
                // The listener sees every failure first. If it returns EXCEPT_GLOBAL, nothing is
                // posted. If it returns CONTINUE_GLOBAL, postError gets true. Any other result
                // gets false. Example: a CONTINUE_GLOBAL verdict gives postError(request, error,
                // true).
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleConfirmEmailRequest(final ConfirmEmailRequest request) {

        // The request object goes to the API as-is, and the reply is delivered as a
        // ConfirmEmailResponse with no changes.
        mObraDexAuthAPI.getConfirmEmail(request, new Callback<ConfirmEmailResponse>() {
            @Override
            public void success(ConfirmEmailResponse response, Response response2) {
                postSuccess(request,response);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                // This uses the same three-way handling of the error-listener verdict as sign-in.
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleResendConfirmEmailRequest(final ResendConfirmEmailRequest request) {

        // Resending the confirmation mail follows the same pass-through pattern. Only the API
        // method and the response type are different.
        mObraDexAuthAPI.resendConfirmEmail(request, new Callback<ResendConfirmEmailResponse>() {
            @Override
            public void success(ResendConfirmEmailResponse response, Response response2) {
                postSuccess(request,response);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleChangePasswordRequest(final ChangePasswordRequest request) {

        // The password-change request is sent unchanged, and its typed response is reposted paired
        // with this request.
        mObraDexAuthAPI.changePassword(request, new Callback<ChangePasswordResponse>() {
            @Override
            public void success(ChangePasswordResponse response, Response response2) {
                postSuccess(request,response);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleChangeEmailRequest(final ChangeEmailRequest request) {

        // The email-change request is sent as-is, and success or failure is reported against this
        // request.
        mObraDexAuthAPI.changeEmail(request, new Callback<ChangeEmailResponse>() {
            @Override
            public void success(ChangeEmailResponse response, Response response2) {
                postSuccess(request,response);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleBetaUserRequest(final BetaUserRequest request) {

        // The beta-user call returns a MigrateResponse, not a type named after the request, so
        // subscribers waiting for this result must listen for MigrateResponse.
        mObraDexAuthAPI.getBetaUser(request, new Callback<MigrateResponse>() {
            @Override
            public void success(MigrateResponse response, Response response2) {
                postSuccess(request,response);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleSignUpRequest(final SignUpRequest request) {

        // The sign-up request and its SignUpResponse go through the same success and error routing
        // as sign-in, but without the extra log line.
        mObraDexAuthAPI.signUp(request, new Callback<SignUpResponse>() {
            @Override
            public void success(SignUpResponse response, Response response2) {
                postSuccess(request,response);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleCheckValid(final CheckValidRequest request) {

        // checkValid sends the CheckValidRequest, and the CheckValidResponse is reposted with that
        // request.
        mObraDexAuthAPI.checkValid(request, new Callback<CheckValidResponse>() {
            @Override
            public void success(CheckValidResponse response, Response response2) {
                postSuccess(request,response);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleForgotPasswordRequest(final ForgotPasswordRequest request) {

        // The forgot-password call works the same way. Its failures go through the error listener
        // like every other handler.
        mObraDexAuthAPI.forgotPassword(request, new Callback<ForgotPasswordResponse>() {
            @Override
            public void success(ForgotPasswordResponse response, Response response2) {
                postSuccess(request,response);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleDatacentersRequest(final DatacentersRequest request) {

        // getDatacenters takes no request argument, so the DatacentersRequest event is only used
        // to pair the result with its caller.
        mObraDexAuthAPI.getDatacenters(new Callback<ArrayList<DataCenter>>() {
            @Override
            public void success(ArrayList<DataCenter> dataCenters, Response response) {
                // The API gives back a bare ArrayList, so it is wrapped in a DatacentersResponse
                // to keep postSuccess receiving a response object like every other handler.
                // Example: a two-entry list becomes a response whose dataCenters field holds those
                // same two entries.
                DatacentersResponse resp = new DatacentersResponse();
                resp.dataCenters=dataCenters;
                postSuccess(request,resp);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                // Failures fetching the datacenter list are routed exactly like the other calls.
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleInitDatacenterRequest(final InitDatacenterRequest request) {

        // setInitDatacenter sends the InitDatacenterRequest unchanged and returns an
        // InitDatacenterResponse for postSuccess.
        mObraDexAuthAPI.setInitDatacenter(request, new Callback<InitDatacenterResponse>() {
            @Override
            public void success(InitDatacenterResponse response, Response response2) {
                postSuccess(request,response);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleSetDatacenterRequest(final SetDatacenterRequest request) {

        // setDatacenter follows the same request, callback and repost path. Only the request and
        // response types are specific to it.
        mObraDexAuthAPI.setDatacenter(request, new Callback<SetDatacenterResponse>() {
            @Override
            public void success(SetDatacenterResponse response, Response response2) {
                postSuccess(request, response);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                // When the listener returns EXCEPT_GLOBAL, nothing is posted, so whoever sent the
                // request gets no reply on the bus.
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

    @Subscribe
    public void handleValidSpeedTestRequest(final ValidSpeedTestRequest request) {

        // The speed-test check uses the API method checkSpeedtest, and its ValidSpeedTestResponse
        // is reposted paired with the request.
        mObraDexAuthAPI.checkSpeedtest(request, new Callback<ValidSpeedTestResponse>() {
            @Override
            public void success(ValidSpeedTestResponse response, Response response2) {
                postSuccess(request, response);
            }

            @Override
            public void failure(RetrofitError error) {
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                // Speed-test failures use the same verdict handling as every other handler in this
                // class.
                if(result!=NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result==NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        });
    }

}
