/*
 * Supplies the SkyStore Retrofit service and the repository that wraps it, both scoped as
 * singletons. Every call made through the service uses the OkHttpClient given to the constructor.
 */
package co.obradex.repository.SkyStore;

import co.obradex.network.SkyStore.SkyStoreNetwork;
import co.obradex.utils.SkyNetworkPreferences;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class SkyStoreModule {
    private OkHttpClient client;

    public SkyStoreModule(OkHttpClient client) {
        this.client = client;
    }
    @Singleton
    @Provides
    SkyStoreNetwork provideSkyStoreNetwork() {
        // The base URL is read when the service is first requested, not when the module is built.
        // Under the singleton scope, later changes to the preference do not reach a service that
        // already exists.
        SkyNetworkPreferences preferences = SkyNetworkPreferences.getInstance();
        return new Retrofit
                .Builder()
                .baseUrl(preferences.getSkyCoreBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(SkyStoreNetwork.class);
    }

    @Singleton
    @Provides
    SkyStoreRepository provideSkyStoreRepository(SkyStoreNetwork network) {
        // Receives the network service from the graph, so the repository shares the singleton
        // service rather than building its own.
        return new SkyStoreRepository(network);
    }

}
