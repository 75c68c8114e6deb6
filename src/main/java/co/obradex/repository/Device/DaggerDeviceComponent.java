/*
 * Builds one shared object graph for device access. The builder takes a DeviceModule, and
 * initialize wraps its two factories in DoubleCheck so the network client and the repository are
 * each created once per component. The view-model injector draws its repository from that same
 * cached provider. Callers must go through builder(), deviceModule(...) and build(), in that
 * order, before asking for the repository or injecting.
 */
package co.obradex.repository.Device;

import co.obradex.network.Stat.StatNetwork;
import co.obradex.viewModel.DeviceViewModel;
import co.obradex.viewModel.DeviceViewModel_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDeviceComponent implements DeviceComponent {
    private Provider<StatNetwork> provideStatNetworkProvider;
    private Provider<DeviceRepository> provideDeviceRepositoryProvider;
    private MembersInjector<DeviceViewModel> deviceViewModelMembersInjector;

    private DaggerDeviceComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // DoubleCheck caches the first result, so every later get() returns the same StatNetwork
        // for this component.
        this.provideStatNetworkProvider = DoubleCheck.provider(
                DeviceModule_ProvideStatNetworkFactory.create(builder.deviceModule));

        // This must come after the network provider is assigned, because the repository factory
        // captures that field; swapping the two statements would hand it null.
        this.provideDeviceRepositoryProvider = DoubleCheck.provider(
                DeviceModule_ProvideDeviceRepositoryFactory.create(
                        builder.deviceModule, provideStatNetworkProvider));

        // Injected view models receive the same cached repository instance that deviceRepository()
        // returns.
        this.deviceViewModelMembersInjector =
                DeviceViewModel_MembersInjector.create(provideDeviceRepositoryProvider);
    }

    @Override
    @SuppressWarnings("unchecked")
    public DeviceRepository deviceRepository() {
        return provideDeviceRepositoryProvider.get();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void inject(DeviceViewModel deviceViewModel) {
        deviceViewModelMembersInjector.injectMembers(deviceViewModel);
    }

    @Override
    public void inject(DeviceRepository deviceRepository) {
        // DeviceRepository has no injected members, so this call does nothing.
        MembersInjectors.<DeviceRepository>noOp().injectMembers(deviceRepository);
    }

    public static final class Builder {
        private DeviceModule deviceModule;

        private Builder() {
        }

        public DeviceComponent build() {
            // Failing at build time, rather than at first use, keeps a component from existing
            // without the module its factories call into.
            if (deviceModule == null) {
                throw new IllegalStateException(DeviceModule.class.getCanonicalName()
                        + " must be set");
            }
            return new DaggerDeviceComponent(this);
        }

        public Builder deviceModule(DeviceModule module) {
            this.deviceModule = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
