/*
 * Adapts DeviceModule.provideDeviceRepository to the Factory interface: each get() pulls a
 * StatNetwork from the supplied provider, passes it to the module, and rejects a null result.
 */
package co.obradex.repository.Device;

import co.obradex.network.Stat.StatNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceModule_ProvideDeviceRepositoryFactory
        implements Factory<DeviceRepository> {
    private final DeviceModule module;
    private final Provider<StatNetwork> statNetworkProvider;

    public DeviceModule_ProvideDeviceRepositoryFactory(
            DeviceModule module, Provider<StatNetwork> statNetworkProvider) {
        this.module = module;
        this.statNetworkProvider = statNetworkProvider;
    }

    @Override
    public DeviceRepository get() {
        // The network is fetched on every call, so whether repeated get() calls share one network
        // depends on the provider passed in, such as the DoubleCheck one held by the component.
        return Preconditions.checkNotNull(
                module.provideDeviceRepository(statNetworkProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DeviceRepository> create(
            DeviceModule module, Provider<StatNetwork> statNetworkProvider) {
        return new DeviceModule_ProvideDeviceRepositoryFactory(module, statNetworkProvider);
    }

    /**
     * Proxies {@link DeviceModule#provideDeviceRepository}.
     */
    public static DeviceRepository proxyProvideDeviceRepository(
            DeviceModule instance, StatNetwork networkReference) {
        // Calls the module directly, without the null check that get() applies.
        return instance.provideDeviceRepository(networkReference);
    }
}
