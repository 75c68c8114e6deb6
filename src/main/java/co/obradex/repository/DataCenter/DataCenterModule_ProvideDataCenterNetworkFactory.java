/*
 * Factory that calls DataCenterModule.provideDataCenterNetwork on every get and keeps no result of
 * its own; DaggerDataCenterComponent wraps it in DoubleCheck so that one result is shared.
 */
package co.obradex.repository.DataCenter;

import co.obradex.network.DataCenter.DataCenterNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataCenterModule_ProvideDataCenterNetworkFactory
    implements Factory<DataCenterNetwork> {
  private final DataCenterModule module;

  public DataCenterModule_ProvideDataCenterNetworkFactory(DataCenterModule module) {
    this.module = module;
  }

  @Override
  public DataCenterNetwork get() {
    // A null result from the module becomes a NullPointerException with this message instead of
    // being returned to callers.
    return Preconditions.checkNotNull(
        module.provideDataCenterNetwork(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataCenterNetwork> create(DataCenterModule module) {
    return new DataCenterModule_ProvideDataCenterNetworkFactory(module);
  }

  /** Proxies {@link DataCenterModule#provideDataCenterNetwork()}. */
  public static DataCenterNetwork proxyProvideDataCenterNetwork(DataCenterModule instance) {
    return instance.provideDataCenterNetwork();
  }
}
