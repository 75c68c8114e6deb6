/*
 * Creates SkyComputerViewModel objects for injection: get() builds a new model with the
 * Application from its provider, then passes it through the members injector, which assigns its
 * repository. No instance is reused between calls, and create is a static shortcut to the
 * constructor.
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
public final class SkyComputerViewModel_Factory implements Factory<SkyComputerViewModel> {
  private final MembersInjector<SkyComputerViewModel> skyComputerViewModelMembersInjector;

  private final Provider<Application> applicationProvider;

  public SkyComputerViewModel_Factory(
      MembersInjector<SkyComputerViewModel> skyComputerViewModelMembersInjector,
      Provider<Application> applicationProvider) {
    this.skyComputerViewModelMembersInjector = skyComputerViewModelMembersInjector;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SkyComputerViewModel get() {
    // The provider is queried on each call, and injectMembers returns the very model it received.
    return MembersInjectors.injectMembers(
        skyComputerViewModelMembersInjector, new SkyComputerViewModel(applicationProvider.get()));
  }

  public static Factory<SkyComputerViewModel> create(
      MembersInjector<SkyComputerViewModel> skyComputerViewModelMembersInjector,
      Provider<Application> applicationProvider) {
    return new SkyComputerViewModel_Factory(skyComputerViewModelMembersInjector, applicationProvider);
  }
}
