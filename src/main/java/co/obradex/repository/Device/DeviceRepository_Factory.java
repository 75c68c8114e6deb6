/*
 * Constructs a DeviceRepository through its injectable constructor, taking the StatNetwork from
 * the given provider.
 */
package co.obradex.repository.Device;

import co.obradex.network.Stat.StatNetwork;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceRepository_Factory implements Factory<DeviceRepository> {
    private final Provider<StatNetwork> statNetworkProvider;

    public DeviceRepository_Factory(Provider<StatNetwork> statNetworkProvider) {
        this.statNetworkProvider = statNetworkProvider;
    }

    @Override
    public DeviceRepository get() {
        // Each get() builds a new repository, which in turn registers another input-device
        // listener and rescans the current devices.
        return new DeviceRepository(statNetworkProvider.get());
    }

    public static Factory<DeviceRepository> create(Provider<StatNetwork> statNetworkProvider) {
        return new DeviceRepository_Factory(statNetworkProvider);
    }
}
