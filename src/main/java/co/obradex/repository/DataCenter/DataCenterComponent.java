/*
 * Dagger component contract, scoped as a singleton over DataCenterModule: it injects the view
 * model and the repository and exposes the shared repository and network.
 */
package co.obradex.repository.DataCenter;

import co.obradex.network.DataCenter.DataCenterNetwork;
import co.obradex.viewModel.DataCenterViewModel;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = DataCenterModule.class)
public interface DataCenterComponent {

    void inject(DataCenterViewModel dataCenterViewModel);

    void inject(DataCenterRepository dataCenterRepository);

    DataCenterRepository dataCenterRepository();

    DataCenterNetwork dataCenterNetwork();
}
