/*
 * Sets the repository field on an already built SkyStoreViewModel from a provider supplied to the
 * constructor or to create.
 */
package co.obradex.viewModel;

import co.obradex.repository.SkyStore.SkyStoreRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SkyStoreViewModel_MembersInjector
    implements MembersInjector<SkyStoreViewModel> {
  private final Provider<SkyStoreRepository> skyStoreRepositoryProvider;

  public SkyStoreViewModel_MembersInjector(
      Provider<SkyStoreRepository> skyStoreRepositoryProvider) {
    this.skyStoreRepositoryProvider = skyStoreRepositoryProvider;
  }

  public static MembersInjector<SkyStoreViewModel> create(
      Provider<SkyStoreRepository> skyStoreRepositoryProvider) {
    return new SkyStoreViewModel_MembersInjector(skyStoreRepositoryProvider);
  }

  @Override
  public void injectMembers(SkyStoreViewModel instance) {
    // A null instance throws at once with a fixed message, before any provider call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again and replaces the field's current value.
    instance.skyStoreRepository = skyStoreRepositoryProvider.get();
  }
}
