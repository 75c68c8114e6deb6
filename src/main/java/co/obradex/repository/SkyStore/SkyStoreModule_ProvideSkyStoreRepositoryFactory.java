/*
 * Adapts SkyStoreModule.provideSkyStoreRepository(network) to the Factory interface. Each get()
 * first pulls a network service from the held provider and then asks the module to wrap it.
 * Because the component caches the network provider, every repository built here shares one
 * service.
 */
package co.obradex.repository.SkyStore;

import co.obradex.network.SkyStore.SkyStoreNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SkyStoreModule_ProvideSkyStoreRepositoryFactory
    implements Factory<SkyStoreRepository> {
  private final SkyStoreModule module;

  private final Provider<SkyStoreNetwork> skyStoreNetworkProvider;

  public SkyStoreModule_ProvideSkyStoreRepositoryFactory(
      SkyStoreModule module, Provider<SkyStoreNetwork> skyStoreNetworkProvider) {
    this.module = module;
    this.skyStoreNetworkProvider = skyStoreNetworkProvider;
  }

  @Override
  public SkyStoreRepository get() {
    // Asking the network provider inside get(), rather than in the constructor, delays building
    // the Retrofit service until a repository is actually needed.
    return Preconditions.checkNotNull(
        module.provideSkyStoreRepository(skyStoreNetworkProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SkyStoreRepository> create(
      SkyStoreModule module, Provider<SkyStoreNetwork> skyStoreNetworkProvider) {
    return new SkyStoreModule_ProvideSkyStoreRepositoryFactory(module, skyStoreNetworkProvider);
  }

  /** Proxies {@link SkyStoreModule#provideSkyStoreRepository(SkyStoreNetwork)}. */
  public static SkyStoreRepository proxyProvideSkyStoreRepository(
      SkyStoreModule instance, SkyStoreNetwork network) {
    // Skips the provider and the null check; the caller supplies the network service itself.
    return instance.provideSkyStoreRepository(network);
  }
}
