package co.obradex.repository.LiveData;

import android.arch.lifecycle.MutableLiveData;

import co.obradex.model.User;

/**
 * The signed-in user. UserRepository reposts its one User object after every change.
 */
public class UserLiveData extends MutableLiveData<User> {
}
