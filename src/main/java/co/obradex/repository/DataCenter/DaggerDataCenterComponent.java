/*
 * Implements DataCenterComponent by wiring the factories of DataCenterModule into cached
 * providers. A Builder must receive a module before build is called. initialize then creates the
 * network provider, feeds it to the repository provider, and hands the repository provider to the
 * view model injector, in that order because each step uses the one before. Each provider is
 * wrapped by DoubleCheck, so the network and the repository are each made once per component and
 * shared by every accessor and injection.
 */
package co.obradex.repository.DataCenter;

import co.obradex.network.DataCenter.DataCenterNetwork;
import co.obradex.viewModel.DataCenterViewModel;
import co.obradex.viewModel.DataCenterViewModel_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDataCenterComponent implements DataCenterComponent {
  private Provider<DataCenterNetwork> provideDataCenterNetworkProvider;

  private Provider<DataCenterRepository> provideDataCenterRepositoryProvider;

  private MembersInjector<DataCenterViewModel> dataCenterViewModelMembersInjector;

  private DaggerDataCenterComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck caches the first result, so provideDataCenterNetwork and its Retrofit setup run
    // at most once for this component.
    this.provideDataCenterNetworkProvider = DoubleCheck.provider(DataCenterModule_ProvideDataCenterNetworkFactory.create(builder.dataCenterModule));

    this.provideDataCenterRepositoryProvider = DoubleCheck.provider(DataCenterModule_ProvideDataCenterRepositoryFactory.create(builder.dataCenterModule, provideDataCenterNetworkProvider));

    this.dataCenterViewModelMembersInjector =
        DataCenterViewModel_MembersInjector.create(provideDataCenterRepositoryProvider);
  }

  @Override
  public DataCenterNetwork dataCenterNetwork() {
    return provideDataCenterNetworkProvider.get();
  }

  @Override
  public DataCenterRepository dataCenterRepository() {
    return provideDataCenterRepositoryProvider.get();
  }

  @Override
  public void inject(DataCenterViewModel viewModel) {
    dataCenterViewModelMembersInjector.injectMembers(viewModel);
  }

  @Override
  public void inject(DataCenterRepository dataCenterRepository) {
    // DataCenterRepository has no annotated fields, so injecting it does nothing; it gets its
    // network through its constructor instead.
    MembersInjectors.<DataCenterRepository>noOp().injectMembers(dataCenterRepository);
  }

  public static final class Builder {
    private DataCenterModule dataCenterModule;

    private Builder() {}

    public DataCenterComponent build() {
      // Without a module there is no OkHttpClient to build Retrofit from, so build fails at once
      // with IllegalStateException.
      if (dataCenterModule == null) {
        throw new IllegalStateException(
            DataCenterModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerDataCenterComponent(this);
    }

    public Builder dataCenterModule(DataCenterModule dataCenterModule) {
      // A null module is rejected here with a NullPointerException, before build is ever reached.
      this.dataCenterModule = Preconditions.checkNotNull(dataCenterModule);
      return this;
    }
  }
}
