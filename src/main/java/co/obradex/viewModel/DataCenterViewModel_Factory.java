/*
 * Builds DataCenterViewModel instances for the dependency graph in two steps: the constructor runs
 * with the Application taken from a provider, then the members injector fills the repository
 * field. Each get() makes a fresh instance, and nothing is cached between calls.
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
public final class DataCenterViewModel_Factory implements Factory<DataCenterViewModel> {
  private final MembersInjector<DataCenterViewModel> dataCenterViewModelMembersInjector;

  private final Provider<Application> applicationProvider;

  public DataCenterViewModel_Factory(
      MembersInjector<DataCenterViewModel> dataCenterViewModelMembersInjector,
      Provider<Application> applicationProvider) {
    this.dataCenterViewModelMembersInjector = dataCenterViewModelMembersInjector;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DataCenterViewModel get() {
    // injectMembers hands the new instance to the injector and returns that same instance, so
    // callers receive the model with its field already set.
    return MembersInjectors.injectMembers(
        dataCenterViewModelMembersInjector, new DataCenterViewModel(applicationProvider.get()));
  }

  public static Factory<DataCenterViewModel> create(
      MembersInjector<DataCenterViewModel> dataCenterViewModelMembersInjector,
      Provider<Application> applicationProvider) {
    return new DataCenterViewModel_Factory(dataCenterViewModelMembersInjector, applicationProvider);
  }
}
