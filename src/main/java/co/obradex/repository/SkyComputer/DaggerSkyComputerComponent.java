/*
 * Wires SkyComputerViewModel to one shared SkyComputerRepository. The builder takes the module
 * that holds the OkHttpClient. initialize chains three providers: the module's client, then the
 * repository built from that client, then an injector that sets the repository on view models.
 * Both inject and skyComputerRepository draw on the same scoped provider, so they see the same
 * repository.
 */
package co.obradex.repository.SkyComputer;

import co.obradex.viewModel.SkyComputerViewModel;
import co.obradex.viewModel.SkyComputerViewModel_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerSkyComputerComponent implements SkyComputerComponent {
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<SkyComputerRepository> skyComputerRepositoryProvider;

  private MembersInjector<SkyComputerViewModel> skyComputerViewModelMembersInjector;

  private DaggerSkyComputerComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The repository is built by its @Inject constructor, so its own factory is used here, scoped
   * by DoubleCheck: one repository per component.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck caches the first client the module returns, so later gets never call the module
    // again.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(SkyComputerModule_ProvideOkHttpClientFactory.create(builder.skyComputerModule));

    // The repository factory asks the client provider for the client, which here is always the
    // cached module client.
    this.skyComputerRepositoryProvider =
        DoubleCheck.provider(SkyComputerRepository_Factory.create(provideOkHttpClientProvider));

    // Built after the repository provider, because the injector captures that provider when it is
    // created.
    this.skyComputerViewModelMembersInjector =
        SkyComputerViewModel_MembersInjector.create(skyComputerRepositoryProvider);
  }

  @Override
  public void inject(SkyComputerViewModel skyComputerViewModel) {
    // Each injected view model receives skyComputerRepositoryProvider.get(), which is the same
    // repository for the whole component.
    skyComputerViewModelMembersInjector.injectMembers(skyComputerViewModel);
  }

  @Override
  public SkyComputerRepository skyComputerRepository() {
    // Gives the same instance that inject sets on view models.
    return skyComputerRepositoryProvider.get();
  }

  public static final class Builder {
    private SkyComputerModule skyComputerModule;

    private Builder() {}

    /**
     * SkyComputerModule has no no-arg constructor, so the module must be supplied or build throws.
     */
    public SkyComputerComponent build() {
      if (skyComputerModule == null) {
        throw new IllegalStateException(
            SkyComputerModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerSkyComputerComponent(this);
    }

    public Builder skyComputerModule(SkyComputerModule skyComputerModule) {
      // A null module throws here rather than later in build.
      this.skyComputerModule = Preconditions.checkNotNull(skyComputerModule);
      return this;
    }
  }
}
