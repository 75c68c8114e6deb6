/*
 * Builds a new Retrofit service on every call and reads the base URL from the settings each time,
 * so a changed URL takes effect on the next call.
 */
package com.obradex.rest;

import co.obradex.utils.SkyNetworkPreferences;
import retrofit.RestAdapter;

/**
 * The old version's two servers, which are the program's: its web services are the auth server's
 * api/v1, its SkyStack services the stack server of the user's data center. Both base URLs are
 * the program's settings (SkyNetworkPreferences).
 */
public class RestClient {

    public static ObraDexWebServices getObraDexWebServices() {
        // The path is appended with no slash, so the auth base URL must itself end in a slash for
        // the result to end in /api/v1.
        return create(SkyNetworkPreferences.getInstance().getAuthBaseUrl() + "api/v1", ObraDexWebServices.class);
    }

    public static SkyStackWebServices getSkyStackWebServices() {
        return create(SkyNetworkPreferences.getInstance().getSkyStackBaseUrl(), SkyStackWebServices.class);
    }

    private static <T> T create(String baseUrl, Class<T> service) {
        return new RestAdapter.Builder().setEndpoint(baseUrl).build().create(service);
    }
}
