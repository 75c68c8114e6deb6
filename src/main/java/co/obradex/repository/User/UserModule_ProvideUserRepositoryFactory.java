/*
 * Adapts UserModule.provideUserRepository to a Provider whose two arguments come from the network
 * providers given at creation. Each get asks the user network provider and then the core network
 * provider, and passes both to the module. Whether those networks are new or shared therefore
 * depends on the providers passed in; the component passes DoubleCheck ones, so every repository
 * it builds gets the same pair.
 */
package co.obradex.repository.User;

import co.obradex.network.User.UserCoreNetwork;
import co.obradex.network.User.UserNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_ProvideUserRepositoryFactory
    implements Factory<UserRepository> {
  private final UserModule module;

  private final Provider<UserNetwork> userNetworkProvider;

  private final Provider<UserCoreNetwork> userCoreNetworkProvider;

  public UserModule_ProvideUserRepositoryFactory(
      UserModule module,
      Provider<UserNetwork> userNetworkProvider,
      Provider<UserCoreNetwork> userCoreNetworkProvider) {
    this.module = module;
    this.userNetworkProvider = userNetworkProvider;
    this.userCoreNetworkProvider = userCoreNetworkProvider;
  }

  @Override
  public UserRepository get() {
    // A null repository from the module throws NullPointerException with this message rather than
    // being handed on.
    return Preconditions.checkNotNull(
        module.provideUserRepository(userNetworkProvider.get(), userCoreNetworkProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserRepository> create(
      UserModule module,
      Provider<UserNetwork> userNetworkProvider,
      Provider<UserCoreNetwork> userCoreNetworkProvider) {
    return new UserModule_ProvideUserRepositoryFactory(
        module, userNetworkProvider, userCoreNetworkProvider);
  }

  /** Proxies {@link UserModule#provideUserRepository(UserNetwork, UserCoreNetwork)}. */
  public static UserRepository proxyProvideUserRepository(
      UserModule instance, UserNetwork network, UserCoreNetwork coreNetwork) {
    return instance.provideUserRepository(network, coreNetwork);
  }
}
