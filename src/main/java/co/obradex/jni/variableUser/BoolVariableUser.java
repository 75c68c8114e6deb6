/*
 * Reads and writes a boolean through the native layer for the variable path given at construction,
 * using the registration id set up by DummyUser. Both accessors do nothing while unregistered or
 * while the app is invalid; reads then return false.
 */
package co.obradex.jni.variableUser;

import co.obradex.jni.VariableUsersContainer;

import timber.log.Timber;

public class BoolVariableUser extends DummyUser {
    public static final String TAG = "BoolVariableUser";

    public BoolVariableUser(VariableUsersContainer container, String path)
    {
        super(container, path);
    }

    public void setValue(boolean value)
    {
        Timber.d("setValue");
        if (_selfId == 0)
        {
            Timber.e("Self id is invalid");
            return;
        }
        if (_app.Valid())
        {
            setb(_app.GetSelfId(), _selfId, value);
        }
    }

    public boolean getValue()
    {
        Timber.d("getValue");
        if (_selfId == 0)
        {
            Timber.e("Self id is invalid");
            return false;
        }
        if (_app.Valid())
        {
            return getb(_app.GetSelfId(), _selfId);
        }
        return false;
    }
}
