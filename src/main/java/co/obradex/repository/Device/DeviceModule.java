/*
 * Supplies the stat network client and the device repository, both singleton-scoped, from an
 * OkHttpClient passed in at construction.
 */
package co.obradex.repository.Device;

import co.obradex.network.Stat.StatNetwork;
import co.obradex.utils.SkyNetworkPreferences;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Module that open collaction to networks query
 */

@dagger.Module
public class DeviceModule {

    private OkHttpClient client;

    public DeviceModule(OkHttpClient client) {
        this.client = client;
    }

    @Provides
    @Singleton
    StatNetwork provideStatNetwork() {
        // The base URL is read from preferences each time this runs, Gson converts request and
        // response bodies, and the given OkHttpClient carries the calls.
        return new Retrofit.Builder()
                .baseUrl(SkyNetworkPreferences.getInstance().getStatBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build().create(StatNetwork.class);
    }

    @Provides
    @Singleton
    DeviceRepository provideDeviceRepository(StatNetwork networkReference) {
        // The repository receives whichever StatNetwork the graph provides.
        return new DeviceRepository(networkReference);
    }
}
