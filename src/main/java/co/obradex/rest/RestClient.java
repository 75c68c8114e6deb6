/*
 * Builds Retrofit clients for the four service interfaces, all sharing one OkHttpClient that is
 * created on first use with 15-second connect, write and read timeouts. The auth client is rebuilt
 * on every call. The core and third-party clients are cached after their first call, so later URLs
 * are ignored. The stack client is rebuilt whenever its URL differs from the last one, and auth
 * and core URLs pass through onServer.
 */
package co.obradex.rest;

import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import co.obradex.utils.SkyNetworkPreferences;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class RestClient {

    /**
     * Milliseconds, applied to all three timeouts in initOkHttpClient.
     */
    public static final int CONNECTION_TIMEOUT = 15000;
    private static OkHttpClient sOkHttpClient;
    /**
     * Remembers the URL the cached stack client was built with, so that getSkyStackService can
     * detect a change.
     */
    private static String sObraDexStackServiceURL;
    private static ObraDexCoreService sObraDexCoreService;
    private static ObraDexThirdPartyservice sObraDexThirdPartyService;
    private static ObraDexStackService sObraDexStackService;

    public static ObraDexAuthService getAuthService(String strUrl) {
        if (sOkHttpClient == null)
            initOkHttpClient();

        // Nothing is cached here, so each call builds a new adapter and Gson instance but always
        // picks up the current auth setting.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(onServer(strUrl, SkyNetworkPreferences.getInstance().getAuthBaseUrl(),
                        SkyNetworkPreferences.AUTH_BASE_URL))
                .setConverter(new GsonConverter(new GsonBuilder().create()))
                .setClient(new OkClient(sOkHttpClient))
                .build();

        return restAdapter.create(ObraDexAuthService.class);
    }

    private static void initOkHttpClient() {
        sOkHttpClient = getUnsafeOkHttpClient();
        sOkHttpClient.setConnectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        sOkHttpClient.setWriteTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        sOkHttpClient.setReadTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    public static ObraDexThirdPartyservice getThirdPartyResult(String strUrl) {
        if (sOkHttpClient == null)
            initOkHttpClient();

        if (sObraDexThirdPartyService == null) {

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(strUrl)
                    .setConverter(new GsonConverter(new GsonBuilder().create()))
                    .setClient(new OkClient(sOkHttpClient))
                    .build();

            sObraDexThirdPartyService = restAdapter.create(ObraDexThirdPartyservice.class);

        }

        return sObraDexThirdPartyService;
    }

    public static ObraDexCoreService getSkyCoreService(String strUrl) {
        if (sOkHttpClient == null)
            initOkHttpClient();

        // Once the client is set this branch is skipped, so strUrl and any later change to the
        // core setting have no effect on the returned client.
        if (sObraDexCoreService == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(onServer(strUrl, SkyNetworkPreferences.getInstance().getSkyCoreBaseUrl(),
                            SkyNetworkPreferences.SKYCORE_BASE_URL))
                    .setConverter(new GsonConverter(new GsonBuilder().create()))
                    .setClient(new OkClient(sOkHttpClient))
                    .build();

            sObraDexCoreService =  restAdapter.create(ObraDexCoreService.class);
        }

        return sObraDexCoreService;
    }

    public static ObraDexStackService getSkyStackService(String strUrl) {
        if (sOkHttpClient == null)
            initOkHttpClient();

        // Rebuild the adapter whenever the stack endpoint changes
        boolean urlChanged = strUrl == null
                ? sObraDexStackServiceURL != null
                : !strUrl.equals(sObraDexStackServiceURL);

        // A null URL counts as a change only when the stored one is non-null, so repeated null
        // calls reuse the client; the URL is recorded only after the adapter has been built.
        if(sObraDexStackService == null || urlChanged) {

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(strUrl)
                    .setConverter(new GsonConverter(new GsonBuilder().create()))
                    .setClient(new OkClient(sOkHttpClient))
                    .build();

            sObraDexStackService = restAdapter.create(ObraDexStackService.class);
            sObraDexStackServiceURL = strUrl;

        }

        return sObraDexStackService;
    }


    /**
     * The callers name the server's host themselves; the settings say where that server is (as
     * for the program's own calls), so the host is swapped for the setting's and the caller's path
     * kept. A setting that ends in the path its default has (the auth server's root, the core's
     * "/api/v1/") gives that path up, since the callers' URLs carry it.
     */
    private static String onServer(String strUrl, String setting, String defaultUrl) {
        // Example: when the default's path is /api/v1/, defaultPath becomes /api/v1. A setting
        // ending in /api/v1/ is cut to what precedes that path, and a caller URL whose path is
        // /api/v1 yields that prefix plus /api/v1. The query and fragment of strUrl are dropped,
        // because only getPath is kept.
        String defaultPath = withoutEndSlash(URI.create(defaultUrl).getPath());
        String root = withoutEndSlash(setting);
        // When the default's path is just a slash, defaultPath is empty, so endsWith holds and
        // nothing is removed.
        if (root.endsWith(defaultPath)) root = root.substring(0, root.length() - defaultPath.length());
        return root + URI.create(strUrl).getPath();
    }

    private static String withoutEndSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static OkHttpClient getUnsafeOkHttpClient() {
        // Uses the platform's default certificate and hostname verification
        return new OkHttpClient();
    }
}
