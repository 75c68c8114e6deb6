/*
 * Requests posted on the NetworkBus reach the @Subscribe methods once this handle is registered
 * there. Each builds a Retrofit API for the request's own url and sends the request
 * asynchronously. The shared callback then posts the answer with its request, or on failure asks
 * the error listener whether and how to post the error.
 */
package co.obradex.network.skystack;

import co.obradex.network.NetworkBus;
import co.obradex.network.NetworkUtils;
import co.obradex.network.ObraDexHandleBase;
import co.obradex.network.common.SuccessResponse;
import co.obradex.network.interfaces.NetworkErrorListener;
import co.obradex.network.interfaces.NetworkErrorListnerResult;
import co.obradex.network.skystack.requests.DeleteDesktopRequest;
import co.obradex.network.skystack.requests.StartDesktopRequest;
import co.obradex.network.skystack.requests.StopDesktopRequest;
import co.obradex.network.skystack.responses.DeleteDesktopResponse;
import co.obradex.network.skystack.responses.StartDesktopResponse;
import co.obradex.network.skystack.responses.StopDesktopResponse;

import com.squareup.okhttp.OkHttpClient;

import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stack requests: each names its data center's stack URL, so the API is built per request.
 */
public class ObraDexStackHandle extends ObraDexHandleBase {

    /**
     * One client shared by every adapter built in api.
     */
    private OkHttpClient mOkHttpClient;

    public ObraDexStackHandle(OkHttpClient okHttpClient, NetworkBus networkBus, NetworkErrorListener errorListener) {
        super(networkBus, errorListener);
        mOkHttpClient = okHttpClient;
    }

    /**
     * Builds a new adapter on each call; nothing is cached by url.
     */
    private ObraDexStackAPI api(String url) {
        return NetworkUtils.createAdapterAPI(url, mOkHttpClient).create(ObraDexStackAPI.class);
    }

    /**
     * The request is captured so that the answer or error is posted with the object that caused
     * it.
     */
    private <T extends SuccessResponse> Callback<T> callback(final Object request) {
        return new Callback<T>() {
            @Override
            public void success(T response, Response response2) {
                postSuccess(request, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // A null result is not EXCEPT_GLOBAL, so the error is still posted, and as local,
                // because it does not equal CONTINUE_GLOBAL either.
                NetworkErrorListnerResult result = networkErrorListener.onError(error);
                if (result != NetworkErrorListnerResult.EXCEPT_GLOBAL) postError(request, error, result == NetworkErrorListnerResult.CONTINUE_GLOBAL);
            }
        };
    }

    @Subscribe
    public void handleStartDesktopRequest(StartDesktopRequest request) {
        // The explicit type argument fixes T to this endpoint's answer type.
        api(request.url).startDesktop(request, this.<StartDesktopResponse>callback(request));
    }

    @Subscribe
    public void handleStopDesktopRequest(StopDesktopRequest request) {
        api(request.url).stopDesktop(request, this.<StopDesktopResponse>callback(request));
    }

    @Subscribe
    public void handleDeleteDesktopRequest(DeleteDesktopRequest request) {
        api(request.url).deleteDesktop(request, this.<DeleteDesktopResponse>callback(request));
    }
}
