/*
 * Fills in the repository field of a SkyComputerViewModel that has already been constructed, using
 * a provider passed in when the injector is built.
 */
package co.obradex.viewModel;

import co.obradex.repository.SkyComputer.SkyComputerRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SkyComputerViewModel_MembersInjector
    implements MembersInjector<SkyComputerViewModel> {
  private final Provider<SkyComputerRepository> skyComputerRepositoryProvider;

  public SkyComputerViewModel_MembersInjector(
      Provider<SkyComputerRepository> skyComputerRepositoryProvider) {
    this.skyComputerRepositoryProvider = skyComputerRepositoryProvider;
  }

  public static MembersInjector<SkyComputerViewModel> create(
      Provider<SkyComputerRepository> skyComputerRepositoryProvider) {
    return new SkyComputerViewModel_MembersInjector(skyComputerRepositoryProvider);
  }

  @Override
  public void injectMembers(SkyComputerViewModel instance) {
    // Null targets are refused with a NullPointerException carrying a fixed message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new provider lookup happens per injection, and the assignment replaces whatever the field
    // held.
    instance.skyComputerRepository = skyComputerRepositoryProvider.get();
  }
}
