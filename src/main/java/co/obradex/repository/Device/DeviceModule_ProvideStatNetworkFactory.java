/*
 * Adapts DeviceModule.provideStatNetwork to the Factory interface. Each get() builds a new network
 * client and throws NullPointerException if the module returns null.
 */
package co.obradex.repository.Device;

import co.obradex.network.Stat.StatNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceModule_ProvideStatNetworkFactory implements Factory<StatNetwork> {
    private final DeviceModule module;

    public DeviceModule_ProvideStatNetworkFactory(DeviceModule module) {
        this.module = module;
    }

    @Override
    public StatNetwork get() {
        // There is no caching here; the component wraps this factory in DoubleCheck to get a
        // single instance.
        return Preconditions.checkNotNull(
                module.provideStatNetwork(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<StatNetwork> create(DeviceModule module) {
        return new DeviceModule_ProvideStatNetworkFactory(module);
    }

    /**
     * Proxies {@link DeviceModule#provideStatNetwork()}.
     */
    public static StatNetwork proxyProvideStatNetwork(DeviceModule instance) {
        return instance.provideStatNetwork();
    }
}
