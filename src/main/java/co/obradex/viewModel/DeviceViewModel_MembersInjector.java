/*
 * Writes a DeviceRepository from a provider into the public field of an already built
 * DeviceViewModel.
 */
package co.obradex.viewModel;

import co.obradex.repository.Device.DeviceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceViewModel_MembersInjector implements MembersInjector<DeviceViewModel> {
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  public DeviceViewModel_MembersInjector(Provider<DeviceRepository> deviceRepositoryProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  public static MembersInjector<DeviceViewModel> create(
      Provider<DeviceRepository> deviceRepositoryProvider) {
    return new DeviceViewModel_MembersInjector(deviceRepositoryProvider);
  }

  @Override
  public void injectMembers(DeviceViewModel instance) {
    // Rejecting null up front gives a clear message rather than a bare failure on the assignment
    // below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites any value the field held before, including one set during construction.
    instance.deviceRepository = deviceRepositoryProvider.get();
  }
}
