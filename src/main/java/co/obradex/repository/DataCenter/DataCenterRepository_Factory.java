/*
 * Builds a new DataCenterRepository on every get from the network its provider supplies; it adds
 * no caching, so any sharing depends on the provider passed to create.
 */
package co.obradex.repository.DataCenter;

import co.obradex.network.DataCenter.DataCenterNetwork;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataCenterRepository_Factory implements Factory<DataCenterRepository> {
  private final Provider<DataCenterNetwork> dataCenterNetworkProvider;

  public DataCenterRepository_Factory(Provider<DataCenterNetwork> dataCenterNetworkProvider) {
    this.dataCenterNetworkProvider = dataCenterNetworkProvider;
  }

  @Override
  public DataCenterRepository get() {
    // Each call asks the provider again, so a provider that does not cache would also yield a new
    // network every time.
    return new DataCenterRepository(dataCenterNetworkProvider.get());
  }

  public static Factory<DataCenterRepository> create(
      Provider<DataCenterNetwork> dataCenterNetworkProvider) {
    return new DataCenterRepository_Factory(dataCenterNetworkProvider);
  }
}
