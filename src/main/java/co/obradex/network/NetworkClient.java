/*
 * Builds an OkHttp client with 15-second connect, write and read timeouts and an interceptor that
 * re-sends a request whose attempt threw. Only exceptions count as failure: a reply with any HTTP
 * status, even 500, is returned at once.
 */
package co.obradex.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

public class NetworkClient {

    public static final int CONNECTION_TIMEOUT = 15 * 1000;
    public static OkHttpClient createNetworkClient() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE lets traffic pass through without logging anything.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);

        builder.addInterceptor(loggingInterceptor);

        // Added after the logging interceptor, so it runs inside it on each call.
        builder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = null;

                Request request = chain.request();
                response = makeRequest(chain, request);
                // With the first attempt made outside the loop, at most five attempts happen in
                // all.
                int requestTry = 0;

                // retry up to four more times while the request fails
                while (response == null && requestTry <= 3) {
                    String url = request.url().toString();
                    Request retryRequest = request.newBuilder().url(url).build();
                    Timber.d("INTERCEPT; Request is not successful - " + requestTry);
                    response = makeRequest(chain, retryRequest);
                    requestTry++;
                }

                // After five failures the call ends in an IOException with no message.
                if (response == null) {
                    throw new IOException();
                }

                return response;
            }

            // Turns any exception from proceed into null after logging it, so the loop sees null
            // as failure.
            private Response makeRequest(Chain chain, Request request) {
                Response response = null;
                try {
                    response = chain.proceed(request);
                } catch (Exception e) {
                    Timber.d("INTERCEPT; Response NOT success: " + e);
                }

                return response;
            }
        });

        return builder.build();
    }
}
