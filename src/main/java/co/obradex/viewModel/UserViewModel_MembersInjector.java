/*
 * Fills in a UserViewModel's repository after the object exists. create wraps a Provider, and each
 * injectMembers call asks that provider for a UserRepository and stores it in the field.
 */
package co.obradex.viewModel;

import co.obradex.repository.User.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the userRepository field directly, so that field cannot be made private or final.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserViewModel_MembersInjector implements MembersInjector<UserViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  public UserViewModel_MembersInjector(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<UserViewModel> create(
      Provider<UserRepository> userRepositoryProvider) {
    return new UserViewModel_MembersInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(UserViewModel instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether two view models share one repository depends on
    // how the provider is bound.
    instance.userRepository = userRepositoryProvider.get();
  }
}
