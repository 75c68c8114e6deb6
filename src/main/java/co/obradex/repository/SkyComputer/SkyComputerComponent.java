/*
 * Declares a component that injects SkyComputerViewModel and exposes the shared
 * SkyComputerRepository.
 */
package co.obradex.repository.SkyComputer;

import co.obradex.viewModel.SkyComputerViewModel;

import dagger.Component;

import javax.inject.Singleton;

/**
 * The singleton scope makes the repository one instance per component instance.
 */
@Singleton
@Component(modules = SkyComputerModule.class)
public interface SkyComputerComponent {

    void inject(SkyComputerViewModel skyComputerViewModel);

    /**
     * Returns the same instance that inject places in view models.
     */
    SkyComputerRepository skyComputerRepository();
}
