/*
 * Builds UserViewModel objects for injection: get() takes the Application from its provider,
 * constructs a new model and runs the members injector on it before returning it. Nothing is
 * cached, so two calls give two separate models.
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
public final class UserViewModel_Factory implements Factory<UserViewModel> {
  private final MembersInjector<UserViewModel> userViewModelMembersInjector;

  private final Provider<Application> applicationProvider;

  public UserViewModel_Factory(
      MembersInjector<UserViewModel> userViewModelMembersInjector,
      Provider<Application> applicationProvider) {
    this.userViewModelMembersInjector = userViewModelMembersInjector;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UserViewModel get() {
    // injectMembers returns its argument, so the constructed and injected model is what get()
    // returns.
    return MembersInjectors.injectMembers(
        userViewModelMembersInjector, new UserViewModel(applicationProvider.get()));
  }

  public static Factory<UserViewModel> create(
      MembersInjector<UserViewModel> userViewModelMembersInjector,
      Provider<Application> applicationProvider) {
    return new UserViewModel_Factory(userViewModelMembersInjector, applicationProvider);
  }
}
