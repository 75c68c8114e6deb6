/*
 * Builds a SkyStoreRepository through its injectable constructor, pulling the network service from
 * the held provider on each get(). Nothing is kept between calls, so two get() calls give two
 * repositories, although they may share one network service if the provider caches it.
 */
package co.obradex.repository.SkyStore;

import co.obradex.network.SkyStore.SkyStoreNetwork;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SkyStoreRepository_Factory implements Factory<SkyStoreRepository> {
  private final Provider<SkyStoreNetwork> skyStoreNetworkProvider;

  public SkyStoreRepository_Factory(Provider<SkyStoreNetwork> skyStoreNetworkProvider) {
    this.skyStoreNetworkProvider = skyStoreNetworkProvider;
  }

  @Override
  public SkyStoreRepository get() {
    return new SkyStoreRepository(skyStoreNetworkProvider.get());
  }

  public static Factory<SkyStoreRepository> create(
      Provider<SkyStoreNetwork> skyStoreNetworkProvider) {
    return new SkyStoreRepository_Factory(skyStoreNetworkProvider);
  }
}
