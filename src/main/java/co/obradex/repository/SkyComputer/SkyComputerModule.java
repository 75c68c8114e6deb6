/*
 * Supplies the OkHttpClient that the caller passes in, and the SkyComputer component hands it on
 * to its repository.
 */
package co.obradex.repository.SkyComputer;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * Unlike the other modules it provides no network: the stack URL is known only after sign-in, so
 * SkyComputerRepository builds its network from the client itself.
 */
@dagger.Module
public class SkyComputerModule {

    private OkHttpClient client;

    public SkyComputerModule(OkHttpClient client) {
        // Stored as given; a null client fails only when the provider is first used.
        this.client = client;
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient() {
        return client;
    }
}
