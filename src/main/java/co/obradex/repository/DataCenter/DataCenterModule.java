/*
 * Dagger module that turns an OkHttpClient passed in by the caller into the DataCenterNetwork
 * Retrofit service and builds the repository on top of that service.
 */
package co.obradex.repository.DataCenter;

import co.obradex.network.DataCenter.DataCenterNetwork;
import co.obradex.utils.SkyNetworkPreferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class DataCenterModule {
    private OkHttpClient client;

    public DataCenterModule(OkHttpClient client) {
        this.client = client;
    }

    @Provides
    @Singleton
     DataCenterNetwork provideDataCenterNetwork() {
        // The base URL is read from SkyNetworkPreferences only when the network is provided, so a
        // later change to that preference does not reach a service that is already built.
        SkyNetworkPreferences skyNetworkPreferences = SkyNetworkPreferences.getInstance();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(skyNetworkPreferences.getAuthBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(DataCenterNetwork.class);
    }

    @Provides
    @Singleton
     DataCenterRepository provideDataCenterRepository(DataCenterNetwork dataCenterNetwork) {
        return new DataCenterRepository(dataCenterNetwork);
    }
}
