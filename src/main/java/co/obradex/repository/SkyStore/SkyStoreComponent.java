/*
 * Declares the singleton SkyStore graph built from SkyStoreModule. Two getters hand out the shared
 * network service and repository, and the inject methods fill fields of a view model or a
 * repository.
 */
package co.obradex.repository.SkyStore;

import co.obradex.network.SkyStore.SkyStoreNetwork;
import co.obradex.viewModel.SkyStoreViewModel;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = SkyStoreModule.class)
public interface SkyStoreComponent {
     SkyStoreNetwork skyStoreNetwork();
     SkyStoreRepository skyComputerRepository();
     void inject(SkyStoreViewModel viewmodel);
     void inject(SkyStoreRepository repository);
}
