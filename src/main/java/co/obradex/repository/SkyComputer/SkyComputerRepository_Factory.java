/*
 * Supplies a new SkyComputerRepository on every get() call, built from whatever OkHttpClient the
 * held provider returns at that moment. Nothing is cached here, so repeated calls give separate
 * repositories.
 */
package co.obradex.repository.SkyComputer;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SkyComputerRepository_Factory implements Factory<SkyComputerRepository> {
  private final Provider<OkHttpClient> clientProvider;

  public SkyComputerRepository_Factory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public SkyComputerRepository get() {
    return new SkyComputerRepository(clientProvider.get());
  }

  public static Factory<SkyComputerRepository> create(Provider<OkHttpClient> clientProvider) {
    return new SkyComputerRepository_Factory(clientProvider);
  }
}
