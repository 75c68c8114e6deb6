/*
 * Reads and writes a 32-bit int through the native layer for the path registered by DummyUser.
 * Writes are skipped and reads return 0 while _selfId is 0 or the app is invalid; only writes that
 * reach native code log the path and value.
 */
package co.obradex.jni.variableUser;

import co.obradex.jni.VariableUsersContainer;

import timber.log.Timber;

public class Int32VariableUser extends DummyUser {
    public static final String TAG = "Int32VariableUser";
    public Int32VariableUser(VariableUsersContainer container, String path)
    {
        super(container, path);
    }

    public void setValue(int value)
    {
        if (_selfId == 0)
        {
            Timber.e("Self id is invalid");
            return;
        }
        if (_app.Valid())
        {
            Timber.d("setValue %s %d", _path, value);
            seti32(_app.GetSelfId(), _selfId, value);
        }
    }

    public int getValue()
    {
        if (_selfId == 0)
        {
            Timber.e("Self id is invalid");
            return 0;
        }
        if (_app.Valid())
        {
            return geti32(_app.GetSelfId(), _selfId);
        }
        return 0;
    }
}
