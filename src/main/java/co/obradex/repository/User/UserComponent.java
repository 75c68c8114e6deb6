package co.obradex.repository.User;

import co.obradex.network.User.UserCoreNetwork;
import co.obradex.network.User.UserNetwork;
import co.obradex.viewModel.UserViewModel;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Declares the singleton-scoped user graph built from UserModule: accessors hand out the shared
 * networks and repository, and inject fills a UserViewModel's fields.
 */
@Singleton
@Component(modules = UserModule.class)
public interface UserComponent {
    UserNetwork userNetwork();

    UserCoreNetwork userCoreNetwork();

    UserRepository userRepository();

    void inject(UserViewModel model);

    void inject(UserRepository respository);

}
