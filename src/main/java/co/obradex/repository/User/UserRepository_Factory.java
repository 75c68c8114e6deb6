/*
 * Builds a UserRepository straight from its constructor, pulling the user network and then the
 * core network from the providers given to create. Every get makes a new repository, so any
 * sharing must come from a caching wrapper around this factory.
 */
package co.obradex.repository.User;

import co.obradex.network.User.UserCoreNetwork;
import co.obradex.network.User.UserNetwork;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<UserNetwork> userNetworkProvider;

  private final Provider<UserCoreNetwork> userCoreNetworkProvider;

  public UserRepository_Factory(
      Provider<UserNetwork> userNetworkProvider,
      Provider<UserCoreNetwork> userCoreNetworkProvider) {
    this.userNetworkProvider = userNetworkProvider;
    this.userCoreNetworkProvider = userCoreNetworkProvider;
  }

  @Override
  public UserRepository get() {
    return new UserRepository(userNetworkProvider.get(), userCoreNetworkProvider.get());
  }

  public static Factory<UserRepository> create(
      Provider<UserNetwork> userNetworkProvider,
      Provider<UserCoreNetwork> userCoreNetworkProvider) {
    return new UserRepository_Factory(userNetworkProvider, userCoreNetworkProvider);
  }
}
