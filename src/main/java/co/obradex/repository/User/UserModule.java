/*
 * Supplies the user graph's objects: two Retrofit services and a repository built from both. The
 * two services share the OkHttpClient passed to the constructor but point at different base URLs.
 * Each base URL is read from SkyNetworkPreferences when its method runs, so with the component's
 * caching it is taken once per component.
 */
package co.obradex.repository.User;

import co.obradex.network.User.UserCoreNetwork;
import co.obradex.network.User.UserNetwork;
import co.obradex.utils.SkyNetworkPreferences;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class UserModule {

    private OkHttpClient client;

    public UserModule(OkHttpClient client) {
        this.client = client;
    }

    @Singleton
    @Provides
    UserNetwork provideUserNetwork() {
        SkyNetworkPreferences preferences = SkyNetworkPreferences.getInstance();
        // Gson converts request and response bodies.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(preferences.getAuthBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(UserNetwork.class);
    }

    @Singleton
    @Provides
    UserCoreNetwork provideUserCoreNetwork() {

        SkyNetworkPreferences preferences = SkyNetworkPreferences.getInstance();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(preferences.getSkyCoreBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(UserCoreNetwork.class);
    }

    @Singleton
    @Provides
    UserRepository provideUserRepository(UserNetwork network, UserCoreNetwork coreNetwork) {
        return new UserRepository(network, coreNetwork);
    }
}
