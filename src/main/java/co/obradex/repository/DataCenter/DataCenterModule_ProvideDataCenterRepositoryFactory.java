/*
 * Builds repository instances for the dependency graph by handing the module's repository method a
 * network taken from the supplied provider. The component wraps this factory in DoubleCheck, so
 * the module method runs once per component.
 */
package co.obradex.repository.DataCenter;

import co.obradex.network.DataCenter.DataCenterNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataCenterModule_ProvideDataCenterRepositoryFactory
    implements Factory<DataCenterRepository> {
  private final DataCenterModule module;

  /**
   * The provider itself is kept, not a network, so each get draws a network at call time.
   */
  private final Provider<DataCenterNetwork> dataCenterNetworkProvider;

  public DataCenterModule_ProvideDataCenterRepositoryFactory(
      DataCenterModule module, Provider<DataCenterNetwork> dataCenterNetworkProvider) {
    this.module = module;
    this.dataCenterNetworkProvider = dataCenterNetworkProvider;
  }

  /**
   * Takes the network from its provider on each call. When that provider is the scoped one, the
   * repository shares the cached network. A null return throws.
   */
  @Override
  public DataCenterRepository get() {
    return Preconditions.checkNotNull(
        module.provideDataCenterRepository(dataCenterNetworkProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataCenterRepository> create(
      DataCenterModule module, Provider<DataCenterNetwork> dataCenterNetworkProvider) {
    // The component passes its DoubleCheck-wrapped network provider here.
    return new DataCenterModule_ProvideDataCenterRepositoryFactory(
        module, dataCenterNetworkProvider);
  }

  /** Proxies {@link DataCenterModule#provideDataCenterRepository(DataCenterNetwork)}. */
  public static DataCenterRepository proxyProvideDataCenterRepository(
      DataCenterModule instance, DataCenterNetwork dataCenterNetwork) {
    // Unlike get, this proxy applies no null check to the module's result.
    return instance.provideDataCenterRepository(dataCenterNetwork);
  }
}
