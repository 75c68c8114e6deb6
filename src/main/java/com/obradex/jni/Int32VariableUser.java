/*
 * Reads and writes one 32-bit integer variable through the native calls inherited from DummyUser,
 * keyed by the app id and this variable's id.
 */
package com.obradex.jni;

import timber.log.Timber;

public class Int32VariableUser extends DummyUser {
    public static final String TAG = Int32VariableUser.class.getSimpleName();

    public Int32VariableUser(VariableUsersContainer app, String path) {
        super(app, path);
    }

    /**
     * Returns 0 when the id is 0 or the app is not valid.
     */
    public int getValue() {
        Timber.d("getValue");

        int ret = 0;

        if(_selfId == 0)
            Timber.e("Self id is invalid");
        else {
            if (_app.Valid())
                ret = geti32(_app.GetSelfId(), _selfId);
        }

        return ret;
    }

    /**
     * With an id of 0 or an invalid app, no write happens.
     */
    public void setValue(int value) {
        Timber.d("setValue");

        if(_selfId == 0)
            Timber.e("Self id is invalid");
        else {
            if (_app.Valid())
                seti32(_app.GetSelfId(), _selfId, value);
        }
    }
}
