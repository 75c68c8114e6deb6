/*
 * Produces DeviceViewModel instances: each get() takes the Application from its provider,
 * constructs a new model, then runs the members injector on it before returning it. The static
 * create method is another way to build the factory from the same two collaborators.
 */
package co.obradex.viewModel;

import android.app.Application;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceViewModel_Factory implements Factory<DeviceViewModel> {
  private final MembersInjector<DeviceViewModel> deviceViewModelMembersInjector;

  private final Provider<Application> applicationProvider;

  public DeviceViewModel_Factory(
      MembersInjector<DeviceViewModel> deviceViewModelMembersInjector,
      Provider<Application> applicationProvider) {
    this.deviceViewModelMembersInjector = deviceViewModelMembersInjector;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DeviceViewModel get() {
    // The same object passed to injectMembers is returned, now with its repository field assigned.
    return MembersInjectors.injectMembers(
        deviceViewModelMembersInjector, new DeviceViewModel(applicationProvider.get()));
  }

  public static Factory<DeviceViewModel> create(
      MembersInjector<DeviceViewModel> deviceViewModelMembersInjector,
      Provider<Application> applicationProvider) {
    return new DeviceViewModel_Factory(deviceViewModelMembersInjector, applicationProvider);
  }
}
