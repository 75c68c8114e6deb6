/*
 * Exchanges a Resolution with the native layer for the registered path, sending X and Y in one set
 * call and reading them with two separate get calls. While unregistered or with an invalid app,
 * writes are skipped and reads return a new 0,0 Resolution.
 */
package co.obradex.jni.variableUser;

import co.obradex.jni.VariableUsersContainer;

import timber.log.Timber;

public class ResolutionVariableUser extends DummyUser {

    public static final String TAG = "ResolutionVariableUser";

    public ResolutionVariableUser(VariableUsersContainer container, String path)
    {
        super( container, path);
    }

    public void setValue(Resolution resolution)
    {
        Timber.d("setValue");
        if (_selfId == 0)
        {
            Timber.e("Self id is invalid");
            return;
        }
        if (_app.Valid())
        {
            // resolution must be non-null here, since its fields are read directly.
            setres(_app.GetSelfId(), _selfId, resolution.X, resolution.Y);
        }
    }

    public Resolution getValue()
    {
        Timber.d("getValue");
        if (_selfId == 0)
        {
            Timber.e("Self id is invalid");
            return new Resolution(0,0);
        }
        if (_app.Valid())
        {
            return new Resolution(getresX(_app.GetSelfId(), _selfId), getresY(_app.GetSelfId(), _selfId));
        }
        return new Resolution(0,0);
    }
}
