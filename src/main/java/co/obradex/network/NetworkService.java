/*
 * Builds one OkHttpClient with 15-second connect, write and read timeouts and a retrying
 * interceptor, then shares it across four API handles. The auth and core handles get Retrofit
 * adapters pointed at base URLs read from SkyNetworkPreferences; the stack and third-party handles
 * take the client itself. Every handle receives the same NetworkBus and NetworkErrorListener.
 */
package co.obradex.network;

import android.content.Context;

import co.obradex.network.interfaces.NetworkErrorListener;
import co.obradex.network.skyThirdParty.ObraDexThirdPartyHandle;
import co.obradex.network.skyauth.ObraDexAuthHandle;
import co.obradex.network.skycore.ObraDexCoreHandle;
import co.obradex.network.skystack.ObraDexStackHandle;
import co.obradex.utils.SkyNetworkPreferences;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * NetworkService contains and initialize all API handlers.</br>
 * Handlers contains api request methods and response callbacks.
 */
public class NetworkService {

    /**
     * Milliseconds; used for all three OkHttp timeouts.
     */
    public static final int CONNECTION_TIMEOUT = 15000;

    private OkHttpClient mOkHttpClient;

    /**
     * ObraDex Stack service
     */
    private ObraDexStackHandle mObraDexStack;

    /**
     * ObraDex auth service
     */
    private ObraDexAuthHandle mObraDexAuthCore;

    /**
     * ObraDex core service
     */
    private ObraDexCoreHandle mObraDexCore;

    /**
     * ObraDex third party services
     */
    private ObraDexThirdPartyHandle mObraDexThirdParty;

    public NetworkService(Context context, NetworkBus networkBus, NetworkErrorListener networkErrorHandler) {

        SkyNetworkPreferences networkPreferences = SkyNetworkPreferences.getInstance();

        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        mOkHttpClient.setWriteTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);

        // Application interceptor, so each call runs it once and it may call proceed on the chain
        // several times.
        mOkHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // try the request
                Response response = makeRequest(chain, request);

                int tryCount = 0;
                // makeRequest yields null only when proceed throws, so HTTP error statuses are
                // returned as they are; tryCount runs 0 to 3 here, giving up to five attempts in
                // all.
                while (response == null && tryCount <= 3) {

                    // retry the request
                    String url = request.url().toString();
                    // Each retry sends a freshly built copy of the request with the same URL.
                    Request requestNew = request.newBuilder().url(url).build();

                    Timber.d("INTERCEPT; Request is not successful - " + tryCount);

                    tryCount++;
                    response = makeRequest(chain, requestNew);
                }

                // all attempts failed
                if (response == null) {
                    // After all attempts fail, an IOException with no message is thrown; the
                    // underlying exceptions were only logged.
                    throw new IOException();
                }

                return response;
            }

            // Turns any exception from proceed into null, which the retry loop treats as a failed
            // attempt.
            private Response makeRequest(Chain chain, Request request) {
                Response responseNew = null;
                try {
                    responseNew = chain.proceed(request);
                } catch (Exception e) {
                    Timber.d("INTERCEPT; Response NOT success: " + e);
                }
                return responseNew;
            }
        });

        String AUTH_BASE_URL = networkPreferences.getAuthBaseUrl();
        String SKYCORE_BASE_URL = networkPreferences.getSkyCoreBaseUrl();

        Timber.d("AUTH_BASE_URL: " + AUTH_BASE_URL);
        Timber.d("SKYCORE_BASE_URL: " + SKYCORE_BASE_URL);

        // Both adapters share the client, so the timeouts and retry loop apply to every Retrofit
        // call.
        mObraDexAuthCore = new ObraDexAuthHandle(NetworkUtils.createAdapterAPI(AUTH_BASE_URL, mOkHttpClient), networkBus,
                networkErrorHandler);
        mObraDexCore = new ObraDexCoreHandle(NetworkUtils.createAdapterAPI(SKYCORE_BASE_URL, mOkHttpClient), networkBus,
                networkErrorHandler);
        mObraDexStack = new ObraDexStackHandle(mOkHttpClient, networkBus, networkErrorHandler);
        mObraDexThirdParty = new ObraDexThirdPartyHandle(mOkHttpClient, networkBus, networkErrorHandler);
    }

}
