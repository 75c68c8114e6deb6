/*
 * Adapts UserModule.provideUserCoreNetwork to a Provider. Each get calls the module method again,
 * so single-instance reuse comes only from the DoubleCheck wrapper the component puts around it.
 */
package co.obradex.repository.User;

import co.obradex.network.User.UserCoreNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserModule_ProvideUserCoreNetworkFactory
    implements Factory<UserCoreNetwork> {
  private final UserModule module;

  public UserModule_ProvideUserCoreNetworkFactory(UserModule module) {
    this.module = module;
  }

  @Override
  public UserCoreNetwork get() {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideUserCoreNetwork(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserCoreNetwork> create(UserModule module) {
    return new UserModule_ProvideUserCoreNetworkFactory(module);
  }

  /** Proxies {@link UserModule#provideUserCoreNetwork()}. */
  public static UserCoreNetwork proxyProvideUserCoreNetwork(UserModule instance) {
    return instance.provideUserCoreNetwork();
  }
}
