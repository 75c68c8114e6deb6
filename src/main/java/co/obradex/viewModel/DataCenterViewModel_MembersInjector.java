/*
 * Assigns the repository field of an existing DataCenterViewModel from a provider, as the second
 * step after construction.
 */
package co.obradex.viewModel;

import co.obradex.repository.DataCenter.DataCenterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataCenterViewModel_MembersInjector
    implements MembersInjector<DataCenterViewModel> {
  private final Provider<DataCenterRepository> dataCenterRepositoryProvider;

  public DataCenterViewModel_MembersInjector(
      Provider<DataCenterRepository> dataCenterRepositoryProvider) {
    this.dataCenterRepositoryProvider = dataCenterRepositoryProvider;
  }

  public static MembersInjector<DataCenterViewModel> create(
      Provider<DataCenterRepository> dataCenterRepositoryProvider) {
    return new DataCenterViewModel_MembersInjector(dataCenterRepositoryProvider);
  }

  @Override
  public void injectMembers(DataCenterViewModel instance) {
    // A null target fails fast with a NullPointerException instead of failing later on the field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on each injection, so whether instances share a repository
    // depends on how that provider is bound.
    instance.dataCenterRepository = dataCenterRepositoryProvider.get();
  }
}
