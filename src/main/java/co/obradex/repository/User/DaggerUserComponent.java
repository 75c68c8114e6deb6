/*
 * Wires the user dependency graph. One UserModule, supplied to the Builder, feeds three factories,
 * and each factory's result is wrapped in DoubleCheck. As a result the auth-URL network, the core
 * network and the repository are each created once per component and then reused. The repository
 * factory pulls both networks from those cached providers, and the view-model injector pulls the
 * repository from its cached provider, so every consumer of one component shares the same
 * instances. Nothing is built until a provider's get is first called.
 */
package co.obradex.repository.User;

import co.obradex.network.User.UserCoreNetwork;
import co.obradex.network.User.UserNetwork;
import co.obradex.viewModel.UserViewModel;
import co.obradex.viewModel.UserViewModel_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerUserComponent implements UserComponent {
  private Provider<UserNetwork> provideUserNetworkProvider;

  private Provider<UserCoreNetwork> provideUserCoreNetworkProvider;

  private Provider<UserRepository> provideUserRepositoryProvider;

  private MembersInjector<UserViewModel> userViewModelMembersInjector;

  private DaggerUserComponent(Builder builder) {

    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order matters: the repository factory captures the two network provider fields as they
   * stand, so assigning it before them would hand it null providers.
   */
  private void initialize(final Builder builder) {
    this.provideUserNetworkProvider =
        DoubleCheck.provider(UserModule_ProvideUserNetworkFactory.create(builder.userModule));

    this.provideUserCoreNetworkProvider =
        DoubleCheck.provider(UserModule_ProvideUserCoreNetworkFactory.create(builder.userModule));

    this.provideUserRepositoryProvider =
        DoubleCheck.provider(
            UserModule_ProvideUserRepositoryFactory.create(
                builder.userModule,
                provideUserNetworkProvider,
                provideUserCoreNetworkProvider));

    this.userViewModelMembersInjector =
        UserViewModel_MembersInjector.create(provideUserRepositoryProvider);
  }

  @Override
  public UserNetwork userNetwork() {
    return provideUserNetworkProvider.get();
  }

  @Override
  public UserCoreNetwork userCoreNetwork() {
    return provideUserCoreNetworkProvider.get();
  }

  @Override
  public UserRepository userRepository() {
    return provideUserRepositoryProvider.get();
  }

  @Override
  public void inject(UserViewModel userViewModel) {
    userViewModelMembersInjector.injectMembers(userViewModel);
  }

  @Override
  public void inject(UserRepository userRepository) {
    MembersInjectors.<UserRepository>noOp().injectMembers(userRepository);
  }

  public static final class Builder {
    private UserModule userModule;

    private Builder() {}

    /**
     * Failing here keeps initialize from dereferencing a null module; a module passed as null is
     * rejected even sooner, in userModule.
     */
    public UserComponent build() {
      if (userModule == null) {
        throw new IllegalStateException(UserModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerUserComponent(this);
    }

    public Builder userModule(UserModule userModule) {
      this.userModule = Preconditions.checkNotNull(userModule);
      return this;
    }
  }
}
