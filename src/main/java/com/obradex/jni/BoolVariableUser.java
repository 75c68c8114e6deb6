/*
 * Reads and writes one boolean variable through the native calls inherited from DummyUser, keyed
 * by the app id and this variable's id.
 */
package com.obradex.jni;

import timber.log.Timber;

public class BoolVariableUser extends DummyUser {
    public static final String TAG = BoolVariableUser.class.getSimpleName();

    public BoolVariableUser(VariableUsersContainer app, String path) {
        super(app, path);
    }

    /**
     * Returns false when the id is 0 or the app is not valid.
     */
    public boolean getValue() {
        Timber.d("getValue");

        boolean ret = false;

        if(_selfId == 0)
            Timber.e("Self id is invalid");
        else {
            if (_app.Valid())
                ret = getb(_app.GetSelfId(), _selfId);
        }

        return ret;
    }

    /**
     * With an id of 0 or an invalid app, no write happens.
     */
    public void setValue(boolean value) {
        Timber.d("setValue");

        if(_selfId == 0)
            Timber.e("Self id is invalid");
        else {
            if (_app.Valid())
                setb(_app.GetSelfId(), _selfId, value);
        }
    }
}
