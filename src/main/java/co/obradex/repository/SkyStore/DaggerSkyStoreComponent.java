/*
 * Wires the SkyStore object graph from one SkyStoreModule. The builder demands the module,
 * initialize() turns the module's two provider methods into cached providers, and the view-model
 * injector is fed the cached repository provider. Because both providers are wrapped in
 * DoubleCheck, calls to skyStoreNetwork(), skyComputerRepository() or inject(SkyStoreViewModel) on
 * one component all see the same network service and repository.
 */
package co.obradex.repository.SkyStore;

import co.obradex.network.SkyStore.SkyStoreNetwork;
import co.obradex.viewModel.SkyStoreViewModel;
import co.obradex.viewModel.SkyStoreViewModel_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSkyStoreComponent implements SkyStoreComponent {
  private Provider<SkyStoreNetwork> provideSkyStoreNetworkProvider;

  private Provider<SkyStoreRepository> provideSkyStoreRepositoryProvider;

  private MembersInjector<SkyStoreViewModel> skyStoreViewModelMembersInjector;

  private DaggerSkyStoreComponent(Builder builder) {

    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The network provider must exist before the next step, which hands it to the repository
    // factory. DoubleCheck keeps the first result and returns it on later calls, so the Retrofit
    // service is created once per component.
    this.provideSkyStoreNetworkProvider =
        DoubleCheck.provider(
            SkyStoreModule_ProvideSkyStoreNetworkFactory.create(builder.skyStoreModule));

    this.provideSkyStoreRepositoryProvider =
        DoubleCheck.provider(
            SkyStoreModule_ProvideSkyStoreRepositoryFactory.create(
                builder.skyStoreModule, provideSkyStoreNetworkProvider));

    // The injector receives the cached provider, so every injected view model gets the same
    // repository instance.
    this.skyStoreViewModelMembersInjector =
        SkyStoreViewModel_MembersInjector.create(provideSkyStoreRepositoryProvider);
  }

  @Override
  public SkyStoreNetwork skyStoreNetwork() {
    return provideSkyStoreNetworkProvider.get();
  }

  @Override
  public SkyStoreRepository skyComputerRepository() {
    return provideSkyStoreRepositoryProvider.get();
  }

  @Override
  public void inject(SkyStoreViewModel viewmodel) {
    skyStoreViewModelMembersInjector.injectMembers(viewmodel);
  }

  @Override
  public void inject(SkyStoreRepository skyStoreRepository) {
    // SkyStoreRepository has no injectable fields or methods, so this call leaves the repository
    // unchanged.
    MembersInjectors.<SkyStoreRepository>noOp().injectMembers(skyStoreRepository);
  }

  public static final class Builder {
    private SkyStoreModule skyStoreModule;

    private Builder() {}

    public SkyStoreComponent build() {
      // The module carries the OkHttpClient used for every request, so build() refuses to run
      // until skyStoreModule(...) has supplied one.
      if (skyStoreModule == null) {
        throw new IllegalStateException(SkyStoreModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerSkyStoreComponent(this);
    }

    public Builder skyStoreModule(SkyStoreModule skyStoreModule) {
      this.skyStoreModule = Preconditions.checkNotNull(skyStoreModule);
      return this;
    }
  }
}
