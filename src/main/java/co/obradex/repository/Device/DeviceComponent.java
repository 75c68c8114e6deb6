/*
 * Declares the device component, which exposes one shared DeviceRepository and offers injection
 * entry points for a DeviceViewModel and for a repository.
 */
package co.obradex.repository.Device;

import co.obradex.viewModel.DeviceViewModel;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {DeviceModule.class})
public interface DeviceComponent {
    DeviceRepository deviceRepository();

    void inject(DeviceViewModel deviceViewModel);

    void inject(DeviceRepository deviceRepository);
}
