/*
 * Builds a Retrofit 1 RestAdapter that sends through the given OkHttpClient, converts with
 * pretty-printing Gson and logs nothing.
 */
package co.obradex.network;

import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class NetworkUtils {

    public static RestAdapter createAdapterAPI(String baseURLString, OkHttpClient httpClient) {
        // The regex strips every trailing slash, so "host/api//" becomes "host/api"; a null base
        // URL would throw here.
        return new RestAdapter.Builder()
                // Retrofit 1 puts each path's own leading slash after the endpoint.
                .setEndpoint(baseURLString.replaceAll("/+$", ""))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(new GsonBuilder().setPrettyPrinting().create()))
                .setClient(new OkClient(httpClient))
                .build();

    }

}
