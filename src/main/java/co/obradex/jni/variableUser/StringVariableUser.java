/*
 * Reads and writes a String through the native layer for the path registered by DummyUser. Writes
 * are skipped while unregistered or with an invalid app, and reads then return an empty string
 * instead of calling native code.
 */
package co.obradex.jni.variableUser;

import co.obradex.jni.VariableUsersContainer;

import timber.log.Timber;

public class StringVariableUser extends DummyUser {
    public static final String TAG = "StringVariableUser";
    public StringVariableUser(VariableUsersContainer container, String path)
    {
        super( container,  path);
    }

    public void setValue(String value)
    {
        Timber.d("setValue");
        if (_selfId == 0)
        {
            Timber.e("Self id is invalid");
            return;
        }
        if (_app.Valid())
        {
            sets(_app.GetSelfId(), _selfId, value);
        }
    }

    public String getValue()
    {
        Timber.d("getValue");
        if (_selfId == 0)
        {
            Timber.e("Self id is invalid");
            return "";
        }
        if (_app.Valid())
        {
            return gets(_app.GetSelfId(), _selfId);
        }
        return "";
    }
}
