/*
 * Adapts UserModule.provideUserNetwork to a Provider, calling it on every get and rejecting a null
 * result with a NullPointerException; the proxy method calls the module directly with no null
 * check.
 */
package co.obradex.repository.User;

import co.obradex.network.User.UserNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserModule_ProvideUserNetworkFactory implements Factory<UserNetwork> {
  private final UserModule module;

  public UserModule_ProvideUserNetworkFactory(UserModule module) {
    this.module = module;
  }

  @Override
  public UserNetwork get() {
    return Preconditions.checkNotNull(
        module.provideUserNetwork(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the module; nothing is built until get.
   */
  public static Factory<UserNetwork> create(UserModule module) {
    return new UserModule_ProvideUserNetworkFactory(module);
  }

  /** Proxies {@link UserModule#provideUserNetwork()}. */
  public static UserNetwork proxyProvideUserNetwork(UserModule instance) {
    return instance.provideUserNetwork();
  }
}
