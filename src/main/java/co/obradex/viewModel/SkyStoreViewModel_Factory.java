/*
 * Supplies SkyStoreViewModel objects: each get() constructs a fresh model using the Application
 * from a provider, then runs the members injector so the repository field is set before the caller
 * sees it. The static create method builds a factory from the same injector and provider.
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
public final class SkyStoreViewModel_Factory implements Factory<SkyStoreViewModel> {
  private final MembersInjector<SkyStoreViewModel> skyStoreViewModelMembersInjector;

  private final Provider<Application> applicationProvider;

  public SkyStoreViewModel_Factory(
      MembersInjector<SkyStoreViewModel> skyStoreViewModelMembersInjector,
      Provider<Application> applicationProvider) {
    this.skyStoreViewModelMembersInjector = skyStoreViewModelMembersInjector;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SkyStoreViewModel get() {
    // injectMembers returns the same instance it was given, letting construction and injection fit
    // in one expression.
    return MembersInjectors.injectMembers(
        skyStoreViewModelMembersInjector, new SkyStoreViewModel(applicationProvider.get()));
  }

  public static Factory<SkyStoreViewModel> create(
      MembersInjector<SkyStoreViewModel> skyStoreViewModelMembersInjector,
      Provider<Application> applicationProvider) {
    return new SkyStoreViewModel_Factory(skyStoreViewModelMembersInjector, applicationProvider);
  }
}
