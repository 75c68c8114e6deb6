/*
 * Adapts SkyStoreModule.provideSkyStoreNetwork() to the Factory interface so the component can ask
 * for the network service through a provider. Each get() calls the module again; caching is left
 * to whatever wraps this factory.
 */
package co.obradex.repository.SkyStore;

import co.obradex.network.SkyStore.SkyStoreNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SkyStoreModule_ProvideSkyStoreNetworkFactory
    implements Factory<SkyStoreNetwork> {
  private final SkyStoreModule module;

  public SkyStoreModule_ProvideSkyStoreNetworkFactory(SkyStoreModule module) {
    this.module = module;
  }

  @Override
  public SkyStoreNetwork get() {
    // A null from the module is turned into a NullPointerException with this message instead of
    // reaching callers.
    return Preconditions.checkNotNull(
        module.provideSkyStoreNetwork(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SkyStoreNetwork> create(SkyStoreModule module) {
    return new SkyStoreModule_ProvideSkyStoreNetworkFactory(module);
  }

  /** Proxies {@link SkyStoreModule#provideSkyStoreNetwork()}. */
  public static SkyStoreNetwork proxyProvideSkyStoreNetwork(SkyStoreModule instance) {
    // Calls the module directly, without the null check that get() applies.
    return instance.provideSkyStoreNetwork();
  }
}
